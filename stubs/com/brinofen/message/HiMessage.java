// Stand-in for the transaction platform's message: the platform itself can't be had.
package com.brinofen.message;

public class HiMessage {
    private final HiETF etfBody = new HiETF();

    public HiETF getETFBody() {
        return etfBody;
    }
}
