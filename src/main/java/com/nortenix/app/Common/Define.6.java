package com.nortenix.app.Common;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.app.ebeam.marker.R;
import com.nortenix.app.stream.StreamDefine;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Shared helpers and state. The static resources field must be assigned, and initMessageToastView
 * must run, before the string or toast helpers are used; otherwise they fail with a
 * NullPointerException.
 */
public class Define {
	public static View toastMsgMainView;
	public static TextView toastMsgTextView;

	public static View toastImgMainView;
	public static ImageView toastImgView;

	public static View toastImgMsgMainView;
	public static ImageView toastImgMsgView;
	public static TextView toastImgMsgTextView;
	public static boolean isShowToastPopup = false;

	public static Resources resources;

	// Extra single code points treated as emoji besides the ranges checked in isStringContainsEmoji
	private static List<Integer> emojiCodeValueList;

	/**
	 * Returns the channels as raw 0–255 values in a, r, g, b order, not scaled to 0–1. For
	 * example, 0x80FF0000 gives {128, 255, 0, 0}. The & 0xff mask keeps a negative int's sign bits
	 * out of the alpha value.
	 */
	public static float[] argbTofloat(int _argb) {
		return new float[]{ 
				(_argb >> 24)&0xff,
				(_argb >> 16)&0xff,
				(_argb >> 8)&0xff,
				_argb&0xff
		};
	}

	/**
	 * Any alpha byte is dropped. For example, 0xFF336699 gives {51, 102, 153}.
	 */
	public static float[] rgbTofloat(int _rgb) {
		return new float[]{ 
				(_rgb >> 16)&0xff,
				(_rgb >> 8)&0xff,
				_rgb&0xff
		};
	}


	/**
	 * Only the first matching branch of this else-if chain is applied. A text holding both
	 * "iPhone" and "App Store" only gets "iPhone" replaced. The [COLOR] tags below are replaced
	 * regardless.
	 */
	public static String getLangString(int _id) {
		String result = resources.getString(_id).trim();

		if(result.contains("[ampersand]")){
			result = result.replace("[ampersand]", "&");
		}
		else if(result.contains("iCloud")){
			result = result.replace("iCloud", "iCloud[IOS]");
		}
		else if(result.contains("\uc544\uc774\ud3f0")){
			result = result.replace("\uc544\uc774\ud3f0", "\uc548\ub4dc\ub85c\uc774\ub4dc\ud3f0");
		}
		else if(result.contains("iPhone")){
			result = result.replace("iPhone", "Android Phone");
		}
		else if(result.contains("www.product.example")){
			result = result.replace("www.product.example", "<a href=\"http://product.example\"><font color=\"blue\">www.product.example</font></a>");
		}
		else if(result.contains("www.Product.example")){
			result = result.replace("www.Product.example", "<a href=\"http://product.example\"><font color=\"blue\">www.Product.example</font></a>");
		}
		else if(result.contains("support.product.example")){
			result = result.replace("support.product.example", "<a href=\"http://support.product.example\"><font color=\"blue\">support.product.example</font></a>");
		}
		else if(result.contains("App Store")){
			result = result.replace("App Store", "Play Store");
		}
		else if(result.contains("App store")){
			result = result.replace("App store", "Play Store");
		}
		else if(result.contains("\uc571\uc2a4\ud1a0\uc5b4")){
			result = result.replace("\uc571\uc2a4\ud1a0\uc5b4", "Play Store");
		}

		// These run after the chain, so the link markup added above and the colour tags can both
		// end up in one result.
		if(result.contains("[COLOR]")){
			result = result.replace("[COLOR]", "<font color=\"blue\">");
		}
		if(result.contains("[/COLOR]")){
			result = result.replace("[/COLOR]", "</font>");
		}

		return result;
	}

	/**
	 * One value fills [D], [STR] and [VERSION], whichever of them the text contains.
	 */
	public static String getLangString(int _id, String param) {
		String result = resources.getString(_id).trim();
		if(result.contains("[D]")){
			result = result.replace("[D]", param);
		}
		if(result.contains("[STR]")){
			result = result.replace("[STR]", param);
		}
		if(result.contains("[VERSION]")){
			result = result.replace("[VERSION]", param);
		}

		return result;
	}
	
	/**
	 * [D] takes the first argument and [STR] the second. Any other placeholder is left in place.
	 */
	public static String getLangString(int _id, String _str0, String _str1) {
		String result = resources.getString(_id).trim();
		if(result.contains("[D]")){
			result = result.replace("[D]", _str0);
		}
		if(result.contains("[STR]")){
			result = result.replace("[STR]", _str1);
		}
		
		return result;
	}
	
