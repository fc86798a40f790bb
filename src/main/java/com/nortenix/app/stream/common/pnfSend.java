/*
 * Defines one-byte command codes and fixed-size binary headers sent over the socket. Each header
 * has setByte to parse a received array and getByte to build one for sending. The user and group
 * headers share an 88-byte layout: two 40-byte ids, the command byte, three reserved bytes, and a
 * little-endian int payload size at offset 84. The screen message is a 128-byte file name. Chars
 * are written by keeping only their low byte, so ids travel as single-byte text.
 */
package com.nortenix.app.stream.common;

import com.nortenix.app.stream.StreamDefine;

import java.nio.ByteOrder;

public class pnfSend {
    /**
     * Each code fits in one byte, which matches the single byte that getByte writes for Cmd.
     */
    public static final char SOCKSendCmd_UsrScreen_Request = 0x00;         //화면 공유 보기 요청을 한다
    public static final char SOCKSendCmd_UsrScreen_Reply = 0x01;           //1인 요청시 공유자가 화면 공유를 허가 통보를 해준다
    public static final char SOCKSendCmd_UsrScreen_Request2 = 0x02;        //０이 아니면 모든 화면 요청을 의미한다 
    public static final char SOCKSendCmd_UsrScreen_Reply2 = 0x03;          //２인 요청시 모든 사용자에게 화면공유를 허가한다
    public static final char SOCKSendCmd_ShareBoard = 0x10;            //BoardData Change를 보낸다
    public static final char SOCKSendCmd_ShareBoardData = 0x11;            //BoardData를 보낸다
    public static final char SOCKSendCmd_Chat = 0x30;                      //Chatting
    public static final char SOCKSendCmd_GrupMod_Default = 0xA0;                        //그룹모드 - Default
    public static final char SOCKSendCmd_GrupMod_Attention = 0xA1;                      //그룹모드 - Attention
    public static final char SOCKSendCmd_GrupMod_UnAttention = 0xA2;                    //그룹모드 - 주시해제
    public static final char SOCKSendCmd_Usr_Share = 0xC0;                              //화면 공유 한다?
    public static final char SOCKSendCmd_Usr_UnShare = 0xC1;                            //화면 공유를 해제 한다
    public static final char SOCKSendCmd_Usr_Boot = 0xC2;                               //사용자 추방
    public static final char SOCKSendCmd_Grup_BroadcastLogin = 0xD0;
    public static final char SOCKSendCmd_Grup_BroadcastLogout = 0xD1;
    public static final char SOCKSendCmd_GrupMod_Lock = 0xB0;                           //촬영자 잠금
    public static final char SOCKSendCmd_GrupMod_UnLock = 0xB1;                         //촬영자 언락
    public static final char SOCKSendCmd_Ping = 0xff;                                   //ping
    

    public static class PNFMSG_SendUsr{
            public char[] trgId = new char[40];
            public char[] fromId = new char[40];
            public char Cmd;
            public char[] reserved = new char[3];
            public int dtSize;
            
            /**
             * Expects t to hold at least 88 bytes starting at offset 0. The reserved bytes are
             * skipped rather than copied, so the reserved chars keep whatever values they had.
             */
            public void setByte(byte[] t){
                int i,n;
                for(i=0,n=0; i<trgId.length; i++,n++){
                    trgId[i] = StreamDefine.ByteToChar(t[n]);
                }
                for(i=0; i<fromId.length; i++,n++){
                    fromId[i] = StreamDefine.ByteToChar(t[n]);
                }                
                Cmd =StreamDefine.ByteToChar(t[n]);n++;
                // The offset is 81 after the command byte; skipping the three reserved bytes
                // reaches 84, where the four-byte dtSize starts and ends at 88, the value of
                // getSize.
                n+=reserved.length;
                dtSize = StreamDefine.ByteToInt(t,n, ByteOrder.LITTLE_ENDIAN); 
            }

