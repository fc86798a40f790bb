package com.nortenix.app.Common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("UseSparseArrays")
public class Define {
	public static boolean isHaveModelCode5			= false;

	public static boolean isDisplayTablet				= false;	//화면이 태블릿인지 폰인지
	/**
	 * Values as used below: 0 portrait, 1 reverse portrait, 2 reverse landscape, 3 landscape.
	 * setChangeOrientation maps any value other than 0, 1 or 3 to reverse landscape.
	 */
	public static int displayOrientation				= 0;
	public static int eBeamFeatureType					= 0;
	
	public static boolean isProxy 	= false;
	public static boolean isProxyAuth 	= false;
	//프락시서버
	public static String PROXY_IP;
	public static int PROXY_PORT 	= 0;
	public static String PROXY_ID;
	public static String PROXY_PW;

	public static int sensorOri 							= 0;	//회전센서
	
	public static boolean isShareGmail						= false;
	public static boolean isShareFacebook					= false;
	public static boolean isShareTwitter					= false;

	public static int lastPenModel;
	

	
	public static void saveProxyData(Context con){
		// These key names are the stored format. Renaming one leaves earlier saved values under
		// the old key. commit writes synchronously.
		SharedPreferences sf = con.getSharedPreferences("PNFProxyServer", 0);

		SharedPreferences.Editor ed;
		ed = sf.edit();
		
		ed.putBoolean("isProxy",  Define.isProxy);
		ed.putBoolean("isProxyAuth",  Define.isProxyAuth);
		ed.putString("proxy_ip",  Define.PROXY_IP);
		ed.putInt("proxy_port",  Define.PROXY_PORT);
		ed.putString("proxy_id",  Define.PROXY_ID);
		ed.putString("proxy_pw",  Define.PROXY_PW);
		
		ed.commit();
	}

	public static void loadAllPaperData(Context con){
		SharedPreferences sf = con.getSharedPreferences("PNFDefaultPaperData", 0);
		Define.isHaveModelCode5 = sf.getBoolean("isHaveModelCode5", false);
		// lastPenModel is 5 when nothing has been saved yet.
		Define.lastPenModel = sf.getInt("lastPenModel", 5);
	}
	
	
	//=============Date, Common
	@SuppressLint("SimpleDateFormat")
	public static SimpleDateFormat getSimpleDateFormat(String strTemplate){
		// A new instance is returned on every call, so callers never share one formatter.
		return new SimpleDateFormat(strTemplate);
	}
	
