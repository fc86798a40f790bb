/*
 * Builds and parses fixed-size binary messages for a socket protocol: a 16-byte header and a set
 * of message bodies, with all integers little-endian. Each nested class keeps its fields and has
 * three methods. setByte walks an offset through a received array and fills fields in layout
 * order. getByte allocates getSize() bytes and writes the same fields in the same order. getSize
 * totals the field widths by hand. Text fields are fixed-width char arrays written as one byte per
 * char, and reserved bytes are left zero because a new Java byte array starts zeroed.
 */
package com.nortenix.app.stream.common;

import com.nortenix.app.stream.StreamDefine;

import java.nio.ByteOrder;

public class pnfSvrCommon {

	public static final char IDType_User = 0;
	public static final char IDType_Owner = 1;

	/**
	 * Set per instance by the constructor: 4096 for the buffer size and 12 for the name length.
	 */
	final int PNFSOCKBUFFSIZ;
	final int SOCKNAMELEN;

	public pnfSvrCommon()
	{
		PNFSOCKBUFFSIZ = 4096;
		SOCKNAMELEN = 12;
	}

	/**
	 * The header that the layout puts before a body: STX(1) CK(5) ChKey(1) Cmd(1) dtSize(4)
	 * reserved(4), 16 bytes in all.
	 */
	public static class PNFSockHeader{		
		public char STX;
		public char CK[]=new char[5];
		public char reserved[]=new char[4];		
		public char ChKey;
		public char Cmd;
		public long  dtSize;

		public PNFSockHeader() {}

		/**
		 * Copies element by element into this object's own new arrays, so changing the copy's CK
		 * or reserved does not touch the source header.
		 */
		public PNFSockHeader(PNFSockHeader header)
		{
			STX=header.STX;
			System.arraycopy(header.CK, 0, CK, 0, CK.length);
			ChKey=header.ChKey;
			Cmd=header.Cmd;
			dtSize=header.dtSize;
			System.arraycopy(header.reserved, 0, reserved, 0, reserved.length);
		}

		/**
		 * Offsets 0 to 5 are read with no length check, so dt needs at least 6 bytes or Java
		 * throws ArrayIndexOutOfBoundsException. Later fields are read only when their first byte
		 * exists, so a 6-byte array leaves ChKey, Cmd and dtSize unchanged.
		 */
		public void setByte(byte[] dt)
		{
		
			STX=StreamDefine.ByteToChar(dt[0]);
			CK[0]=StreamDefine.ByteToChar(dt[1]);
			CK[1]=StreamDefine.ByteToChar(dt[2]);
			CK[2]=StreamDefine.ByteToChar(dt[3]);
			CK[3]=StreamDefine.ByteToChar(dt[4]);
			CK[4]=StreamDefine.ByteToChar(dt[5]);
			if(6 < dt.length)ChKey=StreamDefine.ByteToChar(dt[6]);
			if(7 < dt.length)Cmd=StreamDefine.ByteToChar(dt[7]);
			// dtSize starts at offset 8, after STX, the five CK bytes, ChKey and Cmd.
			if(8 < dt.length)dtSize=StreamDefine.ByteToInt(dt, 8, ByteOrder.LITTLE_ENDIAN);
	
		}
		
		
		/**
		 * Parses a header whose first six bytes have already been taken off, so every offset moves
		 * down by 6: ChKey at 0, Cmd at 1, dtSize at 2. STX and CK are filled with the constants
		 * 0x02 and '_','p','n','f','_' rather than read.
		 */
		public void setByte2(byte[] dt)
		{
			STX=0x02;
			CK[0]='_';
			CK[1]='p';
			CK[2]='n';
			CK[3]='f';
			CK[4]='_';
			if(0 < dt.length)ChKey=StreamDefine.ByteToChar(dt[0]);
			if(1 < dt.length)Cmd=StreamDefine.ByteToChar(dt[1]);
			if(2 < dt.length)dtSize=StreamDefine.ByteToInt(dt, 2, ByteOrder.LITTLE_ENDIAN);
	
		}
		
