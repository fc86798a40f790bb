/*
 * Translates an app-side figure mode and submode into the type and subtype codes used on the
 * socket, and back again. For modes 12, 4, 5, 6 and 7 the subtype comes from an inner table keyed
 * by the submode. Modes 18, 1, 2 and 3 send their type code again as the subtype. Any value that
 * matches no case gives 0. Round trip example: mode 7 with submode 28 encodes to type 32 and
 * subtype 2, which decode back to mode 7 and submode 28.
 */
package com.nortenix.app.stream.common;

public class StreamConvertData {
    public static char  getFIGUREMODEtoSOCKETTYPE(int mode){
        char n = 0;
        switch(mode){
        // Mode 12 and any unlisted mode both return 0, so a 0 from here does not by itself show
        // that the mode was recognised.
        case 12      :   n = 0; break;
        case 18      :   n = 176; break;
        case 1       :   n = 80; break;
        case 2       :   n = 96; break;
        case 3       :   n = 114; break;
        case 4       :   n = 16; break;
        case 5       :   n = 64; break;
        case 6       :   n = 48; break;
        case 7       :   n = 32; break;
        }
        return n;
    }
   public static char getFIGURESUBMODEtoSOCKETSUBTYPE(int mode , int oldFigureSubMode){
        char n = 0;
        switch(mode){
        case 12      :
            switch(oldFigureSubMode){
            case 41  :  n = 0; break;
            case 42  :  n = 1; break;
            case 43  :  n = 2; break;
            case 44  :  n = 3; break;
            case 45  :  n = 4; break;
            case 71  :  n = 5; break;
            case 72  :  n = 6; break;
            case 73  :  n = 7; break;
            }
            break;
        // These single-case modes ignore oldFigureSubMode and repeat the socket type as the
        // subtype; mode 1, for example, gives 80 for both.
        case 18      :    n=176;break;
        case 1       :    n=80;break;
        case 2       :    n=96;break;
        case 3       :    n=114;break;
        case 4       :    
            switch(oldFigureSubMode){
            // Submodes 34 and 35 encode as 1 and 2, matching the decoder.
            case 34  :   n = 1; break;
            case 35  :   n = 2; break;
            case 36  :   n = 3; break;
            }
            break;
        case 5       :
            switch(oldFigureSubMode){
            case 37  :   n = 0; break;
            case 38  :   n = 1; break;
            case 39  :   n = 2; break;
            }
            break;
        case 6       :
            switch(oldFigureSubMode){
            case 30  :   n = 0; break;
            case 31  :   n = 1; break;
            case 32  :   n = 2; break;
            }
            break;
        case 7       :
            switch(oldFigureSubMode){
            case 26  :   n = 0; break;
            case 27  :   n = 1; break;
            case 28  :   n = 2; break;
            case 29  :   n = 3; break;
            }
            break;
        }
        return n;
        
    }
   /**
    * Reverses getFIGUREMODEtoSOCKETTYPE. It also maps type 128 to mode 9, and an unlisted type
    * returns 0.
    */
   public static int getSOCKETTYPEtoFIGUREMODE(int type){
       int n = 0;
       switch(type){
       case 0      :  n = 12; break;
       case 16     :  n = 4; break;
       case 32     :  n = 7; break;
       case 48     :  n = 6; break;
       case 64     :  n = 5; break;
       case 80     :  n = 1; break;
       case 96     :  n = 2; break;
       case 114    :  n = 3; break;
       case 128    :  n = 9; break;
       case 176    :  n = 18; break;
       }
       return n;
   }
   /**
    * Reads the same tables as getFIGURESUBMODEtoSOCKETSUBTYPE backwards. For type 16 a subtype of
    * 0 gives submode 33, which is also what mode 4 encodes to when its submode is outside 34 to 36
    * and n stays 0.
    */
   public static int getSOCKETSUBTYPEtoFIGURESUBMODE(int type, int subType){
       int  n=0;
       switch(type){
       case 0      :
           switch(subType){
           case 0  : n = 41; break;
           case 1  : n = 42; break;
           case 2  : n = 43; break;
           case 3  : n = 44; break;
           case 4  : n = 45; break;
           case 5  : n = 71; break;
           case 6  : n = 72; break;
           case 7  : n = 73; break;
           }
           break;
       case 16     :
           switch(subType){
           case 0  : n = 33; break;
           case 1  : n = 34; break;
           case 2  : n = 35; break;
           case 3  : n = 36; break;
           }
           break;
       case 32     :
           switch(subType){
           case 0  : n = 26; break;
           case 1  : n = 27; break;
           case 2  : n = 28; break;
           case 3  : n = 29; break;
           }
           break;
       case 48     :
           switch(subType){
           case 0  : n = 30; break;
           case 1  : n = 31; break;
           case 2  : n = 32; break;
           }
           break;
       case 64     :
           switch(subType){
           case 0  : n = 37; break;
           case 1  : n = 38; break;
           case 2  : n = 39; break;
           }
           break;
       // For these types the returned submode equals the figure mode; type 80, for example, gives
       // 1, just as getSOCKETTYPEtoFIGUREMODE does.
       case 80     :     n=1; break;
       case 96     :     n=2; break;
       case 114    :     n=3; break;
       case 128    :     n= 0x09; break;
       case 176    :     n=18; break;
       }
       return n;
   }      
}
