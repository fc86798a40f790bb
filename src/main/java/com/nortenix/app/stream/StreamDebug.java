package com.nortenix.app.stream;

public class StreamDebug {
	public static  String getNameSOCKCMD(char ch){
        String strSocketCMD = String.valueOf(ch);

        switch (ch) {
            case '\0':          strSocketCMD = "SOCKCMD_Syn"; break;
            case '\u0001':        strSocketCMD = "SOCKCMD_Alive"; break;
            case '\u0010':        strSocketCMD = "SOCKCMD_Login"; break;
            case '\u0011':     strSocketCMD = "SOCKCMD_LoginErr"; break;
            case '\u0012':     strSocketCMD = "SOCKCMD_LoginUsr"; break;
            case '\u0013':       strSocketCMD = "SOCKCMD_LoginOwnerAck"; break;
            case '\u0014':      strSocketCMD = "SOCKCMD_LoginOwnerNack"; break;
            case '\u0015':         	strSocketCMD = "SOCKCMD_LoginForce"; break;
            case '\u001e':  strSocketCMD = "SOCKCMD_LogoutOwner"; break;
            case '\u001f':    strSocketCMD = "SOCKCMD_LogoutUsr"; break;
            case '\u00c0':    	strSocketCMD = "SOCKCMD_AppDown"; break;

            case '\u00a0':  strSocketCMD = "SOCKCMD_BootDupLogin"; break;
            case '\u00a1': strSocketCMD = "SOCKCMD_BootGroupUser"; break;
            case '\u00a2':   strSocketCMD = "SOCKCMD_BootTimeOut"; break;

            //NotiList
            case ' ': strSocketCMD = "SOCKCMD_NotiNewDoc"; break;
            case '!':   strSocketCMD = "SOCKCMD_NotiStay"; break;
            case 'A':    strSocketCMD = "SOCKCMD_UsrList"; break;

            //Application
            case '*':     strSocketCMD = "SOCKCMD_Send"; break;
            case '+': strSocketCMD = "SOCKCMD_SendGrup"; break;

            case '0':          strSocketCMD = "SOCKCMD_Doc"; break;
            case '1':       strSocketCMD = "SOCKCMD_DocReq"; break;
            case '2':  strSocketCMD = "SOCKCMD_DocAckReady"; break;
            case ':':       strSocketCMD = "SOCKCMD_DocAck"; break;
            case ';':      strSocketCMD = "SOCKCMD_DocNack"; break;
            case '?':     strSocketCMD = "SOCKCMD_DocReset"; break;

            case 'R':    strSocketCMD = "SOCKCMD_ReqUsrDoc"; break;
            case 'S':       strSocketCMD = "SOCKCMD_UsrDoc"; break;
            case 'Z': strSocketCMD = "SOCKCMD_UsrDocFinish"; break;

            case 'P':    strSocketCMD = "SOCKCMD_ReqUsrSeq"; break;
            case 'Q':       strSocketCMD = "SOCKCMD_UsrSeq"; break;
            case '@':       strSocketCMD = "SOCKCMD_ChangeUsrType"; break;
            case '\u00c1':    strSocketCMD = "SOCKCMD_Disconnect"; break;


            default:
                break;
        }

        return strSocketCMD;
    }

    public static  String getNameOBJTYPE(char ch){
        String strSocketCMD = String.valueOf(ch);

        switch (ch) {
            case '\0':	strSocketCMD = "OBJTYPE_Eraser"    ; break;

            case '\u0010':		strSocketCMD = "OBJTYPE_Line"    ; break;
            case ' ':	strSocketCMD = "OBJTYPE_Triangle"    ; break;
            case '0':	strSocketCMD = "OBJTYPE_Rectangle"    ; break;
            case '@':	strSocketCMD = "OBJTYPE_Ellipse"    ; break;
            case 'P':		strSocketCMD = "OBJTYPE_Pen"    ; break;
            case '`':		strSocketCMD = "OBJTYPE_HPen"    ; break;
            case 'r':		strSocketCMD = "OBJTYPE_BPen"    ; break;
            case '\u0080':		strSocketCMD = "OBJTYPE_TEXT"    ; break;
            case '\u00a0':		strSocketCMD = "OBJTYPE_File"    ; break;
            case '\u00b0':		strSocketCMD = "OBJTYPE_Image"    ; break;
            case '\u00d0':		strSocketCMD = "OBJTYPE_Edit"    ; break;
            case '\u00c0':			strSocketCMD = "OBJTYPE_Background"    ; break;
            case '\u00c1':			strSocketCMD = "OBJTYPE_BackGround_ADD"    ; break;
            case '\u00f0':	strSocketCMD = "OBJTYPE_Action"    ; break;
            case '\u00f1': strSocketCMD = "OBJTYPE_Audio"    ; break;

            default:
                break;
        }

        return strSocketCMD;
    }