		/**
		 * Writes the six bytes of StreamDefine.PNFHeaderCheckKey where STX and CK go, so this
		 * object's STX and CK values do not reach the output. Example layout: key at 0 to 5, ChKey
		 * at 6, Cmd at 7, dtSize at 8 to 11, and zeros at 12 to 15.
		 */
		public byte[] getByte()
		{
			byte[] dt = new byte[getSize()];
			int sz = 0;
			
			
			dt[sz]=(byte)StreamDefine.PNFHeaderCheckKey[0];sz++;  // fixed header check key
			dt[sz]=(byte)StreamDefine.PNFHeaderCheckKey[1];sz++;
			dt[sz]=(byte)StreamDefine.PNFHeaderCheckKey[2];sz++;
			dt[sz]=(byte)StreamDefine.PNFHeaderCheckKey[3];sz++;
			dt[sz]=(byte)StreamDefine.PNFHeaderCheckKey[4];sz++;
			dt[sz]=(byte)StreamDefine.PNFHeaderCheckKey[5];sz++;
			dt[sz]=(byte)ChKey;sz++;
			dt[sz]=(byte)Cmd;sz++;
			// Only the low 32 bits of the long dtSize fit in the 4-byte slot, so a value above
			// Integer.MAX_VALUE is cut down by the int cast.
			StreamDefine.IntToByte((int)dtSize, sz, dt, ByteOrder.LITTLE_ENDIAN);
			sz+=4;
			sz+=reserved.length; // reserved, left zero
			return dt;
		}
		/**
		 * 1+5+1+1+4+4 = 16, which matches the offsets used by setByte and getByte.
		 */
		public int getSize()
		{
			int sz=0;
			sz+=1; // STX
			sz+=5; // CK
			sz+=1; // ChKey
			sz+=1; // Cmd
			sz+=4; // dtSize, written as int
			sz+=4; // reserved
	
			return sz;
		}
	}
	
	/**
	 * 40-byte layout: 32 ip bytes, procNum at offset 32 and sockNum at offset 36.
	 */
	public static class PNFMSG_SockInfo{
		char ip[]=new char[32]; // ip address
		int procNum; // process number
		int sockNum; // socket number
		public void setByte(byte[] dt)
		{
			int sz=0;
			for(int i=0;i<ip.length;i++,sz++)
				{if(sz < dt.length){ip[i]=StreamDefine.ByteToChar(dt[sz]); }}
			// The ip loop always ends with sz at 32 whatever the length of dt, so the two ints are
			// read from 32 and 36.
			this.procNum =StreamDefine.ByteToInt(dt, sz,ByteOrder.LITTLE_ENDIAN); sz+=4;
			this.sockNum =StreamDefine.ByteToInt(dt, sz,ByteOrder.LITTLE_ENDIAN); sz+=4;
		}
		/**
		 * Each char is cast to byte, so only its low 8 bits are sent, and unused ip slots go out
		 * as zero.
		 */
		public byte[] getByte()
		{
			byte[] dt = new byte[getSize()];
			int sz = 0;
			
			for(int j=0;j<ip.length;j++)
			{
				if(j<ip.length)
				{
					dt[sz]=(byte)ip[j];sz++;
				}
				else
				{
					dt[sz]=0x00;sz++;
				}
			}

			StreamDefine.IntToByte(this.procNum, sz, dt,ByteOrder.LITTLE_ENDIAN);
			sz+=4;
			StreamDefine.IntToByte(this.sockNum, sz, dt,ByteOrder.LITTLE_ENDIAN);
			
			return dt;
		}
		public int getSize()
		{
			int sz=0;
			sz+=32; // ip
			sz+=4; // procNum
			sz+=4; // sockNum
			return sz;
		}
	}
	