	public static String getLangString(int _id, String _str0, String _str1, String _str2) {
		String result = resources.getString(_id).trim();
		if(result.contains("[DIRECTION]")){
			result = result.replace("[DIRECTION]", _str0);
		}
		if(result.contains("[DEVICE]")){
			result = result.replace("[DEVICE]", _str1);
		}
		if(result.contains("[SIZE]")){
			result = result.replace("[SIZE]", _str2);
		}
		return result;
	}

	/**
	 * [ampersand] and iCloud are exclusive, like in getLangString. The bold tags are always
	 * converted.
	 */
	public static String getTutoLangString(int _id) {
		String result = resources.getString(_id).trim();
		if(result.contains("[b]")){
			result = result.replace("[b]", "<b>");
		}
		if(result.contains("[/b]")){
			result = result.replace("[/b]", "</b>");
		}
		if(result.contains("[ampersand]")){
			result = result.replace("[ampersand]", "&");
		}
		else if(result.contains("iCloud")){
			result = result.replace("iCloud", "iCloud[IOS]");
		}

		return result;
	}

	/**
	 * Each [IMGn] becomes an img tag with a single-quoted src. This overload has no iCloud rule.
	 */
	public static String getTutoLangString(int _id, String _img1, String _img2, String _img3, String _img4) {
		String result = resources.getString(_id).trim();
		if(result.contains("[b]")){
			result = result.replace("[b]", "<b>");
		}
		if(result.contains("[/b]")){
			result = result.replace("[/b]", "</b>");
		}
		if(result.contains("[ampersand]")){
			result = result.replace("[ampersand]", "&");
		}
		if(result.contains("[IMG1]")){
			result = result.replace("[IMG1]", "<img src='" + _img1 + "'/>");
		}
		if(result.contains("[IMG2]")){
			result = result.replace("[IMG2]", "<img src='" + _img2 + "'/>");
		}
		if(result.contains("[IMG3]")){
			result = result.replace("[IMG3]", "<img src='" + _img3 + "'/>");
		}
		if(result.contains("[IMG4]")){
			result = result.replace("[IMG4]", "<img src='" + _img4 + "'/>");
		}

		return result;
	}
	
	/**
	 * Builds the invitation mail body from an asset chosen by whether a password is set. If the
	 * asset cannot be read, the result stays "" and every later replace is a no-op.
	 */
	public static String getHtmlLangStringForMail(Context _context, String _date, String _bid, String _password, String _meetingTitle, String[] _ipPort){
		String result = "";
		AssetManager assetManager = resources.getAssets();
		InputStream is = null;

		try {
			if(IsEmpty(_password))
				is = assetManager.open("invite.html");
			else
				is = assetManager.open("invite_pw.html");

			if(is != null){
				int nSize = is.available();
				if(nSize > 0){
					byte[] bData = new byte[nSize];
					is.read(bData);
					result = new String(bData);
					bData = null;
				}
			}
		} catch (Exception e) {
			Log.e("error", "getHtmlLangString Exception : " + e);
		}
		finally{
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {}
			}
		}

		// The [MSGn] parts are filled first, so [STR_*] and [LINK] tokens inside the localized
		// messages are replaced by the steps below. The closing bracket keeps "[MSG1]" from
		// matching inside "[MSG10]".
		if(result.contains("[MSG1]"))
			result = result.replace("[MSG1]", getLangString(R.string.EQUIL_INVITE_MAIL_MSG1));

		if(result.contains("[MSG2]"))
			result = result.replace("[MSG2]", getLangString(R.string.EQUIL_INVITE_MAIL_MSG2));

		if(result.contains("[MSG3]"))
			result = result.replace("[MSG3]", getLangString(R.string.EQUIL_INVITE_MAIL_MSG3));

		if(result.contains("[MSG4]"))
			result = result.replace("[MSG4]", getLangString(R.string.EQUIL_INVITE_MAIL_MSG4));

		if(result.contains("[MSG5]"))
			result = result.replace("[MSG5]", getLangString(R.string.EQUIL_INVITE_MAIL_MSG5));

		if(result.contains("[MSG6]"))
			result = result.replace("[MSG6]", getLangString(R.string.EQUIL_INVITE_MAIL_MSG6));

		if(result.contains("[MSG7]"))
			result = result.replace("[MSG7]", getLangString(R.string.EQUIL_INVITE_MAIL_MSG7));

		if(result.contains("[MSG8]"))
			result = result.replace("[MSG8]", getLangString(R.string.EQUIL_INVITE_MAIL_MSG8));