    public static  String getNameOBJERASE(char ch){
        String strSocketCMD = String.valueOf(ch);

        switch (ch) {
            case '\0': 	strSocketCMD = "OBJERASE_Stroke"; break;
            case '\u0001': 	strSocketCMD = "OBJERASE_FreeB"; break;
            case '\u0003': 	strSocketCMD = "OBJERASE_FreeS"; break;
            case '\u0004': 	strSocketCMD = "OBJERASE_Region"; break;
            case '\u0005': 	strSocketCMD = "OBJERASE_CutB"; break;
            case '\u0006': 	strSocketCMD = "OBJERASE_CutM"; break;
            case '\u0007': 	strSocketCMD = "OBJERASE_CutS"; break;

            default:
                break;
        }

        return strSocketCMD;
    }

    public static  String getNameOBJACT(char ch){
        String strSocketCMD = String.valueOf(ch);

        switch (ch) {
            case '\0': 	strSocketCMD = "OBJACT_PageAdd"; break;
            case '\u0001': 	strSocketCMD = "OBJACT_PageDel"; break;
            case '\u0002': 	strSocketCMD = "OBJACT_PageNext" ;break;
            case '\u0003': 	strSocketCMD = "OBJACT_PagePrev" ;break;
            case '\u0004': 	strSocketCMD = "OBJACT_ClearAll" ;break;
            case '\u0005':strSocketCMD = "OBJACT_EraseStroke";break;
            case '\u0006': 	strSocketCMD = "OBJACT_PageGoto";break;
            case '\u0007':	strSocketCMD = "OBJACT_NewPage";break;
            case '\b':		strSocketCMD = "OBJACT_Scroll";break;


            case '\u00a2':	strSocketCMD = "OBJACT_Attention";break;
            case '\u00a3':strSocketCMD = "OBJACT_UnAttention";break;
            case '\u00a0':		strSocketCMD = "OBJACT_Lock";break;
            case '\u00a1':		strSocketCMD = "OBJACT_UnLock";break;
            case '\u00c1': strSocketCMD = "OBJACT_PageInsert" ; break;
            case '\u00d0': strSocketCMD = "OBJACT_PageAck" ; break;

            case '\u00b0': strSocketCMD = "OBJACT_BootOut" ; break;

            default:
                break;
        }

        return strSocketCMD;
    }

    public static  String getNameOBJCMD(char ch){
        String strSocketCMD = String.valueOf(ch);

        switch (ch) {
            case '\0': 	strSocketCMD = "OBJCMD_None"; break;
            case '\u0001': 	strSocketCMD = "OBJCMD_Start"; break;
            case '\u0002': 	strSocketCMD = "OBJCMD_Move"; break;
            case '\u0003': 	strSocketCMD = "OBJCMD_End"; break;
            case '\u0004': strSocketCMD = "OBJCMD_Select"; break;
            case '\u0005': strSocketCMD = "OBJCMD_SERVER"; break;
            case '\u0006': 	strSocketCMD = "OBJCMD_LOCAL"; break;
            case '\u0007': 	strSocketCMD = "OBJCMD_EDIT"; break;
            case '\b':   strSocketCMD = "OBJCMD_MULTI"; break;
            case '\t':   strSocketCMD = "OBJCMD_CHANGE"; break;
            case '\n':      strSocketCMD = "OBJCMD_ADD"; break;
            default:
                break;
        }

        return strSocketCMD;
    }


