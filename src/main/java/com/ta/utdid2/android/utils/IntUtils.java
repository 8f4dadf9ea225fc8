/*
 * Splits an int into four bytes, most significant first (big-endian); for example 258 becomes {0,
 * 0, 1, 2}.
 */
package com.ta.utdid2.android.utils;

public class IntUtils
{
    public static byte[] getBytes(int data)
    {
        byte[] bs = new byte[4];
        // For negative input the remainder is negative, but the byte cast keeps its low 8 bits and
        // >> keeps the sign, so -1 gives four 0xFF bytes.
        bs[3] = (byte) (data % 256);
        data = data >> 8;
        bs[2] = (byte) (data % 256);
        data = data >> 8;
        bs[1] = (byte) (data % 256);
        data = data >> 8;
        bs[0] = (byte) (data % 256);

        return bs;
    }

    public static byte[] getBytes(byte[] bs, int data)
    {
        // Only a 4-byte array is filled in place and returned; any other length returns null and
        // leaves the array unchanged.
        if (bs.length == 4)
        {
            bs[3] = (byte) (data % 256);
            data = data >> 8;
            bs[2] = (byte) (data % 256);
            data = data >> 8;
            bs[1] = (byte) (data % 256);
            data = data >> 8;
            bs[0] = (byte) (data % 256);
        }
        else
        {
            bs = null;
        }

        return bs;
    }

}
