/*
 * Holds one login response as plain strings. Every field is empty at construction and is filled
 * one at a time through setData with a tag name and its text; a copy constructor duplicates a
 * filled result.
 */
package com.nortenix.app.stream.web;

public class WebLoginJoinParserData {
     
    public String rtn;
    public String grupname;
    public String code;
    public String cookie;
    public String img;
    public String ParticipantsLimit;
    public String SharingLimit;
    public String ip;
    public String webport;
    public String sockport;
    public String errfin;
    public String errdesc;
    public String msg;
    
    public WebLoginJoinParserData(){
        rtn = "";
        grupname = "";
        code = "";
        cookie = ""; 
        img = ""; 
        ParticipantsLimit = "";
        SharingLimit = "";
        ip = "";
        webport = "";
        sockport = "";
        errfin = ""; 
        errdesc = ""; 
        msg =  "";
    }
     
    /**
     * Each field reference is copied. Strings are immutable, so later setData calls on the source
     * do not change this copy.
     */
    public WebLoginJoinParserData(WebLoginJoinParserData _data){
        rtn = _data.rtn;
        grupname = _data.grupname;
        code = _data.code;
        cookie = _data.cookie; 
        img = _data.img; 
        ParticipantsLimit = _data.ParticipantsLimit;
        SharingLimit = _data.SharingLimit;
        ip = _data.ip;
        webport = _data.webport;
        sockport = _data.sockport;
        errfin = _data.errfin; 
        errdesc = _data.errdesc; 
        msg =  _data.msg;
    }
     
     
    /**
     * Tags are matched exactly and case-sensitively, and an unknown tag is ignored. The tag "fin"
     * fills errfin; there is no field named fin. A null _tag throws NullPointerException.
     */
    public void setData(String _tag,String _data){
         
        if (_tag.equals("rtn")) rtn = _data;
        else if (_tag.equals("grupname")) grupname = _data;
        else if (_tag.equals("code")) code = _data;
        else if (_tag.equals("cookie")) cookie = _data;
        else if (_tag.equals("img")) img = _data;
        else if (_tag.equals("ParticipantsLimit")) ParticipantsLimit = _data;
        else if (_tag.equals("SharingLimit")) SharingLimit = _data;
        else if (_tag.equals("ip")) ip = _data;
        else if (_tag.equals("webport")) webport = _data;
        else if (_tag.equals("sockport")) sockport = _data; 
        else if (_tag.equals("fin")) errfin = _data;
        else if (_tag.equals("errdesc")) errdesc = _data;
        else if (_tag.equals("msg")) msg = _data;
    }
}
