package com.nortenix.app.Common;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.nortenix.app.Info.InfoData;
import com.nortenix.app.language.LanguagePackData;

/**
 * App-wide constants and mutable static state. The non-final fields are plain statics with no
 * synchronization here, so every reader and writer shares one copy.
 */
public class Define {
	/**
	 * settingData is created when the class loads, so it is never null at first use.
	 * languagePackData stays null until something assigns it.
	 */
	public static InfoData settingData = new InfoData();
	public static LanguagePackData languagePackData = null;

	/**
	 * The string text, not the constant name, is what any stored or compared copy holds. Renaming
	 * a constant is harmless, but changing its text is not. That includes the spelling "DEFALUT"
	 * and the mixed case of the last value.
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
	 * Sound IDs mean something only for the soundPool they were loaded into. Each field is 0 until
	 * it is assigned.
	 */
	public static int saveSndID;
	public static int deviceConnSndID;
	public static int deviceDisconnSndID;
	public static int meetingStartSndID;
	public static int meetingEndSndID;
	public static int unstableSndID;
	public static SoundPool soundPool;

	/**
	 * Each value's text identifies its stored data. Changing a value leaves anything saved under
	 * the old text unreachable. Some values do not follow the naming pattern, such as
	 * "gestureSelectedFuntions" and the converting key; they must stay exactly as written.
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
	
	public static boolean			isShareFacebook							= false;
	public static boolean			isShareTwitter							= false;
	public static boolean			isShareGmail							= false;

	/**
	 * Feature-type codes 0 to 2. The mutable field below starts at the first one.
	 */
	public static final int			EBEAM_FEATURE_ANDROID					= 0;		
	public static final int			EBEAM_FEATURE_CHROMEBOOK				= 1;
	public static final int			EBEAM_FEATURE_TV						= 2;
	
	
	public static int				eBeamFeatureType						= EBEAM_FEATURE_ANDROID;
	
	/**
	 * These final booleans are compile-time constants, so Java inlines them into every class that
	 * reads them. Changing one means recompiling all of those classes, not just this file.
	 */
	public static final boolean		isHandwritingMode						= false;
	public static final boolean		isMeetingWebMode						= true;
	public static final boolean		isQuizMode								= false;
	public static final boolean		isHelveticaFont							= false;
	/**
	 * Unlike the flags above, these can change at run time. Unset booleans default to false, and
	 * displayOrientation defaults to 0, which is ORIENTATION_PORTRAIT.
	 */
	public static boolean			isHaveModelCode5						= false;
	public static boolean			isDisplayTablet;
	public static boolean			isOrientationAnimation					= false;
	public static int				displayOrientation;
	
	/**
	 * Orientation codes 0 to 3, in this order: portrait, reverse portrait, reverse landscape,
	 * landscape.
	 */
	public static final int ORIENTATION_PORTRAIT		= 0;
	public static final int ORIENTATION_REVERSE_PORTRAIT= 1;
	public static final int ORIENTATION_REVERSE_LANDSCAPE	= 2;
	public static final int ORIENTATION_LANDSCAPE				= 3;
	
	public static boolean			isDefaultLetter;
	public static boolean			isArapLang								= false;
	public static boolean			isInstructions							= false;
	public static boolean			isBoardSizeTuto							= false;
	public static boolean			isMeetingTuto							= false;
	public static boolean			isMeetingServerTuto						= false;
	public static boolean			isDataImportTuto						= false;
	public static boolean			isFirstMarker							= false;
	

	public static boolean			isProxyTuto								= false;
	public static boolean			isFirmwarePopup							= false;
	public static boolean			isFirmwareUpdate						= false;
	public static boolean			isProxy									= false;
	public static boolean			isProxyAuth								= false;
	/**
	 * Proxy settings. The strings are null and the port is 0 until they are assigned, so readers
	 * must handle the unset case.
	 */
	public static String			PROXY_IP;
	public static int				PROXY_PORT;
	public static String			PROXY_ID;
	public static String			PROXY_PW;
	
	public static final boolean		SHOW_ACCOUNT_MODE						= false;

	public static final boolean		CACHE_READ_MODE_TIMER					= true;
	
	
	/**
	 * Position codes. NONE is 0, so an unset int field reads as "no position".
	 */
	public static final int			SM_POSITION_NONE						= 0x000;
	public static final int			SM_POSITION_TOP							= 0x001;
	public static final int			SM_POSITION_LEFT						= 0x002;
	public static final int			SM_POSITION_RIGHT						= 0x003;
	public static final int			SM_POSITION_BOTTOM						= 0x004;


	/**
	 * Alpha and scale factors in the range 0 to 1. For example, 0.6 keeps 60% opacity.
	 */
	public static final float 		SCRAPBOOK_SHAPE_ALPHA					= 0.6f;
	public static final float 		SCRAPBOOK_HPEN_ALPHA					= 0.3f;
	public static final float 		SCRAPBOOK_TEXT_SCALE					= 0.5f;

	public static final int			REDO_UNDO_BUF_COUNT						= 5;

	/**
	 * These are option indices, not seconds. The 0-second choice is index 3 and 10 seconds is
	 * index 0.
	 */
	public static final int			AUTO_SAVE_TIME_10SEC					= 0;
	public static final int			AUTO_SAVE_TIME_20SEC					= 1;
	public static final int			AUTO_SAVE_TIME_30SEC					= 2;
	public static final int			AUTO_SAVE_TIME_0SEC						= 3;

	/**
	 * Multiply degrees by this to get radians, for example 90 * 0.017453 ≈ 1.5708. It has float
	 * precision only.
	 */
	public static final float		DEGREES_TO_RADIANS						= ((float) Math.PI / 180);

