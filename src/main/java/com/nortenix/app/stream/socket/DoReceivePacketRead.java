/*
 * Holds one received packet, made up of a socket header, a document header, a payload byte array
 * and two flags, and copies each of them in when it is built. The typed getters each create a new
 * message or object and fill it by passing the stored payload to that object's setByte. They pass
 * it in one of three ways: the whole array, the whole array plus a start offset, or a new array
 * copied from an offset to the end. The getters never write to bufData, so the same packet can be
 * decoded more than once or into different types. Apart from getPNFOBJ_Eraser, no getter reads the
 * headers, so the caller picks which getter fits the packet.
 */
package com.nortenix.app.stream.socket;

import com.nortenix.app.stream.common.pnfDocCommon;
import com.nortenix.app.stream.common.pnfSend;
import com.nortenix.app.stream.common.pnfSvrCommon;

public class DoReceivePacketRead {
    public pnfSvrCommon.PNFSockHeader	sockHeader = null;
    public pnfDocCommon.PNFMSG_DocHeader	docHeader = null;
    /**
     * Payload bytes. This stays null when the constructor gets a null or zero-length array, and
     * then any getter that reads bufData.length throws a NullPointerException.
     */
    public byte[]						bufData = null;
    public boolean						isAckReady = false;
    public boolean						isPageData = false;

    /**
     * Null headers leave the matching field null. Non-null headers are rebuilt as new objects
     * through their own constructors instead of being stored by reference.
     */
    public DoReceivePacketRead(pnfSvrCommon.PNFSockHeader _sockHeader, pnfDocCommon.PNFMSG_DocHeader _docHeader, byte[] _bufData, boolean _isAckReady, boolean _isPageData)
    {
        if(_sockHeader != null)
        {
            sockHeader = new pnfSvrCommon.PNFSockHeader(_sockHeader);
        }
        if(_docHeader != null)
        {
            docHeader = new pnfDocCommon.PNFMSG_DocHeader(_docHeader);
        }

        if(_bufData != null)
        {
            // A zero-length payload is not copied, so bufData stays null and does not become an
            // empty array.
            if(_bufData.length>0){
                bufData = new byte[_bufData.length];
                // The payload is copied into a new array, so later writes to _bufData by the
                // caller do not reach this packet.
                System.arraycopy(_bufData, 0, bufData, 0, bufData.length);
            }
        }

        // Both flags start false, so this check only skips assigning an equal value, and the
        // result matches a plain assignment of the argument.
        if(_isAckReady != isAckReady){
            isAckReady = _isAckReady;
        }

        if(_isPageData != isPageData){
            isPageData = _isPageData;
        }
    }

    /**
     * Copies another packet under the same rules as the main constructor, so the two instances
     * never share a payload array. _srcData must be non-null, or the first field access throws a
     * NullPointerException.
     */
    public DoReceivePacketRead(DoReceivePacketRead _srcData){
        if(_srcData.sockHeader != null)
        {
            sockHeader = new pnfSvrCommon.PNFSockHeader(_srcData.sockHeader);
        }
        if(_srcData.docHeader != null)
        {
            docHeader = new pnfDocCommon.PNFMSG_DocHeader(_srcData.docHeader);
        }

        if(_srcData.bufData != null)
        {
            if(_srcData.bufData.length>0){
                bufData = new byte[_srcData.bufData.length];
                System.arraycopy(_srcData.bufData, 0, bufData, 0, bufData.length);
            }
        }

        if(_srcData.isAckReady != isAckReady){
            isAckReady = _srcData.isAckReady;
        }

        if(_srcData.isPageData != isPageData){
            isPageData = _srcData.isPageData;
        }
    }

    /**
     * Hands the entire payload to setByte, so parsing starts at byte 0.
     */
    public pnfDocCommon.PNFOBJ_Int getPNFOBJ_Int()
    {
        pnfDocCommon.PNFOBJ_Int prDoc = new pnfDocCommon.PNFOBJ_Int();
        prDoc.setByte(bufData);
        return prDoc;
    }

    /**
     * Passes the full array together with _nOffset, with no slice taken, so the offset is counted
     * from the start of bufData.
     */
    public pnfDocCommon.PNFOBJ_Int getPNFOBJ_Int(int _nOffset)
    {
        pnfDocCommon.PNFOBJ_Int prDoc = new pnfDocCommon.PNFOBJ_Int();
        prDoc.setByte(bufData, _nOffset);
        return prDoc;
    }

    public pnfSvrCommon.PNFMSG_Login getPNFMSG_Login()
    {
        pnfSvrCommon.PNFMSG_Login prDoc = new pnfSvrCommon.PNFMSG_Login();
        prDoc.setByte(bufData);
        return prDoc;
    }

    public pnfSvrCommon.PNFMSG_LoginErr getPNFMSG_LoginErr()
    {
        pnfSvrCommon.PNFMSG_LoginErr prDoc = new pnfSvrCommon.PNFMSG_LoginErr();
        prDoc.setByte(bufData);
        return prDoc;
    }

