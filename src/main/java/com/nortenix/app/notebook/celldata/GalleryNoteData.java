package com.nortenix.app.notebook.celldata;

import android.graphics.Point;

/**
 * Plain holder for one note cell. Strings default to empty and calibSize to 100 by 100.
 */
public class GalleryNoteData {
    public boolean isCheck = false;
    public String noteName = "";
    public boolean isRecord = false;
    public String lastUpdate = "";
    public String thumbnailPath = "";
    public String diFolderName = "";//캔버스 그룹 idx
    public String diFileName = "";//캔버스 idx
    public Point calibSize = new Point(100, 100);//미팅북 썸네일 이미지 계산을 위한 미팅북 diSize

    public GalleryNoteData() {
        isCheck = false;
    }
}
