// Stand-in for the transaction platform's argument helper: the platform itself can't be had.
package com.brinofen.atc.common;

import com.brinofen.exception.HiException;
import com.brinofen.hilib.HiATLParam;

public class HiArgUtils {
    /**
     * Returns the argument's value; throws HiException when it is absent or empty.
     */
    public static String getStringNotNull(HiATLParam args, String name) throws HiException {
        String value = args.get(name);
        if (value == null || value.isEmpty())
            throw new HiException("argument " + name + " is missing or empty");
        return value;
    }
}
