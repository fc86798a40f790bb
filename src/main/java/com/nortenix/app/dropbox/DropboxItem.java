/*
 * Wraps one Dropbox metadata entry for the shared lists, with a check flag that starts false.
 */
package com.nortenix.app.dropbox;

import com.dropbox.client2.DropboxAPI;

/*=============================================================================
 * Description : Dropbox Item Class
 *
 *============================================================================*/
public class DropboxItem {
	public DropboxAPI.Entry data = null;
	public boolean isChecked = false;
}

/* end of DropboxItem.java */