	public static SimpleDateFormat getSimpleDateFormat(String strTemplate, Locale locTemplate){
		return new SimpleDateFormat(strTemplate, locTemplate);
	}

	
	/**********Display config********/
	@SuppressWarnings("deprecation")
	public static void setFirstOrientation(PNFActivityManager actManager, int type, int width, int height){
		// Types 0 and 2 count a wider-than-tall size as tablet, and every other type counts a
		// taller-than-wide size. The stored orientation is then always reset to 0 (portrait).
		if(type == 0){
			if(width > height)
				isDisplayTablet = true;
			else
				isDisplayTablet = false;
		}else if(type == 1){
			if(width < height)
				isDisplayTablet = true;
			else
				isDisplayTablet = false;
		}else if(type == 2){
			if(width > height)
				isDisplayTablet = true;
			else
				isDisplayTablet = false;
		}else {
			if(width < height)
				isDisplayTablet = true;
			else
				isDisplayTablet = false;
		}
		
		displayOrientation = 0;
		
		actManager.setBaseRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static void setDisplayOrientation(Activity activity, int type){
		setDisplayOrientation(activity, type, true);
	}

	public static void setDisplayOrientation(Activity activity, int type, boolean isSetDisplaySize){
		int curr =  activity.getRequestedOrientation();
		// Type 0 allows only the two portrait modes. With isSetDisplaySize, any stored value other
		// than 1 is reset to 0. Type 1 follows the stored orientation without changing it, and any
		// other type hands rotation to the user.
		if(type == 0){
			if (displayOrientation == 1) {
				// The orientation is requested only when it differs from the current request.
				if (curr != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				}

				if(isSetDisplaySize){
					displayOrientation = 1;
					sensorOri = displayOrientation;
				}
			} else {
				if (curr != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}

				if(isSetDisplaySize){
					displayOrientation = 0;
					sensorOri = displayOrientation;
				}
			}
		}else if(type == 1){
			if(displayOrientation == 1){
				if(curr != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			}
			
			else if(displayOrientation == 2){
				if(curr !=  ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}
			else if(displayOrientation == 3){
				if(curr != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			else{
				if(curr != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}else{
			activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_USER );
		}
		
		// The size is read after the orientation request, so it reflects whatever the display
		// reports at this moment.
		if(isSetDisplaySize)
			setDisplaySize(activity);		
	}

	public static void setDisplaySize(Activity activity){
		Point p 	= new Point();	

		Display d = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		d.getSize(p);
		
		int statusBarHeight = 0;

		//경계면의 statusbar 제외시키기 (clear)
		if( eBeamFeatureType != 2 && (eBeamFeatureType == 1 || isDisplayTablet || displayOrientation == 0 || displayOrientation == 1)			 	 )
		{	
			statusBarHeight = getStatusBarHeight( activity );
		}		
		BizCom.resetDisplaySize(p.x, p.y, statusBarHeight);
	}
	
	public static int getStatusBarHeight(Activity activity) {
	    int result = 0;
	    // Extra-large screens report 0, as does a missing status_bar_height resource.
	    if ((activity.getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_XLARGE)
	    {
	    	   int resourceId = activity.getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
	    	   if (resourceId > 0) {
	    	   result = activity.getApplicationContext().getResources().getDimensionPixelSize(resourceId);
	    	   }
	    }
	    return result;
	}

	public static void setChangeOrientation(PNFActivityManager actManager, int type){
		displayOrientation = type;

		// The base orientation is updated along with every activity currently held by actManager.
		if(displayOrientation == 0){
			actManager.setBaseRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			for(int i = 0; i<actManager.getActivitySize(); i++){
				actManager.getActivity(i).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}else if(displayOrientation == 1){
			actManager.setBaseRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			for(int i = 0; i<actManager.getActivitySize(); i++){
				actManager.getActivity(i).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			}
		}else if(displayOrientation == 3){
			actManager.setBaseRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			for(int i = 0; i<actManager.getActivitySize(); i++){
				actManager.getActivity(i).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}else{
			actManager.setBaseRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			for(int i = 0; i<actManager.getActivitySize(); i++){
				actManager.getActivity(i).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
			}
		}
	}


	//=============Null Check
	//Intent
	public static boolean getBooleanExtras(Intent intent, String strName, boolean defaultValue){
		// Every extra getter returns the default, or null, when the intent or its extras bundle is
		// missing.
		if(intent == null)
			return defaultValue;

		Bundle bd = intent.getExtras();

		if(bd == null)
			return defaultValue;

		return bd.getBoolean(strName, defaultValue);
	}

	public static int getIntExtras(Intent intent, String strName, int defaultValue){
		if(intent == null)
			return defaultValue;

		Bundle bd = intent.getExtras();

		if(bd == null)
			return defaultValue;

		return bd.getInt(strName, defaultValue);
	}

	public static float getFloatExtras(Intent intent, String strName, float defaultValue){
		if(intent == null)
			return defaultValue;

		Bundle bd = intent.getExtras();

		if(bd == null)
			return defaultValue;

		return bd.getFloat(strName, defaultValue);
	}

	public static long getLongExtras(Intent intent, String strName, long defaultValue){
		if(intent == null)
			return defaultValue;

		Bundle bd = intent.getExtras();

		if(bd == null)
			return defaultValue;

		return bd.getLong(strName, defaultValue);
	}

	public static String getStringExtras(Intent intent, String strName, String defaultValue){
		if(intent == null)
			return defaultValue;

		Bundle bd = intent.getExtras();

		if(bd == null)
			return defaultValue;

		return bd.getString(strName, defaultValue);
	}

	public static Uri getParcelableExtra(Intent intent, String strName){
		if(intent == null)
			return null;

		Bundle bd = intent.getExtras();

		if(bd == null)
			return null;

		return bd.getParcelable(strName);
	}

	public static boolean[] getBooleanArrayExtra(Intent intent, String strName){
		if(intent == null)
			return null;

		Bundle bd = intent.getExtras();

		if(bd == null)
			return null;

		return bd.getBooleanArray(strName);
	}

	public static String[] getStringArrayExtra(Intent intent, String strName){
		if(intent == null)
			return null;

		Bundle bd = intent.getExtras();

		if(bd == null)
			return null;

		return bd.getStringArray(strName);
	}

	public static ArrayList<String> getStringArrayListExtra(Intent intent, String strName){
		if(intent == null)
			return null;

		Bundle bd = intent.getExtras();

		if(bd == null)
			return null;

		return bd.getStringArrayList(strName);
	}

	public static ArrayList<Integer> getIntArrayListExtra(Intent intent, String strName){
		if(intent == null)
			return null;

		Bundle bd = intent.getExtras();

		if(bd == null)
			return null;

		return bd.getIntegerArrayList(strName);
	}

	public static Uri getSerializableExtra(Intent intent, String strName){
		if(intent == null)
			return null;

		Bundle bd = intent.getExtras();

		if(bd == null)
			return null;

		return bd.getParcelable(strName);
	}

	//Share
	@SuppressLint("DefaultLocale")
	public static void setShareAviliable(Context con){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		List<android.content.pm.ResolveInfo> resInfo = con.getPackageManager().queryIntentActivities(intent, 0);

		if (!resInfo.isEmpty()) {
		    for (android.content.pm.ResolveInfo info : resInfo) {
		        // Each share target can set at most one flag. Flags are only ever set to true, so
		        // they stay true across calls. Matching is by substring in the lower-cased package
		        // or activity name.
		        if(!isShareGmail && (info.activityInfo.packageName.toLowerCase().contains("gmail") || info.activityInfo.name.toLowerCase().contains("gmail"))){
		        	isShareGmail	= true;
		        }else if(!isShareFacebook && (info.activityInfo.packageName.toLowerCase().contains("face") || info.activityInfo.name.toLowerCase().contains("face"))){
		        	isShareFacebook	= true;
		        }else if(!isShareTwitter && (info.activityInfo.packageName.toLowerCase().contains("twi") || info.activityInfo.name.toLowerCase().contains("twi"))){
		        	isShareTwitter	= true;
		        }
		    }
		}
	}

	public static  String getSharePackageName(Context con, String type){
		String packageName = "";

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		List<android.content.pm.ResolveInfo> resInfo = con.getPackageManager().queryIntentActivities(intent, 0);

		if (!resInfo.isEmpty()) {
		    for (android.content.pm.ResolveInfo info : resInfo) {
		        // The first match wins, and "" is returned when nothing matches. Names are
		        // lower-cased before matching, so a type with capitals never matches.
		        if(info.activityInfo.packageName.toLowerCase().contains(type) || info.activityInfo.name.toLowerCase().contains(type)){
		        	packageName = info.activityInfo.packageName;
		        	break;
		        }
		    }
		}

		return packageName;
	}

	//Gmail
	@SuppressLint("DefaultLocale")
	public static boolean aviliableGMAIL(Context context) {
        boolean avail = false;
        Intent uriIntent = new Intent(Intent.ACTION_MAIN, null);
        uriIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> appList = context.getPackageManager().queryIntentActivities(uriIntent, 0);

        List<ActivityInfo> activities = new ArrayList<ActivityInfo>(); 
        final int max = appList.size();
        ResolveInfo info;
        for (int i = 0; i < max; i++) {
         info = appList.get(i);
         activities.add(appList.get(i).activityInfo);
         // Scans launcher activities for a package ending in ".gm" or an activity name containing
         // "gmail".
         if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
             avail = true;
         }
        }

        return avail;
	}

	@SuppressLint("DefaultLocale")
	public static boolean aviliableSNS(Context context) {
		  boolean avail = false;
		  	Intent uriIntent = new Intent(Intent.ACTION_MAIN, null);
	        uriIntent.addCategory(Intent.CATEGORY_LAUNCHER);

	        List<ResolveInfo> appList = context.getPackageManager().queryIntentActivities(uriIntent, 0);

	        List<ActivityInfo> activities = new ArrayList<ActivityInfo>(); 
	        final int max = appList.size();
	        ResolveInfo info;
	        for (int i = 0; i < max; i++) {
	         info = appList.get(i);
	         activities.add(appList.get(i).activityInfo);
	         // Scans launcher activities for a package ending in ".vnd.android-dir" or an activity
	         // name containing "mms-sms".
	         if (info.activityInfo.packageName.endsWith(".vnd.android-dir") || info.activityInfo.name.toLowerCase().contains("mms-sms")) {
	             avail = true;
	         }
	        }

	        return avail;
	}
	
	
	//=============Version
	public static String getVersionName(Context con){
		String name = "";
		
		try {
			// An empty string is returned if the package info can't be found.
			PackageInfo packageInfo = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);
			name = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		
		return name;
	}


	public static int getVersionCode(Context con){
		int code = 0;

		try {

			PackageInfo packageInfo = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);
			// The code is 0 if the package info can't be found.
			code = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {}

		return code;
	}

	
	//=============Path
	public static String externalFilesDir;

	public static void setExternalFilesDir(Context con){
		File fl = null;

		try {
			// The app-specific external directory is preferred. The path becomes "" when it is
			// null or the call throws.
			fl = con.getExternalFilesDir(null);
			if(fl == null)
				externalFilesDir = "";
			else externalFilesDir = fl.toString();
		} catch (Exception e) { externalFilesDir = ""; }

		// Fallback is <external storage>/<contents_name>/eBeamMarker, created one level at a time
		// with mkdir. If that throws, the path stays "".
		if(IsEmpty(externalFilesDir) || fl == null || !fl.exists()){
			try{
				String sdcardPath = getFilesSdCardPathDir();
				File contentsFile = new File(
						sdcardPath,	Define.getLangString(R.string.contents_name));

				//download null 일때 만들어주기
				if (!contentsFile.exists()) contentsFile.mkdir();

				File appFile = new File(contentsFile, "eBeamMarker");
				if (!appFile.exists()) appFile.mkdir();
				externalFilesDir = appFile.toString();
			}catch (Exception e) {externalFilesDir = ""; }
		}
	}
	
	
	//=============Resources
	public static Resources resources 	= null;
	public static Typeface mTypeface	= null;
	
	public static void setResources(Context con){
		resources	= con.getResources();
		
		// Must run before the ResourcesXxxToId helpers and getStringResourceByName, which read the
		// static resources field.
		mTypeface	= Typeface.createFromAsset(con.getAssets(),"fonts/08_HelveticaNeue.ttc");
	}
	
	
	//=============Path
	public static String getFilesPathDir(){
		return externalFilesDir;
	}

	public static String getFilesSdCardPathDir(){
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	
	
	
	//=============Geometry
	public static Rect RectFtoRect(RectF rectF, float penSize)
	{
		// A null rect, or one with zero width or height, always gives the fixed 2x2 rect at the
		// origin, whatever the pen size.
		if(rectF == null || rectF.width() == 0 || rectF.height() == 0){
			return new Rect(0, 0, 2, 2);
		}
			
		// Padding is at least 15 px per side, because the pen size is raised to 5 and then
		// tripled. For example, rect (10,10,20,20) with pen 2 becomes (-5,-5,35,35).
		if(penSize < 5) 	penSize = 5;
		penSize = penSize * 3;

		return new Rect((int)(rectF.left - penSize), (int)(rectF.top - penSize), (int)(rectF.right + penSize), (int)(rectF.bottom + penSize));
	}

	public static PointF PointToPointF(Point pt){
		return new PointF(pt.x, pt.y);
	}

	public static Point PointFToPoint(PointF ptf){
		return new Point((int)ptf.x, (int)ptf.y);
	}

	public static RectF CGRectStandardize(RectF rectF) {
		if(rectF == null || rectF.width() == 0 || rectF.height() == 0){
			return new RectF(0.0f, 0.0f, 2.0f, 2.0f);
		}

		float left, top, right, bottom;

		left 	= rectF.left;
		top 	= rectF.top;
		right 	= rectF.right;
		bottom 	= rectF.bottom;

		// Negative extents pass the zero check and are swapped here. For example, left 30 and
		// right 10 become left 10 and right 30.
		if (rectF.width() < 0) {
			left 	= rectF.right;
			right 	= rectF.left;
		}
		if (rectF.height() < 0) {
			top 	= rectF.bottom;
			bottom 	= rectF.top;
		}

		return new RectF(left, top, right, bottom);
	}

	
	
	
	//=============String
	public static boolean IsEmpty(String strTarget){
		// Whitespace-only strings also count as empty.
		return (strTarget == null || strTarget.trim().length() == 0 || strTarget.isEmpty());
	}

	//=============Memory
	public static int getSDCardAvailable(){
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Free space in units of 100,000 bytes. The product is taken in long so large cards don't
		// overflow int before dividing. For example, 2,000,000 free blocks of 4096 bytes is
		// 8,192,000,000 bytes, which gives 81,920.
		return (int) ((long)stat.getFreeBlocks() * (long)stat.getBlockSize() / 1000 / 100);
	}
	
	
	//=============Code Indexing
	public static int ResourcesImgNameToId(Context con, String strId){
		// ".png" and everything after the last dot are removed. For example, "pen_red.png" becomes
		// "pen_red".
		if(strId.contains(".png"))
			strId = strId.substring(0, strId.lastIndexOf("."));
		// getIdentifier returns 0 when no drawable has that name.
		return resources.getIdentifier(strId, "drawable", con.getPackageName());
	}

	public static int ResourcesIdNameToId(Context con, String strId){
		return resources.getIdentifier(strId, "id", con.getPackageName());
	}

	public static String getStringResourceByName(Context con, String aString){
		String packageName = con.getPackageName();
		int resId = resources.getIdentifier(aString, "string", packageName);
		// An unknown name yields id 0, and getString then throws Resources.NotFoundException.
		String resultString = con.getString(resId);
		return resultString;
	}

	public static int ResourcesColorNameToId(Context con, String strId){
		return resources.getIdentifier(strId, "color", con.getPackageName());
	}

	//view의 실제 좌표를 리턴한다 (회전체크)
	public static RectF getRealGlobalVisibleRect(View theView, PointF rotateCenterPoint, float zoomScale, float rotateAngle){
		// The corners are of the view scaled by zoomScale and centred on rotateCenterPoint. For
		// example, a 100x50 view at zoom 2 centred at (300,200) spans x 200..400 and y 150..250
		// before rotation.
		PointF viewRectPoints[] = new PointF[4];
		viewRectPoints[0] = new PointF(rotateCenterPoint.x - theView.getMeasuredWidth() * zoomScale /2, rotateCenterPoint.y - theView.getMeasuredHeight() * zoomScale/2);	//left,top
		viewRectPoints[1] = new PointF(rotateCenterPoint.x + theView.getMeasuredWidth() * zoomScale /2, rotateCenterPoint.y - theView.getMeasuredHeight() * zoomScale/2);	//right,top
		viewRectPoints[2] = new PointF(rotateCenterPoint.x + theView.getMeasuredWidth() * zoomScale /2, rotateCenterPoint.y + theView.getMeasuredHeight() * zoomScale/2);	//right,bottom
		viewRectPoints[3] = new PointF(rotateCenterPoint.x - theView.getMeasuredWidth() * zoomScale /2, rotateCenterPoint.y + theView.getMeasuredHeight() * zoomScale/2);	//left,bottom
			
		PointF rtPoints[] = new PointF[4];

		PointF moved_centerPoint = null;
		for(int i = 0; i < viewRectPoints.length; i++){
			// rotateAngle is in degrees and is converted to radians here.
			moved_centerPoint = BizCom.BizRotatePoint(viewRectPoints[i], rotateCenterPoint, (float)Math.toRadians(rotateAngle));
			rtPoints[i] = new PointF(moved_centerPoint.x, moved_centerPoint.y);
		}
			
		Path thePath = new Path();
		for(int i = 0; i < rtPoints.length; i++){
			if(i == 0){
				thePath.moveTo(rtPoints[i].x, rtPoints[i].y);
			}else{
				thePath.lineTo(rtPoints[i].x, rtPoints[i].y);
			}
		}
		
		RectF rtViewRect = new RectF();
		// The bounds of the rotated quadrilateral give the axis-aligned rect that encloses it.
		thePath.computeBounds(rtViewRect, true);

		return rtViewRect;
	}
	
	//view의 실제 좌표를 리턴한다 (회전체크)
	public static RectF getRealGlobalVisibleRect(View theView, PointF pinchCenterPoint, PointF rotateCenterPoint, float zoomScale, float rotateScale){
		PointF viewRectPoints[] = new PointF[4];
		// The corners start from the view's own x/y scaled by zoomScale and offset by
		// pinchCenterPoint.
		viewRectPoints[0] = new PointF(pinchCenterPoint.x + theView.getX() * zoomScale, pinchCenterPoint.y + theView.getY() * zoomScale);	//left,top
		viewRectPoints[1] = new PointF(pinchCenterPoint.x + theView.getX() * zoomScale + theView.getMeasuredWidth() * zoomScale, pinchCenterPoint.y + theView.getY() * zoomScale);	//right,top
		viewRectPoints[2] = new PointF(pinchCenterPoint.x + theView.getX() * zoomScale + theView.getMeasuredWidth() * zoomScale, pinchCenterPoint.y + theView.getY() * zoomScale +  theView.getMeasuredHeight() * zoomScale);	//right,bottom
		viewRectPoints[3] = new PointF(pinchCenterPoint.x + theView.getX() * zoomScale, pinchCenterPoint.y + theView.getY() * zoomScale + theView.getMeasuredHeight() * zoomScale);	//left,bottom

		PointF rtPoints[] = new PointF[4];

		for(int i = 0; i < viewRectPoints.length; i++){
			// Only a positive angle rotates the corners. Zero or a negative value leaves them
			// unrotated.
			if(rotateScale > 0){
				PointF moved_centerPoint = BizCom.BizRotatePoint(viewRectPoints[i], rotateCenterPoint, (float)Math.toRadians(rotateScale));
				rtPoints[i] = new PointF(moved_centerPoint.x, moved_centerPoint.y);
			}else{
				rtPoints[i] = new PointF(viewRectPoints[i].x, viewRectPoints[i].y);
			}
		}

		Path thePath = new Path();
		for(int i = 0; i < rtPoints.length; i++){
			if(i == 0){
				thePath.moveTo(rtPoints[i].x, rtPoints[i].y);
			}else{
				thePath.lineTo(rtPoints[i].x, rtPoints[i].y);
			}
		}

		RectF rtViewRect = new RectF();
		thePath.computeBounds(rtViewRect, true);

		return rtViewRect;
	}


	
	public static Rect getGlobalVisibleRect( View v ){
		Rect r 		= new Rect();

		v.getGlobalVisibleRect( r );
		// Only feature type 0 shifts the rect up by the stored status bar height.
		if( eBeamFeatureType == 0 ){
			r.top    	-= BizCom.statusBarHeight; 
			r.bottom	-= BizCom.statusBarHeight;
		}
		
		return r;
	}

	public static Point getGlobalOffset( View v ){
		Rect r = new Rect();
		Point p = new Point(0,0);

		v.getGlobalVisibleRect(r, p);	
		// Same status bar shift as getGlobalVisibleRect, applied to the offset only.
		if( eBeamFeatureType == 0 ){
			p.y -= BizCom.statusBarHeight; 
		}
		
		return p;
	}
	
	
	
	//=============Click
	public static void viewClickedDelay(final View btnView){
		if(btnView == null)
			return;
		
		// The view is disabled for 200 ms to absorb repeated taps. new Handler() binds to the
		// calling thread's looper, so this must be called on a looper thread such as the UI
		// thread.
		btnView.setEnabled(false);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				btnView.setEnabled(true);
			}
		}, 200);
	}
	
	public static void viewClickedDelay(final View btnView, int time){
		if(btnView == null)
			return;
		
		// Same as above, but the delay is given in milliseconds.
		btnView.setEnabled(false);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				btnView.setEnabled(true);
			}
		}, time);
	}
}
