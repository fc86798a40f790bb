/*
 * Turns an HTML rich-text document into a plain string plus one color, one alignment and one style
 * byte, which it stores in the public fields for the caller to read after makeHtmlParse returns.
 * Parsing starts at the DOCTYPE and uses Jericho to collect paragraph elements, or list items when
 * there are no paragraphs. It extracts each element's text and joins the pieces with newlines.
 * Alignment comes from the first element with a non-empty align attribute. Color and style come
 * from the first span whose style holds a color, so later formatting is ignored.
 */
package com.nortenix.app.scrapbook;

import android.graphics.Color;

import com.nortenix.app.Common.Define;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

public class ScrapbookHtmlTextParserData {
    /**
     * Holds the accumulated text; makeHtmlParse appends to it rather than replacing it, so a new
     * instance starts from the empty string set in the constructor.
     */
    public String parseText;
    public int parseColor;
    /**
     * 0 is the default left alignment; makeHtmlParse sets 1 for right and 2 for center.
     */
    public byte parseAlign;
    /**
     * Uses bit 0x01 for bold and 0x02 for italic, and adds the sign bit 0x80 for underline.
     */
    public byte parseStyle;

    public ScrapbookHtmlTextParserData() {
        this.parseText = "";
        this.parseColor = Color.BLACK;
        this.parseAlign = 0;
        this.parseStyle = 0;
    }

    public void makeHtmlParse(String uHtmlData, boolean uIsAdvRoom) {
        // Drops anything before the DOCTYPE marker so the parser sees only the document itself.
        String outString = uHtmlData.substring(uHtmlData.indexOf("<!DOCTYPE"));

        Source uSource = null;
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(outString.getBytes("UTF-8"));
            uSource = new Source(is);
        } catch (IOException e) {
        }

        String strAlign = "";
        String strColor = "";

        List<String> contentArray = new ArrayList<String>();

        List<? extends Element> p = uSource.getAllElements("p");
        // List items are used only when the document has no p elements at all; if a document has
        // both, only the paragraphs are kept.
        if (p.size() == 0) {
            p = uSource.getAllElements("li");
        }
        for (int paraLoop = 0; paraLoop < p.size(); paraLoop++) {
            Element paraElem = p.get(paraLoop);

            // The first non-empty align wins, and later paragraphs cannot change it.
            if (Define.IsEmpty(strAlign) == true) {
                strAlign = paraElem.getAttributeValue("align");
            }

            String content = null;
            try {
                // The extracted text is encoded in the source's detected encoding and then decoded
                // as UTF-8.
                byte[] srt = paraElem.getTextExtractor().toString().getBytes(uSource.getEncoding());
                content = new String(srt, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }

            List<? extends Element> spanelements = paraElem.getAllElements("span");
            if (spanelements.size() > 0) {
                Element sp = spanelements.get(0);
                String styleString = sp.getAttributeValue("style");
                if (Define.IsEmpty(styleString) == false) {
                    // Color and style are read from the first span of each paragraph until one
                    // yields a color; once strColor is set, all later spans are skipped.
                    if (Define.IsEmpty(strColor) == true) {
                        // The leading space means the property must follow other text, such as a
                        // semicolon and a space. For example, style "font-size:9pt; color:#1a2b3c"
                        // gives colorCode "#1a2b3c", the six characters after the marker.
                        String strColorCode = " color:#";
                        int first = styleString.indexOf(strColorCode);
                        if (first >= 0) {
                            first = first + strColorCode.length();
                            String colorCode = "#" + styleString.substring(first, first + 6);
                            strColor = colorCode;

                            boolean isBold = false;
                            {
                                String strWeightBold = " font-weight:600";
                                first = styleString.indexOf(strWeightBold);
                                if (first >= 0)
                                    isBold = true;
                            }
                            boolean isItalic = false;
                            {
                                String strWeightBold = " font-style:italic";
                                first = styleString.indexOf(strWeightBold);
                                if (first >= 0)
                                    isItalic = true;
                            }
                            boolean isUnderLine = false;
                            {
                                String strWeightBold = " text-decoration: underline";
                                first = styleString.indexOf(strWeightBold);
                                if (first >= 0)
                                    isUnderLine = true;
                            }
                            // Underline adds 0x80 to the bold and italic bits, which as a signed
                            // byte gives -128 plus the low bits. So bold plus italic plus
                            // underline is 0x83 = -125, bold plus underline is 0x81 = -127, and
                            // italic plus underline is 0x82 = -126. The style flags are set only
                            // when a color was found in the same span.
                            if (isUnderLine) {
                                if (isBold == true && isItalic == true)
                                    parseStyle = -125;
                                else if (isBold == true)
                                    parseStyle = -127;
                                else if (isItalic == true)
                                    parseStyle = -126;
                                else
                                    parseStyle = -128;
                            } else {
                                if (isBold == true && isItalic == true)
                                    parseStyle = 0x03;
                                else if (isBold == true)
                                    parseStyle = 0x01;
                                else if (isItalic == true)
                                    parseStyle = 0x02;
                                else
                                    parseStyle = 0x00;
                            }
                        }
                    }
                }
            }

            // Only advanced-room text turns literal [br] markers into line breaks.
            if (uIsAdvRoom == true && content.contains("[br]")) {
                content = content.replace("[br]", "\n");
            }

            contentArray.add(content);
        }

        if (contentArray.size() > 0) {
            for (int loop = 0; loop < contentArray.size(); loop++) {
                // A newline goes only between entries, so the paragraphs a, b and c append a,
                // newline, b, newline, c, with no trailing break.
                if (loop == contentArray.size() - 1)
                    parseText = parseText + contentArray.get(loop);
                else
                    parseText = parseText + contentArray.get(loop) + "\n";
            }
            // Any align other than right or center leaves parseAlign unchanged. When nothing was
            // collected, the text, alignment and color all keep their previous values.
            if (Define.IsEmpty(strAlign) == false) {
                if (strAlign.equals("right"))
                    parseAlign = 1;
                else if (strAlign.equals("center"))
                    parseAlign = 2;
            }
            if (Define.IsEmpty(strColor) == false) {
                // Color.parseColor receives the #RRGGBB string built from the span style.
                parseColor = Color.parseColor(strColor);
            }
        }
    }
}
