package com.db.tradingplus.common.services.commandexecutor;

/**
 * Holds the reply data of one conversation; the sender waits on it until the data is set.
 */
public class Response {

    /**
     * Null until set. Nothing here synchronizes, so waiter and setter must share this object's
     * monitor.
     */
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