            public byte[] getByte(){
                // A new array is zero-filled, so the reserved bytes at 81 to 83 go out as zeros
                // without being written.
                byte[] t = new byte[getSize()];
                int n=0;
                int i;
                for(i=0;i<40;i++,n++){
                    // The (byte) cast keeps only the low eight bits of each char, so a char above
                    // 0xff loses its high byte.
                    if(i<trgId.length) t[n] = (byte)trgId[i];
                    else t[n]=0x00;
                }
                for(i=0;i<40;i++,n++){
                    if(i<fromId.length) t[n] = (byte)fromId[i];
                    else t[n]=0x00;
                }
                t[n] = (byte)Cmd; n++;

                n+=reserved.length;
                StreamDefine.IntToByte(dtSize,n, t,ByteOrder.LITTLE_ENDIAN);
               
                
                return t;
            }

            public int getSize(){ return 88;}
    }// end PNFMSG_SendUsr

    public static class PNFMSG_SendGrup{
        public char[] trgGrupId = new char[40];
        public char[] senderId = new char[40];
        public char Cmd;
        public char[] reserved = new char[3];
        public int dtSize;
        
        /**
         * Uses the same offsets as PNFMSG_SendUsr.setByte, with the group id in the first 40 bytes
         * and the sender id in the next 40.
         */
        public void setByte(byte[] t){
            int i,n;
            for(i=0,n=0; i<trgGrupId.length; i++,n++){
                trgGrupId[i] = StreamDefine.ByteToChar(t[n]);
            }
            for(i=0; i<senderId.length; i++,n++){
                senderId[i] = StreamDefine.ByteToChar(t[n]);
            }                
            Cmd =StreamDefine.ByteToChar(t[n]);n++;
            n+=reserved.length;
            dtSize = StreamDefine.ByteToInt(t,n, ByteOrder.LITTLE_ENDIAN); 
        }

        public byte[] getByte(){
            byte[] t = new byte[getSize()];
            int n=0;
            int i;
            for(i=0;i<40;i++,n++){
                if(i<trgGrupId.length) t[n] = (byte)trgGrupId[i];
                else t[n]=0x00;
            }
            for(i=0;i<40;i++,n++){
                if(i<senderId.length) t[n] = (byte)senderId[i];
                else t[n]=0x00;
            }
            t[n] = (byte)Cmd; n++;

            n+=reserved.length;
            // dtSize is passed with offset 84 and little-endian order, so a size of 300 (0x012C)
            // goes out as 0x2C, 0x01, 0x00, 0x00.
            StreamDefine.IntToByte(dtSize,n, t,ByteOrder.LITTLE_ENDIAN);
            return t;
        }

        public int getSize(){ return 88;}
    } // end PNFMSG_SendGrup
  
    /*
     *  @Name : PNFMSGSEND_UsrScreen
     *  @brief : 사용자 화면 요구를 하거나 허느하는 메시지 구조체이다.(SOCKSendCmd_UsrScreen_Request)
     */
    public static  class PNFMSGSEND_UsrScreen{
            public char[] fileName = new char[128];
            
            /**
             * Copies the first 128 bytes of t into fileName; an array shorter than 128 bytes
             * throws ArrayIndexOutOfBoundsException.
             */
            public void setByte(byte[] t){
                for(int i=0,n=0; i<fileName.length; i++,n++){
                    fileName[i] = StreamDefine.ByteToChar(t[n]);
                }
            }

            public byte[] getByte(){
                byte[] t = new byte[getSize()];
                int n=0;
                // The loop runs to getSize, which equals fileName.length, so every byte comes from
                // the name. Unused trailing chars go out as whatever they hold, which is zero by
                // default.
                for(int i=0;i<getSize();i++,n++){
                    if(i<fileName.length) t[n] = (byte)fileName[i];
                    else t[n]=0x00;
                }
                return t;
            }

            public int getSize(){ return 128; } //파일 사이즈
    } // end class UserScreen Request struct

}
