/*
 * Holds app-wide state and helpers as static members: constants for modes, buttons, paper types
 * and preference file names, mutable flags and settings shared by the screens, and utility methods
 * other classes call directly. Its heaviest paths render page figures, gathered from the live
 * stream drawings and a given figure list, into a JPEG: they recalibrate BizCom.penController and
 * the BizCom line widths to the bitmap, rescale and draw a copy of each figure, then recalibrate
 * to a target size. makePDFFile then stacks such page images into a PdfDocument. Other helpers
 * handle SharedPreferences, orientation, placeholder-based localized text, EXIF-rotated images and
 * toasts shown through views kept in static fields. Call order matters: setResources must run
 * before getLangString, the resource-name lookups or the setExternalFilesDir fallback, and
 * initMessageToastView before any toast helper.
 */
package com.nortenix.app.Common;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.nortenix.app.Info.InfoData;
import com.nortenix.app.language.LanguagePackData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import com.app.ebeam.marker.R;
import com.nortenix.app.camera.PathDefine;
import com.nortenix.app.dataModel.PNFBoard;
import com.nortenix.app.dataModel.PNFDrawings;
import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.dataModel.PNFStrokePoint;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.stream.StreamDefine;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfDocument;
import com.nortenix.app.dataModel.PNFWorkSheet;
import com.nortenix.app.pdf.PDFImageData;
import java.io.BufferedOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.Display;
import android.view.WindowManager;
import com.app.ebeam.marker.PNFActivityManager;
import android.app.ActivityManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;
import com.nortenix.bt.lib.PNFDefine;
import android.text.InputFilter;
import android.text.Spanned;
import com.nortenix.app.cache.CacheMgr;

public class Define {
	/**
	 * Replaced with a fresh object by loadInfoData, so a reference taken before a reload keeps
	 * pointing at the old settings.
	 */
	public static InfoData settingData = new InfoData();
	public static LanguagePackData languagePackData = null;

	/**
	 * Font keys kept in a figure's m_Font_Font. TextViewToBitmap matches the same values as string
	 * literals, so the spelling, including "DEFALUT" and the mixed case of "Helvetica", must stay
	 * exactly as it is.
	 */
	public static final String		TYPEFACE_DEFALUT = "DEFALUT";
	public static final String		TYPEFACE_DEFALUT_BOLD = "DEFALUTBOLD";
	public static final String		TYPEFACE_SANSSERIF = "SANSSERIF";
	public static final String		TYPEFACE_SERIF = "SERIF";
	public static final String		TYPEFACE_MONOSPACE = "MONOSPACE";
	public static final String		TYPEFACE_GEORGIA = "GEORGIA";
	public static final String		TYPEFACE_HELVETICA = "Helvetica";
	public static final int DEFALUT_FONT_SIZE = 14;
	/**
	 * Handles returned by SoundPool.load in setSoundPool and passed to soundPoolPlay, which
	 * ignores a handle of 0.
	 */
	public static int saveSndID;
	public static int deviceConnSndID;
	public static int deviceDisconnSndID;
	public static int meetingStartSndID;
	public static int meetingEndSndID;
	public static int unstableSndID;
	public static SoundPool soundPool;

	/**
	 * Names of SharedPreferences files. loadInfoData, loadProxyData and loadAllPaperData open
	 * "PNFDeviceData", "PNFProxyServer" and "PNFDefaultPaperData" as literals, so renaming one of
	 * these constants alone would split reads and writes across two files.
	 */
	public static final String 		PNFPenSharedPre					= "PNFPenData";
	public static final String 		PNFDeviceSharedPre				= "PNFDeviceData";
	public static final String 		PNFDefaultPaperSharedPre			= "PNFDefaultPaperData";
	public static final String 		PNFStreamLoginBeforeSharedPre	= "PNFStreamLoginBeforeData";
	public static final String 		PNFStreamLoginAfterSharedPre		= "PNFStreamLoginAfterData";
	public static final String 		PNFLanguagePackSharedPre		= "PNFLanguagePackData";
	public static final String 		PNFTextSharedPre				= "PNFText";
	public static final String 		PNFGestureSharedPre				= "gestureSelectedFuntions";
	public static final String 		PNFSharingSharedPre				= "PNFSharingSharedPre";
	public static final String 		PNFMailAddressSharedPre			= "PNFMailAddressData";
	public static final String 		PNFBroadcastsServerSharedPre 	= "PNFBroadcastsServerSharedPre";
	public static final String 		PNFBroadcastsManualServerSharedPre 	= "PNFBroadcastsManualServerSharedPre";
	public static final String 		OptionEvernoteSharedPre			= "OptionEvernote";
	public static final String 		ColorsSharedPre					= "ColorsData";
	public static final String 		DropBoxSharedPre				= "DropBoxData";
	public static final String 		AccessTokenSharedPre			= "AccessTokenData";
	public static final String 		PNFTutoWelcomeSharedPre			= "PNFTutoWelcome";
	public static final String 		PNFTutoSMSharedPre				= "PNFTutoSM";
	public static final String 		PNFTutoSP1SharedPre				= "PNFTutoSP1";
	public static final String 		PNFTutoSP2SharedPre				= "PNFTutoSP2";
	public static final String 		PNFProxyServerSharedPre			= "PNFProxyServer";
	public static final String 		PNFFirstTutoSharedPre			= "PNFFirstTuto";
	public static final String 		PNFConvertingSharedPre			= "PNFEquilNoteDataConvertingSharedPre";
	public static final String 		PNFFirstRunningSharedPre		= "PNFFirstRunning";
	public static final String 		PNFEquilUpdateSharedPre			= "PNFEquilUpdate";
	public static final String 		PNFEquilAutoSaveSharedPre		= "PNFEquilAutoSave";
	
	/**
	 * Raised by setShareAviliable when a matching image share target is found; nothing in this
	 * class sets them back to false.
	 */
	public static boolean			isShareFacebook							= false;
	public static boolean			isShareTwitter							= false;
	public static boolean			isShareGmail							= false;

	/**
	 * Values for eBeamFeatureType. setDisplaySize never counts the status bar for 2 and always
	 * counts it for 1, and getGlobalVisibleRect and getGlobalOffset subtract it only for 0.
	 */
	public static final int			EBEAM_FEATURE_ANDROID					= 0;		
	public static final int			EBEAM_FEATURE_CHROMEBOOK				= 1;
	public static final int			EBEAM_FEATURE_TV						= 2;
	
	
	public static int				eBeamFeatureType						= EBEAM_FEATURE_ANDROID;
	
	/**
	 * Final switches, so any branch guarded by one of them is fixed when the code is compiled.
	 */
	public static final boolean		isHandwritingMode						= false;
	public static final boolean		isMeetingWebMode						= true;
	public static final boolean		isQuizMode								= false;
	public static final boolean		isHelveticaFont							= false;
	/**
	 * Loaded by loadAllPaperData from "PNFDefaultPaperData", false when the key is absent.
	 */
	public static boolean			isHaveModelCode5						= false;
	/**
	 * Set by setFirstOrientation from the first reported size; setDisplaySize reads it to decide
	 * whether to subtract the status bar.
	 */
	public static boolean			isDisplayTablet;
	public static boolean			isOrientationAnimation					= false;
	/**
	 * One of the ORIENTATION_ values below. setChangeOrientation writes it, setDisplayOrientation
	 * reads it, and setFirstOrientation resets it to 0.
	 */
	public static int				displayOrientation;
	
	/**
	 * These match displayOrientation: setChangeOrientation turns 0 into portrait, 1 into reverse
	 * portrait, 3 into landscape and any other value, 2 included, into reverse landscape.
	 */
	public static final int ORIENTATION_PORTRAIT		= 0;
	public static final int ORIENTATION_REVERSE_PORTRAIT= 1;
	public static final int ORIENTATION_REVERSE_LANDSCAPE	= 2;
	public static final int ORIENTATION_LANDSCAPE				= 3;
	
	/**
	 * Chooses inch labels (true) or millimetre labels (false) for Letter and the A and B papers in
	 * getPaperNameAndSize and getPaperNameOnlySize.
	 */
	public static boolean			isDefaultLetter;
	public static boolean			isArapLang								= false;
	public static boolean			isInstructions							= false;
	public static boolean			isBoardSizeTuto							= false;
	public static boolean			isMeetingTuto							= false;
	public static boolean			isMeetingServerTuto						= false;
	public static boolean			isDataImportTuto						= false;
	public static boolean			isFirstMarker							= false;

	/**
	 * Set by the screens that restart the app for a job; the notebook runs the job and clears
	 * them.
	 */
	public static boolean			isEvernoteDownLoadMode					= false;
	public static boolean			isPDFDownLoadMode						= false;
	public static boolean			isStreamURLJoinMode						= false;
	public static boolean			isEvernoteUploadMode					= false;
	public static boolean			isDropboxMode							= false;
	

	public static boolean			isProxyTuto								= false;
	public static boolean			isFirmwarePopup							= false;
	public static boolean			isFirmwareUpdate						= false;
	/**
	 * Proxy settings, filled by loadProxyData (off, empty strings and port 0 when the keys are
	 * absent) and written back by saveProxyData.
	 */
	public static boolean			isProxy									= false;
	public static boolean			isProxyAuth								= false;
	public static String			PROXY_IP;
	public static int				PROXY_PORT;
	public static String			PROXY_ID;
	public static String			PROXY_PW;
	
	public static final boolean		SHOW_ACCOUNT_MODE						= false;

	public static final boolean		CACHE_READ_MODE_TIMER					= true;

	/**
	 * Pen event cache, made with the pen controller in BaseActivity; the editor takes its events.
	 */
	public static CacheMgr			cacheMgr								= null;
	
	
	/**
	 * Station positions. getSMRectToPaper tests the same numbers: 1 against the top board area, 4
	 * against the bottom one, and any other value against the 8' x 5' side area.
	 */
	public static final int			SM_POSITION_NONE						= 0x000;
	public static final int			SM_POSITION_TOP							= 0x001;
	public static final int			SM_POSITION_LEFT						= 0x002;
	public static final int			SM_POSITION_RIGHT						= 0x003;
	public static final int			SM_POSITION_BOTTOM						= 0x004;


	public static final float 		SCRAPBOOK_SHAPE_ALPHA					= 0.6f;
	public static final float 		SCRAPBOOK_HPEN_ALPHA					= 0.3f;
	public static final float 		SCRAPBOOK_TEXT_SCALE					= 0.5f;

	public static final int			REDO_UNDO_BUF_COUNT						= 5;

	public static final int			AUTO_SAVE_TIME_10SEC					= 0;
	public static final int			AUTO_SAVE_TIME_20SEC					= 1;
	public static final int			AUTO_SAVE_TIME_30SEC					= 2;
	public static final int			AUTO_SAVE_TIME_0SEC						= 3;

	/**
	 * AutoSaveMode is one of the option indices above; AutoSaveTime is its interval in ms (0 off).
	 */
	public static int				AutoSaveMode							= AUTO_SAVE_TIME_10SEC;
	public static int				AutoSaveTime							= 10000;

	/**
	 * Multiply degrees by this to get radians, e.g. 90 * DEGREES_TO_RADIANS is about 1.5708.
	 */
	public static final float		DEGREES_TO_RADIANS						= ((float) Math.PI / 180);

	/**
	 * Same 6000 px that makeTextViewBitmap and changeResolutionTextFontSize use as the wrap width
	 * when a text has no automatic line breaks.
	 */
	public static final int 		textMaxWidth							= 6000;

	/**
	 * Character filters for text fields; the callers add their own LengthFilter.
	 * filterName: anything but the characters a file name cannot hold.
	 * specialCharacterFilterLength: letters, digits, space and '_'.
	 * numberAndEnglishAndPeriodfilterNameLength: host names and addresses.
	 * alphabatNumberAtFilterLength: mail addresses.
	 */
	public static final InputFilter	filterName								= makeCharFilter("[^\\\\/:*?\"<>|\\p{Cntrl}]");
	public static final InputFilter	specialCharacterFilterLength			= makeCharFilter("[\\p{L}\\p{N} _]");
	public static final InputFilter	numberfilterNameLength					= makeCharFilter("[0-9]");
	public static final InputFilter	numberAndHyphenfilterNameLength			= makeCharFilter("[0-9\\-]");
	public static final InputFilter	numberAndEnglishAndPeriodfilterNameLength	= makeCharFilter("[0-9A-Za-z.]");
	public static final InputFilter	alphabatNumberFilterLength				= makeCharFilter("[0-9A-Za-z]");
	public static final InputFilter	alphabatNumberAtFilterLength			= makeCharFilter("[0-9A-Za-z@._~\\-]");