	/**
	 * 8-byte layout: four version bytes followed by four reserved bytes.
	 */
	public static class PNFMSG_Syn {
		public char version[]=new char[4];
		public char reserved[]=new char[4];
		public void setByte(byte[] dt)
		{
			int sz=0;
			// Only the version bytes are parsed, and reserved is never filled from input.
			for(int i=0;i<version.length;i++,sz++){if(sz < dt.length){version[i]=StreamDefine.ByteToChar(dt[sz]);}} 
		}
		public byte[] getByte()
		{
			byte[] dt = new byte[getSize()];
	
			dt[0]=(byte)version[0];
			dt[1]=(byte)version[1];
			dt[2]=(byte)version[2];
			dt[3]=(byte)version[3];
			dt[4]=(byte)0;
			dt[5]=(byte)0;
			dt[6]=(byte)0;
			dt[7]=(byte)0;
			return dt;
		}
		public int getSize()
		{
			int sz=0;
			sz+=4; // version
			sz+=4; // reserved
			return sz;
		}
	}
	
	/**
	 * 8-byte layout: errCode at offset 0, then seven reserved bytes that are skipped on read and
	 * left zero on write.
	 */
	public static class PNFMSG_LoginErr{
		public char errCode;
		public char reserved[]=new char[7];
		public void setByte(byte[] dt)
		{
			int sz=0;
			if(sz < dt.length)this.errCode=StreamDefine.ByteToChar(dt[sz]); sz++;
			
			sz+=reserved.length;
		}
		public byte[] getByte()
		{
			byte[] dt = new byte[getSize()];
			int sz=0;
			
			dt[sz]=(byte)this.errCode;sz++;	sz+=reserved.length;			
			return dt;
		}
		public int getSize()
		{
			int sz=0;
			sz+=1; // errCode
			sz+=7; // reserved
			return sz;
		}
	}
	
	/**
	 * 8-byte layout: usrCnt as a 4-byte int, three reserved bytes, then a single usrs byte at
	 * offset 7.
	 */
	public static class PNFUsrList {
		public int usrCnt;
		public char reserved[]=new char[3];
		public char usrs; // first index
		public void setByte(byte[] dt)
		{
			int sz=0;
			if(sz < dt.length)this.usrCnt=(int)StreamDefine.ByteToInt(dt, sz,ByteOrder.LITTLE_ENDIAN); sz+=4;
			sz+=reserved.length;
			// sz has been moved past the int and the reserved bytes, 4+3 = 7, so usrs comes from
			// offset 7.
			if(sz < dt.length)this.usrs = StreamDefine.ByteToChar(dt[sz]); sz++;
		}
		public byte[] getByte()
		{
			byte[] dt = new byte[getSize()];
			int sz=0;
			
			StreamDefine.IntToByte(this.usrCnt, sz, dt,ByteOrder.LITTLE_ENDIAN); 
			sz+=4;
			sz+=reserved.length;
			dt[sz]=(byte)this.usrs;sz++;
			return dt;
		}
		public int getSize()
		{
			int sz=0;
			sz+=Integer.SIZE/8;
			sz+=3; // char reserved[3];
			sz+=1; // char usrs;
			return sz;
		}
	
	}

	/**
	 * Two little-endian ints, procNum at offset 0 and sockNum at offset 4, 8 bytes in all.
	 */
	public static class PNFUsrConnInfo {
		int procNum;
		int sockNum;
		public void setByte(byte[] dt)
		{
			int sz=0;
			if(sz < dt.length)this.procNum =StreamDefine.ByteToInt(dt, sz,ByteOrder.LITTLE_ENDIAN); 
			sz+=4;
			if(sz < dt.length)this.sockNum =StreamDefine.ByteToInt(dt, sz,ByteOrder.LITTLE_ENDIAN); 
			sz+=4;
		}
		public byte[] getByte()
		{
			byte[] dt = new byte[getSize()];
			int sz=0;
			
			StreamDefine.IntToByte(this.procNum, sz, dt,ByteOrder.LITTLE_ENDIAN); 
			sz+=4;
			StreamDefine.IntToByte(this.sockNum, sz, dt,ByteOrder.LITTLE_ENDIAN); 
			
			return dt;
		}
		public int getSize()
		{
			int sz=0;
			sz+=Integer.SIZE / 8;
			sz+=Integer.SIZE / 8;
			return sz;
		}
	
	}
	
