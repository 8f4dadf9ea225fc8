package com.brivazo.utils2;

/**
 * byte utils.
 */
public class ByteUtils {

    /**
     * transform param int to 4 bytes. and keep the sign.
     */
    public static byte[] intToBytes(int intValue) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[i] = (byte) (intValue >> (24 - (i * 8)));
        }

        return bytes;
    }

    /**
     * transform bytes to int. and keep the sign
     */
    public static int bytesToInt(byte[] byteValue){
        return (byteValue[0] << 24) + ((byteValue[1] & 0xFF) << 16) + ((byteValue[2] & 0xFF) << 8)
                + (byteValue[3] & 0xFF);
    }

}
