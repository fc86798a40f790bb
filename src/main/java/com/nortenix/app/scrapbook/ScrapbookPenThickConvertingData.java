/*
 * Maps a raw line width to the index of the closest entry in the shared BizCom.gLineThickArr
 * thickness table.
 */
package com.nortenix.app.scrapbook;

import com.nortenix.app.Common.BizCom;

public class ScrapbookPenThickConvertingData {
    char convertingThickIndex;

    public ScrapbookPenThickConvertingData() {
        this.convertingThickIndex = 0;
    }

    /**
     * Scans every entry and keeps the index with the smallest absolute difference. The strict
     * comparison keeps the earlier index on a tie. If the width is 100 or more away from every
     * entry, the method returns the index left by the previous call, which is 0 at first.
     */
    public char getConvertingPenThickIndex(float disRawLineWidth) {
        float minSub = 100f;
        for (int i = 0; i < BizCom.gLineThickArr.length; i++) {
            if (Math.abs(BizCom.gLineThickArr[i] - disRawLineWidth) < minSub) {
                minSub = Math.abs(BizCom.gLineThickArr[i] - disRawLineWidth);
                convertingThickIndex = (char) i;
            }
        }
        return convertingThickIndex;
    }
}