	/**
	 * 128-byte layout: usrId, grupId and grupPw at 40 bytes each, at offsets 0, 40 and 80, then
	 * type at 120, dtSignal at 121, grupState at 122 and five reserved bytes.
	 */
	public static class PNFMSG_Login{
		public char usrId[]=new char[40];
		public char grupId[]=new char[40];
		public char grupPw[]=new char[40];
		public char type;
		public char dtSignal;
		public char grupState;
		public char reserved[]=new char[5];
		
		public void setByte(byte[] dt)
		{
			int sz=0;
			for(int i=0;i<usrId.length;i++,sz++)
				{if(sz < dt.length){usrId[i]=StreamDefine.ByteToChar(dt[sz]);}}
			for(int i=0;i<grupId.length;i++,sz++)
				{if(sz < dt.length){grupId[i]=StreamDefine.ByteToChar(dt[sz]);}}
			for(int i=0;i<grupPw.length;i++,sz++)
				{if(sz < dt.length){grupPw[i]=StreamDefine.ByteToChar(dt[sz]);}}
	
			// After the three 40-byte loops sz is always 120, even when dt is shorter; fields past
			// the end of dt keep their earlier values.
			if(sz < dt.length)this.type=StreamDefine.ByteToChar(dt[sz]); sz++;
			if(sz < dt.length)this.dtSignal=StreamDefine.ByteToChar(dt[sz]); sz++;
			if(sz < dt.length)this.grupState=StreamDefine.ByteToChar(dt[sz]); sz++;
	
			sz+=reserved.length; // reserved
		}
		/**
		 * Writes the fields in the order setByte reads them, so getByte output fed back to setByte
		 * gives the same ids and flags.
		 */
		public byte[] getByte()
		{
	
	
			byte[] dt = new byte[getSize()];
			int sz = 0;
			
			for(int j=0;j<usrId.length;j++)
			{
				if(j<usrId.length)
				{
					dt[sz]=(byte)usrId[j];sz++;
				}
				else
				{
					dt[sz]=0x00;sz++;
				}
			}
	
			for(int j=0;j<grupId.length;j++)
			{
				if(j<grupId.length)
				{
					dt[sz]=(byte)grupId[j];sz++;
				}
				else
				{
					dt[sz]=0x00;sz++;
				}
			}
			for(int j=0;j<grupPw.length;j++)
			{
				if(j<grupPw.length)
				{
					dt[sz]=(byte)grupPw[j];sz++;
				}
				else
				{
					dt[sz]=0x00;sz++;
				}
			}
	
			dt[sz]=(byte)type;sz++;	
			dt[sz]=(byte)dtSignal;sz++;	
			dt[sz]=(byte)grupState;sz++;	
			sz+=reserved.length;
			
			return dt;
		}
		/**
		 * 40*3 + 3 + 5 = 128.
		 */
		public int getSize()
		{
			int sz=0;
			sz+=40; // usrId
			sz+=40; // grupId
			sz+=40; // grupPw
			sz+=3; // type, dtSignal, grupState
			sz+=5; // reserved
			return sz;
		}
	}
	
