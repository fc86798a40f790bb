package com.nortenix.app.Common;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import com.nortenix.app.Info.InfoData;
import java.io.File;

public class Define {

	/**
	 * Decodes the file and then applies its EXIF orientation. If decoding fails the result is
	 * null. If reading EXIF fails after decoding, the exception is logged and the decoded but
	 * unrotated bitmap is returned.
	 */
	public static Bitmap getMediastoreImage(String path)
	{
		Bitmap bm = null;
		try
		{
			bm = BitmapFactory.decodeFile(path);
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int degrees = exifOrientationToDegrees(orientation);
			bm = rotate(bm, degrees);
		} catch (Exception e) {
			Log.e("error", "getMediastoreImage Err 000~" + e);
		}

		return bm;
	}

	public static Bitmap getMediastoreImage(String path, BitmapFactory.Options option)
	{
		Bitmap bm = null;
		try
		{
			bm = BitmapFactory.decodeFile(path, option);
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int degrees = exifOrientationToDegrees(orientation);
			bm = rotate(bm, degrees);
		} catch (Exception e) {
			Log.e("error", "getMediastoreImage Err 001~" + e);
		}
		return bm;
	}

	/**
	 * Resolves the URI to a file path first. Any failure there, including a null result from the
	 * resolver, is caught and yields null.
	 */
	public static Bitmap getMediastoreImage(Context _context, Uri uri, BitmapFactory.Options option)
	{
		Bitmap bm = null;
		try
		{
			String path = uriToFile(_context, uri).toString();
			bm = BitmapFactory.decodeFile(path, option);
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int degrees = exifOrientationToDegrees(orientation);
			bm = rotate(bm, degrees);
		} catch (Exception e) {
			Log.e("error", "getMediastoreImage Err 002~" + e);
		}
		return bm;
	}

