/*
 * Plain holder for one notebook entry in a gallery list: cover, name, page count, update text,
 * thumbnail path, sync state, selection and meeting-book size, all defaulted.
 */
package com.nortenix.app.notebook.celldata;

import android.graphics.PointF;

import com.nortenix.app.Common.Define;

public class GalleryBookData {
    public int bookCover = 0;
    public String bookName = "";
    public int pageCnt = 0;
    public String lastUpdate = "";
    public String thumbnailPath = "";
    public Define.SyncType bookSync = Define.SyncType.NotSync;
    public boolean isCheck = false;
    public boolean isMeetingBook = false;//미팅북 여부
    public PointF calibSize = new PointF(100, 100);//미팅북 썸네일 이미지 계산을 위한 미팅북 diSize

    public GalleryBookData() {
    }
}