	/**
	 * 80-byte layout with grupId first and usrId second, the reverse of the order in PNFMSG_Login.
	 */
	public static class PNFMSG_Logout{
		public char grupId[]=new char[40];
		public char usrId[]=new char[40];
		public void setByte(byte[] dt)
		{
			int sz=0;
			for(int i=0;i<grupId.length;i++,sz++)
				{if(sz < dt.length){grupId[i]=StreamDefine.ByteToChar(dt[sz]);}}
			for(int i=0;i<usrId.length;i++,sz++)
				{if(sz < dt.length){usrId[i]=StreamDefine.ByteToChar(dt[sz]);}}
	
		}
		public byte[] getByte()
		{
			byte[] dt = new byte[getSize()];
			int sz = 0;
			
			for(int j=0;j<grupId.length;j++)
			{
				if(j<grupId.length)
				{
					dt[sz]=(byte)grupId[j];sz++;
				}
				else
				{
					dt[sz]=0x00;sz++;
				}
			}
	
			for(int j=0;j<usrId.length;j++)
			{
				if(j<usrId.length)
				{
					dt[sz]=(byte)usrId[j];sz++;
				}
				else
				{
					dt[sz]=0x00;sz++;
				}
			}
			
			return dt;
		}
		public int getSize()
		{
			int sz=0;
			sz+=40; // grupId
			sz+=40; // usrId
			return sz;
		}
	}
	
	/**
	 * 8-byte layout: lastSeq as a 4-byte little-endian int followed by four reserved bytes.
	 */
	public static class PNFMSG_Alive{
		public int lastSeq;
		public char reserved[]=new char[4];
		
		public void setByte(byte[] dt)
		{
					int sz=0;
					if(sz < dt.length)this.lastSeq=(int)StreamDefine.ByteToInt(dt, sz, ByteOrder.LITTLE_ENDIAN);sz+=Integer.SIZE/8;
					
					sz+=reserved.length;
		}
		public byte[] getByte()
		{
			byte[] dt = new byte[getSize()];
			int sz=0;
			
			
			StreamDefine.IntToByte(this.lastSeq, sz, dt,ByteOrder.LITTLE_ENDIAN); 
			sz+=4;
			sz+=4; //reserved[4];
			
			return dt;
		}
		public int getSize()
		{
			int sz=0;
			sz+=Integer.SIZE/8;
			sz+=4; // reserved
			return sz;
		}
	}

	/**
	 * 88-byte layout: grupId at 0, usrId at 40, dtSeq at 80 and four reserved bytes at 84.
	 */
	public static class PNFMSG_NotiNewDoc{ // new noti with a sequence
		public char grupId[]=new char[40];
		public char usrId[]=new char[40];
		public int dtSeq;
		public char reserved[]=new char[4];
		
		public void setByte(byte[] dt)
		{
			int sz=0;
			for(int i=0;i<grupId.length;i++,sz++){	if(sz < dt.length){grupId[i]=StreamDefine.ByteToChar(dt[sz]);}}
			for(int i=0;i<usrId.length;i++,sz++){	if(sz < dt.length){usrId[i]=StreamDefine.ByteToChar(dt[sz]);}}
			
			// sz is 80 here whether or not dt held both id fields, so a short array leaves dtSeq
			// unchanged instead of reading it from a shifted offset.
			if(sz < dt.length)this.dtSeq=StreamDefine.ByteToInt(dt, sz,ByteOrder.LITTLE_ENDIAN); sz+=4;
			sz+=reserved.length; // reserved
		}
		public byte[] getByte()
		{
			byte[] dt = new byte[getSize()];
			int sz=0;
			
			for(int i=0;i<grupId.length;i++)
			{
				if(i<grupId.length)
				{
					dt[sz]=(byte)grupId[i];sz++;
				}
				else
				{
					dt[sz]=0x00;sz++;
				}
			}
			for(int i=0;i<usrId.length;i++)
			{
				if(i<usrId.length)
				{
					dt[sz]=(byte)usrId[i];sz++;
				}
				else
				{
					dt[sz]=0x00;sz++;
				}
			}
		
			StreamDefine.IntToByte(this.dtSeq, sz, dt,ByteOrder.LITTLE_ENDIAN); 
			sz+=4;
			sz+=reserved.length; // reserved 
			
			return dt;
		}
		public int getSize()
		{
			int sz=0;
			sz+=40; // grupId
			sz+=40; // usrId
			sz+=Integer.SIZE/8;
			sz+=4; // reserved
			return sz;
		}
	}
	/**
	 * 16-byte layout: startSeq at 0, dtCount at 4, docReqType at 8 and seven reserved bytes at 9
	 * to 15.
	 */
	public static class PNFMSG_DocReq{
		public int startSeq;
		public int dtCount;
		public char docReqType;
		public char reserved[]=new char[7];

