/*
 * Builds a single outgoing packet header: the constructor fills every field from the command and
 * payload size, and the getter returns that same instance.
 */
package com.nortenix.app.stream.header;

import com.nortenix.app.stream.common.pnfSvrCommon;

public class MakePNFSockHeader {
	
	pnfSvrCommon.PNFSockHeader sockHeader = null;
	
	public MakePNFSockHeader( int nCmd, int dataSize ) {
		
	    sockHeader = new pnfSvrCommon.PNFSockHeader();
	    sockHeader.STX = (char)0x02;
	    sockHeader.CK[0] = '_';
	    sockHeader.CK[1] = 'p';
	    sockHeader.CK[2] = 'n';
	    sockHeader.CK[3] = 'f';
	    sockHeader.CK[4] = '_';
	    sockHeader.ChKey = (char) 0x00;
	    // The cast to char keeps only the low 16 bits, so a command of 65537 is stored as 1.
	    sockHeader.Cmd = (char) nCmd;
	    sockHeader.dtSize = (int) dataSize;
	}	
	public pnfSvrCommon.PNFSockHeader getSendPacketPNFSockHeader() {
		
	    return sockHeader;
	}	
}
