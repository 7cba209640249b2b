// Stand-in for the transaction platform's message context: the platform itself can't be had.
package com.brinofen.message;

public class HiMessageContext {
    private final HiMessage currentMsg;

    public HiMessageContext(HiMessage currentMsg) {
        this.currentMsg = currentMsg;
    }

    public HiMessage getCurrentMsg() {
        return currentMsg;
    }
}
