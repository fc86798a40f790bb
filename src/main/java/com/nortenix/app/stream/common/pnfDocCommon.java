/*
 * Defines fixed binary records that are sent and received as little-endian byte arrays, plus a few
 * shared static fields. Most nested classes follow one pattern: setByte fills the fields from a
 * buffer, getByte allocates getSize() bytes and writes the same fields in the same order, and
 * getSize gives the record length. Parsing walks a running offset, cont, and reads a field only
 * when that field's first byte is inside the buffer, so short input leaves the later fields
 * unchanged instead of throwing. Reserved gaps are skipped by advancing the offset, and they stay
 * zero on output because new Java arrays are zero-filled. PNFOBJ_Text and PNFOBJ_ObjSeq are sized
 * by their content rather than by a constant. Several records repeat the position, colour and pen
 * layouts inline instead of delegating to those types.
 */
package com.nortenix.app.stream.common;

import com.nortenix.app.stream.StreamDefine;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as a namespace for the nested record classes, the pen-count constant and a few static
 * fields; it has no instance members of its own.
 */
public class pnfDocCommon {

	/**
	 * A 72-byte header laid out as: seq at 0, objSeq at 4, pgNum at 8, the seven one-byte fields
	 * objType through channel at 9–15, timeTag at 16, dtSize at 20, canvas x and y at 24 and 28,
	 * and 40 user-id bytes at 32–71.
	 */
	public static class PNFMSG_DocHeader {
		public int seq;
		public int objSeq;
		public byte pgNum;
		public char objType;
		public char objTypeSub;
		public char objCmd;
		public char objCmdSub;
		public char ChKey;
		public char RecvType;
		public char channel;
		public int timeTag;
		public int dtSize;
		/**
		 * Starts as a fresh (0,0) position so getByte works on a header built with the no-argument
		 * constructor.
		 */
		public PNFOBJ_Pos canvasSize = new PNFOBJ_Pos();
		public char usrId[] = new char[40];
		public PNFMSG_DocHeader(){}
		
		/**
		 * Makes a deep copy: canvasSize and usrId get new storage, so later changes to either
		 * header do not show up in the other. The scalar fields are copied by value.
		 */
		public PNFMSG_DocHeader(PNFMSG_DocHeader header){
			seq=header.seq;
			objSeq=header.objSeq;
			pgNum=header.pgNum;
			objType=header.objType;
			objTypeSub=header.objTypeSub;
			objCmd=header.objCmd;
			objCmdSub=header.objCmdSub;
			ChKey=header.ChKey;
			RecvType=header.RecvType;
			channel=header.channel;
			timeTag=header.timeTag;
			dtSize=header.dtSize;
			this.canvasSize = new PNFOBJ_Pos(header.canvasSize.x, header.canvasSize.y);
			// Copies exactly this.usrId.length (40) entries, so the source header's usrId must
			// hold at least 40 chars.
			System.arraycopy(header.usrId, 0, this.usrId, 0, this.usrId.length);
		}
		