		public void setByte(byte[] dt)
		{
			int sz=0;
			if(sz < dt.length)this.startSeq=StreamDefine.ByteToInt(dt, sz,ByteOrder.LITTLE_ENDIAN);sz+=Integer.SIZE/8;
			if(sz < dt.length)this.dtCount=(int)StreamDefine.ByteToInt(dt, sz,ByteOrder.LITTLE_ENDIAN);sz+=Integer.SIZE/8;
			if(sz < dt.length)this.docReqType=StreamDefine.ByteToChar(dt[sz]);sz++;
			sz+=reserved.length;
		}
		public byte[] getByte()
		{
			byte[] dt = new byte[getSize()];
			int sz=0;
			
			StreamDefine.IntToByte(this.startSeq, sz, dt,ByteOrder.LITTLE_ENDIAN); 
			sz+=4;
			StreamDefine.IntToByte(this.dtCount, sz, dt,ByteOrder.LITTLE_ENDIAN); 
			sz+=4;
			dt[sz]=(byte)this.docReqType;sz++;
			sz+=reserved.length;//reserved;

			return dt;
		}
		public int getSize()
		{
			int sz=0;
			sz+=Integer.SIZE/8;
			sz+=Integer.SIZE/8;
			sz+=1; // docReqType
			sz+=7; // reserved
			return sz;
		}
	}
	/**
	 * 8-byte layout: recvSeq as a 4-byte int followed by four reserved bytes.
	 */
	public static class PNFMSG_DocAck{
		public int recvSeq;
		public char reserved[]=new char[4];
		public void setByte(byte[] dt)
		{
			int sz=0;
			if(sz < dt.length)this.recvSeq=StreamDefine.ByteToInt(dt, sz,ByteOrder.LITTLE_ENDIAN);sz+=Integer.SIZE/8;
			sz+=reserved.length;
		}
		public byte[] getByte()
		{
			byte[] dt = new byte[getSize()];
			int sz=0;
			StreamDefine.IntToByte(this.recvSeq, sz, dt,ByteOrder.LITTLE_ENDIAN); 
			sz+=4;
			sz+=reserved.length; 
			return dt;
		}
		public int getSize()
		{
			int sz=0;
			sz+=Integer.SIZE/8;
			sz+=4; // reserved
			return sz;
		}
	}
	