    public static  String getNameSOCKSendCmd(char ch){

        String strSocketCMD = String.valueOf(ch);

        switch (ch) {
            case '\0':
                strSocketCMD = "SOCKSendCmd_UsrScreen_Request";
                break;
            case '\u0001':        	strSocketCMD = "SOCKSendCmd_UsrScreen_Reply";break;
            case '\u0002':        strSocketCMD = "SOCKSendCmd_UsrScreen_Request2";break;
            case '\u0003':        	strSocketCMD = "SOCKSendCmd_UsrScreen_Reply2";break;

            case '\u0010': strSocketCMD = "SOCKSendCmd_ShareBoard"; break;
            case '\u0011': strSocketCMD = "SOCKSendCmd_ShareBoardData"; break;

            case '0':           strSocketCMD = "SOCKSendCmd_Chat";break;

            case '\u00d0': strSocketCMD = "SOCKSendCmd_Grup_BroadcastLogin";break;
            case '\u00d1': strSocketCMD = "SOCKSendCmd_Grup_BroadcastLogout";break;

            case '\u00a0':    	strSocketCMD = "SOCKSendCmd_GrupMod_Default";break;
            case '\u00a1':     strSocketCMD = "SOCKSendCmd_GrupMod_Attention";break;
            case '\u00a2':   strSocketCMD = "SOCKSendCmd_GrupMod_UnAttention";break;
            case '\u00b0':          strSocketCMD = "SOCKSendCmd_GrupMod_Lock";break;
            case '\u00b1':        strSocketCMD = "SOCKSendCmd_GrupMod_UnLock";break;
            case '\u00c0':         strSocketCMD = "SOCKSendCmd_GrupMod_Share";break;
            case '\u00c1':       strSocketCMD = "SOCKSendCmd_GrupMod_UnShare";break;
            case '\u00c2':              strSocketCMD = "SOCKSendCmd_Usr_Boot";break;

            default:
                break;
        }
        return strSocketCMD;
    }

    public static  String getNameLineOBJTypeSub(char ch){
        String strSocketCMD = String.valueOf(ch);

        switch (ch) {
            case '\0': 	strSocketCMD = "OBJLINE_Seg"; break;
            case '\u0001': 	strSocketCMD = "OBJLINE_Arrow_L"; break;
            case '\u0002': 	strSocketCMD = "OBJLINE_Arrow_R"; break;
            case '\u0003': 	strSocketCMD = "OBJLINE_Arrow_B"; break;

            default:
                break;
        }

        return strSocketCMD;
    }


    public static  String getNameRectOBJTypeSub(char ch){
        String strSocketCMD = String.valueOf(ch);

        switch (ch) {
            case '\0': strSocketCMD = "OBJRECTANGLE_Square"; break;
            case '\u0001': strSocketCMD = "OBJRECTANGLE_Rect"; break;
            case '\u0002': strSocketCMD = "OBJRECTANGLE_Rhombus"; break;

            default:
                break;
        }

        return strSocketCMD;
    }


    public static  String getNameTrangleOBJTypeSub(char ch){
        String strSocketCMD = String.valueOf(ch);

        switch (ch) {
            case '\0': strSocketCMD = "OBJTRIANGLE_Regular"; break;
            case '\u0001': strSocketCMD = "OBJTRIANGLE_Right_R"; break;
            case '\u0002': strSocketCMD = "OBJTRIANGLE_Right_L"; break;
            case '\u0003': strSocketCMD = "OBJTRIANGLE_ISO"; break;

            default:
                break;
        }
        return strSocketCMD;
    }


    public static  String getNameEllipseOBJTypeSub(char ch){
        String strSocketCMD = String.valueOf(ch);

        switch (ch) {
            case '\0': strSocketCMD = "OBJELLIPSE_Round"; break;
            case '\u0001': strSocketCMD = "OBJELLIPSE_Ellipse"; break;
            case '\u0002': strSocketCMD = "OBJELLIPSE_FanShape"; break;

            default:
                break;
        }
        return strSocketCMD;
    }

    public static   String getNameDocApp(byte id_app){

        String strSocketCMD = String.valueOf(id_app);

        switch (id_app) {
            case 64: 	strSocketCMD = "APP SCRAPBOOK"; break;
            case 0:     strSocketCMD = "APP EQUILNOTE"; break;

            default:
                break;
        }
        return strSocketCMD;
    }

    public static   String getNameDocOS(byte id_OS){

        String strSocketCMD = String.valueOf(id_OS);

        switch (id_OS) {
            case 0: 	strSocketCMD = "OS NONE"; break;
            case 1: strSocketCMD = "OS WINDOW"; break;
            case 2:    strSocketCMD = "OS IOS"; break;
            case 3:    strSocketCMD = "OS MAC"; break;
            case 4:    strSocketCMD = "OS ANDROID"; break;
            case 5:    strSocketCMD = "OS LINUX"; break;
            default:
                break;
        }
        return strSocketCMD;
    }

}