		/**
		 * Parses from offset 0. Each field is assigned only when its start offset is below
		 * b.length, but the offset advances either way. A short buffer therefore keeps the
		 * previous values of the later fields, and null input changes nothing. For example, a
		 * 16-byte buffer sets seq through channel and leaves timeTag and everything after it
		 * unchanged.
		 */
		public void setByte(byte b[]) {
			if (b == null) {
				return;
			}
			int cont = 0;
			if (cont < b.length) {
				seq = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				objSeq = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				// pgNum is kept as the raw signed byte, with no conversion, unlike the char fields
				// that follow.
				pgNum = b[cont];
			}
			cont += 1;
			if (cont < b.length) {
				// Offsets 9 through 15 each hold a single byte, and each is converted through
				// StreamDefine.ByteToChar.
				objType = StreamDefine.ByteToChar(b[cont]);
			}
			cont += 1;
			if (cont < b.length) {
				objTypeSub = StreamDefine.ByteToChar(b[cont]);
			}
			cont += 1;
			if (cont < b.length) {
				objCmd = StreamDefine.ByteToChar(b[cont]);
			}
			cont += 1;
			if (cont < b.length) {
				objCmdSub = StreamDefine.ByteToChar(b[cont]);
			}
			cont += 1;
			if (cont < b.length) {
				ChKey = StreamDefine.ByteToChar(b[cont]);
			}
			cont += 1;
			if (cont < b.length) {
				RecvType = StreamDefine.ByteToChar(b[cont]);
			}
			cont += 1;
			if (cont < b.length) {
				channel = StreamDefine.ByteToChar(b[cont]);
			}
			cont += 1;
			if (cont < b.length) {
				timeTag = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				dtSize = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			// canvas size
			if (cont < b.length) {
				// A new position object replaces the old one only when the buffer reaches offset
				// 24. Code still holding the previous canvasSize reference keeps the old values
				// and does not see the parsed ones.
				canvasSize = new PNFOBJ_Pos();
			}
			//x
			if (cont < b.length) {
				canvasSize.x = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			//y
			if (cont < b.length) {
				canvasSize.y = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			// user ID
			for (int i = 0; i < usrId.length; i++) {
				if (cont < b.length) {
					usrId[i] = StreamDefine.ByteToChar(b[cont]);
				}
				cont += 1;
			}
		}

		/**
		 * Writes in exactly the order setByte reads into a new 72-byte array. A field added to one
		 * method must be added at the same offset in the other. Char fields are narrowed with a
		 * (byte) cast, which keeps only their low 8 bits.
		 */
		public byte[] getByte() {
			int cont = 0;
			byte b[] = new byte[getSize()];
			StreamDefine.IntToByte(seq, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(objSeq, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			b[cont] = pgNum;
			cont += 1;
			b[cont] = (byte) objType;
			cont += 1;
			b[cont] = (byte) objTypeSub;
			cont += 1;
			b[cont] = (byte) objCmd;
			cont += 1;
			b[cont] = (byte) objCmdSub;
			cont += 1;
			b[cont] = (byte) ChKey;
			cont += 1;
			b[cont] = (byte) RecvType;
			cont += 1;
			b[cont] = (byte) channel;
			cont += 1;
			StreamDefine.IntToByte(timeTag, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(dtSize, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			// x
			StreamDefine.IntToByte(canvasSize.x, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			// y
			StreamDefine.IntToByte(canvasSize.y, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			// user ID
			for (int i = 0; i < 40; i++) {
				if (i < usrId.length) {
					b[cont] = (byte) usrId[i];
					cont += 1;
				} else {
					b[cont] = 0;
					cont += 1;
				}
			}
			
			return b;
		}

		/**
		 * A constant that must equal the sum of the field widths, 4+4+1+7+4+4+4+4+40 = 72. getByte
		 * sizes its output array from this value.
		 */
		public int getSize() {
			return 72;
		}
	}

	/**
	 * A shape record: start and end points, line and fill colours, an int alpha, and three
	 * one-byte style fields. PNFOBJ_Eraser_Item_Add repeats this exact byte layout inline, so any
	 * change here must be mirrored there.
	 */
	public static class PNFOBJ_FigureBase {
		public PNFOBJ_Pos posSt = new PNFOBJ_Pos();
		public PNFOBJ_Pos posEd = new PNFOBJ_Pos();
		public PNFColor l_color = new PNFColor();
		public PNFColor f_color = new PNFColor();
		public char reserved[] = new char[1];
		public int f_alpha;
		public char l_thick;
		public char l_Type;
		public char f_Fill;

		public void setByte(byte b[]) {
			if (b == null) {
				return;
			}
			int cont = 0;
			if (cont < b.length) {
				posSt.x = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				posSt.y = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				posEd.x = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				posEd.y = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				// Colour channels are copied as raw signed bytes, both when reading and when
				// writing.
				l_color.r = b[cont];
			}
			cont += 1;
			if (cont < b.length) {
				l_color.g = b[cont];
			}
			cont += 1;
			if (cont < b.length) {
				l_color.b = b[cont];
			}
			cont += 1;
			if (cont < b.length) {
				l_color.a = b[cont];
			}
			cont += 1;
			// Skips the line colour's reserved bytes. The count comes from the length of
			// PNFColor's reserved array, so every offset after this point depends on that length.
			cont += l_color.reserved.length;
			if (cont < b.length) {
				f_color.r = b[cont];
			}
			cont += 1;
			if (cont < b.length) {
				f_color.g = b[cont];
			}
			cont += 1;
			if (cont < b.length) {
				f_color.b = b[cont];
			}
			cont += 1;
			if (cont < b.length) {
				f_color.a = b[cont];
			}
			cont += 1;
			cont += f_color.reserved.length;
			if (cont < b.length) {
				f_alpha = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				l_thick = StreamDefine.ByteToChar(b[cont]);
			}
			cont += 1;
			if (cont < b.length) {
				l_Type = StreamDefine.ByteToChar(b[cont]);
			}
			cont += 1;
			if (cont < b.length) {
				f_Fill = StreamDefine.ByteToChar(b[cont]);
			}
			// Advances by 2, one byte for f_Fill and one padding byte, then by reserved.length.
			// The final offset is not used because nothing follows it.
			cont += 2;
			cont += reserved.length;
		}

		/**
		 * Reserved and padding bytes are only stepped over and never written, so they stay 0 in
		 * the freshly allocated array.
		 */
		public byte[] getByte() {
			int cont = 0;
			byte b[] = new byte[getSize()];
			StreamDefine.IntToByte(posSt.x, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(posSt.y, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(posEd.x, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(posEd.y, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			b[cont] = l_color.r;
			cont += 1;
			b[cont] = l_color.g;
			cont += 1;
			b[cont] = l_color.b;
			cont += 1;
			b[cont] = l_color.a;
			cont += 1;
			cont += l_color.reserved.length;
			b[cont] = f_color.r;
			cont += 1;
			b[cont] = f_color.g;
			cont += 1;
			b[cont] = f_color.b;
			cont += 1;
			b[cont] = f_color.a;
			cont += 1;
			cont += f_color.reserved.length;
			StreamDefine.IntToByte(f_alpha, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			b[cont] = (byte) l_thick;
			cont += 1;
			b[cont] = (byte) l_Type;
			cont += 1;
			b[cont] = (byte) f_Fill;
			cont += 2;
			cont += reserved.length;
			return b;
		}

		/**
		 * Returned as a fixed constant; it is not computed from the reserved lengths that getByte
		 * and setByte step over.
		 */
		public int getSize() {
			return 40;
		}
	}

	/**
	 * The byte order differs from the declaration order. The five ints (start point, end point,
	 * lastAngle) sit at offsets 0–19, and the 252 file-name bytes follow at 20–271, for 272 bytes
	 * in total.
	 */
	public static class PNFOBJ_File {
		public char fileName[] = new char[252];
		public PNFOBJ_Pos posSt = new PNFOBJ_Pos();
		public PNFOBJ_Pos posEd = new PNFOBJ_Pos();
		public int lastAngle;

		public void setByte(byte b[]) {
			if (b == null) {
				return;
			}
			int cont = 0;

			if (cont < b.length) {
				posSt.x = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				posSt.y = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				posEd.x = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				posEd.y = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				lastAngle = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			// Each name byte goes through ByteToChar. Positions past the end of the buffer keep
			// their old char.
			for (int i = 0; i < fileName.length; i++) {
				if (cont < b.length) {
					fileName[i] = StreamDefine.ByteToChar(b[cont]);
				}
				cont += 1;
			}
		}

		public byte[] getByte() {
			int cont = 0;
			byte b[] = new byte[getSize()];
			StreamDefine.IntToByte(posSt.x, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(posSt.y, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(posEd.x, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(posEd.y, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(lastAngle, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			// Always writes 252 name bytes: it zero-pads if fileName was replaced by a shorter
			// array and truncates a longer one.
			for (int i = 0; i < 252; i++) {
				if (i < fileName.length) {
					b[cont] = (byte) fileName[i];
					cont += 1;
				} else {
					b[cont] = 0;
					cont += 1;
				}
			}
			return b;
		}

		public int getSize() {
			return 272;
		}
	}

	/**
	 * A text-box record laid out as: points at 0–15, an 8-byte double fontSize at 16, style at 24,
	 * align at 25, six reserved bytes, the font colour with its own reserved bytes, and then 128
	 * font-name bytes.
	 */
	public static class PNFOBJ_TextSelect {
		public char reserved[] = new char[6];
		public char fontName[] = new char[128];
		public PNFOBJ_Pos posSt = new PNFOBJ_Pos();
		public PNFOBJ_Pos posEd = new PNFOBJ_Pos();
		public double fontSize;
		public char style;
		public char align;
		public PNFColor fontColor = new PNFColor();

		public void setByte(byte b[]) {
			if (b == null) {
				return;
			}
			int cont = 0;

			if (cont < b.length) {
				posSt.x = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				posSt.y = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				posEd.x = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				posEd.y = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				fontSize = StreamDefine.ByteToDouble(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 8;
			if (cont < b.length) {
				style = StreamDefine.ByteToChar(b[cont]);
			}
			cont += 1;
			if (cont < b.length) {
				align = StreamDefine.ByteToChar(b[cont]);
			}
			cont += 1;
			cont += reserved.length;
			if (cont < b.length) {
				fontColor.r = b[cont];
			}
			cont += 1;
			if (cont < b.length) {
				fontColor.g = b[cont];
			}
			cont += 1;
			if (cont < b.length) {
				fontColor.b = b[cont];
			}
			cont += 1;
			if (cont < b.length) {
				fontColor.a = b[cont];
			}
			cont += 1;
			cont += fontColor.reserved.length;
			for (int i = 0; i < fontName.length; i++) {
				if (cont < b.length) {
					// Font-name bytes are cast straight to char, so a byte of 0x80 or above
					// sign-extends to a char in the 0xFF80–0xFFFF range.
					fontName[i] = (char) b[cont];
				}
				cont += 1;
			}
		}
		
		/**
		 * Performs the same parse as setByte(byte[]) but starts at cont, for a record embedded
		 * inside a larger buffer. The bounds checks still compare against the length of the whole
		 * array, not the record's own length.
		 */
		public void setByte(byte b[], int cont) {
			if (b == null) {
				return;
			}

			if (cont < b.length) {
				posSt.x = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				posSt.y = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				posEd.x = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				posEd.y = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				fontSize = StreamDefine.ByteToDouble(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 8;
			if (cont < b.length) {
				style = StreamDefine.ByteToChar(b[cont]);
			}
			cont += 1;
			if (cont < b.length) {
				align = StreamDefine.ByteToChar(b[cont]);
			}
			cont += 1;
			cont += reserved.length;
			if (cont < b.length) {
				fontColor.r = b[cont];
			}
			cont += 1;
			if (cont < b.length) {
				fontColor.g = b[cont];
			}
			cont += 1;
			if (cont < b.length) {
				fontColor.b = b[cont];
			}
			cont += 1;
			if (cont < b.length) {
				fontColor.a = b[cont];
			}
			cont += 1;
			cont += fontColor.reserved.length;
			for (int i = 0; i < fontName.length; i++) {
				if (cont < b.length) {
					fontName[i] = (char) b[cont];
				}
				cont += 1;
			}
		}

		/**
		 * Mirrors setByte's field order; reserved bytes are left as 0.
		 */
		public byte[] getByte() {
			int cont = 0;
			byte b[] = new byte[getSize()];
			StreamDefine.IntToByte(posSt.x, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(posSt.y, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(posEd.x, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(posEd.y, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.DoubleToByte(fontSize, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 8;
			b[cont] = (byte) style;
			cont += 1;
			b[cont] = (byte) align;
			cont += 1;
			cont += reserved.length;
			b[cont] = fontColor.r;
			cont += 1;
			b[cont] = fontColor.g;
			cont += 1;
			b[cont] = fontColor.b;
			cont += 1;
			b[cont] = fontColor.a;
			cont += 1;
			cont += fontColor.reserved.length;
			// The font name is zero-padded or truncated to exactly 128 bytes.
			for (int i = 0; i < 128; i++) {
				if (i < fontName.length) {
					b[cont] = (byte) fontName[i];
					cont += 1;
				} else {
					b[cont] = 0;
					cont += 1;
				}
			}
			return b;
		}

		public int getSize() {
			return 168;
		}
	}

	/**
	 * Variable-length text holding one char per byte. There is no terminator or length prefix, so
	 * the size is whatever byte count it was given.
	 */
	public static class PNFOBJ_Text {
		public char text[] = null;

		public void setByte(byte b[]) {
			if (b == null) {
				return;
			}
			// Takes every byte of the buffer and casts each to char, so bytes of 0x80 and above
			// sign-extend.
			text = new char[b.length];
			int cont = 0;
			for (int i = 0; i < text.length; i++) {
				if (cont < b.length) {
					text[i] = (char) b[cont];
				}
				cont += 1;
			}
		}

		/**
		 * Copies from cont to the end of the buffer. Example: a 10-byte buffer with cont 3 yields
		 * text of length 7 holding bytes 3–9. A cont of 10 or more yields an empty array because
		 * of the Math.max(0, ...) call.
		 */
		public void setByte(byte b[], int cont) {
			if (b == null) {
				return;
			}
			text = new char[Math.max(0, b.length - cont)];
			for (int i = 0; i < text.length; i++) {
				if (cont < b.length) {
					text[i] = (char) b[cont];
				}
				cont += 1;
			}
		}
		
		/**
		 * Each char is narrowed to its low byte. If text is null, getSize returns 0, the loop body
		 * never runs, and an empty array is returned without touching text.
		 */
		public byte[] getByte() {
			int cont = 0;
			byte b[] = new byte[getSize()];
			for (int i = 0; i < b.length; i++) {
				if (i < text.length) {
					b[cont] = (byte) text[i];
					cont += 1;
				} else {
					b[cont] = 0;
					cont += 1;
				}
			}
			return b;
		}

		/**
		 * Null and empty text both report 0, and getByte relies on this to avoid dereferencing a
		 * null array.
		 */
		public int getSize() {
			if(text == null || text.length == 0){
				return 0;
			}else{
				return text.length;
			}
		}
	}

	/**
	 * An 8-byte record: centre x at offset 0 and centre y at offset 4.
	 */
	public static class PNFOBJ_Scroll {
		public PNFOBJ_Pos centerPos = new PNFOBJ_Pos();

		public void setByte(byte b[]) {
			if (b == null) {
				return;
			}
			int cont = 0;
			if (cont < b.length) {
				centerPos.x = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				centerPos.y = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
		}

		public byte[] getByte() {
			int cont = 0;
			byte b[] = new byte[getSize()];
			StreamDefine.IntToByte(centerPos.x, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(centerPos.y, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			return b;
		}

		public int getSize() {
			return 8;
		}
	}

	/**
	 * A variable-length list of int ids, 4 bytes each. The bytes carry no count, so the buffer
	 * length alone decides how many ids are read.
	 */
	public static class PNFOBJ_ObjSeq {
		public List<Integer> objSeq = null;

		/**
		 * The list is created here so setByte can append to it immediately.
		 */
		public PNFOBJ_ObjSeq() {
			objSeq = new ArrayList<Integer>();
		}

		/**
		 * Appends to the existing list instead of clearing it, so calling setByte twice keeps the
		 * ids from both buffers. One id is read at each offset 0, 4, 8, ... below b.length; a
		 * 12-byte buffer adds three ids.
		 */
		public void setByte(byte b[]) {
			if (b == null) {
				return;
			}
			for (int i = 0; i < b.length; i += 4) {
				objSeq.add(StreamDefine.ByteToInt(b, i, ByteOrder.LITTLE_ENDIAN));
			}
		}

		/**
		 * Sizes the array from the current list and writes id number i/4 at offset i. An empty
		 * list yields an empty array.
		 */
		public byte[] getByte() {
			byte b[] = new byte[getSize()];
			for (int i = 0; i < b.length; i += 4) {
				StreamDefine.IntToByte(objSeq.get(i / 4), i, b, ByteOrder.LITTLE_ENDIAN);
			}
			return b;
		}

		/**
		 * A linear search. Each Integer element is unboxed for the == comparison, so values are
		 * compared rather than references. Returns false when the list is null or holds no
		 * matching id.
		 */
		public boolean isCheckObjSeq(int objSeq) {
			if (this.objSeq == null) {
				return false;
			}
			boolean ret = false;
			for (int i = 0; i < this.objSeq.size(); i++) {
				if (this.objSeq.get(i) == objSeq) {
					ret = true;
					break;
				}
			}
			return ret;
		}

		public int getSize() {
			return objSeq.size() * 4;
		}
	}

	/**
	 * A single 4-byte int record.
	 */
	public static class PNFOBJ_Int {
		public int objID;

		public void setByte(byte b[]) {
			if (b == null) {
				return;
			}
			// Reads only when the buffer is non-empty; otherwise objID keeps its current value.
			if (0 < b.length) {
				objID = StreamDefine.ByteToInt(b, 0, ByteOrder.LITTLE_ENDIAN);
			}
		}

		/**
		 * An offset variant for reading an int embedded at position cont in a larger buffer.
		 */
		public void setByte(byte b[], int cont) {
			if (b == null) {
				return;
			}
			if (cont < b.length) {
				objID = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
		}

		public byte[] getByte() {
			int cont = 0;
			byte b[] = new byte[getSize()];
			StreamDefine.IntToByte(objID, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			return b;
		}

		public int getSize() {
			return 4;
		}
	}

	/**
	 * An 8-byte record: objId at offset 0 and pointCnt at offset 4.
	 */
	public static class PNFOBJ_Eraser_Item_Change {
		public int objId;
		public int pointCnt;

		public void setByte(byte b[]) {
			if (b == null) {
				return;
			}
			int cont = 0;
			if (cont < b.length) {
				objId = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				pointCnt = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
		}

		public byte[] getByte() {
			int cont = 0;
			byte b[] = new byte[getSize()];
			StreamDefine.IntToByte(objId, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(pointCnt, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			return b;
		}

		public int getSize() {
			return 8;
		}
	}

	/**
	 * A 56-byte record: four ints (addIndex, pointCnt, objId, mode) at offsets 0–15, followed by
	 * the PNFOBJ_FigureBase layout, so 56 = 16 + 40.
	 */
	public static class PNFOBJ_Eraser_Item_Add {

		public int addIndex;
		public int pointCnt;
		public int objId;;
		public int mode;
		public PNFOBJ_FigureBase figurebase = new PNFOBJ_FigureBase();

		/**
		 * Repeats FigureBase's parse inline starting at offset 16, because figurebase.setByte can
		 * only read from offset 0. Any change to the FigureBase layout must be copied here by
		 * hand.
		 */
		public void setByte(byte b[]) {
			if (b == null) {
				return;
			}
			int cont = 0;
			if (cont < b.length) {
				addIndex = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				pointCnt = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				objId = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				mode = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				figurebase.posSt.x = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				figurebase.posSt.y = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				figurebase.posEd.x = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				figurebase.posEd.y = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				figurebase.l_color.r = b[cont];
			}
			cont += 1;
			if (cont < b.length) {
				figurebase.l_color.g = b[cont];
			}
			cont += 1;
			if (cont < b.length) {
				figurebase.l_color.b = b[cont];
			}
			cont += 1;
			if (cont < b.length) {
				figurebase.l_color.a = b[cont];
			}
			cont += 1;
			cont += figurebase.l_color.reserved.length;
			if (cont < b.length) {
				figurebase.f_color.r = b[cont];
			}
			cont += 1;
			if (cont < b.length) {
				figurebase.f_color.g = b[cont];
			}
			cont += 1;
			if (cont < b.length) {
				figurebase.f_color.b = b[cont];
			}
			cont += 1;
			if (cont < b.length) {
				figurebase.f_color.a = b[cont];
			}
			cont += 1;
			cont += figurebase.f_color.reserved.length;
			if (cont < b.length) {
				figurebase.f_alpha = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				figurebase.l_thick = StreamDefine.ByteToChar(b[cont]);
			}
			cont += 1;
			if (cont < b.length) {
				figurebase.l_Type = StreamDefine.ByteToChar(b[cont]);
			}
			cont += 1;
			if (cont < b.length) {
				figurebase.f_Fill = StreamDefine.ByteToChar(b[cont]);
			}
			// As in FigureBase, the step of 2 covers f_Fill plus one padding byte.
			cont += 2;
			cont += figurebase.reserved.length;
		}

		/**
		 * Writes the four leading ints and then the figure fields in the same order setByte reads
		 * them; skipped reserved bytes stay 0.
		 */
		public byte[] getByte() {
			int cont = 0;
			byte b[] = new byte[getSize()];
			StreamDefine.IntToByte(addIndex, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(pointCnt, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(objId, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(mode, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(figurebase.posSt.x, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(figurebase.posSt.y, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(figurebase.posEd.x, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(figurebase.posEd.y, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			b[cont] = figurebase.l_color.r;
			cont += 1;
			b[cont] = figurebase.l_color.g;
			cont += 1;
			b[cont] = figurebase.l_color.b;
			cont += 1;
			b[cont] = figurebase.l_color.a;
			cont += 1;
			cont += figurebase.l_color.reserved.length;
			b[cont] = figurebase.f_color.r;
			cont += 1;
			b[cont] = figurebase.f_color.g;
			cont += 1;
			b[cont] = figurebase.f_color.b;
			cont += 1;
			b[cont] = figurebase.f_color.a;
			cont += 1;
			cont += figurebase.f_color.reserved.length;
			StreamDefine.IntToByte(figurebase.f_alpha, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			b[cont] = (byte) figurebase.l_thick;
			cont += 1;
			b[cont] = (byte) figurebase.l_Type;
			cont += 1;
			b[cont] = (byte) figurebase.f_Fill;
			cont += 2;
			cont += figurebase.reserved.length;

			return b;
		}

		public int getSize() {
			return 56;
		}
	}

	/**
	 * A 16-byte record: objId, moveX and moveY, then 4 reserved bytes that getByte leaves as 0.
	 * Only an offset-based setByte exists, so callers must pass the record's start position.
	 */
	public static class PNFOBJ_Edit_Item {
		public int objId;
		public int moveX;
		public int moveY;
		public char reserved[] = new char[4];;

		public void setByte(byte b[], int cont) {
			if (b == null) {
				return;
			}

			if (cont < b.length) {
				objId = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				moveX = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				moveY = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			cont += reserved.length;
		}

		public byte[] getByte() {
			int cont = 0;
			byte b[] = new byte[getSize()];
			StreamDefine.IntToByte(objId, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(moveX, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(moveY, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			cont += reserved.length;
			return b;
		}

		public int getSize() {
			return 16;
		}
	}

	/**
	 * A 16-byte record holding a start point and an end point, parsed from an offset given by the
	 * caller.
	 */
	public static class PNFOBJ_Edit_Line_Item {

		public PNFOBJ_Pos posSt = new PNFOBJ_Pos();
		public PNFOBJ_Pos posEd = new PNFOBJ_Pos();

		public void setByte(byte b[], int cont) {
			if (b == null) {
				return;
			}

			if (cont < b.length) {
				posSt.x = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				posSt.y = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				posEd.x = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				posEd.y = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
		}

		public byte[] getByte() {
			int cont = 0;
			byte b[] = new byte[getSize()];
			if (0 < b.length) {
				StreamDefine.IntToByte(posSt.x, cont, b, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (4 < b.length) {
				StreamDefine.IntToByte(posSt.y, cont, b, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (8 < b.length) {
				StreamDefine.IntToByte(posEd.x, cont, b, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (12 < b.length) {
				StreamDefine.IntToByte(posEd.y, cont, b, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			return b;
		}

		public int getSize() {
			return 16;
		}
	}

	/**
	 * A 52-byte record whose byte order is not its declaration order: figureSize, nextStep,
	 * lastScaleW, lastScaleH and lastAngle at 0–19, then the colour and its reserved bytes, then
	 * opacity, zOrder, textSize x and y, figureCnt and textLength.
	 */
	public static class PNFOBJ_Edit {

		public PNFOBJ_Pos textSize = new PNFOBJ_Pos();
		public PNFColor color = new PNFColor();
		public int opacity;
		public int zOrder;
		public int figureCnt;
		public int textLength;
		public int nextStep;
		public int figureSize;
		public int lastAngle;
		public int lastScaleW;
		public int lastScaleH;

		public void setByte(byte b[]) {
			if (b == null) {
				return;
			}
			int cont = 0;
			if (cont < b.length) {
				figureSize = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				nextStep = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				lastScaleW = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				lastScaleH = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				lastAngle = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				color.r = b[cont];
			}
			cont += 1;
			if (cont < b.length) {
				color.g = b[cont];
			}
			cont += 1;
			if (cont < b.length) {
				color.b = b[cont];
			}
			cont += 1;
			if (cont < b.length) {
				color.a = b[cont];
			}
			cont += 1;
			// The colour's reserved bytes are skipped here, so the offset of opacity depends on
			// PNFColor's reserved length.
			cont += color.reserved.length;
			if (cont < b.length) {
				opacity = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				zOrder = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				textSize.x = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				textSize.y = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				figureCnt = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				textLength = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
		}

		/**
		 * Mirrors setByte's order exactly; reordering either method without the other changes the
		 * format.
		 */
		public byte[] getByte() {
			int cont = 0;
			byte b[] = new byte[getSize()];
			StreamDefine.IntToByte(figureSize, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(nextStep, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(lastScaleW, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(lastScaleH, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(lastAngle, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			b[cont] = color.r;
			cont += 1;
			b[cont] = color.g;
			cont += 1;
			b[cont] = color.b;
			cont += 1;
			b[cont] = color.a;
			cont += 1;
			cont += color.reserved.length;
			StreamDefine.IntToByte(opacity, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(zOrder, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(textSize.x, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(textSize.y, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(figureCnt, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(textLength, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			return b;
		}

		public int getSize() {
			return 52;
		}
	}

	/**
	 * Holds ten pen samples of 16 bytes each (x, y, p and 4 reserved bytes), so 10 × 16 = 160.
	 * getSize has to change if STREAM_PEN_MOVE_COUNT does.
	 */
	public static class PNFOBJ_PenEnd {
		public PNFOBJ_Pen pos[] = new PNFOBJ_Pen[STREAM_PEN_MOVE_COUNT];

		/**
		 * Fills every slot so that setByte and getByte can dereference pos[i] without null checks.
		 */
		public PNFOBJ_PenEnd() {
			for (int i = 0; i < STREAM_PEN_MOVE_COUNT; i++) {
				pos[i] = new PNFOBJ_Pen();
			}
		}

		public void setByte(byte b[]) {
			if (b == null) {
				return;
			}
			int cont = 0;
			// Inlines PNFOBJ_Pen's layout for each sample instead of calling pos[i].setByte(b,
			// cont). Stepping over reserved.length keeps consecutive samples 16 bytes apart.
			for (int i = 0; i < STREAM_PEN_MOVE_COUNT; i++) {
				if (cont < b.length) {
					pos[i].x = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
				}
				cont += 4;
				if (cont < b.length) {
					pos[i].y = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
				}
				cont += 4;
				if (cont < b.length) {
					pos[i].p = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
				}
				cont += 4;
				cont += pos[i].reserved.length;
			}
		}

		public byte[] getByte() {
			int cont = 0;
			byte b[] = new byte[getSize()];
			for (int i = 0; i < STREAM_PEN_MOVE_COUNT; i++) {
				StreamDefine.IntToByte(pos[i].x, cont, b, ByteOrder.LITTLE_ENDIAN);
				cont += 4;
				StreamDefine.IntToByte(pos[i].y, cont, b, ByteOrder.LITTLE_ENDIAN);
				cont += 4;
				StreamDefine.IntToByte(pos[i].p, cont, b, ByteOrder.LITTLE_ENDIAN);
				cont += 4;
				cont += pos[i].reserved.length;
			}
			return b;
		}

		public int getSize() {
			return 160;
		}
	}

	/**
	 * Uses the same 160-byte layout and the same code as PNFOBJ_PenEnd; the two are separate types
	 * but encode identically.
	 */
	public static class PNFOBJ_PenMov {
		public PNFOBJ_Pen pos[] = new PNFOBJ_Pen[STREAM_PEN_MOVE_COUNT];

		public PNFOBJ_PenMov() {
			for (int i = 0; i < STREAM_PEN_MOVE_COUNT; i++) {
				pos[i] = new PNFOBJ_Pen();
			}
		}

		public void setByte(byte b[]) {
			if (b == null) {
				return;
			}
			int cont = 0;
			for (int i = 0; i < STREAM_PEN_MOVE_COUNT; i++) {
				if (cont < b.length) {
					pos[i].x = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
				}
				cont += 4;
				if (cont < b.length) {
					pos[i].y = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
				}
				cont += 4;
				if (cont < b.length) {
					pos[i].p = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
				}
				cont += 4;
				cont += pos[i].reserved.length;
			}
		}

		public byte[] getByte() {
			int cont = 0;
			byte b[] = new byte[getSize()];
			for (int i = 0; i < STREAM_PEN_MOVE_COUNT; i++) {
				StreamDefine.IntToByte(pos[i].x, cont, b, ByteOrder.LITTLE_ENDIAN);
				cont += 4;
				StreamDefine.IntToByte(pos[i].y, cont, b, ByteOrder.LITTLE_ENDIAN);
				cont += 4;
				StreamDefine.IntToByte(pos[i].p, cont, b, ByteOrder.LITTLE_ENDIAN);
				cont += 4;
				cont += pos[i].reserved.length;
			}
			return b;
		}

		public int getSize() {
			return 160;
		}
	}

	/**
	 * A plain x/y pair with no byte conversion of its own. Each record that contains one reads and
	 * writes its two ints itself.
	 */
	public static class PNFOBJ_Pos {
		public int x;
		public int y;
		
		public PNFOBJ_Pos(){}
		
		public PNFOBJ_Pos(int x, int y){
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * A 16-byte record: x, y and p as ints at offsets 0, 4 and 8, followed by 4 reserved bytes.
	 */
	public static class PNFOBJ_Pen {
		/**
		 * Package-private; only its length is used, to step over the reserved bytes here and in
		 * the pen arrays.
		 */
		char reserved[] = new char[4];
		public int x;
		public int y;
		public int p;

		public void setByte(byte b[]) {
			if (b == null) {
				return;
			}
			int cont = 0;
			if (cont < b.length) {
				x = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				y = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				p = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			cont += reserved.length;
		}

		/**
		 * An offset variant of setByte for a sample embedded at position cont in a larger buffer.
		 */
		public void setByte(byte b[], int cont) {
			if (b == null) {
				return;
			}
			if (cont < b.length) {
				x = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				y = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				p = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			cont += reserved.length;
		}

		public byte[] getByte() {
			int cont = 0;
			byte b[] = new byte[getSize()];
			StreamDefine.IntToByte(x, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(y, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(p, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			// The reserved bytes are not written and stay 0.
			cont += reserved.length;
			return b;
		}

		public int getSize() {
			return 16;
		}
	}

	/**
	 * A 16-byte pen-style record: colour r, g, b and a at 0–3, the colour's reserved bytes, one
	 * thickness byte, and then seven reserved bytes.
	 */
	public static class PNFOBJ_PenSelect {
		public PNFColor l_color = new PNFColor();
		public char reservied[] = new char[7];
		public char l_thick;

		/**
		 * Defaults to opaque black (alpha 0xFF) with a thickness of 1.
		 */
		public PNFOBJ_PenSelect() {
			l_color.r = 0;
			l_color.g = 0;
			l_color.b = 0;
			l_color.a = (byte)0xFF;
			l_thick = 1;
		}
		
		/**
		 * The colour is taken through setColor. thick is narrowed to char, and getByte later keeps
		 * only its low byte, so a thickness of 300 would be sent as 44.
		 */
		public PNFOBJ_PenSelect(PNFColor color, int thick){
			l_color.setColor(color);
			l_thick =(char)thick;
		}

		public void setByte(byte b[]) {
			if (b == null) {
				return;
			}
			int cont = 0;
			if (cont < b.length) {
				l_color.r = b[cont];
			}
			cont += 1;
			if (cont < b.length) {
				l_color.g = b[cont];
			}
			cont += 1;
			if (cont < b.length) {
				l_color.b = b[cont];
			}
			cont += 1;
			if (cont < b.length) {
				l_color.a = b[cont];
			}
			cont += 1;
			cont += l_color.reserved.length;
			if (cont < b.length) {
				l_thick = StreamDefine.ByteToChar(b[cont]);
			}
			cont += 1;
			// The trailing seven reserved bytes are skipped; nothing is read from them.
			cont += reservied.length;
		}

		public byte[] getByte() {
			int cont = 0;
			byte b[] = new byte[getSize()];
			b[cont] = l_color.r;
			cont += 1;
			b[cont] = l_color.g;
			cont += 1;
			b[cont] = l_color.b;
			cont += 1;
			b[cont] = l_color.a;
			cont += 1;
			cont += l_color.reserved.length;
			b[cont] = (byte) l_thick;
			cont += 1;
			cont += reservied.length;
			return b;
		}

		public int getSize() {
			return 16;
		}
	}

	/**
	 * Six ints written in declaration order, for 24 bytes in total.
	 */
	public static class PNFOBJ_ActionBase {
		public int bgIndex;
		public int calibrationIdx;
		public int calibrationRectX;
		public int calibrationRectY;
		public int calibrationRectW;
		public int calibrationRectH;

		public void setByte(byte b[]) {
			if (b == null){
				return;
			}
			int cont = 0;
			if (cont < b.length) {
				bgIndex = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				calibrationIdx = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				calibrationRectX = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				calibrationRectY = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				calibrationRectW = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
			if (cont < b.length) {
				calibrationRectH = StreamDefine.ByteToInt(b, cont, ByteOrder.LITTLE_ENDIAN);
			}
			cont += 4;
		}

		public byte[] getByte() {
			int cont = 0;
			byte b[] = new byte[getSize()];
			StreamDefine.IntToByte(bgIndex, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(calibrationIdx, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(calibrationRectX, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(calibrationRectY, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(calibrationRectW, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			StreamDefine.IntToByte(calibrationRectH, cont, b, ByteOrder.LITTLE_ENDIAN);
			cont += 4;
			return b;
		}

		public int getSize() {
			return 24;
		}
	}

	/**
	 * The number of pen samples in PNFOBJ_PenEnd and PNFOBJ_PenMov; their fixed 160-byte size
	 * assumes this value is 10.
	 */
	static final int STREAM_PEN_MOVE_COUNT = 10;
	/**
	 * Static shared slots typed as PNFOBJ_FigureBase and PNFOBJ_Pos. They start as null, and
	 * nothing in this class assigns them.
	 */
	public static PNFOBJ_FigureBase PNFOBJ_Line = null;
	public static PNFOBJ_FigureBase PNFOBJ_Rectangle = null;
	public static PNFOBJ_FigureBase PNFOBJ_Ellipse = null;
	public static PNFOBJ_FigureBase PNFOBJ_Triangle = null;
	public static PNFOBJ_Pos PNFOBJ_Eraser = null;
	
	// Multi-object record: the count of the object ids that follow
	public static class PNFOBJ_Multi {
		public int objCnt;

		public void setByte(byte b[]) {
			// Requires all 4 bytes before reading, unlike the other records, which check only that
			// a field's first byte is in range.
			if (b != null && 4 <= b.length) objCnt = StreamDefine.ByteToInt(b, 0, ByteOrder.LITTLE_ENDIAN);
		}

		public byte[] getByte() {
			byte b[] = new byte[getSize()];
			StreamDefine.IntToByte(objCnt, 0, b, ByteOrder.LITTLE_ENDIAN);
			return b;
		}

		public int getSize() {
			return 4;
		}
	}
}