	/**
	 * 48-byte layout: trgId at 0, usrType at 40, nextAction at 41 and six reserved bytes.
	 */
	public static class PNFMSG_UsrType {
		public char trgId[]=new char[40];
		/**
		 * Defaults of 0x11 and 0xff stay in place when setByte gets fewer than 41 or 42 bytes,
		 * because each read is skipped once sz reaches dt.length.
		 */
		public char usrType=0x11;
		public char nextAction=0xff;
		public char reserved[]=new char[6];
		public void setByte(byte[] dt)
		{
			int sz=0;
			for(int i=0;i<trgId.length;i++,sz++)
				{if(sz < dt.length){trgId[i]=StreamDefine.ByteToChar(dt[sz]);}}
			if(sz < dt.length)this.usrType=StreamDefine.ByteToChar(dt[sz]); sz++;
			if(sz < dt.length)this.nextAction=StreamDefine.ByteToChar(dt[sz]); sz++;			
			sz+=reserved.length;		
		}
		public byte[] getByte()
		{
			byte[] dt = new byte[getSize()];
			int sz=0;
			
			for(int j=0;j<trgId.length;j++)
			{
				if(j<trgId.length)
				{
					dt[sz]=(byte)trgId[j];sz++;
				}
				else
				{
					dt[sz]=0x00;sz++;
				}
			}
			// usrType goes to offset 40 and nextAction to 41, the bytes right after the 40 trgId
			// bytes.
			dt[sz]=(byte)usrType;sz++;	
			dt[sz]=(byte)nextAction;sz+=reserved.length;	
			return dt;
		}
		public int getSize()
		{
			int sz=0;
			sz+=40; // trgId
			sz+=1; // usrType
			sz+=1; // nextAction
			sz+=6; // reserved
			return sz;
		}	
	}
	
	
	/**
	 * Only a 40-byte trgId, read and written one byte per char.
	 */
	public static class PNFMSG_ReqUsrSeq {
		public char trgId[]=new char[40];
		public void setByte(byte[] dt)
		{
			int sz=0;
			for(int i=0;i<trgId.length;i++,sz++)
				{if(sz < dt.length){trgId[i]=StreamDefine.ByteToChar(dt[sz]);}}
		}
		public byte[] getByte()
		{
			byte[] dt = new byte[getSize()];
			int sz=0;
			
			for(int j=0;j<trgId.length;j++)
			{
				if(j<trgId.length)
				{
					dt[sz]=(byte)trgId[j];sz++;
				}
				else
				{
					dt[sz]=0x00;sz++;
				}
			}
			
			return dt;
		}
		public int getSize()
		{
			int sz=0;
			sz+=40; // trgId
			return sz;
		}	
	}
	
	
	/**
	 * 44-byte layout: trgId at 0 and seqCnt as a 4-byte int at offset 40.
	 */
	public static class PNFMSG_UsrSeq {
		public char trgId[]=new char[40];
		public int	 seqCnt;
		
		public void setByte(byte[] dt)
		{
			int sz=0;
			for(int i=0;i<trgId.length;i++,sz++)
				{if(sz < dt.length){trgId[i]=StreamDefine.ByteToChar(dt[sz]);}}
			if(sz < dt.length)this.seqCnt=(int)StreamDefine.ByteToInt(dt, sz,ByteOrder.LITTLE_ENDIAN); 
			sz+=4;		
		}
		public byte[] getByte()
		{
			byte[] dt = new byte[getSize()];
			int sz=0;
			
			for(int j=0;j<trgId.length;j++)
			{
				if(j<trgId.length)
				{
					dt[sz]=(byte)trgId[j];sz++;
				}
				else
				{
					dt[sz]=0x00;sz++;
				}
			}
			
			StreamDefine.IntToByte(this.seqCnt, sz, dt,ByteOrder.LITTLE_ENDIAN); 
			return dt;
		}
		public int getSize()
		{
			int sz=0;
			sz+=40; // trgId
			sz+=Integer.SIZE/8;
			return sz;
		}	
	}
	/**
	 * 48-byte layout: trgId at 0, seqCnt at 40 and docCnt at 44.
	 */
	public static class PNFMSG_ReqUsrDoc {
		public char trgId[]=new char[40];
		public int	 seqCnt;
		public int	 docCnt;
		