    public pnfSvrCommon.PNFMSG_Logout getPNFMSG_Logout()
    {
        pnfSvrCommon.PNFMSG_Logout prDoc = new pnfSvrCommon.PNFMSG_Logout();
        prDoc.setByte(bufData);
        return prDoc;
    }

    public pnfSvrCommon.PNFMSG_NotiNewDoc getPNFMSG_NotiNewDoc()
    {
        pnfSvrCommon.PNFMSG_NotiNewDoc prDoc = new pnfSvrCommon.PNFMSG_NotiNewDoc();
        prDoc.setByte(bufData);
        return prDoc;
    }

    public pnfSend.PNFMSG_SendUsr getPNFMSG_SendUsr()
    {
        pnfSend.PNFMSG_SendUsr prDoc = new pnfSend.PNFMSG_SendUsr();
        prDoc.setByte(bufData);
        return prDoc;
    }

    public pnfSend.PNFMSG_SendGrup getPNFMSG_SendGrup()
    {
        pnfSend.PNFMSG_SendGrup prDoc = new pnfSend.PNFMSG_SendGrup();
        prDoc.setByte(bufData);
        return prDoc;
    }

    /**
     * Unlike the offset overloads, this copies the bytes from _nOffSet to the end into a new
     * array, so setByte sees them starting at index 0. For example, a 20-byte payload with offset
     * 8 gives a 12-byte array holding bytes 8 to 19. The offset must lie between 0 and
     * bufData.length. A larger offset makes the array size negative and throws, and a negative
     * offset makes arraycopy read past the end and throw.
     */
    public pnfSend.PNFMSGSEND_UsrScreen getPNFMSGSEND_UsrScreen(int _nOffSet)
    {
        pnfSend.PNFMSGSEND_UsrScreen prDoc = new pnfSend.PNFMSGSEND_UsrScreen();
        byte[] bufTemp = new byte[bufData.length - _nOffSet];
        System.arraycopy(bufData, _nOffSet, bufTemp, 0, bufTemp.length);
        prDoc.setByte(bufTemp);
        return prDoc;
    }

    public pnfSvrCommon.PNFMSG_DocAck getPNFMSG_DocAck()
    {
        pnfSvrCommon.PNFMSG_DocAck prDoc = new pnfSvrCommon.PNFMSG_DocAck();
        prDoc.setByte(bufData);
        return prDoc;
    }

    public pnfSvrCommon.PNFMSG_DocReset getPNFMSG_DocReset()
    {
        pnfSvrCommon.PNFMSG_DocReset prDoc = new pnfSvrCommon.PNFMSG_DocReset();
        prDoc.setByte(bufData);
        return prDoc;
    }

    public pnfSvrCommon.PNFMSG_UsrType getPNFMSG_UsrType()
    {
        pnfSvrCommon.PNFMSG_UsrType prDoc = new pnfSvrCommon.PNFMSG_UsrType();
        prDoc.setByte(bufData);
        return prDoc;
    }

    public pnfDocCommon.PNFOBJ_File getPNFOBJ_File()
    {
        pnfDocCommon.PNFOBJ_File prDoc = new pnfDocCommon.PNFOBJ_File();
        prDoc.setByte(bufData);
        return prDoc;
    }

    public pnfDocCommon.PNFOBJ_Edit getPNFOBJ_Edit()
    {
        pnfDocCommon.PNFOBJ_Edit prDoc = new pnfDocCommon.PNFOBJ_Edit();
        prDoc.setByte(bufData);
        return prDoc;
    }

    public pnfDocCommon.PNFOBJ_Multi getPNFOBJ_Multi()
    {
        pnfDocCommon.PNFOBJ_Multi prDoc = new pnfDocCommon.PNFOBJ_Multi();
        prDoc.setByte(bufData);
        return prDoc;
    }

    /**
     * nOffSet indexes the full payload array, because the array is passed whole and not trimmed.
     */
    public pnfDocCommon.PNFOBJ_Edit_Item getPNFOBJ_Edit_Item(int nOffSet)
    {
        pnfDocCommon.PNFOBJ_Edit_Item prDoc = new pnfDocCommon.PNFOBJ_Edit_Item();
        prDoc.setByte(bufData, nOffSet);
        return prDoc;
    }

    /**
     * As with the edit item getter, nOffSet is counted from the start of bufData.
     */
    public pnfDocCommon.PNFOBJ_Edit_Line_Item getPNFOBJ_Edit_Line_Item(int nOffSet)
    {
        pnfDocCommon.PNFOBJ_Edit_Line_Item prDoc = new pnfDocCommon.PNFOBJ_Edit_Line_Item();
        prDoc.setByte(bufData, nOffSet);
        return prDoc;
    }

    public pnfDocCommon.PNFOBJ_Eraser_Item_Add getPNFOBJ_Eraser_Item_Add()
    {
        pnfDocCommon.PNFOBJ_Eraser_Item_Add prDoc = new pnfDocCommon.PNFOBJ_Eraser_Item_Add();
        prDoc.setByte(bufData);
        return prDoc;
    }

