// Stand-in for the transaction platform's logger: the platform itself can't be had. It writes to
// standard error.
package com.brinofen.hilog4j;

public class Logger {
    public boolean isInfoEnabled() {
        return true;
    }

    public boolean isErrorEnabled() {
        return true;
    }

    public void info(String message) {
        System.err.println("INFO  " + message);
    }

    public void error(String message) {
        System.err.println("ERROR " + message);
    }

    public void error(String message, String text) {
        error(message + text);
    }

    public void error(String message, Throwable ex) {
        error(message + ex);
    }
}