		public void setByte(byte[] dt)
		{
			int sz=0;
			for(int i=0;i<trgId.length;i++,sz++)
				{if(sz < dt.length){trgId[i]=StreamDefine.ByteToChar(dt[sz]);}}
			if(sz < dt.length)this.seqCnt=(int)StreamDefine.ByteToInt(dt, sz,ByteOrder.LITTLE_ENDIAN); 
			sz+=4;		
			if(sz < dt.length)this.docCnt=(int)StreamDefine.ByteToInt(dt, sz,ByteOrder.LITTLE_ENDIAN); 
			sz+=4;		
		}
		public byte[] getByte()
		{
			byte[] dt = new byte[getSize()];
			int sz=0;
			
			for(int j=0;j<trgId.length;j++)
			{
				if(j<trgId.length)
				{
					dt[sz]=(byte)trgId[j];sz++;
				}
				else
				{
					dt[sz]=0x00;sz++;
				}
			}			
			StreamDefine.IntToByte(this.seqCnt, sz, dt,ByteOrder.LITTLE_ENDIAN); 
			sz+=4;
			StreamDefine.IntToByte(this.docCnt, sz, dt,ByteOrder.LITTLE_ENDIAN); 
			return dt;
		}
		public int getSize()
		{
			int sz=0;
			sz+=40; // trgId
			sz+=Integer.SIZE/8;
			sz+=Integer.SIZE/8;
			return sz;
		}	
	}
	/**
	 * A single 40-byte id field with no other content, in the same form as the trgId fields above.
	 */
	public static class PNFMSG_ID{
		char Id[]=new char[40];
		public void setByte(byte[] dt)
		{
			int sz=0;
			for(int i=0;i<Id.length;i++,sz++)
				{if(sz < dt.length){Id[i]=StreamDefine.ByteToChar(dt[sz]);}}
		}
		public byte[] getByte()
		{
			byte[] dt = new byte[getSize()];
			int sz=0;
			
			for(int j=0;j<Id.length;j++)
			{
				if(j<Id.length)
				{
					dt[sz]=(byte)Id[j];sz++;
				}
				else
				{
					dt[sz]=0x00;sz++;
				}
			}
			
			return dt;
		}
		public int getSize()
		{
			int sz=0;
			sz+=40; // Id
			return sz;
		}	
	}
	
	/**
	 * 88-byte layout: senderId at 0, grupId at 40, dtSignal at 80 and seven reserved bytes at 81
	 * to 87.
	 */
	public static class PNFMSG_DocReset {
		public char senderId[]=new char[40];
		public char grupId[]=new char[40];

		public char dtSignal;
		public char reserved[]=new char[7];
		
		public void setByte(byte[] dt)
		{
			int sz=0;
			for(int i=0;i<senderId.length;i++,sz++)
				{if(sz < dt.length){senderId[i]=StreamDefine.ByteToChar(dt[sz]);}}
			for(int i=0;i<grupId.length;i++,sz++)
				{if(sz < dt.length){grupId[i]=StreamDefine.ByteToChar(dt[sz]);}}
			// sz is always 80 after the two loops, so dtSignal is read only when dt holds at least
			// 81 bytes.
			if(sz < dt.length)this.dtSignal=StreamDefine.ByteToChar(dt[sz]); 			
			sz++;		
			sz+=reserved.length;		
		}
		public byte[] getByte()
		{
			byte[] dt = new byte[getSize()];
			int sz=0;
			
			for(int j=0;j<senderId.length;j++)
			{
				if(j<senderId.length)
				{
					dt[sz]=(byte)senderId[j];sz++;
				}
				else
				{
					dt[sz]=0x00;sz++;
				}
			}	
			
			for(int j=0;j<grupId.length;j++)
			{
				if(j<grupId.length)
				{
					dt[sz]=(byte)grupId[j];sz++;
				}
				else
				{
					dt[sz]=0x00;sz++;
				}
			}	
			
			dt[sz]=(byte)dtSignal;sz++;
			sz+=reserved.length;
			return dt;
		}
		public int getSize()
		{
			int sz=0;
			sz+=40; // senderId
			sz+=40; // grupId
			sz+=1; // dtSignal, char
			sz+=7; // reserved
			return sz;
		}	
	}
}