	// Keeps only the typed characters that match allowRegex (one character each).
	static InputFilter makeCharFilter(final String allowRegex) {
		return new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				// Only the typed range source[start, end) is examined; dest and the replaced range
				// are not consulted, so each character is judged on its own. Example: pasting
				// "a/b" into a field using filterName leaves "ab".
				StringBuilder sb = new StringBuilder();
				boolean isChanged = false;
				for(int i = start; i < end; i++) {
					char c = source.charAt(i);
					// Each character is tested as a one-character String. When any character is
					// dropped, the result is a plain String, so styling spans on the typed text do
					// not survive.
					if(String.valueOf(c).matches(allowRegex))
						sb.append(c);
					else
						isChanged = true;
				}
				// null keeps the source as it is
				return isChanged ? sb.toString() : null;
			}
		};
	}
	/**
	 * Paper type codes shared by getPaperRect, getPaperSize and the name methods: 0 Letter, 1 to 4
	 * sheet papers, 5 free size (Auto and Custom share it), 6 to 9 side boards, 10 to 12 top
	 * boards, and 13 to 15 bottom boards, grouped the same way by getPaperType.
	 */
	public static final int 		A4										= 	1;
	public static final int 		A5										= 	2;
	public static final int 		B5										= 	3;
	public static final int 		B6										= 	4;
	public static final int 		Auto									= 	5;
	public static final int 		Custom									= 	5;
	public static final int 		Letter									= 	0;
	public static final int 		TFT3x5									= 	10;
	public static final int 		TFT3x6									= 	11;
	public static final int 		TFT4x6									= 	12;
	public static final int 		BFT3x5									= 	13;
	public static final int 		BFT3x6									= 	14;
	public static final int 		BFT4x6									= 	15;
	public static final int 		FT6x4									= 	6;
	public static final int 		FT6x5									= 	7;
	public static final int 		FT8x4									= 	8;
	public static final int 		FT8x5									= 	9;
	public static final int SENSOR_CHANGE_ROTATE						= 100;
	/**
	 * Copies displayOrientation whenever setDisplayOrientation handles type 0 with
	 * isSetDisplaySize true.
	 */
	public static int sensorOri;
	
	/**
	 * Animation kinds; getStartActivityAnim and getFinishActivityAnim branch on the numbers 1 to 6
	 * directly rather than on these names.
	 */
	public static final int 		ACTIVITY_SHOW_TYPE_NOME					= 0;
	public static final int 		ACTIVITY_SHOW_TYPE_UP					= 1;
	public static final int 		ACTIVITY_SHOW_TYPE_DOWN					= 2;
	public static final int 		ACTIVITY_SHOW_TYPE_LEFT					= 3;
	public static final int 		ACTIVITY_SHOW_TYPE_LEFT_AND_OUT			= 4;
	public static final int 		ACTIVITY_SHOW_TYPE_FADE					= 5;
	public static final int 		ACTIVITY_SHOW_TYPE_HOLD_AND_OUT			= 6;

	public static final byte ATTRLineThick_Index				= 0;
	public static final byte ATTRLineThick_Real					= 16;
	
	public static final byte DASHSTYPE_SOLID	= 0;
	public static final byte DASHSTYPE_DASH		= 1;
	public static final byte DASHSTYPE_DOT		= 2;
	public static final byte DASHSTYPE_DASHDOT	= 3;
	
	public static final int ERASER_SMALL_SIZE = 1;
	public static final int ERASER_NOMAL_SIZE = 2;
	public static final int ERASER_BIG_SIZE = 2;
	public static final int ERASER_STROKE_SIZE = 1;
	
	/**
	 * Indices into ERASER_THICK_BASE and so into BizCom.gEraserThickArr: B picks 60, M 36 and S 18
	 * px at a 768 px page width.
	 */
	public static final int ERASER_THICK_S = 2;
	public static final int ERASER_THICK_M = 1;
	public static final int ERASER_THICK_B = 0;
	
	/**
	 * Tool button ids from 100 to 202. Each is distinct, though they are not always in name order;
	 * for example, BTNID_TRI is 133 and BTNID_RECT is 134.
	 */
	public final static int BTNID_PEN = 100;
	public final static int BTNID_HPEN = 101;
	public final static int BTNID_BPEN = 102;
	public final static int BTNID_FIGURE = 103;
	public final static int BTNID_ERASER = 104;
	public final static int BTNID_CLEAR = 105;
	public final static int BTNID_TEXT = 106;
	public final static int BTNID_VKEYBOARD = 107;
	public final static int BTNID_INKRECOG = 108;
	public final static int BTNID_MPG = 109;
	public final static int BTNID_SAVEIMG = 110;
	public final static int BTNID_OPENBGIMG = 111;
	public final static int BTNID_CLEARBG = 112;
	public final static int BTNID_SAVEFILE = 113;
	public final static int BTNID_OPENFILE = 114;
	public final static int BTNID_PREPAGE = 115;
	public final static int BTNID_PREVIEW = 116;
	public final static int BTNID_NEXTPAGE = 117;
	public final static int BTNID_ADDPAGE = 118;
	public final static int BTNID_DELETEPAGE = 119;
	public final static int BTNID_MOVE = 120;
	public final static int BTNID_UNDO = 121;
	public final static int BTNID_REDO = 122;
	public final static int BTNID_EDITGROUP = 123;
	public final static int BTNID_EDITINK = 124;
	public final static int BTNID_EDITFIG = 125;
	public final static int BTNID_TOOL = 126;
	public final static int BTNID_PRINT = 127;
	public final static int BTNID_SETTING = 128;
	public final static int BTNID_MOUSE = 129;
	public final static int BTNID_EXITAPP = 130;
	public final static int BTNID_LINE = 131;
	public final static int BTNID_ELLIPSE = 132;

	public final static int BTNID_RECT = 134;
	public final static int BTNID_TRI = 133;
	public final static int BTNID_AUTOPEN = 135;


	public final static int BTNID_LINESEG = 136;
	public final static int BTNID_LINEARROWL = 137;
	public final static int BTNID_LINEARROWR = 138;
	public final static int BTNID_LINEARROWB = 139;

	public final static int BTNID_ELPSROUND = 140;
	public final static int BTNID_ELPSELPS = 141;
	public final static int BTNID_ELPSPIE = 142;
	public final static int BTNID_TRIREGULAR = 143;
	public final static int BTNID_TRIRECTL = 144;
	public final static int BTNID_TRIRECTR = 145;
	public final static int BTNID_TRIEQU = 146;
	public final static int BTNID_RECTREGULAR = 147;
	public final static int BTNID_RECTRECT = 148;
	public final static int BTNID_RECTRHOM = 149;


	public final static int BTNID_ERASERSTROKE = 150;
	public final static int BTNID_ERASERREGION = 151;
	public final static int BTNID_ERASERFREEB = 152;
	public final static int BTNID_ERASERFREEM = 153;
	public final static int BTNID_ERASERFREES = 154;

	public final static int BTNID_SAVEALL = 155;
	public final static int BTNID_SAVEREGION = 156;
	public final static int BTNID_CURTAINWE = 157;
	public final static int BTNID_CURTAINNS = 158;
	public final static int BTNID_LENS = 159;
	public final static int BTNID_COMPASS = 160;
	public final static int BTNID_FLASH = 161;
	public final static int BTNID_COLOR = 162;
	public final static int BTNID_THICK = 163;
	public final static int BTNID_EXTENT = 164;
	public final static int BTNID_MENUGROUP = 165;

	public final static int BTNID_TEXTGROUP = 166;

	public final static int BTNID_VIEWGROUP = 172;
	public final static int BTNID_VIEWSMALL = 168;
	public final static int BTNID_VIEWBIG = 167;
	public final static int BTNID_CALIBRATION = 169;
	public final static int BTNID_MDI = 170;
	public final static int BTNID_SKIN = 171;
	public final static int BTNID_CLOSEFILE = 173;
	public final static int BTNID_SAVEASFILE = 174;
	public final static int BTNID_ENVSETTING = 175;

	public final static int BTNID_USERDEFINED = 176;
	public final static int BTNID_COLOR1 = 177;
	public final static int BTNID_COLOR2 = 178;
	public final static int BTNID_COLOR3 = 179;
	public final static int BTNID_COLOR4 = 180;
	public final static int BTNID_COLOR5 = 181;

	public final static int BTNID_THICK1 = 182;
	public final static int BTNID_THICK2 = 183;
	public final static int BTNID_THICK3 = 184;
	public final static int BTNID_THICK4 = 185;
	public final static int BTNID_THICK5 = 186;
	public final static int BTNID_THICK6 = 187;

	public final static int	BTNID_MINTMODE	 = 188;

	public final static int	BTNID_FOLDER_UP	 = 189;
	public final static int BTNID_FOLDER_DOWN	 = 190;
	public final static int BTNID_FOLD	 = 191;

	public final static int	BTNID_DUMMY	 = 192;
	public final static int	BTNID_SELECT	 = 193;
	public final static int	BTNID_COPY	 = 194;
	public final static int	BTNID_CUT	 = 195;
	public final static int	BTNID_PASTE	 = 196;
	public final static int	BTNID_DELETE	 = 197;
	public final static int	BTNID_SELECTALL	 = 198;

	public final static int BTNID_VIEWCONTENTS  = 199;
	public final static int BTNID_PAGEGROUP = 200;
	public final static int BTNID_SENDTOEMAIL	 = 201;
	public final static int BTNID_SENDTOTWITTER	 = 202;
	
	/**
	 * Read by loadAllPaperData from "PNFDefaultPaperData", 5 when absent.
	 */
	public static int 				lastPenModel;
	/**
	 * Loaded by loadInfoData and stored by saveInfoData under "audioMode" and "audioVolum".
	 */
	public static int 				markerAudioMode;
	public static int 				markerAudioVolum;
	public static final int			MARKER_COMMON_THICK						= 1;
	
	/**
	 * Result codes for leaving the intro, notebook and editor screens. The groups reuse numbers,
	 * so a code only has meaning together with the screen that returned it.
	 */
	public static final int			INTRO_FINISH_EXIT						= 0;
	public static final int			INTRO_FINISH_GO_GALLERY					= 1;
	public static final int			INTRO_FINISH_RESTART_APP				= 2;
	public static final int			INTRO_FINISH_EXIT_GO_STORE				= 3;

	public static final int			NOTEBOOK_FINISH_EXIT					= 0;
	public static final int			NOTEBOOK_FINISH_GO_MAIN_EDITVIEW		= 1;
	public static final int			NOTEBOOK_FINISH_GO_INTRO				= 4;
	public static final int			NOTEBOOK_FINISH_GO_MAIN_STARTMEETING	= 6;
	public static final int			NOTEBOOK_FINISH_EXIT_GO_STORE			= 7;

	public static final int			MAIN_EDITVIEW_FINISH_EXIT				= 0;
	public static final int			MAIN_EDITVIEW_FINISH_GO_GALLERY			= 1;
	public static final int			MAIN_EDITVIEW_FINISH_GO_MAIN_STARTMEETING	= 5;
	public static final int			MAIN_EDITVIEW_FINISH_EXIT_GO_STORE		= 7;


	public static final int			PARTICIPANT_SEND_BROADCAST_USER_CHANGE_TYPE				= 0;
	public static final int			PARTICIPANT_SEND_BROADCAST_USER_ADD				= 1;
	public static final int			PARTICIPANT_SEND_BROADCAST_SOCKET_BOOT				= 2;
	public static final int			PARTICIPANT_SEND_BROADCAST_OWNER_LOGOUT				= 3;
	public static final int			PARTICIPANT_SEND_BROADCAST_PAGE_ACK				= 4;
	public static final int			PARTICIPANT_SEND_BROADCAST_GATHER_MODE				= 5;
	public static final int			PARTICIPANT_SEND_BROADCAST_ATTENTION_MODE			= 6;
	public static final int			PARTICIPANT_SEND_BROADCAST_CLOSE					= 7;

	public static final int			SHARING_FILE_TYPE_JPEG	= 0;
	public static final int			SHARING_FILE_TYPE_PDF	= 1;

	/**
	 * Values for sharing_resolution: the export paths turn 0 into 640, 1 into 768 and anything
	 * else into 1536 px of width.
	 */
	public static final int			SHARING_RESOLUTION_LOW		= 0;
	public static final int			SHARING_RESOLUTION_MEDIUM	= 1;
	public static final int			SHARING_RESOLUTION_HIGH		= 2;

	public static final String 		BNR_APPLICATION_INIT	= "BNR_APPLICATION_INIT";
	public static final String 		BNR_REFRESH_PREVIEW		= "BNR_REFRESH_PREVIEW";
	public static final String 		BNR_REFRESH_GALLERY_IMAGE	= "BNR_REFRESH_GALLERY_IMAGE";
	public static final String 		BNR_SET_IMAGE			= "BNR_SET_IMAGE";
	public static final String 		BNR_SET_BGIMAGE			= "BNR_SET_BGIMAGE";
	public static final String 		BNR_GOTOPAGE			= "BNR_GOTOPAGE";

	public static final int		PERMISSION_CHECK_GRANTED 		= 0;
	public static final int		PERMISSION_CHECK_DENIED 		= 1;
	
	
 
	/**
	 * Views inflated once by initMessageToastView and reused by every toast helper. The helpers
	 * use them without a null check, so initMessageToastView must run before any toast is shown.
	 */
	public static View						toastMsgMainView = null;
	public static View						toastImgMsgMainView = null;
	public static View						toastImgMainView = null;
	public static ImageView					toastImgMsgView = null;
	public static ImageView					toastImgView = null;
	public static TextView					toastMsgTextView = null;
	public static TextView					toastImgMsgTextView = null;

	/**
	 * Set by setResources from a font asset.
	 */
	public static Typeface 					mTypeface = null;
	
	/**
	 * Editor modes as stored in PNFFigure.m_nMode. The export and PDF code compare m_nMode with
	 * the literals 9 (text) and 18 (image), so those two values are tied to that code.
	 */
	public static final int 		MODE_FLIPPED							= -1;
	public static final int 		MODE_PEN_MODE							= 1;
	public static final int 		MODE_HPEN_MODE							= 2;
	public static final int 		MODE_BPEN_MODE							= 3;
	public static final int 		MODE_LINE_MODE							= 4;
	public static final int 		MODE_CIRCLE_MODE						= 5;
	public static final int 		MODE_RECT_MODE							= 6;
	public static final int 		MODE_TRI_MODE							= 7;

	public static final int 		MODE_NONLINER_MODE						= 8;

	public static final int 		MODE_TEXT_MODE							= 9;

	public static final int 		MODE_VK_MODE							= 10;

	public static final int 		MODE_INKRECOG_MODE						= 11;

	public static final int 		MODE_ERASER_MODE						= 12;

	public static final int 		MODE_EDIT_MODE							= 13;
	public static final int 		MODE_MOVE_MODE							= 14;
	public static final int 		MODE_SAVESEL_MODE						= 15;

	public static final int 		MODE_CURTAIN_MODE						= 16;
	public static final int 		MODE_LENS_MODE							= 17;

	public static final int 		MODE_IMAGE_MODE							= 18;
	public static final int 		MODE_COMPASS_MODE						= 19;
	public static final int 		MODE_FLASH_MODE							= 20;

	public static final int			MODE_SWF_MODE							= 21;
	public static final int			MODE_MOVIE_MODE							= 22;
	public static final int			MODE_OFFICE_MODE						= 23;

	public static final int 		MODE_AUTOPEN_MODE						= 24;

	public static final int 		MODE_MAGNIFY_MODE						= 25;

	public static final int 		MODE_TRI_REGULAR						= 26;
	public static final int 		MODE_TRI_RIGHT_R						= 27;
	public static final int 		MODE_TRI_RIGHT_L						= 28;
	public static final int 		MODE_TRI_EQUIL							= 29;

	public static final int 		MODE_RECT_REGULAR						= 30;
	public static final int 		MODE_RECT_RIGHT							= 31;
	public static final int 		MODE_RECT_RHOMBUS						= 32;

	public static final int 		MODE_LINE_SEG							= 33;
	public static final int 		MODE_LINE_ARROW_L						= 34;
	public static final int 		MODE_LINE_ARROW_R						= 35;
	public static final int 		MODE_LINE_ARROW_B						= 36;

	public static final int 		MODE_ELPS_ROUND							= 37;
	public static final int 		MODE_ELPS_ELPS							= 38;
	public static final int 		MODE_ELPS_PIE							= 39;
	public static final int 		MODE_ELPS_ARC							= 40;

	public static final int 		MODE_ERSR_STROKE						= 41;
	public static final int 		MODE_ERSR_FREE_B						= 42;
	public static final int 		MODE_ERSR_FREE_M						= 43;
	public static final int 		MODE_ERSR_FREE_S						= 44;
	public static final int 		MODE_ERSR_REGION						= 45;

	public static final int 		MODE_NONL_CURVE_D						= 46;
	public static final int 		MODE_NONL_CURVE_U						= 47;
	public static final int 		MODE_NONL_CURVE_L						= 48;
	public static final int 		MODE_NONL_CURVE_R						= 49;
	public static final int 		MODE_NONL_STAR							= 50;

	public static final int 		MODE_EDT_LN_N							= 51;
	public static final int 		MODE_EDT_LN_S							= 52;
	public static final int 		MODE_EDT_LN_E							= 53;
	public static final int 		MODE_EDT_LN_W							= 54;
	public static final int 		MODE_EDT_LN_NE							= 55;
	public static final int 		MODE_EDT_LN_SE							= 56;
	public static final int 		MODE_EDT_LN_SW							= 57;
	public static final int 		MODE_EDT_LN_NW							= 58;
	public static final int 		MODE_EDT_LN_RT							= 59;
	public static final int 		MODE_EDT_RT_IN							= 60;
	public static final int 		MODE_EDT_OVER_FIG						= 61;
	public static final int 		MODE_EDT_OVER_INK						= 62;
	public static final int 		MODE_EDT_INK_SINGLE						= 63;
	public static final int 		MODE_EDT_INK_MULTI						= 64;
	public static final int 		MODE_EDT_CONFIG							= 65;
	public static final int 		MODE_CURTAIN_WE							= 66;
	public static final int 		MODE_CURTAIN_NS							= 67;
	public static final int 		MODE_MAGNIFY_PLUS						= 68;
	public static final int 		MODE_MAGNIFY_MINUS						= 69;
	public static final int 		MODE_HAND_CAL_MODE						= 70;
	public static final int 		MODE_ERSR_CUT_B							= 71;
	public static final int 		MODE_ERSR_CUT_M							= 72;
	public static final int 		MODE_ERSR_CUT_S							= 73;


	/**
	 * Read as 0, 1 or anything else by getPNFExportCaptureFile, makePDFImageFile and makePDFFile.
	 */
	public static int					sharing_resolution				= 0;
	// 0 starts the mail screen with the PDF attachment off, any other value with it on
	public static int					sharing_Filetype				= 0;
	public static boolean				sharing_attachRecordings		= true;

	/**
	 * Touch state of the editor, kept current by its views.
	 */
	public static boolean				isGestureMode					= false;
	public static boolean				isScrollMode					= false;
	public static boolean				isZoomMode						= false;
	public static boolean				isMultiTouch					= false;
	/**
	 * Vertical limits of the page layout; the page can scroll when BgLayoutMinY > 0 or
	 * BgLayoutMaxY < 0.
	 */
	public static float					BgLayoutMinY					= 0;
	public static float					BgLayoutMaxY					= 0;
	// pen pressure multiplier for the brush pen
	public static float					thickMul						= 1.0f;

	/**
	 * notebookDeleteSameMeetCode writes NotSync as 0, Sync as 1 and Ignore as 2 into its delete
	 * records.
	 */
	public enum SyncType {
		NotSync,
		Sync,
		Ignore
	}

	// 1: up, 2: down, 3: left, 4: left slow, 5: fade in, 6: down (static)
	public static AnimActivityData getStartActivityAnim(int nAnimType) {

		// Any type outside 1 to 6, including 0, returns an AnimActivityData whose fields keep
		// their initial values.
		AnimActivityData nAnim = new AnimActivityData();

		if(nAnimType == 1) {

			nAnim.enterAnim = R.anim.push_up_in;

			nAnim.exitAnim = R.anim.hold;

		} else if(nAnimType == 2) {

			nAnim.enterAnim = R.anim.push_down_in;

			nAnim.exitAnim = R.anim.hold;

		} else if(nAnimType == 3) {

			nAnim.enterAnim = R.anim.push_left_in;

			nAnim.exitAnim = R.anim.hold;

		} else if(nAnimType == 4) {

			nAnim.enterAnim = R.anim.push_left_in;

			nAnim.exitAnim = R.anim.push_left_out_slow;

		} else if(nAnimType == 5) {

			nAnim.enterAnim = R.anim.fade_in;

			nAnim.exitAnim = R.anim.hold;

		} else if(nAnimType == 6) {

			nAnim.enterAnim = R.anim.hold;

			nAnim.exitAnim = R.anim.push_down_out;

		}

		return nAnim;

	}

	// 1: up, 2: down, 3: right, 4: right slow, 5: fade out
	public static AnimActivityData getFinishActivityAnim(int nAnimType) {

		// Types outside 1 to 5 return the fields as constructed; unlike the start variant, there
		// is no case 6 here.
		AnimActivityData nAnim = new AnimActivityData();

		if(nAnimType == 1) {

			nAnim.enterAnim = R.anim.hold;

			nAnim.exitAnim = R.anim.push_down_out;

		} else if(nAnimType == 2) {

			nAnim.enterAnim = R.anim.hold;

			nAnim.exitAnim = R.anim.push_up_out;

		} else if(nAnimType == 3) {

			nAnim.enterAnim = R.anim.hold;

			nAnim.exitAnim = R.anim.push_right_out;

		} else if(nAnimType == 4) {

			nAnim.enterAnim = R.anim.push_right_in;

			nAnim.exitAnim = R.anim.push_right_out_slow;

		} else if(nAnimType == 5) {

			nAnim.enterAnim = R.anim.hold;

			nAnim.exitAnim = R.anim.fade_out;

		}

		return nAnim;

	}


	/**
	 * Passes the path from PathDefine.getCaptureFilesFolder(false) to BizCom.DeleteOnlyFile.
	 */
	public static void removePNFExportCaptureFile() {

		File myDir = PathDefine.getCaptureFilesFolder(false);

		BizCom.DeleteOnlyFile(myDir.toString());

	}


	public static File getPNFExportCaptureFile(Context con,String  fileName,
	                                           int type,
	                                           RectF rcBound,
	                                           List<PNFFigure> drawingsBuf,
	                                           String backgroundImg,
	                                           String captureImagePath,
	                                           int viewWidth,
	                                           int viewHeight) {

        // Picks the target size from sharing_resolution (0 → 640 x 960, 1 → 768 x 1024, anything
        // else → 1536 x 2048) and passes it on as exportWidth and exportHeight.
        int width = 0;
        int height = 0;

		if(sharing_resolution == 0) {
            width = 640;
            height = 960;
		} else if(sharing_resolution == 1) {
			width = 768;
			height = 1024;
		} else {
			width = 1536;
			height = 2048;
		}

        return getPNFExportCaptureFile(con, fileName, type, rcBound, drawingsBuf, backgroundImg, captureImagePath, width, height, viewWidth, viewHeight);

	}

    public static File getPNFExportCaptureFile(Context con,String  fileName,
                                               int type,
                                               RectF rcBound,
                                               List<PNFFigure> drawingsBuf,
                                               String backgroundImg,
                                               String captureImagePath,
                                               int exportWidth,
                                               int exportHeight,
                                               int viewWidth,
                                               int viewHeight) {

        // Draws the background and every figure for area rcBound into a JPEG named fileName +
        // ".jpeg" in the capture folder. The bitmap is sized by fitting rcBound into viewWidth x
        // viewHeight; exportWidth and exportHeight only feed the calibration and line widths set
        // after drawing.
        RectF rcEver = null;
        // A null or flat bound falls back to the whole display, BizCom.iDisGetWidth x
        // BizCom.iDisGetHeight.
        if(rcBound == null || (rcBound.width() == 0 || rcBound.height() == 0)) {
            rcEver = new RectF(0, 0, BizCom.iDisGetWidth, BizCom.iDisGetHeight);
        }else {
            rcEver = rcBound;
        }

        File myDir = PathDefine.getCaptureFilesFolder(true);

        File file = null;

        float fRatioW = (float) viewWidth / ((float) rcEver.width());
        float fRatioH = (float) viewHeight / ((float) rcEver.height());

        String photo = fileName + ".jpeg";

        FileOutputStream fos = null;

        try {

            int iViewW = 0;
            int iViewH = 0;

            // The smaller ratio keeps the bound's aspect. Example: bound 1660 x 2335 and view 1080
            // x 1920 give 0.65 and 0.82, so the bitmap is about 1080 x 1519.
            if(fRatioW > fRatioH){
                iViewW = (int) (rcEver.width() * fRatioH);
                iViewH = (int) (rcEver.height() * fRatioH);
            }else{
                iViewW = (int) (rcEver.width() * fRatioW);
                iViewH = (int) (rcEver.height() * fRatioW);
            }

            int width =  iViewW;
            int height = iViewH;

            // A side that truncates to 0 is replaced by the display size, because
            // Bitmap.createBitmap rejects a zero width or height.
            if(width == 0){
                width = BizCom.iDisGetWidth;
            }

            if(height == 0){
                height = BizCom.iDisGetHeight;
            }

            // ARGB_4444 uses half the memory of ARGB_8888 at lower colour depth. The white fill
            // gives the JPEG an opaque ground.
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.WHITE);

            // A background asset name takes precedence. captureImagePath is used only when that
            // name is empty, and a name containing "no_01" draws no image at all.
            if(IsEmpty(backgroundImg) != true) {

                if(!backgroundImg.contains("no_01")) {

                    // 백그라운트 이미지를 캡쳐이미지에 적용
                    InputStream is = null;
                    try {
                        is = con.getAssets().open("background/x/" + backgroundImg + ".png");
                        Bitmap bgBmp = BitmapFactory.decodeStream(is);

                        canvas.drawBitmap(bgBmp,
                                new Rect(0, 0, bgBmp.getWidth(), bgBmp.getHeight()),
                                new Rect(0, 0, width, height),
                                null);

                    } catch(IOException e) {
                        // A missing asset is only logged; drawing goes on over the white fill.
                        Log.e("error", "getPNFExportCaptureFile IOException : " + e);
                    } finally {
                        if(is != null) {
                            try {
                                is.close();
                            } catch(IOException e) {
                            }
                        }
                    }
                }

            } else if(IsEmpty(captureImagePath) != true) {

                File imageFile = new File(captureImagePath);

                if(imageFile.exists()) {
                    Bitmap bgBmp = BitmapFactory.decodeFile(imageFile.toString());

                    canvas.drawBitmap(bgBmp,
                            new Rect(0, 0, bgBmp.getWidth(), bgBmp.getHeight()),
                            new Rect(0, 0, width, height),
                            null);
                }
            }

            // Calibrates BizCom.penController from the bound's four corners (source) to the
            // bitmap's corners (destination) before any figure is drawn.
            PointF[] arrDestRC = new PointF[4];
            PointF[] arrSrcRC = new PointF[4];

            arrSrcRC[0] = new PointF(rcEver.left, rcEver.top);
            arrSrcRC[1] = new PointF(rcEver.right, rcEver.top);
            arrSrcRC[2] = new PointF(rcEver.right, rcEver.bottom);
            arrSrcRC[3] = new PointF(rcEver.left, rcEver.bottom);

            arrDestRC[0] = new PointF(0,0);
            arrDestRC[1] = new PointF(width, 0);
            arrDestRC[2] = new PointF(width, height);
            arrDestRC[3] = new PointF(0,height);

            BizCom.penController.setCalibrationData(arrDestRC, 0, arrSrcRC);
            // Line and eraser widths follow the bitmap width while the figures are drawn.
            setLineThick(width, height, rcEver);

            // 필기 객체를 모두 리스트에 모은 뒤 한번에 그린다.

            List<PNFFigure> figList = new ArrayList<>();

            // Live stream figures are collected first, under locks on the drawings list and on
            // each FigBuf. The caller's list follows. Null entries are dropped from both.
            if(StreamDefine.drawingData != null) {
                synchronized(StreamDefine.drawingData.drawingsList) {
                    for(PNFDrawings draw : StreamDefine.drawingData.drawingsList) {
                        if(draw == null) {
                            continue;
                        }

                        synchronized(draw.FigBuf) {
                            for(PNFFigure _fig : draw.FigBuf) {

                                if(_fig != null) {
                                    figList.add(_fig);
                                }
                            }
                        }
                    }
                }
            }

            // Locks the caller's list while its references are copied into figList.
            if(drawingsBuf != null) synchronized(drawingsBuf) {

                // 필기가 있는 경우 리스트에 추가한다.
                if(drawingsBuf != null) {
                    for(PNFFigure _fig: drawingsBuf) {

                        if(_fig != null) {
                            figList.add(_fig);
                        }
                    }
                }
            }

            // Sorting with BizCom.figureComparator fixes the drawing order across both sources, so
            // stream and local figures interleave by that order rather than by source.
            if(figList.size() > 1) {
                Collections.sort(figList, BizCom.figureComparator);
            }

            synchronized(figList) {
                for(PNFFigure _fig: figList) {

                    if(_fig != null) {

                        // 뷰와 노트의 사이즈가 다를 수 있기 때문에 좌표를 다시 계산한다.
                        PNFFigure fig = new PNFFigure();

                        // Scaling is applied to fig, the CopyTo target, and its current work area
                        // becomes the bitmap size.
                        _fig.CopyTo(fig);

                        fig.m_WorkAreaCur = new PointF(width,height);

                        // Ratios between the bitmap and the area the figure was recorded in; when
                        // both are 1 the figure is drawn as it is.
                        float ratioW = fig.m_WorkAreaCur.x / fig.m_WorkAreaOrg.x;
                        float ratioH = fig.m_WorkAreaCur.y / fig.m_WorkAreaOrg.y;

                        if(ratioW != 1.0f || ratioH != 1.0f){

                            float ratio = 0f;
                            float add_x = 0f;
                            float add_y = 0f;

                            // The smaller ratio scales both axes, and the spare room on the other
                            // axis is split evenly. Example: work area 1080 x 1920 into 1080 x
                            // 1519 gives ratioW 1 and ratioH ≈ 0.791, so ratio 0.791 and add_x =
                            // |1080 * 0.791 - 1080| / 2 ≈ 112.8.
                            if(ratioW < ratioH){

                                add_x = 0f;
                                add_y = Math.abs((fig.m_WorkAreaOrg.y * ratioW - height) / 2);

                                ratio = ratioW;

                            }else {

                                add_x = Math.abs((fig.m_WorkAreaOrg.x * ratioH - width) / 2);
                                add_y = 0f;

                                ratio = ratioH;

                            }

                            // Start and end are rebuilt around their scaled midpoint with scaled
                            // extents, so afterwards m_ptStart is the top-left corner whatever
                            // direction the figure was drawn in.
                            float width1 = Math.abs(fig.m_ptStart.x - fig.m_ptEnd.x) * ratio;
                            float height1 = Math.abs(fig.m_ptStart.y - fig.m_ptEnd.y) * ratio;

                            float center_x =  ((fig.m_ptStart.x + fig.m_ptEnd.x) / 2 * ratio) + add_x;
                            float center_y =  ((fig.m_ptStart.y + fig.m_ptEnd.y) / 2 * ratio) + add_y;

                            fig.m_ptStart = new PointF(center_x - (width1 / 2), center_y - (height1 / 2));
                            fig.m_ptEnd = new PointF(center_x + (width1 / 2), center_y + (height1 / 2));

                            //rect
                            width1 = fig.m_Rect.width() * ratio;
                            height1 = fig.m_Rect.height() * ratio;

                            // m_Rect is rebuilt the same way, from its scaled centre and scaled
                            // width and height.
                            center_x = fig.m_Rect.centerX() * ratio + add_x;
                            center_y = fig.m_Rect.centerY() * ratio + add_y;

                            fig.m_Rect = new RectF(center_x - (width1 / 2), center_y - (height1 / 2),
                                    center_x + (width1 / 2), center_y + (height1 / 2));

                            //stroke - edit - pt
                            synchronized(fig.m_Stroke) {
                                // Each stroke point becomes pt * ratio + offset. With ratio 0.791
                                // and add_x 112.8, for example, (540, 960) lands at about (540,
                                // 759).
                                for(PNFStrokePoint pt : fig.m_Stroke) {

                                    PointF tempPt = pt.pt;

                                    tempPt = new PointF(tempPt.x * ratio + add_x, tempPt.y * ratio + add_y);

                                    pt.pt = tempPt;

                                }
                            }

                            synchronized(fig.m_ptArr) {
                                for(int i=0 ; i < fig.m_ptArr.length ; i++){

                                    PointF tempPt = fig.m_ptArr[i];

                                    // Points at exactly (0, 0) are left as they are, as unset
                                    // slots.
                                    if(tempPt.x != 0 || tempPt.y != 0){

                                        tempPt = new PointF(tempPt.x * ratio + add_x, tempPt.y * ratio + add_y);
                                        fig.m_ptArr[i] = tempPt;

                                    }
                                }
                            }

                            synchronized(fig.m_ptEdit) {
                                for(int i=0 ; i < fig.m_ptEdit.length ; i++){

                                    PointF tempPt = fig.m_ptEdit[i];

                                    if(tempPt.x != 0 || tempPt.y != 0){

                                        tempPt = new PointF(tempPt.x * ratio + add_x, tempPt.y * ratio + add_y);
                                        fig.m_ptEdit[i] = tempPt;

                                    }

                                }
                            }

                            // 텍스트 도형
                            if(fig.m_nMode == 9) {

                                //font size
                                fig.m_Font_Size = (int)((float)fig.m_Font_Size * ratio);

                                // 텍스트 이미지를 만든다.
                                makeTextViewBitmap(con, fig);
                                // For text, the font size was scaled and truncated to int and the
                                // text bitmap redrawn. The start point is now reset to the scaled
                                // m_ptArr[0], and setShapeTextModeEndPTAndPTArrPoint derives the
                                // rest from it.
                                fig.m_ptStart = new PointF(fig.m_ptArr[0].x, fig.m_ptArr[0].y);
                                fig.setShapeTextModeEndPTAndPTArrPoint();

                            }

                            // The work area now equals the bitmap size, so ratios later computed
                            // against this copy come out as 1.
                            fig.m_WorkAreaOrg = new PointF(fig.m_WorkAreaCur.x, fig.m_WorkAreaCur.y);
                            fig.MakeFigure();

                        } else {  // 가로세로 비율이 모두 같으면 텍스트 이미지가 없을 때만 다시 만든다.

                            // Without scaling, the text bitmap is remade only when it is missing
                            // or at most 2 px on a side. That is the 2 x 2 placeholder
                            // TextViewToBitmap returns for empty text or after running out of
                            // memory.
                            if(fig.m_nMode == 9 && (fig.m_Image == null
                                    || fig.m_Image.getWidth() <= 2
                                    || fig.m_Image.getHeight() <= 2)) {

                                // 텍스트 이미지를 만든다.
                                makeTextViewBitmap(con, fig);
                                fig.m_ptStart = new PointF(fig.m_ptArr[0].x, fig.m_ptArr[0].y);
                                fig.setShapeTextModeEndPTAndPTArrPoint();
                                fig.MakeFigure();
                            }
                        }

                        fig.Draw(canvas);
                    }
                }
            }

            // After drawing, the calibration and line widths are set for exportWidth x
            // exportHeight and stay that way for whatever runs next.
            PointF[] arrDestRC2 = new PointF[4];
            PointF[] arrSrcRC2 = new PointF[4];

            arrSrcRC2[0] = new PointF(rcEver.left, rcEver.top);
            arrSrcRC2[1] = new PointF(rcEver.right, rcEver.top);
            arrSrcRC2[2] = new PointF(rcEver.right, rcEver.bottom);
            arrSrcRC2[3] = new PointF(rcEver.left, rcEver.bottom);

            arrDestRC2[0] = new PointF(0,0);
            arrDestRC2[1] = new PointF(exportWidth, 0);
            arrDestRC2[2] = new PointF(exportWidth, exportHeight);
            arrDestRC2[3] = new PointF(0,exportHeight);

            BizCom.penController.setCalibrationData(arrDestRC2, 0, arrSrcRC2);
            setLineThick(exportWidth, exportHeight, rcEver);

            // Overwrites any file of that name (append false) and stores the bitmap at JPEG
            // quality 100.
            file = new File(myDir, photo);
            fos = new FileOutputStream(file, false);

            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();

            if(bmp != null){
                bmp.recycle();
            }

        }catch(Exception ex){
            // On failure, returns file as far as it got: null if the error came before the file
            // was created, otherwise a JPEG that may be incomplete.
            Log.e("error", "getPNFExportCaptureFile Err~"+ex);
            return file;
        }finally {
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }

        return file;
    }


    public static void notebookDeleteSameMeetCode() {

        // Looks for duplicates of the last book's meeting code only. Meeting books with an empty
        // code are marked as well. Among pairs sharing that code, the one with the later
        // szLastUpdateDate is kept.
        if (BizCom.gFolder == null) {
            return;
        }

        // Fewer than two books cannot hold a duplicate.
        if (BizCom.gFolder.Cnt() < 2) {
            return;
        }

        List<Long> deleteBookId = new ArrayList<>();
        boolean isDelete = false;

        int nCnt = BizCom.gFolder.Cnt();

        // Books are loaded through BizCom.LoadRealBookTempData; only the last book's code is
        // searched for.
        PNFBoard lastBook = BizCom.LoadRealBookTempData(BizCom.gFolder.books.get(nCnt - 1).bookId);

        if (lastBook == null) {
            return;
        }

        String lastBookMeetCode = lastBook.meetingCode;

        for (int i = 0; i < nCnt; ++i) {

            long compareBookId  = BizCom.gFolder.books.get(i).bookId;

            // Books already marked are skipped, both as the first and as the second member of a
            // pair.
            if (deleteBookId.contains(compareBookId)) {
                continue;
            }

            PNFBoard compareBook = BizCom.LoadRealBookTempData(compareBookId);

            if (!compareBook.isMeetingsBook) {
                continue;
            }

            // A meeting book with an empty code is marked for deletion without further comparison.
            if (IsEmpty(compareBook.meetingCode)) {
                deleteBookId.add(compareBookId);
                continue;
            }

            if (!compareBook.meetingCode.equals(lastBookMeetCode)) {
                continue;
            }

            // Each later book j with the same code is compared against book i in turn.
            for (int j = (i+1); j < nCnt; ++j) {

                long orgBookId = BizCom.gFolder.books.get(j).bookId;

                if (deleteBookId.contains(orgBookId)) {
                    continue;
                }

                PNFBoard orgBook = BizCom.LoadRealBookTempData(orgBookId);

                if (!orgBook.isMeetingsBook) {
                    continue;
                }

                if (!compareBook.meetingCode.equals(orgBook.meetingCode)) {
                    continue;
                }

                if (compareBook.isMeetingsBook && !orgBook.isMeetingsBook) {
                    deleteBookId.add(orgBookId);
                    continue;
                }

                if (!compareBook.isMeetingsBook && orgBook.isMeetingsBook) {
                    deleteBookId.add(compareBookId);
                    continue;
                }

                // If either date is empty, the later-listed book j is marked.
                if (IsEmpty(compareBook.szLastUpdateDate) || IsEmpty(orgBook.szLastUpdateDate)) {
                    deleteBookId.add(orgBookId);
                    continue;
                }

                // Dates compare as strings, so they must share a fixed, sortable format. The older
                // of i and j is marked; equal dates mark j.
                if (compareBook.szLastUpdateDate.compareTo(orgBook.szLastUpdateDate) < 0) {
                    deleteBookId.add(compareBookId);
                    continue;
                } else {
                    deleteBookId.add(orgBookId);
                    continue;
                }
            }
        }

        if (deleteBookId.size() > 0) {

            // Walks the folder from the last index down and stops at the first marked id matching
            // each index.
            for (int i = (nCnt - 1); i >= 0; --i) {

                long bookId = BizCom.gFolder.books.get(i).bookId;

                for (int j = 0; j < deleteBookId.size(); ++j) {

                    if (bookId != deleteBookId.get(j)) {
                        continue;
                    }

                    BizCom.DeleteBookData(bookId);

                    BizCom.gFolder.Delete(i);

                    isDelete = true;

                    // Delete record for BizCom.DB_UPDATE: "delBook", the folder id, the book id,
                    // the current board's revision, and its sync state as 0, 1 or 2.
                    List<String> _str = new ArrayList<String>();
                    _str.add("delBook");
                    _str.add(String.format(Locale.US, "%d", BizCom.gFolder.folderId));
                    _str.add(String.format(Locale.US, "%d", bookId));

                    _str.add(String.format(Locale.US, "%d", BizCom.gBoard.revision));
                    if (BizCom.gBoard.DBsync == SyncType.NotSync)
                        _str.add(String.format(Locale.US, "%d", 0));
                    else if (BizCom.gBoard.DBsync == SyncType.Sync)
                        _str.add(String.format(Locale.US, "%d", 1));
                    else
                        _str.add(String.format(Locale.US, "%d", 2));
                    BizCom.DB_UPDATE(_str);
                    break;
                }
            }
        }

        // The folder list is saved once, and only if something was removed.
        if (isDelete) {
            BizCom.SaveFoldersData();
        }

    }

    public static void notebookDeleteSameMeetCode(long bookId, String meeting_code) {
        // Removes every meeting book carrying meeting_code except bookId itself. An empty code or
        // "000000000" removes nothing.
        if(IsEmpty(meeting_code))
            return;
        else if(meeting_code.equals("000000000"))
            return;

        boolean isDeleteing = false;

        // Needs at least two books. Ids are collected in a first pass and deleted in a second.
        if(BizCom.gFolder != null && BizCom.gFolder.Cnt() >= 2) {
            List<Long> bookIdList = new ArrayList<Long>();
            PNFBoard board;
            long bookId2;
            int n;
            for (int i = 0; i < BizCom.gFolder.Cnt(); i++) {
                bookId2 = BizCom.gFolder.books.get(i).bookId;
                if(bookIdList.contains(bookId2))
                    continue;
                board = BizCom.LoadRealBookTempData(bookId2);
                if(board.isMeetingsBook) {
                    if(bookId != board.bookId) {
                        if (board.meetingCode.equals(meeting_code)) {
                            bookIdList.add(bookId2);
                        }
                    }
                }
            }

            if(bookIdList.size() > 0) {
                // Walks from the end, deleting each index whose id was collected and writing the
                // same delete record as the overload above.
                for(int i = BizCom.gFolder.Cnt() - 1; i >= 0; i--) {
                    bookId2 = BizCom.gFolder.books.get(i).bookId;
                    for (n = 0; n < bookIdList.size(); n++) {
                        if (bookId2 == bookIdList.get(n)) {
                            //Sketch Data Real Delete
                            BizCom.DeleteBookData(bookId2);
                            BizCom.gFolder.Delete(i);

                            List<String> list = new ArrayList<>();
                            list.add("delBook");
                            list.add(String.format(Locale.US, "%d", BizCom.gFolder.folderId));
                            list.add(String.format(Locale.US, "%d", bookId2));
                            list.add(String.format(Locale.US, "%d", BizCom.gBoard.revision));
                            if (BizCom.gBoard.DBsync == Define.SyncType.NotSync) {
                                list.add(String.format(Locale.US, "%d", 0));
                            } else if (BizCom.gBoard.DBsync == Define.SyncType.Sync) {
                                list.add(String.format(Locale.US, "%d", 1));
                            } else
                            {
                                list.add(String.format(Locale.US, "%d", 2));
                            }
                            BizCom.DB_UPDATE(list);
                            isDeleteing = true;
                            break;
                        }
                    }
                }
            }

            if(isDeleteing)
                BizCom.SaveFoldersData();
        }
    }

    //pdf용 page image render 처리
    public static PDFImageData makePDFImageFile(Context context,
                                                PNFWorkSheet sheet, File capturePath,
                                                int pg, int p2, List<PNFFigure> FigBuf,
                                                int pageWidth, int pageHeight) {
        // Draws one page into "<pg>.jpeg" and returns it with the pixel size used, or null if
        // anything throws. A missing folder falls back to the capture folder, and an older file
        // for the same page is deleted first.
        if (capturePath == null || !capturePath.exists())
            capturePath = PathDefine.getCaptureFilesFolder(true);
        File imageFile = new File(capturePath, pg + ".jpeg");

        //기존파일이 존재하면 삭제
        if (imageFile.exists())
            imageFile.delete();

        Bitmap bitmap = null;
        int viewWidth = 0, viewHeight = 0;
        try {
            Canvas canvas = null;

            int res = 0;
            // The render box is res x res, with res 640, 768 or 1536 by sharing_resolution; the
            // sheet's calibrationRect is fitted into it keeping its aspect. Example: a 1660 x 2335
            // A4 area at 768 gives ratio 768 / 2335 ≈ 0.329 and about 546 x 768.
            switch (Define.sharing_resolution) {
                case 0:
                    res = 640;
                    break;

                case 1:
                    res = 768;
                    break;

                default:
                    res = 1536;
                    break;
            }

            PNFDrawings draw = sheet.GetCurrentDrawings();

            float wr, hr, ratio = 1f;
            wr = res / sheet.calibrationRect.width();
            hr = res / sheet.calibrationRect.height();
            if (wr > hr) {
                ratio = hr;
                viewWidth = (int) (sheet.calibrationRect.width() * ratio);
                viewHeight = (int) (sheet.calibrationRect.height() * ratio);
            } else {
                ratio = wr;
                viewWidth = (int) (sheet.calibrationRect.width() * ratio);
                viewHeight = (int) (sheet.calibrationRect.height() * ratio);
            }

            // Non-positive sizes from a flat calibrationRect fall back to the display size.
            if (viewWidth <= 0)
                viewWidth = BizCom.iDisGetWidth;
            if (viewHeight <= 0)
                viewHeight = BizCom.iDisGetHeight;

            //이미지 base view 생성
            bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
            canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);

            // With no image name, the file at the sheet's pdfBGPath, when present, becomes the
            // background. Otherwise the named asset is used unless the name contains "no_01".
            if (IsEmpty(draw.imageName)) {
                //pdf로 background 생성
                if (!IsEmpty(sheet.pdfBGPath)) {
                    File bg = new File(sheet.pdfBGPath);
                    if (bg.exists()) {
                        Bitmap bitmapP = BitmapFactory.decodeFile(bg.toString());
                        canvas.drawBitmap(bitmapP,
                                new Rect(0, 0, bitmapP.getWidth(), bitmapP.getHeight()),
                                new Rect(0, 0, viewWidth, viewHeight), null);
                    }
                }
            } else {
                //assets에서 default page
                if (!draw.imageName.contains("no_01")) {
                    InputStream is = null;
                    AssetManager assets = context.getAssets();
                    try {
                        is = assets.open("background/" + "x" + "/" + draw.imageName + ".png");
                        Bitmap bitmap1 = BitmapFactory.decodeStream(is);
                        canvas.drawBitmap(bitmap1,
                                new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight()),
                                new Rect(0, 0, viewWidth, viewHeight), null);
                    } catch (IOException e) {
                        Log.e("error", "makePDFImageFile IOException : " + e);
                    } finally {
                        try {
                            if (is != null) is.close();
                        } catch (IOException ee) {
                        }
                    }
                }
            }


            // Calibrates pen coordinates from the sheet's calibrationRect onto the image box and
            // scales line widths to it.
            PointF[] calPt = new PointF[4];
            calPt[0] = new PointF(sheet.calibrationRect.left, sheet.calibrationRect.top);
            calPt[1] = new PointF(sheet.calibrationRect.right, sheet.calibrationRect.top);
            calPt[2] = new PointF(sheet.calibrationRect.right, sheet.calibrationRect.bottom);
            calPt[3] = new PointF(sheet.calibrationRect.left, sheet.calibrationRect.bottom);

            PointF[] DrawPt = new PointF[4];
            DrawPt[0] = new PointF(0, 0);
            DrawPt[1] = new PointF(viewWidth, 0);
            DrawPt[2] = new PointF(viewWidth, viewHeight);
            DrawPt[3] = new PointF(0, viewHeight);
            BizCom.penController.setCalibrationData(DrawPt, 0, calPt);

            float wSize = viewWidth;
            float hSize = viewHeight;
            setLineThick(wSize, hSize, sheet.calibrationRect);

            //스트림데이터 출력
            List<PNFFigure> fig1Buf = new ArrayList<>();

            // When pg equals p2, the figures come from the stream data plus the passed FigBuf.
            // Otherwise they come only from the FigBuf of the sheet's current drawings.
            if (pg == p2) {
                //stream data를 출력
                if (StreamDefine.drawingData != null) {
                    synchronized (StreamDefine.drawingData.drawingsList) {
                        for (PNFDrawings Pdraw : StreamDefine.drawingData.drawingsList) {
                            if (Pdraw == null)
                                continue;
                            synchronized (Pdraw.FigBuf) {
                                for (PNFFigure PFb : Pdraw.FigBuf) {
                                    if (PFb == null)
                                        continue;
                                    fig1Buf.add(PFb);
                                }
                            }
                        }
                    }
                }

                //전달된 FigBuf 출력 처리
                if (FigBuf != null) synchronized (FigBuf) {
                    if (FigBuf != null) {
                        for (PNFFigure PFb : FigBuf) {
                            if (PFb == null)
                                continue;
                            fig1Buf.add(PFb);
                        }
                    }
                }
            } else {
                synchronized (draw.FigBuf) {
                    if (draw.FigBuf != null) {
                        for (PNFFigure PFb : draw.FigBuf) {
                            if (PFb == null)
                                continue;
                            fig1Buf.add(PFb);
                        }
                    }
                }
            }

            //정렬
            if (fig1Buf.size() > 0) {
                // Sorted with BizCom.figureComparator before drawing, as in
                // getPNFExportCaptureFile.
                Collections.sort(fig1Buf, BizCom.figureComparator);
            }

            //Scale 조절 후 Draw
            synchronized (fig1Buf) {
                Iterator<PNFFigure> iter = fig1Buf.iterator();
                while (iter.hasNext()) {
                    PNFFigure pFigure = iter.next();
                    if (pFigure != null) {
                        // Each figure copy is rescaled as in getPNFExportCaptureFile: the smaller
                        // ratio applies to both axes, the other axis is centred, and points at (0,
                        // 0) stay put.
                        PNFFigure WFigure = new PNFFigure();
                        pFigure.CopyTo(WFigure);
                        WFigure.m_WorkAreaCur = new PointF(wSize, hSize);
                        float x_r = (float) WFigure.m_WorkAreaCur.x / (float) WFigure.m_WorkAreaOrg.x;
                        float y_r = (float) WFigure.m_WorkAreaCur.y / (float) WFigure.m_WorkAreaOrg.y;

                        if (x_r != 1 || y_r != 1) {
                            float r = 1f;
                            float xxx = 0f, yyy = 0f;
                            if (x_r < y_r) {
                                r = x_r;
                                yyy = Math.abs((WFigure.m_WorkAreaOrg.y * x_r - hSize) / 2f);
                            } else {
                                r = y_r;
                                xxx = Math.abs((WFigure.m_WorkAreaOrg.x * y_r - wSize) / 2f);
                            }

                            float rectWidth = Math.abs(WFigure.m_ptStart.x - WFigure.m_ptEnd.x) * r;
                            float rectHeight = Math.abs(WFigure.m_ptStart.y - WFigure.m_ptEnd.y) * r;
                            float x1 = xxx + ((WFigure.m_ptStart.x + WFigure.m_ptEnd.x) / 2f) * r;
                            float y1 = yyy + ((WFigure.m_ptStart.y + WFigure.m_ptEnd.y) / 2f) * r;
                            WFigure.m_ptStart = new PointF(x1 - rectWidth / 2f, y1 - rectHeight / 2f);
                            WFigure.m_ptEnd = new PointF(x1 + rectWidth / 2f, y1 + rectHeight / 2f);

                            float rectWidth2 = WFigure.m_Rect.width() * r;
                            float rectHeight2 = WFigure.m_Rect.height() * r;
                            float x2 = xxx + (WFigure.m_Rect.centerX()) * r;
                            float y2 = yyy + (WFigure.m_Rect.centerY()) * r;
                            WFigure.m_Rect = new RectF(x2 - rectWidth2 / 2f, y2 - rectHeight2 / 2f,
                                    x2 + rectWidth2 / 2f, y2 + rectHeight2 / 2f);

                            // line
                            synchronized (WFigure.m_Stroke) {
                                for (PNFStrokePoint pt : WFigure.m_Stroke) {
                                    pt.pt = new PointF(xxx + pt.pt.x * r, yyy + pt.pt.y * r);
                                }
                            }

                            // shape ptArr
                            synchronized (WFigure.m_ptArr) {
                                for (int k = 0; k < WFigure.m_ptArr.length; k++) {
                                    PointF pt = WFigure.m_ptArr[k];
                                    if (pt.x == 0 && pt.y == 0)
                                        continue;
                                    WFigure.m_ptArr[k] = new PointF(xxx + pt.x * r, yyy + pt.y * r);
                                }
                            }

                            // shape ptEdit
                            synchronized (WFigure.m_ptEdit) {
                                for (int k = 0; k < WFigure.m_ptEdit.length; k++) {
                                    PointF pt = WFigure.m_ptEdit[k];
                                    if (pt.x == 0 && pt.y == 0)
                                        continue;
                                    WFigure.m_ptEdit[k] = new PointF(xxx + pt.x * r, yyy + pt.y * r);
                                }
                            }

                            if (WFigure.m_nMode != 18) {
                                // text figure
                                if (WFigure.m_nMode == 9) {
                                    // The font size scales by r like the geometry. The text bitmap
                                    // is then rebuilt and its points re-derived from ptArr[0].
                                    WFigure.m_Font_Size = (int) (WFigure.m_Font_Size * r);
                                    makeTextViewBitmap(context, WFigure);
                                    WFigure.m_ptStart = new PointF(WFigure.m_ptArr[0].x, WFigure.m_ptArr[0].y);
                                    WFigure.setShapeTextModeEndPTAndPTArrPoint();
                                }
                            }
                            WFigure.m_WorkAreaOrg = new PointF(WFigure.m_WorkAreaCur.x, WFigure.m_WorkAreaCur.y);
                            WFigure.MakeFigure();
                        } else {
                            // Unscaled text is redrawn only when its bitmap is missing or a 2 px
                            // placeholder.
                            if (WFigure.m_nMode == 9) {

                                if (WFigure.m_Image == null || WFigure.m_Image.getWidth() <= 2 ||
                                        WFigure.m_Image.getHeight() <= 2) {
                                    makeTextViewBitmap(context, WFigure);
                                    WFigure.m_ptStart = new PointF(WFigure.m_ptArr[0].x, WFigure.m_ptArr[0].y);
                                    WFigure.setShapeTextModeEndPTAndPTArrPoint();
                                    WFigure.MakeFigure();
                                }
                            }
                        }
                        WFigure.Draw(canvas);
                    }
                }
            }

            // A failed write is only logged; the method still returns PDFImageData for a file that
            // may be empty or absent.
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(imageFile, false);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
            } catch (Exception e) {
                Log.e("error", "exportCapture Exception : " + e);
            } finally {
                try {
                    if (fileOutputStream != null) fileOutputStream.close();
                } catch (IOException e) {
                }
            }

            // Resets the pen calibration to the board's current sheet mapped onto pageWidth x
            // pageHeight, with matching line widths.
            PNFWorkSheet sect = BizCom.gBoard.GetCurrentWorkSheet();
            calPt[0] = new PointF(sect.calibrationRect.left, sect.calibrationRect.top);
            calPt[1] = new PointF(sect.calibrationRect.right, sect.calibrationRect.top);
            calPt[2] = new PointF(sect.calibrationRect.right, sect.calibrationRect.bottom);
            calPt[3] = new PointF(sect.calibrationRect.left, sect.calibrationRect.bottom);

            DrawPt[0] = new PointF(0, 0);
            DrawPt[1] = new PointF(pageWidth, 0);
            DrawPt[2] = new PointF(pageWidth, pageHeight);
            DrawPt[3] = new PointF(0, pageHeight);
            BizCom.penController.setCalibrationData(DrawPt, 0, calPt);

            setLineThick(pageWidth, pageHeight, sect.calibrationRect);

            // currentWidth and currentHeight of this result become the PDF page size in
            // makePDFFile.
            PDFImageData imageData = new PDFImageData(imageFile, viewWidth, viewHeight);

            return imageData;
        } catch (Exception e) {
            Log.e("error", "makePDFImageFile Err~" + e);
        }

        return null;
    }

    /**
     * Writes one PDF page per PDFImageData, each as large as its image, and returns the target
     * File even if writing failed. A missing folder falls back to the capture folder.
     */
    @SuppressLint("NewApi")
    public static File makePDFFile(Context context, File outputFolder, String filename, List<PDFImageData> pdfImageDataList) {

        File outFile = null;
        if (outputFolder == null || !outputFolder.exists())
            outputFolder = PathDefine.getCaptureFilesFolder(true);
        if (IsEmpty(filename)) {
            // With no filename, the name becomes the localized file_name string, "_" and the
            // current date with its slashes turned into underscores, plus ".pdf".
            SimpleDateFormat formatter = getSimpleDateFormat("yyyy/MM/dd");
            Date currentTime = new Date();
            String dTime = formatter.format(currentTime);
            String date = dTime.replaceAll("/", "_");
            filename = getLangString(R.string.file_name);
            filename += "_" + date + ".pdf";
        } else
            filename += ".pdf";


        outFile = new File(outputFolder, filename);

        //기존파일이 존재하면 삭제
        if (outFile.exists())
            outFile.delete();

        PdfDocument document = new PdfDocument();
        // Page numbers start at 0 and follow list order.
        for (int i = 0; i < pdfImageDataList.size(); i++) {
            PDFImageData imageData = pdfImageDataList.get(i);
            int pageWidth = imageData.currentWidth;
            int pageHeight = imageData.currentHeight;
            int pageNum = i;

            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, pageNum).create();
            PdfDocument.Page page = document.startPage(pageInfo);
            Canvas canvas = page.getCanvas();
            canvas.drawColor(Color.WHITE);
            float translateX = 0;
            float translateY = 0;
            canvas.save();
            canvas.translate(translateX, translateY);

            // The image is drawn through an ImageView laid out at the page size, whose background
            // drawable is stretched over its bounds.
            ImageView imageView = new ImageView(context);
            imageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            imageView.layout(0, 0, imageData.currentWidth, imageData.currentHeight);

            BitmapFactory.Options options = new BitmapFactory.Options();
            if (sharing_resolution == 2) {
                options.inSampleSize = 1;
                options.inDither = true;
            } else {
                options.inSampleSize = 1;
                options.inDither = true;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(imageData.pdfImageFile.toString(), options);
            Bitmap bitmapCopy = bitmap.copy(Bitmap.Config.ARGB_4444, false);
            BitmapDrawable bitmapDrawable = BizCom.BitmapToBitmapDrawable(bitmapCopy);

            imageView.setBackground(bitmapDrawable);

            imageView.draw(canvas); //그리기 완료
            canvas.restore();

            document.finishPage(page);
        }

        // Write errors are logged, and document.close runs either way.
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(outFile, false));
            document.writeTo(bos);
        } catch (Exception e) {
            Log.e("error", "exportCapture Exception : " + e);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {

                }
            }
        }

        document.close();


        return outFile;
    }

	public static Bitmap getMediastoreImage(String path)
	{
		// Decodes the file and turns it upright using its EXIF orientation. On an exception,
		// whatever was decoded so far, possibly null, is returned unrotated.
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
		// Same as above, with decode options such as inSampleSize applied before rotation.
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

	public static Bitmap getMediastoreImage(Context _context, Uri uri, BitmapFactory.Options option)
	{
		// Resolves the Uri to a file path with uriToFile first; EXIF data is then read from that
		// path.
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

	/**
	 * Maps a picker Uri to a file. A path containing ':' is taken as a document id and looked up
	 * by _ID among external images. Other content Uris are queried for their DATA column, and
	 * anything else uses the Uri path. With no matching row, the returned File has an empty path.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	static File uriToFile(Context _context, Uri uri)  {
		String attachmentPath = "";
		if(uri.getPath().contains(":")) {
			// For a document id such as "image:42", the part after the first colon, "42", is the
			// row id.
			String wholeID = DocumentsContract.getDocumentId(uri);

			// Split at colon, use second item in the array
			String id = wholeID.split(":")[1];

			String[] column = { MediaStore.Images.Media.DATA };

			// where id is equal to
			String sel = MediaStore.Images.Media._ID + "=?";
			Cursor cursor = _context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);

			int columnIndex = cursor.getColumnIndex(column[0]);

			// Without a row, attachmentPath stays empty.
			if (cursor.moveToFirst())
				attachmentPath = cursor.getString(columnIndex);

			cursor.close();
		} else {
			uri.getLastPathSegment();
			String[] column = { MediaStore.Images.Media.DATA };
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
	 * Rotates about the centre. When createBitmap returns a new bitmap, the input is recycled, so
	 * callers must keep only the returned one. A zero angle, a null bitmap or an out-of-memory
	 * error returns the input unchanged.
	 */
	static public Bitmap rotate(Bitmap bitmap, int degree) {
		if (degree != 0 && bitmap != null) {
			Matrix m = new Matrix();
			m.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
			try {
				Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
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

	static public boolean isVersionCheckUpdate(String curVersion, String checkVersion) {
		// True when checkVersion is newer than curVersion, comparing up to three dot-separated
		// numbers; missing parts default to 1, 0 and 0. Example: "1.2.10" against "1.3" compares
		// (1,2,10) with (1,3,0) and returns true. A non-numeric part makes it return false.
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

			// The first unequal part decides; equal versions give false.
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

	/**
	 * Paper and board areas in pen units. The 8'x5' side area (1450, 44100, 20620, 56150) and the
	 * 4'x6' top and bottom areas are the ones the calibration screens use; the other boards keep
	 * their scale (2396.25 units a foot along the station's axis, 2410 across) and anchoring:
	 * side boards start at x 1450 centred on y 50125, top boards start at y 1450 centred on x
	 * 16410, bottom boards end at y 65085 centred on x 50125. Papers (about 7.9 units a mm) are
	 * placed like the top boards. Each size is the area's width and height, used as its ratio.
	 */
	static {
		rectLETTER = new RectF(15557, 1450, 17264, 3647);
		rectA4 = new RectF(15580, 1450, 17240, 3785);
		rectA5 = new RectF(15825, 1450, 16995, 3101);
		rectB5 = new RectF(15714, 1450, 17106, 3416);
		rectB6 = new RectF(15916, 1450, 16904, 2834);

		rectFT_6X4 = new RectF(1450, 45305, 15827, 54945);
		rectFT_6X5 = new RectF(1450, 44100, 15827, 56150);
		rectFT_8X4 = new RectF(1450, 45305, 20620, 54945);
		rectFT_8X5 = new RectF(1450, 44100, 20620, 56150);

		rectTFT_3X5 = new RectF(12795, 1450, 20025, 13431);
		rectTFT_3X6 = new RectF(12795, 1450, 20025, 15827);
		rectTFT_4X6 = new RectF(11590, 1450, 21230, 15827);

		rectBFT_3X5 = new RectF(46510, 53104, 53740, 65085);
		rectBFT_3X6 = new RectF(46510, 50708, 53740, 65085);
		rectBFT_4X6 = new RectF(45305, 50708, 54945, 65085);

		sizeLETTER = rectSize(rectLETTER);
		sizeA4 = rectSize(rectA4);
		sizeA5 = rectSize(rectA5);
		sizeB5 = rectSize(rectB5);
		sizeB6 = rectSize(rectB6);
		sizeFT_6X4 = rectSize(rectFT_6X4);
		sizeFT_6X5 = rectSize(rectFT_6X5);
		sizeFT_8X4 = rectSize(rectFT_8X4);
		sizeFT_8X5 = rectSize(rectFT_8X5);
		sizeTFT_3X5 = rectSize(rectTFT_3X5);
		sizeTFT_3X6 = rectSize(rectTFT_3X6);
		sizeTFT_4X6 = rectSize(rectTFT_4X6);
		sizeBFT_3X5 = rectSize(rectBFT_3X5);
		sizeBFT_3X6 = rectSize(rectBFT_3X6);
		sizeBFT_4X6 = rectSize(rectBFT_4X6);
	}

	static Point rectSize(RectF rect) {
		// Width and height rounded to whole units, e.g. 1660 x 2335 for A4.
		return new Point(Math.round(rect.width()), Math.round(rect.height()));
	}

	/**
	 * Line widths in px (BTNID_THICK1..6) and eraser widths (ERASER_THICK_B, M, S) for a page
	 * 768 px wide; setLineThick scales them to the width the page takes on screen.
	 */
	static final float[] LINE_THICK_BASE	= {1.5f, 3, 6, 9, 13, 18};
	static final float[] ERASER_THICK_BASE	= {60, 36, 18};
	static final float	THICK_BASE_WIDTH	= 768;

	public static void setLineThick(int width, int height, RectF rect) {
		// Int overload of the float version below.
		setLineThick((float)width, (float)height, rect);
	}

	/**
	 * Fits the paper rect (its aspect only) into width x height and fills BizCom.gLineThickArr and
	 * gEraserThickArr for that page width.
	 */
	public static void setLineThick(float width, float height, RectF rect) {
		// pageWidth is the widest the rect's aspect allows inside width x height. Example: a 1536
		// x 1080 area with A4 (1660 x 2335) gives min(1536, 1080 * 0.711) ≈ 768 and scale ≈ 1, so
		// lines stay 1.5 to 18 px and erasers 60, 36 and 18.
		float pageWidth = Math.min(width, height * rect.width() / rect.height());
		float scale = pageWidth / THICK_BASE_WIDTH;

		float[] lineArr = new float[LINE_THICK_BASE.length];
		for(int i = 0; i < lineArr.length; i++)
			lineArr[i] = LINE_THICK_BASE[i] * scale;

		float[] eraserArr = new float[ERASER_THICK_BASE.length];
		for(int i = 0; i < eraserArr.length; i++)
			eraserArr[i] = ERASER_THICK_BASE[i] * scale;

		// New arrays are assigned rather than filled in place, so code holding the old array keeps
		// the old widths.
		BizCom.gLineThickArr = lineArr;
		BizCom.gEraserThickArr = eraserArr;
	}

	static public int getSMRectToPaper() {
		// Uses the pen controller's current station position and calibrated area.
		return getSMRectToPaper(BizCom.penController.getSMStationPostion(), BizCom.penController.getSMStationCalRect());
	}

	static public int getSMRectToPaper(int stationPostion, RectF rectSMStaionCalPoint) {
		// Returns paper type 12, 15 or 9 when the calibrated area lies within 10 units of the
		// matching board area on every edge, and 5 otherwise. Position 1 is tested against the 4'
		// x 6' top area, 4 against the 4' x 6' bottom area, and any other position against the 8'
		// x 5' side area.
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

	static public int getSPRectToPaper(int stationPostion, RectF rectSMStaionCalPoint) {
		// Returns 1 (A4) when the area lies within 10 units of rectA4 on every edge and 5
		// otherwise; both position branches test the same rect.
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

	static public RectF getPaperRect(int paperType) {
		// Returns a new RectF, so callers may change it without touching the shared constants.
		// Type 5 gives the A4 area, and any code without a case, like 0, gives Letter.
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

	static public Point getPaperSize(int paperType) {
		// Returns a copy of the matching size. Type 5 returns null, which callers must check for;
		// codes without a case give Letter.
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

	static public int getPaperWidth(int paperType) {
		// Width in pen units, truncated to int, e.g. 1660 for A4. Type 5 gives 0, and codes
		// without a case, 0 included, give the Letter width of 1707.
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

	static public int getPaperHeight(int paperType) {
		// Height counterpart: A4 gives 2335, type 5 gives 0, and the Letter fallback gives 2197.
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

	static public boolean comparePaperSize(int cur, int dst, RectF rectFreeCur, RectF rectFreeDst) {
		// True when the current paper is at least as wide as the target; only widths are compared.
		// Type 5 uses its free rect, or the B6 area when none is given. Example: A4 (1660) against
		// A5 (1170) returns true.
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
	static public String getPaperNameAndSize(int paperType, boolean useAuto) {
		// isDefaultLetter switches the paper labels between inches and millimetres, while board
		// labels always show both units. Any code without a case gives "Auto" when useAuto is
		// true, else "Custom".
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
				ret = isDefaultLetter ? "Letter (8.5 x 11 in)" : "Letter (216 x 279 mm)";
				break;
			default:
				ret = useAuto ? "Auto" : "Custom";
				break;
		}
		return ret;
	}

	static public String getPaperNameOnlySize(int paperType, boolean useAuto) {
		// Units-only variant of getPaperNameAndSize, with the same fallbacks.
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
				ret = isDefaultLetter ? "8.5 x 11 in" : "216 x 279 mm";
				break;
			default:
				ret = useAuto ? "Auto" : "Custom";
				break;
		}
		return ret;
	}
	public static void loadInfoData(Context context) {

		// Rebuilds settingData from "PNFDeviceData". Missing keys give hovering and auto lock on,
		// calibration and memory prompts off, skin "no_01", and the station up at position 1.
		settingData = new InfoData();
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
	public static void saveInfoData(Context context) {
		// Writes the same keys back with commit, which blocks until stored;
		// "dataimportNewNotesMessage" is always written as false.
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
	public static void loadProxyData(Context context) {
		// Reads the proxy flags and endpoint from "PNFProxyServer" into the static fields.
		SharedPreferences prefs = context.getSharedPreferences("PNFProxyServer", 0);

		isProxy = prefs.getBoolean("isProxy", false);
		isProxyAuth = prefs.getBoolean("isProxyAuth", false);
		PROXY_IP = prefs.getString("proxy_ip", "");
		PROXY_PORT = prefs.getInt("proxy_port", 0);
		PROXY_ID = prefs.getString("proxy_id", "");
		PROXY_PW = prefs.getString("proxy_pw", "");
	}
	

	
	public static void saveProxyData(Context con){
		// Stores the static proxy fields back with a blocking commit.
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
		// Loads isHaveModelCode5 and lastPenModel from "PNFDefaultPaperData".
		Define.isHaveModelCode5 = sf.getBoolean("isHaveModelCode5", false);
		Define.lastPenModel = sf.getInt("lastPenModel", 5);
	}
	
	
	//=============Date, Common
	@SuppressLint("SimpleDateFormat")
	public static SimpleDateFormat getSimpleDateFormat(String strTemplate){
		// Uses the default locale, so month and day names follow the device language; the overload
		// below takes a fixed Locale.
		return new SimpleDateFormat(strTemplate);
	}
	
	public static SimpleDateFormat getSimpleDateFormat(String strTemplate, Locale locTemplate){
		return new SimpleDateFormat(strTemplate, locTemplate);
	}

	
	/**********Display config********/
	@SuppressWarnings("deprecation")
	public static void setFirstOrientation(PNFActivityManager actManager, int type, int width, int height){
		// Decides isDisplayTablet from the rotation type and the reported size: types 0 and 2
		// count as tablet when width > height, 1 and any other type when width < height. Example:
		// type 1 with 1200 x 1920 gives true.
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
		
		// Always resets displayOrientation to 0 and asks the activity manager for portrait as the
		// base orientation.
		displayOrientation = 0;
		
		actManager.setBaseRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static void setDisplayOrientation(Activity activity, int type){
		setDisplayOrientation(activity, type, true);
	}

	public static void setDisplayOrientation(Activity activity, int type, boolean isSetDisplaySize){
		// Type 0 limits the screen to portrait, or reverse portrait when displayOrientation is 1.
		// Type 1 follows displayOrientation over all four, and any other type hands rotation to
		// the user setting. A request is made only when the activity currently asks for something
		// else.
		int curr =  activity.getRequestedOrientation();
		if(type == 0){
			if (displayOrientation == 1) {
				if (curr != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				}

				// Only type 0 records the choice in displayOrientation and sensorOri, and only
				// when isSetDisplaySize is true.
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
		
		// Recomputes the display size after the request, from the display's size as reported at
		// that moment.
		if(isSetDisplaySize)
			setDisplaySize(activity);		
	}

	public static void setDisplaySize(Activity activity){
		// Passes the default display's size and a status-bar height to BizCom.resetDisplaySize.
		Point p 	= new Point();	

		Display d = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		d.getSize(p);
		
		int statusBarHeight = 0;

		//경계면의 statusbar 제외시키기 (clear)
		if( eBeamFeatureType != 2 && (eBeamFeatureType == 1 || isDisplayTablet || displayOrientation == 0 || displayOrientation == 1)			 	 )
		{	
			// The status-bar height is measured only for feature types other than 2, and then only
			// on type 1, a tablet, or orientation 0 or 1; otherwise 0 is passed.
			statusBarHeight = getStatusBarHeight( activity );
		}		
		BizCom.resetDisplaySize(p.x, p.y, statusBarHeight);
	}
	
	public static int getStatusBarHeight(Activity activity) {
	    // Returns 0 on extra-large screens or when the platform dimen "status_bar_height" is not
	    // found.
	    int result = 0;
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
		// Stores type in displayOrientation and applies the matching fixed orientation to the base
		// request and to every activity the manager holds: 0 portrait, 1 reverse portrait, 3
		// landscape, anything else reverse landscape.
		displayOrientation = type;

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
		// The get...Extras helpers read from intent.getExtras(). They return the default, or null
		// for object types, when the intent or its extras bundle is null.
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
		// The parcelable is returned as a Uri; a different Parcelable stored under that key throws
		// ClassCastException.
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
		// Lists activities that accept an image/jpeg ACTION_SEND and raises at most one flag per
		// activity, testing "gmail", "face" and "twi" in that order against the lower-cased
		// package and class names.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		List<android.content.pm.ResolveInfo> resInfo = con.getPackageManager().queryIntentActivities(intent, 0);

		if (!resInfo.isEmpty()) {
		    for (android.content.pm.ResolveInfo info : resInfo) {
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
		// Returns the package of the first image share target whose lower-cased package or class
		// name contains type, or an empty string if none does. type must be lower case to match.
		String packageName = "";

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		List<android.content.pm.ResolveInfo> resInfo = con.getPackageManager().queryIntentActivities(intent, 0);

		if (!resInfo.isEmpty()) {
		    for (android.content.pm.ResolveInfo info : resInfo) {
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
        // True when any launcher activity's package ends in ".gm" or its class name contains
        // "gmail"; the loop does not stop at the first hit.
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
         if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
             avail = true;
         }
        }

        return avail;
	}

	@SuppressLint("DefaultLocale")
	public static boolean aviliableSNS(Context context) {
		  // Same scan, looking for a package ending in ".vnd.android-dir" or a class name
		  // containing "mms-sms".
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
	         if (info.activityInfo.packageName.endsWith(".vnd.android-dir") || info.activityInfo.name.toLowerCase().contains("mms-sms")) {
	             avail = true;
	         }
	        }

	        return avail;
	}
	
	
	//=============Version
	public static String getVersionName(Context con){
		// Stays empty when the package lookup fails.
		String name = "";
		
		try {
			PackageInfo packageInfo = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);
			name = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {}
		
		return name;
	}


	public static int getVersionCode(Context con){
		// 0 when the lookup fails. versionCode is the integer code, not the display name.
		int code = 0;

		try {

			PackageInfo packageInfo = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);
			code = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {}

		return code;
	}

	
	//=============Path
	public static String externalFilesDir;

	public static void setExternalFilesDir(Context con){
		// Prefers the app's external files directory. When that is null or absent, builds a folder
		// under the external storage root named by the contents_name string and creates both
		// levels. Any failure leaves externalFilesDir empty. The fallback calls getLangString, so
		// resources must be set first.
		File fl = null;

		try {
			fl = con.getExternalFilesDir(null);
			if(fl == null)
				externalFilesDir = "";
			else externalFilesDir = fl.toString();
		} catch (Exception e) { externalFilesDir = ""; }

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
	
	public static void setResources(Context con){
		// Keeps the Resources the static string helpers read and loads the shared typeface from
		// the fonts asset; call before those helpers.
		resources	= con.getResources();
		
		mTypeface	= Typeface.createFromAsset(con.getAssets(),"fonts/08_HelveticaNeue.ttc");
	}

	/**
	 * Loads the short tones into one shared soundPool, once. The ids stay 0 until loaded.
	 */
	public static void setSoundPool(Context con){
		if(soundPool != null) return;

		// setMaxStreams(4) lets up to four of these tones overlap.
		soundPool = new SoundPool.Builder().setMaxStreams(4).build();

		saveSndID			= soundPool.load(con, R.raw.snd_save, 1);
		deviceConnSndID		= soundPool.load(con, R.raw.snd_device_connect, 1);
		deviceDisconnSndID	= soundPool.load(con, R.raw.snd_device_disconnect, 1);
		meetingStartSndID	= soundPool.load(con, R.raw.snd_meeting_start, 1);
		meetingEndSndID		= soundPool.load(con, R.raw.snd_meeting_end, 1);
		unstableSndID		= soundPool.load(con, R.raw.snd_unstable, 1);
	}

	public static void soundPoolPlay(int sndID){
		// Plays at full left and right volume, priority 1, no loop and normal rate; a null pool or
		// handle 0 is ignored.
		if(soundPool == null || sndID == 0) return;

		soundPool.play(sndID, 1.0f, 1.0f, 1, 0, 1.0f);
	}
	
	
	//=============Path
	public static String getFilesPathDir(){
		// Whatever setExternalFilesDir stored, or null before it has run.
		return externalFilesDir;
	}

	public static String getFilesSdCardPathDir(){
		// Absolute path of the shared external storage root.
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	
	
	
	//=============Geometry
	public static Rect RectFtoRect(RectF rectF, float penSize)
	{
		// Widens the rect by three times the pen size, at least 15 px per side, and truncates to
		// int: pen size 2 pads by 15, pen size 8 by 24. A null or flat rect gives (0, 0, 2, 2).
		if(rectF == null || rectF.width() == 0 || rectF.height() == 0){
			return new Rect(0, 0, 2, 2);
		}
			
		if(penSize < 5) 	penSize = 5;
		penSize = penSize * 3;

		return new Rect((int)(rectF.left - penSize), (int)(rectF.top - penSize), (int)(rectF.right + penSize), (int)(rectF.bottom + penSize));
	}

	public static PointF PointToPointF(Point pt){
		return new PointF(pt.x, pt.y);
	}

	public static Point PointFToPoint(PointF ptf){
		// Truncates toward zero, so 2.9 becomes 2 and -0.5 becomes 0.
		return new Point((int)ptf.x, (int)ptf.y);
	}

	public static RectF CGRectStandardize(RectF rectF) {
		// Returns a copy with left <= right and top <= bottom, e.g. (10, 20, 0, 5) becomes (0, 5,
		// 10, 20). Null or zero-width or zero-height input gives (0, 0, 2, 2).
		if(rectF == null || rectF.width() == 0 || rectF.height() == 0){
			return new RectF(0.0f, 0.0f, 2.0f, 2.0f);
		}

		float left, top, right, bottom;

		left 	= rectF.left;
		top 	= rectF.top;
		right 	= rectF.right;
		bottom 	= rectF.bottom;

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
		// True for null, "" and strings of only characters that trim removes, such as "  ".
		return (strTarget == null || strTarget.trim().length() == 0 || strTarget.isEmpty());
	}

	//=============Memory
	public static int getSDCardAvailable(){
		// Free bytes divided by 100000, i.e. units of 100 KB: 5,000,000,000 free bytes give 50000.
		// getFreeBlocks counts blocks reserved from apps as free.
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (int) ((long)stat.getFreeBlocks() * (long)stat.getBlockSize() / 1000 / 100);
	}
	
	
	//=============Code Indexing
	public static int ResourcesImgNameToId(Context con, String strId){
		// Cuts from the last '.' when the name contains ".png", e.g. "pen_icon.png" becomes
		// "pen_icon". getIdentifier returns 0 when no drawable has that name.
		if(strId.contains(".png"))
			strId = strId.substring(0, strId.lastIndexOf("."));
		return resources.getIdentifier(strId, "drawable", con.getPackageName());
	}

	public static int ResourcesIdNameToId(Context con, String strId){
		return resources.getIdentifier(strId, "id", con.getPackageName());
	}

	public static String getStringResourceByName(Context con, String aString){
		// An unknown name gives id 0, and Context.getString then throws
		// Resources.NotFoundException.
		String packageName = con.getPackageName();
		int resId = resources.getIdentifier(aString, "string", packageName);
		String resultString = con.getString(resId);
		return resultString;
	}

	public static int ResourcesColorNameToId(Context con, String strId){
		return resources.getIdentifier(strId, "color", con.getPackageName());
	}

	//view의 실제 좌표를 리턴한다 (회전체크)
	public static RectF getRealGlobalVisibleRect(View theView, PointF rotateCenterPoint, float zoomScale, float rotateAngle){
		// Corners of the view's measured size scaled by zoomScale around rotateCenterPoint: a 100
		// x 50 view at zoom 2 around (300, 200) spans (200, 150) to (400, 250). Each corner is
		// then turned by BizCom.BizRotatePoint with rotateAngle converted from degrees to radians.
		PointF viewRectPoints[] = new PointF[4];
		viewRectPoints[0] = new PointF(rotateCenterPoint.x - theView.getMeasuredWidth() * zoomScale /2, rotateCenterPoint.y - theView.getMeasuredHeight() * zoomScale/2);	//left,top
		viewRectPoints[1] = new PointF(rotateCenterPoint.x + theView.getMeasuredWidth() * zoomScale /2, rotateCenterPoint.y - theView.getMeasuredHeight() * zoomScale/2);	//right,top
		viewRectPoints[2] = new PointF(rotateCenterPoint.x + theView.getMeasuredWidth() * zoomScale /2, rotateCenterPoint.y + theView.getMeasuredHeight() * zoomScale/2);	//right,bottom
		viewRectPoints[3] = new PointF(rotateCenterPoint.x - theView.getMeasuredWidth() * zoomScale /2, rotateCenterPoint.y + theView.getMeasuredHeight() * zoomScale/2);	//left,bottom
			
		PointF rtPoints[] = new PointF[4];

		PointF moved_centerPoint = null;
		for(int i = 0; i < viewRectPoints.length; i++){
			moved_centerPoint = BizCom.BizRotatePoint(viewRectPoints[i], rotateCenterPoint, (float)Math.toRadians(rotateAngle));
			rtPoints[i] = new PointF(moved_centerPoint.x, moved_centerPoint.y);
		}
			
		// A Path through the four corners and computeBounds give their axis-aligned bounding box.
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
	
	//view의 실제 좌표를 리턴한다 (회전체크)
	public static RectF getRealGlobalVisibleRect(View theView, PointF pinchCenterPoint, PointF rotateCenterPoint, float zoomScale, float rotateScale){
		// Corners start at pinchCenterPoint plus the view's x, y and size, all scaled by
		// zoomScale. Example: x 10, y 20, size 50 x 30, zoom 2 and pinch (100, 100) span (120,
		// 140) to (220, 200).
		PointF viewRectPoints[] = new PointF[4];
		viewRectPoints[0] = new PointF(pinchCenterPoint.x + theView.getX() * zoomScale, pinchCenterPoint.y + theView.getY() * zoomScale);	//left,top
		viewRectPoints[1] = new PointF(pinchCenterPoint.x + theView.getX() * zoomScale + theView.getMeasuredWidth() * zoomScale, pinchCenterPoint.y + theView.getY() * zoomScale);	//right,top
		viewRectPoints[2] = new PointF(pinchCenterPoint.x + theView.getX() * zoomScale + theView.getMeasuredWidth() * zoomScale, pinchCenterPoint.y + theView.getY() * zoomScale +  theView.getMeasuredHeight() * zoomScale);	//right,bottom
		viewRectPoints[3] = new PointF(pinchCenterPoint.x + theView.getX() * zoomScale, pinchCenterPoint.y + theView.getY() * zoomScale + theView.getMeasuredHeight() * zoomScale);	//left,bottom

		PointF rtPoints[] = new PointF[4];

		for(int i = 0; i < viewRectPoints.length; i++){
			// Corners are turned only for a positive rotateScale; zero or negative angles leave
			// them unturned.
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
		// Visible rect in window coordinates, shifted up by BizCom.statusBarHeight on feature type
		// 0 only.
		Rect r 		= new Rect();

		v.getGlobalVisibleRect( r );
		if( eBeamFeatureType == 0 ){
			r.top    	-= BizCom.statusBarHeight; 
			r.bottom	-= BizCom.statusBarHeight;
		}
		
		return r;
	}

	public static Point getGlobalOffset( View v ){
		// Same status-bar shift, applied to the offset point only.
		Rect r = new Rect();
		Point p = new Point(0,0);

		v.getGlobalVisibleRect(r, p);	
		if( eBeamFeatureType == 0 ){
			p.y -= BizCom.statusBarHeight; 
		}
		
		return p;
	}
	
	
	
	//=============Click
	public static void viewClickedDelay(final View btnView){
		// Disables the view for 200 ms to swallow repeated taps. new Handler() binds to the
		// calling thread's Looper, so call this from the main thread or another looper thread.
		if(btnView == null)
			return;
		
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
		// Same, with a delay given in ms.
		if(btnView == null)
			return;
		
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
	/**
	 * True for 2 s, or 4 s after the long toast. Meanwhile new messages only change the text or
	 * image in the shared view instead of showing another toast.
	 */
	public static boolean isShowToastPopup = false;

	// Extra single code points treated as emoji besides the ranges checked in isStringContainsEmoji
	private static List<Integer> emojiCodeValueList = new ArrayList<Integer>();

	public static float[] argbTofloat(int _argb) {
		// Splits a colour into [alpha, red, green, blue], each 0..255 as float. Masking after the
		// shift removes the sign extension, e.g. 0x80FF0000 gives [128, 255, 0, 0].
		return new float[]{ 
				(_argb >> 24)&0xff,
				(_argb >> 16)&0xff,
				(_argb >> 8)&0xff,
				_argb&0xff
		};
	}

	public static float[] rgbTofloat(int _rgb) {
		// Same without alpha: [red, green, blue].
		return new float[]{ 
				(_rgb >> 16)&0xff,
				(_rgb >> 8)&0xff,
				_rgb&0xff
		};
	}


	public static String getLangString(int _id) {
		// Trims the string resource, applies at most one of the chained replacements (the first
		// whose text is present), then turns [COLOR] and [/COLOR] into font tags.
		String result = resources.getString(_id).trim();

		// Only the first matching branch runs, so a string holding both "[ampersand]" and a later
		// listed word gets only the ampersand change.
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

		// The colour tags are replaced independently of the chain above.
		if(result.contains("[COLOR]")){
			result = result.replace("[COLOR]", "<font color=\"blue\">");
		}
		if(result.contains("[/COLOR]")){
			result = result.replace("[/COLOR]", "</font>");
		}

		return result;
	}

	public static String getLangString(int _id, String param) {
		// Puts the same param into every [D], [STR] and [VERSION]; String.replace changes all
		// occurrences.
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
	
	public static String getLangString(int _id, String _str0, String _str1) {
		// [D] takes _str0 and [STR] takes _str1.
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
		// [DIRECTION], [DEVICE] and [SIZE] take the three arguments in that order.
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

	public static String getTutoLangString(int _id) {
		// Turns [b] and [/b] into HTML bold tags, then applies either the ampersand replacement or
		// the chained word replacement, not both.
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

	public static String getTutoLangString(int _id, String _img1, String _img2, String _img3, String _img4) {
		// Same bold and ampersand handling, plus [IMG1] to [IMG4] turned into <img> tags with the
		// given sources.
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
	 * Language codes used by the servers and the pen, in the order of LanguagePackData.hwrName:
	 * 0 en, 1 ko, 2 es, 3 de, 4 fr, 5 it, 6 ja, 7 pt, 8 ru, 9 zh (simplified), 10 zh
	 * (traditional), 11 ar. Any other language gives 0.
	 */
	static final String[] COUNTRY_LANGUAGES = {"en", "ko", "es", "de", "fr", "it", "ja", "pt", "ru", "zh", "zh", "ar"};
	/**
	 * Parallel to COUNTRY_LANGUAGES and indexed by getCountry; here the two Chinese entries differ
	 * as zh-cn and zh-tw.
	 */
	static final String[] INVITE_COUNTRY_PATHS = {"en", "ko", "es", "de", "fr", "it", "ja", "pt", "ru", "zh-cn", "zh-tw", "ar"};

	public static int getCountry(Context context) {
		// Chinese is decided by country first: TW, HK or MO give 10, any other zh locale gives 9.
		// Otherwise the first equal code wins, so "ja" gives 6 and an unlisted language such as
		// "nl" gives 0.
		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();

		if(language.equals("zh")) {
			String country = locale.getCountry();
			if(country.equals("TW") || country.equals("HK") || country.equals("MO"))
				return 10;
			return 9;
		}
		for(int i = 0; i < COUNTRY_LANGUAGES.length; i++) {
			if(COUNTRY_LANGUAGES[i].equals(language))
				return i;
		}
		return 0;
	}

	// The marker speaks English (0), Korean (1) and Japanese (6) only.
	public static int getMarkerAudioLangCountry(Context context) {
		int country = getCountry(context);
		if(country == 1 || country == 6)
			return country;
		return 0;
	}

	// Path of the invitation web page for the user's language, e.g. "ko".
	public static String getInviteCountry(Context context) {
		return INVITE_COUNTRY_PATHS[getCountry(context)];
	}

	// Language code for the web login link (lg).
	public static int getInviteCountryCode(Context context) {
		return getCountry(context);
	}

	public static String getHtmlLangStringForMail(Context _context, String _date, String _bid, String _password, String _meetingTitle, String[] _ipPort){
		// Loads an invitation HTML asset, invite_pw.html when a password is given and invite.html
		// otherwise. It fills [MSG1] to [MSG13] from localized strings, then the time, title, id
		// and password, and two links.
		String result = "";
		AssetManager assetManager = resources.getAssets();
		InputStream is = null;

		try {
			if(IsEmpty(_password))
				is = assetManager.open("invite.html");
			else
				is = assetManager.open("invite_pw.html");

			if(is != null){
				// The asset is read in one call sized by available(); an empty or unreadable asset
				// leaves result empty, so none of the replacements below finds anything.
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

		// The closing bracket keeps [MSG1] from matching inside [MSG10], so the order of these
		// checks does not matter.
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
		
		if(result.contains("[STR_TIME]")){
			result = result.replace("[STR_TIME]", _date);
		}
		if(result.contains("[STR_MT]")){
			result = result.replace("[STR_MT]", _meetingTitle);
		}
		if(result.contains("[STR_BID]")){
			result = result.replace("[STR_BID]", _bid);
		}

		// bHasPW is true only when the template has [STR_PWD] and the password is not blank; it
		// decides whether the links carry pwd.
		boolean bHasPW = false;
		if(result.contains("[STR_PWD]")){
			result = result.replace("[STR_PWD]", _password);
			bHasPW = true;
			if(IsEmpty(_password))
				bHasPW = false;
		}
		if(result.contains("[LINK]")){
			String sLink = "https://www.vendor.example/meeting/" + getInviteCountry(_context) + "/?";
			// With at least two _ipPort entries, the link also carries svrIP and webPort from the
			// first two. Title and date go through StreamDefine.StringToStringUTF8; id and
			// password are inserted as given.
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
		// [WLINK] points to the fixed web login page with grupid and, when bHasPW, pwd.
		if(result.contains("[WLINK]")){
			if(bHasPW)
				result = result.replace("[WLINK]", "https://meeting.conference.example/mintWeb/Web_Stream/loginDirect.php?grupid=" + _bid + "&pwd=" + _password);
			else
				result = result.replace("[WLINK]", "https://meeting.conference.example/mintWeb/Web_Stream/loginDirect.php?grupid=" + _bid);
		}
		return result;
	}
	
	public static String getHtmlLangStringForMMS(Context _context, String _date, String _bid, String _password, String _meetingTitle, String[] _ipPort){
		// Plain-text counterpart built from a string resource, the one with a password slot when
		// _password is not blank. It fills the same fields and adds [STORE].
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
			// Unlike the mail text, [WLINK] uses the server from _ipPort over http when given and
			// appends lg from getInviteCountryCode. Without a password, the fixed-host link still
			// carries an empty pwd.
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
			// [STORE] becomes a localized label followed by a download address.
			String sStoreMsg = getLangString(R.string.T02_INAPP_036) + " : http://stream.product.example/download/install.php";
			result = result.replace("[STORE]", sStoreMsg);
		}
		return result;
	}
	
	public static String getTextLangStringForMailTitle(String _date, String _bid, String _password){
		// Fills [STR_BID] and [STR_PWD] in the subject string; the password goes in even when
		// blank.
		String result = resources.getString(R.string.EQUIL_INVITE_SUBJECT2).trim();
		if(result.contains("[STR_BID]")){
			result = result.replace("[STR_BID]", _bid);
		}
		if(result.contains("[STR_PWD]")){
			result = result.replace("[STR_PWD]", _password);
		}
		
		return result;
	}

	public static int getResInteger(Context _context, int _id){
		return _context.getResources().getInteger(_id);
	}

	public static int getResColor(int _id){
		// Resources.getColor without a theme; needs setResources first.
		return resources.getColor(_id);
	}

	public static boolean isNetworkAvailable(Context _context){
		// True when either the Wi-Fi or the mobile network info reports connected; other
		// transports are not asked.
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
	
	/**
	 * Inflates the three toast layouts without a parent and keeps them and their child views in
	 * the static fields. The layouts must contain the ids looked up here.
	 */
	@SuppressLint("InflateParams")
	public static void initMessageToastView(Context _ctx){
		LayoutInflater inflater = (LayoutInflater)_ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		toastMsgMainView = inflater.inflate(R.layout.toast_message_view, null);
		toastMsgTextView = (TextView)toastMsgMainView.findViewById(R.id.toastMsgTextView);
		
		toastImgMainView = inflater.inflate(R.layout.toast_image_view, null);
		toastImgView = (ImageView)toastImgMainView.findViewById(R.id.toastImgView);
		
		toastImgMsgMainView = inflater.inflate(R.layout.toast_image_message_view, null);
		toastImgMsgView = (ImageView)toastImgMsgMainView.findViewById(R.id.toastImgMsgView);
		toastImgMsgTextView = (TextView)toastImgMsgMainView.findViewById(R.id.toastImgMsgTextView);
	}
	
	public static void showMessageToast(Context _ctx, String _strMsg){
		// While a toast is flagged as showing, only the text of the shared view changes. Otherwise
		// a centred short toast is shown with that view, and the flag clears 2000 ms later on the
		// calling thread's Looper.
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
			
			new Handler().postDelayed(new Runnable() {
				public void run() {
					isShowToastPopup = false;
				}
			}, 2000);
		}
	}
		
	public static void showMessageLongToast(Context _ctx, String _strMsg){
		// Long variant; the flag clears after 4000 ms.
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
			
			new Handler().postDelayed(new Runnable() {
				public void run() {
					isShowToastPopup = false;
				}
			}, 4000);
		}
	}
	
	public static void showImageAndTextToast(Context _ctx, int _resId, String _strMsg){
		// Image-and-text variant, using toastImgMsgMainView.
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
		// Image-only variant, using toastImgMainView.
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
		// True when the top activity of the most recent task has a class name found in this
		// context's class string, e.g. "class a.b.MainActivity" contains "a.b.MainActivity". On
		// newer platform versions getRunningTasks may return only the caller's own tasks.
		ActivityManager activityManager = (ActivityManager)_ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
		ActivityManager.RunningTaskInfo topTask = null;
		if(taskInfo.size() == 1){
			topTask = taskInfo.get(0);
		}
		
		return topTask != null && _ctx.getClass().toString().contains(topTask.topActivity.getClassName());
	}
	
	public static boolean isStringContainsEmoji(String _str){
		// Reads the code point at each char index, so a surrogate pair is seen whole at its first
		// index while its trailing half falls outside every range. The ranges cover the Unicode
		// pictograph, emoticon, transport, miscellaneous symbol, dingbat and enclosed-character
		// blocks.
		int nlen = _str.length();
		for(int i=0; i<nlen; i++){
			int cchr = _str.codePointAt(i);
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

    public static int changeResolutionTextFontSize(Context mContext, float svX, float svY, int tFontSize, String tStr){
        // Measures tStr at tFontSize sp in a TextView with a 6000 px wrap width and scales the
        // size by the mean of svX / width and svY / height.
        TextView changeResolutionText = new TextView(mContext);
        changeResolutionText.clearComposingText();
        changeResolutionText.setTextAppearance(mContext, android.R.attr.textAppearanceMediumInverse);
        changeResolutionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, tFontSize);
        changeResolutionText.setTypeface(null, Typeface.NORMAL);
        changeResolutionText.setMaxWidth(6000);
        changeResolutionText.setText(tStr);

        changeResolutionText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        int x = changeResolutionText.getMeasuredWidth();
        int y = changeResolutionText.getMeasuredHeight();
        int fontSize = tFontSize;
        if(x > 0 && y > 0){
            // Example: text measuring 200 x 50 px into 300 x 75 gives a mean of 1.5, so 14 becomes
            // 21.
            float fontScale = ((svX / x) + (svY / y)) / 2;
            // The size is kept when the scale is within 0.2 of 1 or more than 3 away from it, i.e.
            // above 4.
            if( Math.abs(fontScale - 1.0f) < 0.2f || Math.abs(fontScale - 1.0f) > 3.0f ){
                return fontSize; //0.2~3배 아닐경우 return tFontSize;
            }
            fontSize = Math.round(tFontSize * fontScale);
        }
        return fontSize;
    }

    //해상도 비율값으로 가져와서 그대로 곱하면됨
    public static int changeResolutionScrapbookTextFontSize(Context mContext, float svX, float svY, int tFontSize, String tStr){
        // Same measurement, but with the wrap width limited to svX.
        TextView changeResolutionText = new TextView(mContext);
        changeResolutionText.clearComposingText();
        changeResolutionText.setTextAppearance(mContext, android.R.attr.textAppearanceMediumInverse);
        changeResolutionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, tFontSize);
        changeResolutionText.setTypeface(null, Typeface.NORMAL);
        changeResolutionText.setMaxWidth((int)svX);
        changeResolutionText.setText(tStr);

        changeResolutionText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        int x = changeResolutionText.getMeasuredWidth();
        int y = changeResolutionText.getMeasuredHeight();
        int fontSize = tFontSize;
        if(x > 0 && y > 0){
            float fontScale_X =  (svX / x);
            float fontScale_Y =  (svY / y);

            float fontScale = 0;
            // When both scales exceed 1 and one is at least twice the other, the one nearer 1 is
            // used; otherwise their mean. Example: 100 x 40 into 400 x 60 gives 4.0 and 1.5, so
            // 1.5 is used and 14 becomes 20 after the minus 1.
            if( fontScale_X > 1 && fontScale_Y > 1 && (Math.max(fontScale_X, fontScale_Y) / Math.min(fontScale_X,fontScale_Y)) >= 2){//x축, y축 비율이 2배이상 차이날경우
                fontScale = fontScale_Y;
                if( Math.abs(fontScale_X - 1.0f) < Math.abs(fontScale_Y - 1.0f) ){
                    fontScale = fontScale_X;//차이가 적은 값으로 리사이즈
                }
            }else {
                fontScale = (fontScale_X + fontScale_Y) / 2;
            }
            float scalAbs = Math.abs(fontScale - 1.0f);
            // Kept unchanged when the scale is within 0.2 of 1 or more than 5 away from it.
            if( scalAbs < 0.2f || scalAbs > 5.0f ){
                return fontSize; //0.2~5배 아닐경우 return tFontSize;
            }
            //메모지 폰트조정 - 계산된 크기에서 1만큼 줄임
            fontSize = Math.round(tFontSize * fontScale) - 1;
        }
        return fontSize;
    }

    public static void makeTextViewBitmap(Context context, PNFFigure obj){
        // Redraws obj.m_Image from the figure's text attributes at scale 1.
        makeTextViewBitmap(context, obj, 1f);
    }

    public static void makeTextViewBitmap(Context context, PNFFigure obj, float scale){
        // Wrap width is the point-array width when m_nTextAutoLine is 1, else 6000, the same value
        // as textMaxWidth.
        obj.m_Image = TextViewToBitmap(
                context,
                obj.m_Font_Size,
                obj.m_Color,
                obj.m_Font_Font,
                obj.m_nTextStyle,
                obj.m_Text,
                obj.m_nTextAlign,
                (float) (obj.m_nTextAutoLine == 1 ? obj.GetPtArrWidth() : 6000),
                scale
        );
    }

    /*
        float scale : 해상도 리사이즈 용 변수
        디폴트 스케일은 1f
     */
    public static Bitmap TextViewToBitmap(Context context, int fontSize, int fontColor, String fontName, byte fontStyle, String text, int align, float scaleW) {
        return TextViewToBitmap(context, fontSize, fontColor, fontName, fontStyle, text, align, scaleW, 1f);
    }

    public static Bitmap TextViewToBitmap(Context context, int fontSize, int fontColor, String fontName, byte fontStyle, String text, int align, float scaleW, float scale) {
        // Empty or null text gives a 2 x 2 transparent bitmap, the placeholder the export code
        // later redraws.
        if(text == null || text.isEmpty()) return Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_4444);
        // While StreamDefine reports a socket connection, every text uses the SERIF key whatever
        // fontName holds.
        if(StreamDefine.isPNFSocketConnect()) fontName = "SERIF";
        // The size is multiplied by scale and then held at 2 sp or more.
        float scaledFontSize = (float) fontSize * scale;

        //FontSize 최소값(= 줄일 수 있는 한계점)
        if ( scaledFontSize < 2.0f ) scaledFontSize = 2.0f;

        TextView htv = new TextView(context);
        htv.clearComposingText();

        htv.setTextAppearance(context, android.R.attr.textAppearanceMediumInverse);

        htv.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaledFontSize);

        htv.setTextColor(fontColor);

        // Wrap width follows the same scale plus 1 px, e.g. 300 at scale 2 allows 601 px.
        htv.setMaxWidth((int)((scaleW)* scale + 1));//해상도 스케일 반영

        //밑줄 플래그가 섞인 스타일이면 플래그를 떼고 밑줄 적용
        if(fontStyle != 0 && fontStyle != 1 && fontStyle != 2 && fontStyle != 3) {
            // Styles other than 0 to 3 carry the 0x80 underline bit. XOR clears it and the paint
            // gets underline, e.g. 0x81 becomes bold (1) with underline.
            fontStyle = (byte) (fontStyle ^ (0x80));
            htv.setPaintFlags(htv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        // Plain style picks the face by font key, and unknown keys fall back to the default face.
        // Styles 1 to 3 always use serif bold, italic or bold italic.
        if(fontStyle == 0){
            if( fontName.equals("DEFALUT")){
                htv.setTypeface(Typeface.DEFAULT);
            } else if( fontName.equals("DEFALUTBOLD")){
                htv.setTypeface(Typeface.DEFAULT_BOLD);
            } else if( fontName.equals("MONOSPACE")){
                htv.setTypeface(Typeface.MONOSPACE);
            } else if( fontName.equals("SANSSERIF")){
                htv.setTypeface(Typeface.SANS_SERIF);
            } else if( fontName.equals("SERIF")){
                htv.setTypeface(Typeface.SERIF);
            } else if( fontName.equals("GEORGIA")) {
                // Asset fonts are loaded from the asset on every call; nothing is cached here.
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + "01_Georgia.ttf");
                htv.setTypeface(typeface);
            } else if( fontName.equals("Helvetica")) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + "08_HelveticaNeue.ttc");
                htv.setTypeface(typeface, Typeface.NORMAL);
            } else {
                htv.setTypeface(Typeface.DEFAULT);
            }
        }else if(fontStyle == 1){ //Bold or Italic case
            htv.setTypeface(Typeface.SERIF, Typeface.BOLD);
        }else if(fontStyle == 2){
            htv.setTypeface(Typeface.SERIF, Typeface.ITALIC);
        }else if(fontStyle == 3){
            htv.setTypeface(Typeface.SERIF, Typeface.BOLD_ITALIC);
        }

        // Align 1 is right, 2 is centre and anything else is left, all top-aligned.
        if( align == 1 ){
            htv.setGravity(Gravity.RIGHT | Gravity.TOP);
        }else if( align == 2 ){
            htv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        }else {
            htv.setGravity(Gravity.LEFT | Gravity.TOP);
        }

        // Leading and trailing whitespace, blank lines included, is dropped before measuring.
        htv.setText(text.trim());
        htv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        // Layout at the measured size makes getWidth and getHeight below return that size.
        htv.layout(0, 0, htv.getMeasuredWidth(), htv.getMeasuredHeight());

        Bitmap image = null;
        try {
            final int width = htv.getWidth();
            final int height = htv.getHeight();
            // Above four screens' worth of pixels (8,294,400 on a 1080 x 1920 display), RGB_565 is
            // used with a white fill, since that format has no alpha. Smaller text stays on
            // transparent ARGB_4444.
            if( width * height > BizCom.iDisGetWidth * BizCom.iDisGetHeight * 4 ) {
                // --- Create a new image bitmap and attach a brand new canvas to it ---
                image = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565); //큰 이미지는 메모리 절약을 위해 RGB_565
                // --- Create a new canvas that will draw into the image bitmap ---
                final Canvas canvas = new Canvas(image);
                canvas.drawColor(0xffffffff);
                // --- Draw the TextView (and its contents) into the canvas ---
                htv.draw(canvas);
            } else {
                image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                // --- Create a new canvas that will draw into the image bitmap ---
                final Canvas canvas = new Canvas(image);
                // --- Draw the TextView (and its contents) into the canvas ---
                htv.draw(canvas);
            }

        } catch ( OutOfMemoryError e ) {
            // Out of memory falls back to the 2 x 2 placeholder. Other exceptions are logged, and
            // image is returned as it stands.
            Log.e("error", "TextViewToBitmap OutOfMemoryError~" + e);
            image = Bitmap.createBitmap(2,2, Bitmap.Config.ARGB_4444);
        } catch ( Exception e ) {
            Log.e("error", "TextViewToBitmap Err~" + e);
        }

        return image;
    }

    public static int DpToPixel(int val){
        // Uses the system display metrics, not an activity's: 10 dp at density 3.0 gives 30 px,
        // truncated.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, val, metrics);
        return px;
    }

    public static int PixelToDp(int px) {
        // px / (dpi / 160), truncated: 300 px at 480 dpi gives 100 dp.
        int screenDensity = (int)Resources.getSystem().getDisplayMetrics().densityDpi;
        return (int) ((float) (px / (screenDensity / 160f)));
    }

    public static int textSptoPx(int val){
        // sp to px with scaledDensity, which includes the user's font scale; the result is
        // truncated.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (val * metrics.scaledDensity);
        return px;
    }

    public static int textPxtoSp(int val){
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int sp = (int) (val / metrics.scaledDensity);
        return sp;
    }

    // pen type is smart marker
    public static boolean isSamrtMarkerPen() {
        return BizCom.penController.isPenMode() && PNFDefine.isMarkerModel();
    }

    public static void recursiveRecycle(View root) {
        // Depth-first: clears each view's background and, for an ImageView, its drawable, then
        // detaches the children of each group.
        if (root == null)
            return;
        root.setBackgroundDrawable(null);

        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)root;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                recursiveRecycle(group.getChildAt(i));
            }

            // AdapterView is skipped because its removeAllViews throws
            // UnsupportedOperationException.
            if (!(root instanceof AdapterView)) {
                group.removeAllViews();
            }
        }

        if (root instanceof ImageView) {
            ((ImageView)root).setImageDrawable(null);
        }
    }

    public static void refreshSdCard(Context _context, String _filePath) {
        // Asks the media scanner to index one file; the completion callback does nothing.
        String[] fileAry = new String[1];
        fileAry[0] = _filePath;
        MediaScannerConnection.scanFile(_context, fileAry, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    public static Uri getProvierUrl(Context _context, File _inputFile){
        // The authority is the package name plus ".fileprovider" and must match a declared
        // provider, or getUriForFile throws IllegalArgumentException.
        String provider = _context.getPackageName() + ".fileprovider";
        return FileProvider.getUriForFile(_context,
                provider,
                _inputFile );
    }

    public static int argbTorgb(int argb) {
        // Keeps the low 24 bits, e.g. 0x80FF8800 becomes 0xFF8800.
        return (argb & 0xffffff);
    }
    public static int rgbToargb(int alpha, int rgb) {
        // Puts alpha in the top byte; rgb should have no bits above 24. Example: (0x80, 0x00FF00)
        // gives 0x8000FF00.
        return (alpha << 24 | rgb);
    }

    public static int exifOrientationToDegrees(int exifOrientation) {
        // Only the three plain rotations map to degrees; flipped and transposed orientations give
        // 0.
        if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }
        else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }
        else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    public static String getBoardOnlyDirectionName(int _nDirect) {
        return _nDirect == 2 ? "LEFT" :
                _nDirect == 3 ? "LEFT" :
                        _nDirect == 4 ? "BOTTOM" :
                                _nDirect == 5 ? "BOTH" :
                                        "TOP";
    }

    public static int getDensityDpiToResolution(float _dpi) {
        // Buckets density: up to 240 dpi gives 1, up to 320 gives 3, and above that 4, e.g. 480
        // gives 4.
        return _dpi <= 120 ? 1 :
                _dpi <=160 ? 1 :
                        _dpi <=240 ? 1 :
                                _dpi <=320 ? 3 : 4;
    }

    public static String getPaperName(int _nPaper, boolean _bFirst) {

        // Short name without units or side. Top (10 to 12) and bottom (13 to 15) boards share
        // labels, and codes without a case give "Auto" when _bFirst, else "Custom".
        String rName = "";
        switch ( _nPaper ) {
            case 0:
                rName = "Letter";
                break;
            case 1:
                rName = "A4";
                break;
            case 2:
                rName = "A5";
                break;
            case 3:
                rName = "B5";
                break;
            case 4:
                rName = "B6";
                break;

            // Smart Marker Top
            case 10:
                rName = "3' x 5'";
                break;
            case 11:
                rName = "3' x 6'";
                break;
            case 12:
                rName = "4' x 6'";
                break;

            // Smart Marker Bottom
            case 13:
                rName = "3' x 5'";
                break;
            case 14:
                rName = "3' x 6'";
                break;
            case 15:
                rName = "4' x 6'";
                break;

            // Board Only
            case 6:
                rName = "6' x 4'";
                break;
            case 7:
                rName = "6' x 5'";
                break;
            case 8:
                rName = "8' x 4'";
                break;
            case 9:
                rName = "8' x 5'";
                break;
            default :
                rName = _bFirst ? "Auto" : "Custom";
                break;
        }


        return rName;
    }

    public static String getPaperNameDirection(int _nPaper, boolean _bFirst) {

        // Like getPaperName, but top and bottom boards are tagged [top] and [bottom].
        String rName = "";
        switch ( _nPaper ) {
            case 0:
                rName = "Letter";
                break;
            case 1:
                rName = "A4";
                break;
            case 2:
                rName = "A5";
                break;
            case 3:
                rName = "B5";
                break;
            case 4:
                rName = "B6";
                break;

            // Smart Marker Top
            case 10:
                rName = "3' x 5'[top]";
                break;
            case 11:
                rName = "3' x 6'[top]";
                break;
            case 12:
                rName = "4' x 6'[top]";
                break;

            // Smart Marker Bottom
            case 13:
                rName = "3' x 5'[bottom]";
                break;
            case 14:
                rName = "3' x 6'[bottom]";
                break;
            case 15:
                rName = "4' x 6'[bottom]";
                break;

            // Board Only
            case 6:
                rName = "6' x 4'";
                break;
            case 7:
                rName = "6' x 5'";
                break;
            case 8:
                rName = "8' x 4'";
                break;
            case 9:
                rName = "8' x 5'";
                break;
            default :
                rName = _bFirst ? "Auto" : "Custom";
                break;
        }


        return rName;
    }

    public static int getPaperType(int _nPaper) {

        // Type 5 (Auto and Custom) and any code without a case fall into group 3.
        int _nPaperType = 3;// 0 : 'A4, A5 etc'  1 : 'Board Only'  2 : 'Smart Marker' 3 : 'Others'
        switch ( _nPaper ) {
            // 0 : 'A4, A5 etc'
            case 1:  //-> "A4";
            case 2:  //-> "A5";
            case 3:  //-> "B5";
            case 4:  //-> "B6";
            case 0 :  //-> "Letter";
                _nPaperType = 0;
                break;

            // 1 : 'Board Only'
            case 6:  //-> "6' x 4'";
            case 7:  //-> "6' x 5'";
            case 8:  //-> "8' x 4'";
            case 9:  //-> "8' x 5'";
                _nPaperType = 1;
                break;

            //2 : 'Smart Marker'
            case 10:  //-> "3' x 5'";
            case 11:  //-> "3' x 6'";
            case 12:  //-> "4' x 6'";
            case 13:
            case 14:
            case 15:
                _nPaperType = 2;
                break;

            default :  //3 : 'Others'
                _nPaperType = 3;
                break;
        }

        return _nPaperType;
    }

    /**
     * Fixed string; the context is not read.
     */
    public static String getVersionName_Stream(Context context) { return "1.0.0"; }


    public enum AttributeType {
        Add,
        Del,
        ClearAll,
        Edit,
        Z_Order,
        Text,
        Image,
        bgImg,
        TextImage,
        TranslateText, //인식된 텍스트 번역
        EraseCut,
    }

    public enum EditNextStep {
        None,
        ColorChange,
        SizeChange,
        OpacityChange,
        zOrderChange,
        TextChange
    }

    //영역지우기 attribute관련
    public enum EraseCutAttribute {
        EraseCut_Add,
        EraseCut_Change,
        EraseCut_Del,
    }}
