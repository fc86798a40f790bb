/*
 * Holds one color as four signed byte channels plus a four-char reserved area, and converts
 * between packed Android ARGB ints and separate channel values. Setters overwrite all four
 * channels, the getters undo Java's signed bytes so each channel reads in 0..255, and getARGB
 * packs them again.
 */
package com.nortenix.app.stream.common;

import android.graphics.Color;

import com.nortenix.app.Common.Define;

public class PNFColor {
    
    public byte r;
    public byte g;
    public byte b;
    public byte a;
    public char[] reserved = new char[4];
    
    /**
     * The default is opaque black: the color channels are zero and alpha is (byte)0xff, which is
     * -1 as a byte and reads back as 255 through getAlpha.
     */
    public PNFColor(){
        r = 0;
        g = 0;
        b = 0;
        a = (byte)0xff;
        
        reserved[0] = 0;
        reserved[1] = 0;
        reserved[2] = 0;
        reserved[3] = 0;
    }
    
    public PNFColor(int color) {
        this.a = (byte)((color >> 24) & 0xff);
        this.r = (byte)((color >> 16) & 0xff);
        this.g = (byte)((color >> 8) & 0xff);
        this.b = (byte)(color & 0xff);
    }
    
    public PNFColor(int a_, int r_,int g_, int b_) {
        this.r = (byte)r_;
        this.g = (byte)g_;
        this.b = (byte)b_;
        this.a = (byte)a_;
    }
    
    public void setColor(PNFColor pnfColor) {
        this.r = pnfColor.r;
        this.g = pnfColor.g;
        this.b = pnfColor.b;
        this.a = pnfColor.a;
    }
    public void setColor(int argb) {
         // Index 0 of Define.argbTofloat's result is taken as alpha and indices 1 to 3 as red,
         // green and blue, each float truncated to int before the byte cast.
         float[] arr = Define.argbTofloat(argb);
         
        this.r = (byte)(int)arr[1];
        this.g = (byte)(int)arr[2];
        this.b = (byte)(int)arr[3];
        this.a = (byte)(int)arr[0];
    }
    public void setColor(int a_, int r_,int g_, int b_) {
        this.r = (byte)r_;
        this.g = (byte)g_;
        this.b = (byte)b_;
        this.a = (byte)a_;
    }
    public int getAlpha() {
        // A negative byte gets 256 added, so a stored -1 becomes 255; the other three getters use
        // the same rule.
        return a >= 0 ? a : a+256;
    }
    public int getRed() {
        return r >= 0 ? r: r+256;
    }
    public int getGreen() {
        return g >= 0 ? g : g+256;
        
    }
    public int getBlue() {
      
        return b >= 0 ? b : b+256;
    }
    public int getARGB() {
        
        // Alpha is passed as 0xff, so the packed value is opaque whatever a holds.
        return Color.argb(0xff, getRed(), getGreen(), getBlue());
    }
    
    public boolean isEquals(PNFColor obj) {
        int  r=  getRed() , g =getGreen(), b= getBlue();
        int  ro =  obj.getRed() , go =obj.getGreen(), bo= obj.getBlue();
        boolean ret;
        // Alpha is not compared, so two colors that differ only in opacity count as equal.
        ret =(r == ro) && (g == go) && (b== bo);
        return ret;
    }
}
