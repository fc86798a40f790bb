/*
 * Wraps a copy of a byte array, taken either from a raw array or from another instance; null or
 * empty input leaves `bufData` null.
 */
package com.nortenix.bt.lib;

public class PNFBLEPacketReadData
{
    public byte[] bufData = null;

    public PNFBLEPacketReadData(byte[] data)
    {
        if (data != null && data.length > 0)
        {
            bufData = new byte[data.length];
            System.arraycopy(data, 0, bufData, 0, bufData.length);
        }
    }

    public PNFBLEPacketReadData(PNFBLEPacketReadData data)
    {
        // The source object itself is dereferenced, so passing null throws NullPointerException.
        if (data.bufData != null && data.bufData.length > 0)
        {
            bufData = new byte[data.bufData.length];
            System.arraycopy(data.bufData, 0, bufData, 0, bufData.length);
        }
    }

};
