/*
 * Holds one outgoing buffer with its sequence number, page and pause flag. Both constructors copy
 * the bytes into a new array, so the caller can reuse its own array afterwards.
 */
package com.nortenix.app.stream.socket;

public class SocketBufferWriteData {
    public int      page = 0;
    public byte[]   bufferSend = null;
    public boolean  isPause = false;
    public int      seq = 0;

    /**
     * Copies every field from _srcObj. A null or empty source buffer leaves bufferSend null.
     * _srcObj itself must be non-null.
     */
    public SocketBufferWriteData(SocketBufferWriteData _srcObj){
        page = _srcObj.page;
        if(_srcObj.bufferSend != null && _srcObj.bufferSend.length > 0){
            bufferSend = new byte[_srcObj.bufferSend.length];
            System.arraycopy(_srcObj.bufferSend, 0, bufferSend, 0, bufferSend.length);
        }
        isPause = _srcObj.isPause;
        seq = _srcObj.seq;
    }

    public SocketBufferWriteData( byte[] _buff, int seq, int _page){
        // A null buffer returns before seq and page are set, so they stay 0. An empty buffer sets
        // them but leaves bufferSend null.
        if(_buff == null) {
            return;
        }
        this.seq = seq;
        page = _page;
        if(_buff.length > 0){
            bufferSend = new byte[_buff.length];
            System.arraycopy(_buff, 0, bufferSend, 0, bufferSend.length);
        }
    }

}