    public pnfDocCommon.PNFOBJ_Eraser_Item_Change getPNFOBJ_Eraser_Item_Change()
    {
        pnfDocCommon.PNFOBJ_Eraser_Item_Change prDoc = new pnfDocCommon.PNFOBJ_Eraser_Item_Change();
        prDoc.setByte(bufData);
        return prDoc;
    }

    public pnfDocCommon.PNFOBJ_Scroll getPNFOBJ_Scroll()
    {
        pnfDocCommon.PNFOBJ_Scroll prDoc = new pnfDocCommon.PNFOBJ_Scroll();
        prDoc.setByte(bufData);
        prDoc.setByte(bufData);
        return prDoc;
    }

    /**
     * Works the same way as getPNFMSGSEND_UsrScreen: it copies the tail from _nOffSet into a fresh
     * array, with the same range rule for the offset.
     */
    public pnfDocCommon.PNFOBJ_ObjSeq getPNFOBJ_ObjSeq(int _nOffSet)
    {
        pnfDocCommon.PNFOBJ_ObjSeq prDoc = new pnfDocCommon.PNFOBJ_ObjSeq();
        byte[] bufTemp = new byte[bufData.length - _nOffSet];
        System.arraycopy(bufData, _nOffSet, bufTemp, 0, bufTemp.length);
        prDoc.setByte(bufTemp);
        return prDoc;
    }

    public pnfDocCommon.PNFOBJ_Pen getPNFOBJ_Pen()
    {
        pnfDocCommon.PNFOBJ_Pen prDoc = new pnfDocCommon.PNFOBJ_Pen();
        prDoc.setByte(bufData);
        return prDoc;
    }
    /**
     * The offset is an index into the full payload, the same as in the other two-argument setByte
     * calls.
     */
    public pnfDocCommon.PNFOBJ_Pen getPNFOBJ_Pen(int nOffSet)
    {
        pnfDocCommon.PNFOBJ_Pen prDoc = new pnfDocCommon.PNFOBJ_Pen();
        prDoc.setByte(bufData,nOffSet);
        return prDoc;
    }
    public pnfDocCommon.PNFOBJ_PenSelect getPNFOBJ_PenSelect()
    {
        pnfDocCommon.PNFOBJ_PenSelect prDoc = new pnfDocCommon.PNFOBJ_PenSelect();
        prDoc.setByte(bufData);
        return prDoc;
    }

    public pnfDocCommon.PNFOBJ_ActionBase getPNFOBJ_ActionBase()
    {
        pnfDocCommon.PNFOBJ_ActionBase prDoc = new pnfDocCommon.PNFOBJ_ActionBase();
        prDoc.setByte(bufData);
        return prDoc;
    }

    public pnfDocCommon.PNFOBJ_FigureBase getPNFOBJ_FigureBase()
    {
        pnfDocCommon.PNFOBJ_FigureBase prDoc = new pnfDocCommon.PNFOBJ_FigureBase();
        prDoc.setByte(bufData);
        return prDoc;
    }

    public pnfDocCommon.PNFOBJ_PenMov getPNFOBJ_PenMov()
    {
        pnfDocCommon.PNFOBJ_PenMov prDoc = new pnfDocCommon.PNFOBJ_PenMov();
        prDoc.setByte(bufData);
        return prDoc;
    }

    public pnfDocCommon.PNFOBJ_PenEnd getPNFOBJ_PenEnd()
    {
        pnfDocCommon.PNFOBJ_PenEnd prDoc = new pnfDocCommon.PNFOBJ_PenEnd();
        prDoc.setByte(bufData);
        return prDoc;
    }
    public void getPNFOBJ_Eraser()
    {
        if(docHeader.dtSize==0){
            return;
        }
    }


    public pnfDocCommon.PNFOBJ_TextSelect getPNFOBJ_TextSelect()
    {
        pnfDocCommon.PNFOBJ_TextSelect prDoc = new pnfDocCommon.PNFOBJ_TextSelect();
        prDoc.setByte(bufData);
        return prDoc;
    }
    /**
     * Passes bufData whole with nOffset, so no copy of the payload is made.
     */
    public pnfDocCommon.PNFOBJ_TextSelect getPNFOBJ_TextSelect(int nOffset)
    {
        pnfDocCommon.PNFOBJ_TextSelect prDoc = new pnfDocCommon.PNFOBJ_TextSelect();
        prDoc.setByte(bufData,nOffset);
        return prDoc;
    }

    public pnfDocCommon.PNFOBJ_Text getPNFOBJ_Text(){
        pnfDocCommon.PNFOBJ_Text prDoc = new pnfDocCommon.PNFOBJ_Text();
        prDoc.setByte(bufData);
        return prDoc;
    }

    /**
     * Same shape as the TextSelect overload: the full array plus a start index.
     */
    public pnfDocCommon.PNFOBJ_Text getPNFOBJ_Text(int _nOffset){
        pnfDocCommon.PNFOBJ_Text prDoc = new pnfDocCommon.PNFOBJ_Text();
        prDoc.setByte(bufData,_nOffset);
        return prDoc;
    }

}
