/*
 * Parses a server search reply from raw bytes with setByte: six one-byte header characters, then a
 * little-endian 16-bit web port, then up to 64 name characters.
 */
package com.nortenix.app.option.server;

import com.nortenix.app.stream.StreamDefine;

import java.nio.ByteOrder;

public class PNFUdpSearchInfo 
{
	public char [] header;
	public char [] svrName;
	public short webPort;
	
	public PNFUdpSearchInfo()
	{
		header = new char[6];
		svrName = new char[64];
	}
	
	public void setByte(byte [] info)
	{
		// Short input stops early: fields past the data keep their old values, and webPort is read
		// only when both of its bytes exist.
		if(info == null)
			return;
		
		int pos = 0;
		for(int i=0; i<header.length && pos < info.length; i++)
			header[i] = StreamDefine.ByteToChar(info[pos++]);
		
		if(pos + 2 <= info.length)
			webPort = StreamDefine.ByteToShort(info, pos, ByteOrder.LITTLE_ENDIAN);
		
		pos += 2;
		for(int i=0; i<svrName.length && pos < info.length; i++)
			svrName[i] = StreamDefine.ByteToChar(info[pos++]);
	}
	
	public int getSize()
	{
		// header(6) + webPort(2) + svrName(64)
		return 6 + 2 + (64 * 1);
	}
}
