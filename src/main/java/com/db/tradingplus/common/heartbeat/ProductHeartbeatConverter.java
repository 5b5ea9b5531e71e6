package com.db.tradingplus.common.heartbeat;

import com.db.tradingplus.common.enum_.ProductType;

public class ProductHeartbeatConverter {

    /**
     * Converts ProductHeartbeat object into a byte array
     * 
     * pattern should correspond to the pattern which was used in converting bytes to ProductHeartbeat object
     */
    public static byte[] convert(ProductHeartbeat heartbeat, HeartbeatFlagType[] flagPattern) {

        ProductType productType = heartbeat.getProductType();

        boolean[] flags = new boolean[flagPattern.length];

        for (int i = 0; i < flags.length; i++) {
            flags[i] = heartbeat.getFlag(flagPattern[i]);
        }

        // Rounds up to whole bytes: 10 flags need 10 / 8 + 1 = 2 bytes.
        int flagBytesCount = (flags.length / 8 + (flags.length % 8 > 0 ? 1 : 0));

        byte bytes[] = new byte[2 + flagBytesCount];

        bytes[0] = (byte)productType.getOrdinal();
        // The count is one signed byte, so patterns longer than 127 flags read back as negative.
        bytes[1] = (byte)flags.length;

        for (int i = 0; i < flags.length; i++) {
            int byteIndex = i / 8;
            int bitIndex = i % 8;

            byte flag = (byte)(flags[i] ? 1 : 0);

            // Bit i of the flag area holds flag i, least significant bit first; adding is the same
            // as OR because each bit is written once.
            bytes[2 + byteIndex] += (flag << bitIndex);
        }

        return bytes;
    }

    /**
     * Converts array of bytes into ProductHeartbeat object
     * 
     * pattern should correspond to the pattern which was used in converting ProductHeartbeat object to bytes
     */
    public static ProductHeartbeat convert(byte[] bytes, HeartbeatFlagType[] flagPattern) {

        // The sender may send more flags than the pattern; only the first flagPattern.length are
        // kept.
        if (bytes.length >= 2 && bytes[1] >= flagPattern.length) {

            // The ordinal byte is signed and is widened to int unchanged.
            ProductType productType = ProductType.valueOf(bytes[0]);

            int flagsCount = bytes[1];

            boolean[] flags = new boolean[flagsCount];

            for (int i = 0; i < flags.length; i++) {
                int byteIndex = i / 8;
                int bitIndex = i % 8;

                // Reading assumes the array holds every byte that the flag count implies; a short
                // array throws ArrayIndexOutOfBoundsException.
                flags[i] = (bytes[2 + byteIndex] & (1 << bitIndex)) != 0;
            }

            ProductHeartbeat heartbeat = new ProductHeartbeat();

            heartbeat.setProductType(productType);

            for (int i = 0; i < flagPattern.length; i++) {
                heartbeat.setFlag(flagPattern[i], flags[i]);
            }

            return heartbeat;
        }
        throw new RuntimeException("Not enough flags to convert. Expected - " + flagPattern.length + ", actual - " + bytes.length);
    }

}