	public static final int 		textMaxWidth							= 6000;
	/**
	 * The values are the codes, not the declaration order. Letter is 0, the FT sizes take 6 to 9,
	 * and the TFT and BFT sizes take 10 to 15.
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
	/**
	 * 100 lies outside the orientation codes 0 to 3, so it cannot be mistaken for one. sensorOri
	 * is 0 until assigned.
	 */
	public static final int SENSOR_CHANGE_ROTATE						= 100;
	public static int sensorOri;
	
	/**
	 * Transition codes 0 to 6. NOME (0) means no animation.
	 */
	public static final int 		ACTIVITY_SHOW_TYPE_NOME					= 0;
	public static final int 		ACTIVITY_SHOW_TYPE_UP					= 1;
	public static final int 		ACTIVITY_SHOW_TYPE_DOWN					= 2;
	public static final int 		ACTIVITY_SHOW_TYPE_LEFT					= 3;
	public static final int 		ACTIVITY_SHOW_TYPE_LEFT_AND_OUT			= 4;
	public static final int 		ACTIVITY_SHOW_TYPE_FADE					= 5;
	public static final int 		ACTIVITY_SHOW_TYPE_HOLD_AND_OUT			= 6;

	/**
	 * Byte codes stored in line attributes: 0 and 16.
	 */
	public static final byte ATTRLineThick_Index				= 0;
	public static final byte ATTRLineThick_Real					= 16;
	
	/**
	 * Dash-style byte codes 0 to 3. SOLID is 0, so a zeroed byte reads as solid.
	 */
	public static final byte DASHSTYPE_SOLID	= 0;
	public static final byte DASHSTYPE_DASH		= 1;
	public static final byte DASHSTYPE_DOT		= 2;
	public static final byte DASHSTYPE_DASHDOT	= 3;
	
	public static final int ERASER_SMALL_SIZE = 1;
	public static final int ERASER_NOMAL_SIZE = 2;
	public static final int ERASER_BIG_SIZE = 2;
	public static final int ERASER_STROKE_SIZE = 1;
	
	/**
	 * The thickness index runs opposite to size: the smallest eraser is 2 and the biggest is 0.
	 */
	public static final int ERASER_THICK_S = 2;
	public static final int ERASER_THICK_M = 1;
	public static final int ERASER_THICK_B = 0;
	
	/**
	 * Button IDs 100 to 202. The values identify the buttons, not the declaration order; for
	 * example, TRI is 133 but is declared after RECT at 134. These share numbers with other code
	 * sets here, such as SENSOR_CHANGE_ROTATE = 100, so they must not be mixed into one switch
	 * with those codes.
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

	/**
	 * The view IDs are not in declaration order: BIG is 167, SMALL is 168 and GROUP is 172.
	 */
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
	 * These default to 0 until assigned.
	 */
	public static int 				lastPenModel;
	public static int 				markerAudioMode;
	public static int 				markerAudioVolum;
	public static final int			MARKER_COMMON_THICK						= 1;
	
	/**
	 * Finish codes are defined per screen, so the same number means different things in each
	 * group. For example, 1 means go to gallery here but go to the edit view in the notebook
	 * group. The exit-to-store code is 3 here but 7 in the other two groups.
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


	/**
	 * Broadcast message types 0 to 7. Both sides of a broadcast must agree on these numbers.
	 */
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

	public static final int			SHARING_RESOLUTION_LOW		= 0;
	public static final int			SHARING_RESOLUTION_MEDIUM	= 1;
	public static final int			SHARING_RESOLUTION_HIGH		= 2;

	/**
	 * Each action string equals its constant name. The text is what a receiver matches, so sender
	 * and receiver must use the same value.
	 */
	public static final String 		BNR_APPLICATION_INIT	= "BNR_APPLICATION_INIT";
	public static final String 		BNR_REFRESH_PREVIEW		= "BNR_REFRESH_PREVIEW";
	public static final String 		BNR_REFRESH_GALLERY_IMAGE	= "BNR_REFRESH_GALLERY_IMAGE";
	public static final String 		BNR_SET_IMAGE			= "BNR_SET_IMAGE";
	public static final String 		BNR_SET_BGIMAGE			= "BNR_SET_BGIMAGE";
	public static final String 		BNR_GOTOPAGE			= "BNR_GOTOPAGE";

	/**
	 * GRANTED = 0 matches PackageManager.PERMISSION_GRANTED. PackageManager's denied value is -1,
	 * though, not 1. These codes therefore line up with platform results only for the granted
	 * case.
	 */
	public static final int		PERMISSION_CHECK_GRANTED 		= 0;
	public static final int		PERMISSION_CHECK_DENIED 		= 1;
	
	
 
	/**
	 * These static fields keep the given views, and through them the Context that created those
	 * views, reachable for as long as they are set. Whoever assigns them should set them back to
	 * null when that screen goes away.
	 */
	public static View						toastMsgMainView = null;
	public static View						toastImgMsgMainView = null;
	public static View						toastImgMainView = null;
	public static ImageView					toastImgMsgView = null;
	public static ImageView					toastImgView = null;
	public static TextView					toastMsgTextView = null;
	public static TextView					toastImgMsgTextView = null;

	/**
	 * Null until assigned, so readers must handle the default typeface case.
	 */
	public static Typeface 					mTypeface = null;
	
	/**
	 * FLIPPED (-1) is the only negative mode. The other modes run from 1 to 73. The broad shape
	 * modes (4 to 8) are separate codes from their specific variants (26 to 50), so code that
	 * checks for a shape family must include both ranges.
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
}
