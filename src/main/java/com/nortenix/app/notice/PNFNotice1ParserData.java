package com.nortenix.app.notice;

/*
 	<response>
		<rtn>ok</rtn>
		<tp>0</tp>
		<url></url>
		<msg></msg>
	</response>

 */

public class PNFNotice1ParserData {
    public String rtn = "";    // ok fail
    public String tp = ""; // tp(0=팝업 뜨지않음, 1=팝업 창뜨고 [여기를 클릭하면 새창으로 A,B,C,D 페지로 이동], 2=전면 팝업창 뜨고[5초동안 B,C,D 페이지보이고], 3=리스트[여기 누르면 A,B,C,D 페이지로 이동]) 서버에서 오려줌
    public String url = ""; // main img url
    public String msg = "";

    public PNFNotice1ParserData() {
        rtn = "";
        tp = "";
        url = "";
        msg = "";
    }

    /**
     * Copies field references. Strings are immutable, so later setData calls on the source do not
     * change this copy.
     */
    public PNFNotice1ParserData(PNFNotice1ParserData data) {
        rtn = data.rtn;
        tp = data.tp;
        url = data.url;
        msg = data.msg;
    }

    /**
     * Tag names must match exactly, including case. Unknown tags are ignored and fields keep their
     * earlier values. A null tagName throws.
     */
    public void setData(String tagName, String value) {
        if (tagName.equals("rtn"))
            rtn = value;
        else if (tagName.equals("tp"))
            tp = value;
        else if (tagName.equals("url"))
            url = value;
        else if (tagName.equals("msg"))
            msg = value;
    }
}
