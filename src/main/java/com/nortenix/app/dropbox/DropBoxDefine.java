/*
 * Holds process-wide Dropbox state as static fields: one shared API client and three lists of
 * entries that the metadata loaders clear and refill.
 */
package com.nortenix.app.dropbox;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;

import java.util.ArrayList;

/*=============================================================================
 * Description : Dropbox관련 (전역변수)
 *
 *============================================================================*/
public class DropBoxDefine {

	/**
	 * Null until authentication or linking creates it; unlinking sets it back to null.
	 */
	public static DropboxAPI<AndroidAuthSession> mDBApi = null;
	public static ArrayList<DropboxItem> dropboxFileList = new ArrayList<DropboxItem>();
	public static ArrayList<DropboxItem> dropboxTemp1List = new ArrayList<DropboxItem>();
	public static ArrayList<DropboxItem> dropboxTemp2List = new ArrayList<DropboxItem>();

}

/* end of DropBoxDefine.java */