		if(result.contains("[MSG9]"))
			result = result.replace("[MSG9]", getLangString(R.string.EQUIL_INVITE_MAIL_MSG9));

		if(result.contains("[MSG10]"))
			result = result.replace("[MSG10]", getLangString(R.string.EQUIL_INVITE_MAIL_MSG10));

		if(result.contains("[MSG11]"))
			result = result.replace("[MSG11]", getLangString(R.string.EQUIL_INVITE_MAIL_MSG11));

		if(result.contains("[MSG12]"))
			result = result.replace("[MSG12]", getLangString(R.string.EQUIL_INVITE_MAIL_MSG12));

		if(result.contains("[MSG13]"))
			result = result.replace("[MSG13]", getLangString(R.string.EQUIL_INVITE_MAIL_MSG13));
		
		// String.replace throws on a null replacement, so date, title, id and password must be
		// non-null whenever their token is present.
		if(result.contains("[STR_TIME]")){
			result = result.replace("[STR_TIME]", _date);
		}
		if(result.contains("[STR_MT]")){
			result = result.replace("[STR_MT]", _meetingTitle);
		}
		if(result.contains("[STR_BID]")){
			result = result.replace("[STR_BID]", _bid);
		}

		// The pwd parameter is only added when the text has a password token and the password is
		// non-empty.
		boolean bHasPW = false;
		if(result.contains("[STR_PWD]")){
			result = result.replace("[STR_PWD]", _password);
			bHasPW = true;
			if(IsEmpty(_password))
				bHasPW = false;
		}
		if(result.contains("[LINK]")){
			// Only the title and date go through StreamDefine.StringToStringUTF8. The id and
			// password are appended as given.
			String sLink = "https://www.vendor.example/meeting/" + getInviteCountry(_context) + "/?";
			// svrIP and webPort are added only when at least two entries are given. Any further
			// entries are ignored.
			if(_ipPort != null && _ipPort.length >= 2){
				if(bHasPW)
					result = result.replace("[LINK]", sLink + "id=" + _bid + "&pwd=" + _password + "&nm=" + StreamDefine.StringToStringUTF8(_meetingTitle) + "&dt=" + StreamDefine.StringToStringUTF8(_date) + "&svrIP=" + _ipPort[0] + "&webPort=" + _ipPort[1]);
				else
					result = result.replace("[LINK]", sLink + "id=" + _bid + "&nm=" + StreamDefine.StringToStringUTF8(_meetingTitle) + "&dt=" + StreamDefine.StringToStringUTF8(_date) + "&svrIP=" + _ipPort[0] + "&webPort=" + _ipPort[1]);
			}
			else{
				if(bHasPW)
					result = result.replace("[LINK]", sLink + "id=" + _bid + "&pwd=" + _password + "&nm=" + StreamDefine.StringToStringUTF8(_meetingTitle) + "&dt=" + StreamDefine.StringToStringUTF8(_date));
				else
					result = result.replace("[LINK]", sLink + "id=" + _bid + "&nm=" + StreamDefine.StringToStringUTF8(_meetingTitle) + "&dt=" + StreamDefine.StringToStringUTF8(_date));
			}
		}
		if(result.contains("[WLINK]")){
			if(bHasPW)
				result = result.replace("[WLINK]", "https://meeting.conference.example/mintWeb/Web_Stream/loginDirect.php?grupid=" + _bid + "&pwd=" + _password);
			else
				result = result.replace("[WLINK]", "https://meeting.conference.example/mintWeb/Web_Stream/loginDirect.php?grupid=" + _bid);
		}
		return result;
	}
	
	/**
	 * SMS variant built from a string resource instead of an asset. Unlike the mail version, its
	 * [WLINK] points at the given server directly when an address is known.
	 */
	public static String getHtmlLangStringForMMS(Context _context, String _date, String _bid, String _password, String _meetingTitle, String[] _ipPort){
		String result = "";
		if(IsEmpty(_password))
			result = resources.getString(R.string.EQUIL_INVITE_MSG2).trim();
		else
			result = resources.getString(R.string.EQUIL_INVITE_MSG2_WITH_PASSWORD).trim();
		
		if(result.contains("[STR_MT]")){
			result = result.replace("[STR_MT]", _meetingTitle);
		}
		if(result.contains("[STR_BID]")){
			result = result.replace("[STR_BID]", _bid);
		}
		
		boolean bHasPW = false;
		if(result.contains("[STR_PWD]")){
			result = result.replace("[STR_PWD]", _password);
			bHasPW = true;
			if(IsEmpty(_password))
				bHasPW = false;
		}
		if(result.contains("[STR_TIME]")){
			result = result.replace("[STR_TIME]", _date);
		}
		if(result.contains("[LINK]")){
			String sLink = "https://www.vendor.example/meeting/" + getInviteCountry(_context) + "/?";
			if(_ipPort != null && _ipPort.length >= 2){
				if(bHasPW)
					result = result.replace("[LINK]", sLink + "id=" + _bid + "&pwd=" + _password + "&nm=" + StreamDefine.StringToStringUTF8(_meetingTitle) + "&dt=" + StreamDefine.StringToStringUTF8(_date) + "&svrIP=" + _ipPort[0] + "&webPort=" + _ipPort[1]);
				else
					result = result.replace("[LINK]", sLink + "id=" + _bid + "&nm=" + StreamDefine.StringToStringUTF8(_meetingTitle) + "&dt=" + StreamDefine.StringToStringUTF8(_date) + "&svrIP=" + _ipPort[0] + "&webPort=" + _ipPort[1]);
			}
			else{
				if(bHasPW)
					result = result.replace("[LINK]", sLink + "id=" + _bid + "&pwd=" + _password + "&nm=" + StreamDefine.StringToStringUTF8(_meetingTitle) + "&dt=" + StreamDefine.StringToStringUTF8(_date));
				else
					result = result.replace("[LINK]", sLink + "id=" + _bid + "&nm=" + StreamDefine.StringToStringUTF8(_meetingTitle) + "&dt=" + StreamDefine.StringToStringUTF8(_date));
			}
		}
		if(result.contains("[WLINK]")){
			String sLink = "";
			if(_ipPort != null && _ipPort.length >= 2){
				sLink  = "http://" + _ipPort[0] + ":" + _ipPort[1] + "/mintWeb/Web_Stream/loginDirect.php?";
				if(bHasPW)
					sLink = sLink + "grupid=" + _bid + "&pwd=" + _password + "&lg=" + getInviteCountryCode(_context);
				else
					sLink = sLink + "grupid=" + _bid + "&lg=" + getInviteCountryCode(_context);
			}
			else{
				if(bHasPW)
					sLink = "https://meeting.conference.example/mintWeb/Web_Stream/loginDirect.php?grupid=" + _bid + "&pwd=" + _password + "&lg=" + getInviteCountryCode(_context);
				else
					sLink = "https://meeting.conference.example/mintWeb/Web_Stream/loginDirect.php?grupid=" + _bid + "&pwd=" + "" + "&lg=" + getInviteCountryCode(_context);
			}
			result = result.replace("[WLINK]", sLink);
		}
		if(result.contains("[STORE]")){
			String sStoreMsg = getLangString(R.string.T02_INAPP_036) + " : http://stream.product.example/download/install.php";
			result = result.replace("[STORE]", sStoreMsg);
		}
		return result;
	}
	
	/**
	 * The password token is replaced even when the password is empty.
	 */
	public static String getTextLangStringForMailTitle(String _date, String _bid, String _password){
		String result = resources.getString(R.string.EQUIL_INVITE_SUBJECT2).trim();
		if(result.contains("[STR_BID]")){
			result = result.replace("[STR_BID]", _bid);
		}
		if(result.contains("[STR_PWD]")){
			result = result.replace("[STR_PWD]", _password);
		}
		
		return result;
	}

	/**
	 * Reads through the given context, unlike the helpers that use the static resources field.
	 */
	public static int getResInteger(Context _context, int _id){
		return _context.getResources().getInteger(_id);
	}

	public static int getResColor(int _id){
		return resources.getColor(_id);
	}

	/**
	 * Only Wi-Fi and mobile networks are checked, so any other connection type reports false.
	 */
	public static boolean isNetworkAvailable(Context _context){
		ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		if(wifiNetwork != null && wifiNetwork.isConnected())
			return true;
		else if(mobileNetwork != null && mobileNetwork.isConnected())
			return true;
		else
			return false;
	}
	
	public static boolean isWifiAvailable(Context _context){
		ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiNetwork != null && wifiNetwork.isConnected();
	}
	
	public static boolean isMobileAvailable(Context _context){
		ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return mobileNetwork != null && mobileNetwork.isConnected();
	}
	
	@SuppressLint("InflateParams")
	public static void initMessageToastView(Context _ctx){
		LayoutInflater inflater = (LayoutInflater)_ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflated with no parent once, and then reused by every toast of that kind.
		toastMsgMainView = inflater.inflate(R.layout.toast_message_view, null);
		toastMsgTextView = (TextView)toastMsgMainView.findViewById(R.id.toastMsgTextView);
		
		toastImgMainView = inflater.inflate(R.layout.toast_image_view, null);
		toastImgView = (ImageView)toastImgMainView.findViewById(R.id.toastImgView);
		
		toastImgMsgMainView = inflater.inflate(R.layout.toast_image_message_view, null);
		toastImgMsgView = (ImageView)toastImgMsgMainView.findViewById(R.id.toastImgMsgView);
		toastImgMsgTextView = (TextView)toastImgMsgMainView.findViewById(R.id.toastImgMsgTextView);
	}
	
	public static void showMessageToast(Context _ctx, String _strMsg){
		// While the flag is set, a new call only changes the text of the shared view that is
		// already showing, so messages replace each other instead of queuing. The flag is shared
		// by all four toast kinds. A call of another kind during that window only updates its own
		// view, which is not on screen.
		if(isShowToastPopup){
			toastMsgTextView.setText(_strMsg);
		}
		else{
			toastMsgTextView.setText(_strMsg);
			isShowToastPopup = true;
			
			Toast toast = new Toast(_ctx);
			toast.setView(toastMsgMainView);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			
			// Handler() binds to the calling thread's looper, so this must be called from a thread
			// that has one. The 2000 ms roughly matches LENGTH_SHORT.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					isShowToastPopup = false;
				}
			}, 2000);
		}
	}
		
	public static void showMessageLongToast(Context _ctx, String _strMsg){
		if(isShowToastPopup){
			toastMsgTextView.setText(_strMsg);
		}
		else{
			toastMsgTextView.setText(_strMsg);
			isShowToastPopup = true;
			
			Toast toast = new Toast(_ctx);
			toast.setView(toastMsgMainView);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			
			// 4000 ms roughly matches LENGTH_LONG.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					isShowToastPopup = false;
				}
			}, 4000);
		}
	}
	
	public static void showImageAndTextToast(Context _ctx, int _resId, String _strMsg){
		if(isShowToastPopup){
			toastImgMsgView.setImageResource(_resId);
			toastImgMsgTextView.setText(_strMsg);
		}
		else{
			toastImgMsgView.setImageResource(_resId);
			toastImgMsgTextView.setText(_strMsg);
			isShowToastPopup = true;
			
			Toast toast = new Toast(_ctx);
			toast.setView(toastImgMsgMainView);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			
			new Handler().postDelayed(new Runnable() {
				public void run() {
					isShowToastPopup = false;
				}
			}, 2000);
		}
	}
	
	public static void showImageToast(Context _ctx, int _resId){
		if(isShowToastPopup){
			toastImgView.setImageResource(_resId);
		}
		else{
			toastImgView.setImageResource(_resId);
			isShowToastPopup = true;
			
			Toast toast = new Toast(_ctx);
			toast.setView(toastImgMainView);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			
			new Handler().postDelayed(new Runnable() {
				public void run() {
					isShowToastPopup = false;
				}
			}, 2000);
		}
	}
	
	public static boolean isPackageName(Context _ctx){
		ActivityManager activityManager = (ActivityManager)_ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is requested. An empty list gives false.
		List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
		ActivityManager.RunningTaskInfo topTask = null;
		if(taskInfo.size() == 1){
			topTask = taskInfo.get(0);
		}
		
		// getClass().toString() yields "class " plus the full name, which is why contains is used
		// rather than equals.
		return topTask != null && _ctx.getClass().toString().contains(topTask.topActivity.getClassName());
	}
	
	/**
	 * A null input throws, and an empty string gives false.
	 */
	public static boolean isStringContainsEmoji(String _str){
		int nlen = _str.length();
		// Steps one char at a time. At a low surrogate, codePointAt returns the surrogate value
		// itself, which lies outside every range below, so only the high-surrogate position can
		// match.
		for(int i=0; i<nlen; i++){
			int cchr = _str.codePointAt(i);
			// These ranges are the Unicode blocks Miscellaneous Symbols and Pictographs,
			// Emoticons, Transport and Map Symbols, Miscellaneous Symbols, part of Dingbats, and
			// the enclosed alphanumeric and ideographic supplements.
			if((cchr >= 0x1F300) && (cchr <= 0x1F5FF))
				return true;
			if((cchr >= 0x1F600) && (cchr <= 0x1F64F))
				return true;
			if((cchr >= 0x1F680) && (cchr <= 0x1F6FF))
				return true;
			if((cchr >= 0x2600) && (cchr <= 0x26FF))
				return true;
			if((cchr >= 0x2702) && (cchr <= 0x27B0))
				return true;
			if((cchr >= 0x1F170) && (cchr <= 0x1F251))
				return true;
			
			if(emojiCodeValueList.contains(cchr))
				return true;
		}
		
		return false;
	}
}
