// Stand-in for the transaction platform's component arguments: the platform itself can't be had.
package com.brinofen.hilib;

import java.util.HashMap;
import java.util.Map;

/**
 * The named arguments a component is called with.
 */
public class HiATLParam {
    private final Map<String, String> values = new HashMap<>();

    public void put(String name, String value) {
        values.put(name, value);
    }

    public String get(String name) {
        return values.get(name);
    }
}
