// Stand-in for the transaction platform's exception: the platform itself can't be had.
package com.brinofen.exception;

public class HiException extends Exception {
    public HiException(String message) {
        super(message);
    }
}
