// Stand-in for the transaction platform's message body: the platform itself can't be had.
package com.brinofen.message;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The message body: named fields in the order they were first set.
 */
public class HiETF {
    private final Map<String, String> children = new LinkedHashMap<>();

    public void setChildValue(String name, String value) {
        children.put(name, value);
    }

    public Map<String, String> getChildren() {
        return Collections.unmodifiableMap(children);
    }
}