	public static Bitmap getMediastoreImage(Context _context, Uri uri)
	{

		Bitmap bm = null;
		try
		{
			String path = uriToFile(_context, uri).toString();
			bm = BitmapFactory.decodeFile(path);
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int degrees = exifOrientationToDegrees(orientation);
			bm = rotate(bm, degrees);
		} catch (Exception e) {
			Log.e("error", "getMediastoreImage Err 003~" + e);
		}
		return bm;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	static File uriToFile(Context _context, Uri uri)  {
		String attachmentPath = "";
		// A path containing a colon is treated as a document URI whose ID has the form "type:id".
		// Only the part after the first colon is used as the MediaStore image _ID.
		if(uri.getPath().contains(":")) {
			String wholeID = DocumentsContract.getDocumentId(uri);

			// Split at colon, use second item in the array
			String id = wholeID.split(":")[1];

			String[] column = { MediaStore.Images.Media.DATA };

			// where id is equal to
			String sel = MediaStore.Images.Media._ID + "=?";
			Cursor cursor = _context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);

			// If no image row matches the ID, attachmentPath stays "" and the returned File has an
			// empty path.
			int columnIndex = cursor.getColumnIndex(column[0]);

			if (cursor.moveToFirst())
				attachmentPath = cursor.getString(columnIndex);

			cursor.close();
		} else {
			uri.getLastPathSegment();
			String[] column = { MediaStore.Images.Media.DATA };
			// Content URIs are resolved through their DATA column. Any other scheme, such as file,
			// uses the URI path directly.
			if (uri.getScheme().equalsIgnoreCase("content")) {
				Cursor cursor = _context.getContentResolver().query(uri, column, null, null, null);

				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					attachmentPath = cursor.getString(columnIndex);
				}
				cursor.close();
			} else {
				attachmentPath = uri.getPath();
			}
		}
		return new File(attachmentPath);
	}

	/**
	 * Returns the input unchanged when degree is 0 or the bitmap is null. On OutOfMemoryError the
	 * original, unrotated bitmap is returned.
	 */
	static public Bitmap rotate(Bitmap bitmap, int degree) {
		if (degree != 0 && bitmap != null) {
			Matrix m = new Matrix();
			m.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
			try {
				Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				// createBitmap may hand back the same instance. The source is recycled only when a
				// new bitmap was made, so callers must use only the returned bitmap afterwards.
				if (bitmap != converted) {
					bitmap.recycle();
					bitmap = converted;
				}
			} catch(OutOfMemoryError ex) {
				Log.e("error", "rotate Err~"  + ex);
			}
		}
		return bitmap;
	}

	/**
	 * Compares at most three dot-separated numeric parts, major first; parts beyond the third are
	 * ignored. Missing parts default to 1, 0 and 0, so "2" equals "2.0.0". For example, "1.2.10"
	 * against "1.3" gives true, because 2 < 3 decides before the third part is read.
	 */
	static public boolean isVersionCheckUpdate(String curVersion, String checkVersion) {
		boolean bNeedUpdate = false;
		try {
			String[] curVers = curVersion.split("\\.");
			String[] checkVers = checkVersion.split("\\.");
			int curVer1 = 1, curVer2 = 0, curVer3 = 0;
			int checkVer1 = 1, checkVer2 = 0, checkVer3 = 0;
			if(curVers.length > 0) curVer1 = Integer.valueOf(curVers[0]);
			if(curVers.length > 1) curVer2 = Integer.valueOf(curVers[1]);
			if(curVers.length > 2) curVer3 = Integer.valueOf(curVers[2]);
			if(checkVers.length > 0) checkVer1 = Integer.valueOf(checkVers[0]);
			if(checkVers.length > 1) checkVer2 = Integer.valueOf(checkVers[1]);
			if(checkVers.length > 2) checkVer3 = Integer.valueOf(checkVers[2]);

			Log.e("version", "curVer1==>" +curVer1);
			Log.e("version", "curVer2==>" +curVer2);
			Log.e("version", "curVer3==>" +curVer3);

			Log.e("version", "checkVer1==>" +checkVer1);
			Log.e("version", "checkVer2==>" +checkVer2);
			Log.e("version", "checkVer3==>" +checkVer3);

			if(curVer1 == checkVer1) {
				if (curVer2 == checkVer2) {
					bNeedUpdate = (curVer3 < checkVer3);
				} else {
					bNeedUpdate = (curVer2 < checkVer2);
				}
			} else {
				bNeedUpdate = (curVer1 < checkVer1);
			}
		} catch (Exception e) {
			bNeedUpdate = false;
		}
		return bNeedUpdate;
	}

	static public final RectF rectLETTER;
	static public final Point sizeLETTER;
	static public final RectF rectA4;
	static public final Point sizeA4;
	static public final RectF rectA5;
	static public final Point sizeA5;
	static public final RectF rectB5;
	static public final Point sizeB5;
	static public final RectF rectB6;
	static public final Point sizeB6;

	static public final RectF rectFT_6X4;
	static public final Point sizeFT_6X4;
	static public final RectF rectFT_6X5;
	static public final Point sizeFT_6X5;
	static public final RectF rectFT_8X4;
	static public final Point sizeFT_8X4;
	static public final RectF rectFT_8X5;
	static public final Point sizeFT_8X5;

	static public final RectF rectTFT_3X5;
	static public final Point sizeTFT_3X5;
	static public final RectF rectTFT_3X6;
	static public final Point sizeTFT_3X6;
	static public final RectF rectTFT_4X6;
	static public final Point sizeTFT_4X6;

	static public final RectF rectBFT_3X5;
	static public final Point sizeBFT_3X5;
	static public final RectF rectBFT_3X6;
	static public final Point sizeBFT_3X6;
	static public final RectF rectBFT_4X6;
	static public final Point sizeBFT_4X6;

	static public boolean isDefaultLetter = false;

	/**
	 * Reads the current station position and calibration rectangle from BizCom.penController.
	 */
	static public int getSMRectToPaper() {
		return getSMRectToPaper(BizCom.penController.getSMStationPostion(), BizCom.penController.getSMStationCalRect());
	}

	/**
	 * Maps a calibrated rectangle to a paper type code as used by getPaperRect. Each edge must lie
	 * within 10 units of the reference rectangle. Position 1 matches type 12, position 4 matches
	 * type 15, and every other position matches type 9. When nothing matches, the result is 5.
	 */
	static public int getSMRectToPaper(int stationPostion, RectF rectSMStaionCalPoint) {
		int resultSize = 5;
		if(stationPostion == 1) {
			if(	Math.abs(rectSMStaionCalPoint.left - rectTFT_4X6.left) < 10 && Math.abs(rectSMStaionCalPoint.top - rectTFT_4X6.top) < 10 &&
				Math.abs(rectSMStaionCalPoint.right - rectTFT_4X6.right) < 10 && Math.abs(rectSMStaionCalPoint.bottom - rectTFT_4X6.bottom) < 10 ) {
				resultSize = 12;
			}
		} else if(stationPostion == 4)
        {
            if(Math.abs(rectSMStaionCalPoint.left - rectBFT_4X6.left) < 10 && Math.abs(rectSMStaionCalPoint.top - rectBFT_4X6.top) < 10 &&Math.abs(rectSMStaionCalPoint.right - rectBFT_4X6.right) < 10 && Math.abs(rectSMStaionCalPoint.bottom - rectBFT_4X6.bottom) < 10 )
            {
                resultSize = 15;
            }
        } else if(stationPostion == 3)
		{
			if( Math.abs(rectSMStaionCalPoint.left - rectFT_8X5.left) < 10 && Math.abs(rectSMStaionCalPoint.top - rectFT_8X5.top) < 10 &&Math.abs(rectSMStaionCalPoint.right - rectFT_8X5.right) < 10 && Math.abs(rectSMStaionCalPoint.bottom - rectFT_8X5.bottom) < 10 )
			{
				resultSize = 9;
			}
		} else
		{
			if( Math.abs(rectSMStaionCalPoint.left - rectFT_8X5.left) < 10 && Math.abs(rectSMStaionCalPoint.top - rectFT_8X5.top) < 10 &&Math.abs(rectSMStaionCalPoint.right - rectFT_8X5.right) < 10 && Math.abs(rectSMStaionCalPoint.bottom - rectFT_8X5.bottom) < 10 )
			{
				resultSize = 9;
			}
		}
		return resultSize;
	}

	/**
	 * Returns 1 (A4) when all four edges are within 10 units of rectA4, otherwise 5. The station
	 * position does not change the result.
	 */
	static public int getSPRectToPaper(int stationPostion, RectF rectSMStaionCalPoint) {
		int resultSize = 5;
		if(stationPostion == 1) {
			if( Math.abs(rectSMStaionCalPoint.left - rectA4.left) < 10 && Math.abs(rectSMStaionCalPoint.top - rectA4.top) < 10 &&
					Math.abs(rectSMStaionCalPoint.right - rectA4.right) < 10 && Math.abs(rectSMStaionCalPoint.bottom - rectA4.bottom) < 10 ) {
				resultSize = 1;
			}
		} else
		{
			if( Math.abs(rectSMStaionCalPoint.left - rectA4.left) < 10 && Math.abs(rectSMStaionCalPoint.top - rectA4.top) < 10 &&
					Math.abs(rectSMStaionCalPoint.right - rectA4.right) < 10 && Math.abs(rectSMStaionCalPoint.bottom - rectA4.bottom) < 10 ) {
				resultSize = 1;
			}
		}
		return resultSize;
	}

	/**
	 * Returns a new copy, so callers may modify it without altering the shared constants. Type 5
	 * shares the A4 rectangle. Type 0 and any unknown code fall back to Letter.
	 */
	static public RectF getPaperRect(int paperType) {
		RectF rect;
		switch (paperType) {
			case 1:
				rect = new RectF(rectA4);
				break;
			case 2:
				rect = new RectF(rectA5);
				break;
			case 3:
				rect = new RectF(rectB5);
				break;
			case 4:
				rect = new RectF(rectB6);
				break;
			case 5:
				rect = new RectF(rectA4);
				break;
			case 6:
				rect = new RectF(rectFT_6X4);
				break;
			case 7:
				rect = new RectF(rectFT_6X5);
				break;
			case 8:
				rect = new RectF(rectFT_8X4);
				break;
			case 9:
				rect = new RectF(rectFT_8X5);
				break;
			case 10:
				rect = new RectF(rectTFT_3X5);
				break;
			case 11:
				rect = new RectF(rectTFT_3X6);
				break;
			case 12:
				rect = new RectF(rectTFT_4X6);
				break;
            case 13:
                rect = new RectF(rectBFT_3X5);
                break;
            case 14:
                rect = new RectF(rectBFT_3X6);
                break;
            case 15:
                rect = new RectF(rectBFT_4X6);
                break;
			case 0:
			default:
				rect = new RectF(rectLETTER);
				break;
		}
		return rect;
	}

	/**
	 * Type 5 returns null here, unlike getPaperRect, so callers must check for it. Unknown codes
	 * fall back to Letter.
	 */
	static public Point getPaperSize(int paperType) {
		Point ret;
		switch (paperType) {
			case 1:
				ret = new Point(sizeA4);
				break;
			case 2:
				ret = new Point(sizeA5);
				break;
			case 3:
				ret = new Point(sizeB5);
				break;
			case 4:
				ret = new Point(sizeB6);
				break;
			case 6:
				ret = new Point(sizeFT_6X4);
				break;
			case 7:
				ret = new Point(sizeFT_6X5);
				break;
			case 8:
				ret = new Point(sizeFT_8X4);
				break;
			case 9:
				ret = new Point(sizeFT_8X5);
				break;
			case 10:
				ret = new Point(sizeTFT_3X5);
				break;
			case 11:
				ret = new Point(sizeTFT_3X6);
				break;
			case 12:
				ret = new Point(sizeTFT_4X6);
				break;
            case 13:
                ret = new Point(sizeBFT_3X5);
                break;
            case 14:
                ret = new Point(sizeBFT_3X6);
                break;
            case 15:
                ret = new Point(sizeBFT_4X6);
                break;
			case 5:
				ret = null;
				break;
			case 0:
			default:
				ret = new Point(sizeLETTER);
				break;
		}
		return ret;
	}

	/**
	 * Only types 0 to 9 have cases here. Types 10 to 15 fall to the default and yield the Letter
	 * width. The fractional part is truncated by the int cast.
	 */
	static public int getPaperWidth(int paperType) {
		int ret;
		switch (paperType) {
			case 1:
				ret = (int)(rectA4.right - rectA4.left);
				break;
			case 2:
				ret = (int)(rectA5.right - rectA5.left);
				break;
			case 3:
				ret = (int)(rectB5.right - rectB5.left);
				break;
			case 4:
				ret = (int)(rectB6.right - rectB6.left);
				break;
			case 6:
				ret = (int)(rectFT_6X4.right - rectFT_6X4.left);
				break;
			case 7:
				ret = (int)(rectFT_6X5.right - rectFT_6X5.left);
				break;
			case 8:
				ret = (int)(rectFT_8X4.right - rectFT_8X4.left);
				break;
			case 9:
				ret = (int)(rectFT_8X5.right - rectFT_8X5.left);
				break;
			case 5:
				ret = 0;
				break;
			case 0:
			default:
				ret = (int)(rectLETTER.right - rectLETTER.left);
				break;
		}
		return ret;
	}

	/**
	 * Same coverage as getPaperWidth: types 10 to 15 yield the Letter height, and type 5 yields 0.
	 */
	static public int getPaperHeight(int paperType) {
		int ret;
		switch (paperType) {
			case 1:
				ret = (int)(rectA4.bottom - rectA4.top);
				break;
			case 2:
				ret = (int)(rectA5.bottom - rectA5.top);
				break;
			case 3:
				ret = (int)(rectB5.bottom - rectB5.top);
				break;
			case 4:
				ret = (int)(rectB6.bottom - rectB6.top);
				break;
			case 6:
				ret = (int)(rectFT_6X4.bottom - rectFT_6X4.top);
				break;
			case 7:
				ret = (int)(rectFT_6X5.bottom - rectFT_6X5.top);
				break;
			case 8:
				ret = (int)(rectFT_8X4.bottom - rectFT_8X4.top);
				break;
			case 9:
				ret = (int)(rectFT_8X5.bottom - rectFT_8X5.top);
				break;
			case 5:
				ret = 0;
				break;
			case 0:
			default:
				ret = (int)(rectLETTER.bottom - rectLETTER.top);
				break;
		}
		return ret;
	}

	/**
	 * Type 5 uses the supplied free rectangle and falls back to the B6 rectangle (type 4) when it
	 * is null. Only widths are compared. The result is true when cur is at least as wide as dst,
	 * so equal widths count.
	 */
	static public boolean comparePaperSize(int cur, int dst, RectF rectFreeCur, RectF rectFreeDst) {
		RectF rectCur = null;
		if(cur == 5) {
			if(rectFreeCur == null) rectCur = getPaperRect(4);
			else rectCur = rectFreeCur;
		} else {
			rectCur = getPaperRect(cur);
		}

		RectF rectDst = null;
		if(dst == 5) {
			if(rectFreeDst == null) rectDst = getPaperRect(4);
			else rectDst = rectFreeDst;
		} else {
			rectDst = getPaperRect(dst);
		}

		return (rectCur.width() >= rectDst.width());
	}
	/**
	 * isDefaultLetter selects inch labels for the ISO and Letter sizes. Types 5 and 13 to 15 have
	 * no case here and show "Auto" or "Custom" depending on useAuto.
	 */
	static public String getPaperNameAndSize(int paperType, boolean useAuto) {
		String ret;
		switch (paperType) {
			case 1:
				ret = isDefaultLetter ? "A4 (8.3 x 11.7 in)" : "A4 (210 x 297 mm)";
				break;
			case 2:
				ret = isDefaultLetter ? "A5 (5.8 x 8.3 in)" : "A5 (148 x 210 mm)";
				break;
			case 3:
				ret = isDefaultLetter ? "B5 (6.9 x 9.8 in)" : "B5 (176 x 250 mm)";
				break;
			case 4:
				ret = isDefaultLetter ? "B6 (4.9 x 6.9 in)" : "B6 (125 x 176 mm)";
				break;
			case 6:
				ret = "6' x 4' (1.8m x 1.2m)";
				break;
			case 7:
				ret = "6 x 5' (1.8m x 1.5m)";
				break;
			case 8:
				ret = "8' x 4' (2.4m x 1.2m)";
				break;
			case 9:
				ret = "8' x 5' (2.4m x 1.5m)";
				break;
			case 10:
				ret = "3' x 5' (0.9m x 1.5m)";
				break;
			case 11:
				ret = "3' x 6' (0.9m x 1.8m)";
				break;
			case 12:
				ret = "4' x 6' (1.2m x 1.8m)";
				break;
			case 0:
				ret = isDefaultLetter ? "Letter (8.5 x 11 in)" : "Letter (213 x 279 mm)";
				break;
			default:
				ret = useAuto ? "Auto" : "Custom";
				break;
		}
		return ret;
	}

	/**
	 * Same type coverage and fallback as getPaperNameAndSize, but the size text is returned
	 * without the paper name.
	 */
	static public String getPaperNameOnlySize(int paperType, boolean useAuto) {
		String ret;
		switch (paperType) {
			case 1:
				ret = isDefaultLetter ? "8.3 x 11.7 in" : "210 x 297 mm";
				break;
			case 2:
				ret = isDefaultLetter ? "5.8 x 8.3 in" : "148 x 210 mm";
				break;
			case 3:
				ret = isDefaultLetter ? "6.9 x 9.8 in" : "176 x 250 mm";
				break;
			case 4:
				ret = isDefaultLetter ? "4.9 x 6.9 in" : "125 x 176 mm";
				break;
			case 6:
				ret = "1.8m x 1.2m";
				break;
			case 7:
				ret = "1.8m x 1.5m";
				break;
			case 8:
				ret = "2.4m x 1.2m";
				break;
			case 9:
				ret = "2.4m x 1.5m";
				break;
			case 10:
				ret = "0.9m x 1.5m";
				break;
			case 11:
				ret = "0.9m x 1.8m";
				break;
			case 12:
				ret = "1.2m x 1.8m";
				break;
			case 0:
				ret = isDefaultLetter ? "8.5 x 11 in" : "213 x 279 mm";
				break;
			default:
				ret = useAuto ? "Auto" : "Custom";
				break;
		}
		return ret;
	}

	public static InfoData settingData = new InfoData();
	/**
	 * Replaces settingData with a new instance, so any reference to the previous object held
	 * elsewhere keeps the old values. Keys must stay spelled exactly as in saveInfoData, including
	 * "alwayas".
	 */
	public static void loadInfoData(Context context) {

		settingData = new InfoData();
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences prefs = context.getSharedPreferences("PNFDeviceData", 0);

		settingData.setting_HoveringMode = prefs.getBoolean("hoveringMode", true);
		settingData.setting_AutoLock = prefs.getBoolean("autoLock", true);
		settingData.setting_AddPage_showCalibration = prefs.getBoolean("alwayasShowCalibration", false);
		settingData.setting_PenConnect_showCalibration = prefs.getBoolean("alwayasPenConnectShowCalibration", false);
		settingData.setting_di_deleteMemory_popup = prefs.getBoolean("alwayasPromptToDeleteDeviceMemory", false);
		settingData.setting_Note_defaultSkin = prefs.getString("defaultSkin", "no_01");

		settingData.setting_SmartPen_stationUP = prefs.getBoolean("isStationUP", true);			//true 위로, false 아래로
		settingData.setting_SmartPen_stationPosition = prefs.getInt("stationPosition", 1);

		// audio settings are read only while one of them is still unset
		if(markerAudioMode == 0 || markerAudioVolum == 0) {
			markerAudioMode = prefs.getInt("audioMode", 0);
			markerAudioVolum = prefs.getInt("audioVolum", 0);
		}
	}
	/**
	 * Writes every field of settingData plus the audio values, even when these are still 0.
	 * dataimportNewNotesMessage is always reset to false. commit() writes synchronously on the
	 * calling thread.
	 */
	public static void saveInfoData(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PNFDeviceData", 0);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean("hoveringMode", settingData.setting_HoveringMode);
		editor.putBoolean("autoLock", settingData.setting_AutoLock);
		editor.putBoolean("alwayasShowCalibration", settingData.setting_AddPage_showCalibration);
		editor.putBoolean("alwayasPenConnectShowCalibration", settingData.setting_PenConnect_showCalibration);
		editor.putBoolean("dataimportNewNotesMessage", false);
		editor.putBoolean("alwayasPromptToDeleteDeviceMemory", settingData.setting_di_deleteMemory_popup);
		editor.putString("defaultSkin", settingData.setting_Note_defaultSkin);
		editor.putBoolean("isStationUP", settingData.setting_SmartPen_stationUP);
		editor.putInt("stationPosition", settingData.setting_SmartPen_stationPosition);

		editor.putInt("audioMode", markerAudioMode);
		editor.putInt("audioVolum", markerAudioVolum);

		editor.commit();
	}


	public static int markerAudioMode = 0;
	public static int markerAudioVolum = 0;
	public static boolean isProxy = false, isProxyAuth = false;
	public static String PROXY_IP;
	public static int PROXY_PORT = 0;
	public static String PROXY_ID;
	public static String PROXY_PW;
	/**
	 * Missing keys leave proxying and authentication off, the strings empty and the port 0.
	 */
	public static void loadProxyData(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("PNFProxyServer", 0);

		isProxy = prefs.getBoolean("isProxy", false);
		isProxyAuth = prefs.getBoolean("isProxyAuth", false);
		PROXY_IP = prefs.getString("proxy_ip", "");
		PROXY_PORT = prefs.getInt("proxy_port", 0);
		PROXY_ID = prefs.getString("proxy_id", "");
		PROXY_PW = prefs.getString("proxy_pw", "");
	}

}
