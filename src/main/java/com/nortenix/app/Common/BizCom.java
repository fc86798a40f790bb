package com.nortenix.app.Common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.nortenix.app.DB.DBController;
import com.nortenix.app.DB.InviteDBController;
import com.nortenix.app.DB.ServerDBController;
import com.nortenix.app.DB.StreamDBController;
import com.nortenix.app.camera.PathDefine;
import com.nortenix.app.dataModel.BooksDic;
import com.nortenix.app.dataModel.DataModelJson;
import com.nortenix.app.dataModel.PNFBoard;
import com.nortenix.app.dataModel.PNFDrawings;
import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.dataModel.PNFFolder;
import com.nortenix.app.dataModel.PNFPackage;
import com.nortenix.app.dataModel.PNFWorkSheet;
import com.nortenix.app.dataModel.StreamMemberData;
import com.nortenix.app.eraser.EraseCutTpData;
import com.nortenix.bt.lib.PNFDIData;
import com.nortenix.bt.lib.PNFPenController;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shared state of the whole app: display size, pen controller, the current package, folder and
 * book, drawing defaults, the message routing to the screen in front, file load and save of
 * notebooks, the four databases and the geometry helpers the drawing code uses.
 * Everything is static.
 */
public class BizCom {

	final static String ClassName = "BizCom";

	// Number of Stroke_<n>.lol files a page is split into.
	static final int STROKE_FILE_CNT = 6;

	//=============Display
	public static int iDisGetWidth;
	public static int iDisGetHeight;
	public static int iDisSmallSize;
	public static int iDisBigSize;
	public static int statusBarHeight;

	public static float Density = 1.0f;
	public static int DensityDpi;
	public static boolean isHardMenuKey;

	//=============Pen
	public static PNFPenController penController = null;
	public static ArrayList penDataArray = null;			// restored pen data (message 34)
	public static ArrayList<PNFDIData> NoHaveFileArr = null;	// pen memory files not imported yet

	//=============Board
	public static PNFPackage gPackage = null;
	public static PNFFolder gFolder = null;
	public static PNFBoard gBoard = null;

	public static List<PNFFigure> pasteBoard = Collections.synchronizedList(new ArrayList<PNFFigure>());

	// Draw order of figures, lowest orderKey first.
	public static Comparator<PNFFigure> figureComparator = new Comparator<PNFFigure>()
	{
		@Override
		public int compare(PNFFigure lhs, PNFFigure rhs)
		{
			return (lhs.orderKey < rhs.orderKey) ? -1 : ((lhs.orderKey == rhs.orderKey) ? 0 : 1);
		}
	};

	//=============Drawing defaults
	// Pixel widths by thickness index, replaced by Define.setLineThick for the page size. Until
	// it runs they hold its widths for a 768 px page, since views read them while they inflate.
	public static float[] gLineThickArr = { 1.5f, 3f, 6f, 9f, 13f, 18f };
	public static float[] gEraserThickArr = { 60f, 36f, 18f };

	public static float[] g_DASH_DASH = new float[2];
	public static float[] g_DASH_DOT = new float[2];
	public static float[] g_DASH_DASHDOT = new float[4];
	public static int g_LineShape;
	public static boolean g_FigFillYn;
	public static boolean g_ViewPageNoYn;
	public static boolean g_bMDI;
	public static boolean g_bLoading;
	public static float g_AlphaVal = 1.0f;
	public static float gHColorAlpha = 0.5f;
	public static int gTransColor = 0xFFFFFEFE;		// rgb(255, 254, 254), the eraser colour

	//=============DB
	public static DBController dbController = null;
	public static ServerDBController serverdbController = null;
	public static StreamDBController streamdbController = null;
	public static InviteDBController invitedbController = null;

	//=============Message
	public static Handler messageHandler = null;
	static Handler orientationHandler = null;
	public static boolean isHomeKeyPress = false;
	public static boolean isSettingRotation = false;


	//==================================================================================================
	// Display
	//==================================================================================================
	public static void setInitDisplayInfo(boolean hasHardMenuKey, float density, int densityDpi)
	{
		isHardMenuKey = hasHardMenuKey;
		Density = density;
		DensityDpi = densityDpi;
	}

	/**
	 * w and h are the display size; the status bar is taken off the height.
	 */
	public static void resetDisplaySize(int w, int h, int statusBar)
	{
		statusBarHeight = statusBar;
		iDisGetWidth = w;
		iDisGetHeight = h - statusBar;

		iDisSmallSize = Math.min(iDisGetWidth, iDisGetHeight);
		iDisBigSize = Math.max(iDisGetWidth, iDisGetHeight);
	}

	public static int getDpiToPixel(int dp)
	{
		return (int)(dp * Density + 0.5f);
	}


	//==================================================================================================
	// Pen
	//==================================================================================================
	/**
	 * Lists the files in the pen memory that have no import folder yet.
	 */
	public static void setDiArray()
	{
		NoHaveFileArr = new ArrayList<PNFDIData>();

		if (penController == null)
			return;

		ArrayList<PNFDIData> diList = penController.getAllDIData();
		if (diList == null)
			return;

		for (PNFDIData diData : diList)
		{
			File importFile = PathDefine.getImportFile(diData.di_folder_name, diData.di_file_name, false);
			if (!importFile.exists())
				NoHaveFileArr.add(diData);
		}
	}


	//==================================================================================================
	// Message
	//==================================================================================================
	public static void SetRetObjForMsg(Handler handler)
	{
		messageHandler = handler;
	}

	public static void SetRetObjForOrientation(Handler handler)
	{
		orientationHandler = handler;
	}

	public static void sendActivityMessage(int what)
	{
		if (messageHandler != null)
			messageHandler.sendEmptyMessage(what);
	}

	public static void sendActivityOrientationMessage(int what)
	{
		if (orientationHandler != null)
			orientationHandler.sendEmptyMessage(what);
	}

	/**
	 * First call of every onResume: the screen coming to the front registers its own handlers
	 * after this, so the previous screen's handlers are dropped here.
	 */
	public static void onResumeMsg(Context context)
	{
		messageHandler = null;
		orientationHandler = null;
		isHomeKeyPress = false;

		readRotationSetting(context);
	}

	/**
	 * The system auto-rotate switch can change while the window is covered (quick settings).
	 */
	public static void onWindowFocusChangedMsg(Context context)
	{
		readRotationSetting(context);
	}

	static void readRotationSetting(Context context)
	{
		isSettingRotation = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
	}


	//==================================================================================================
	// Load / Save
	//==================================================================================================
	/**
	 * Opens the databases and reads the package, the current folder and its current book. Throws
	 * when there is no saved package or it holds no book; the caller then builds a new one.
	 */
	public static void LoadInitData(Context context) throws Exception
	{
		if (dbController == null)
			dbController = new DBController(context);
		if (serverdbController == null)
			serverdbController = new ServerDBController(context);
		if (streamdbController == null)
			streamdbController = new StreamDBController(context);
		if (invitedbController == null)
			invitedbController = new InviteDBController(context);

		File packageFile = PathDefine.getPackageFile(false);
		if (!packageFile.exists() || packageFile.length() == 0)
			throw new IOException("no package file");

		JSONObject json = new JSONObject(readTextFile(packageFile));

		PNFPackage pkg = new PNFPackage();
		pkg.folders_Clear();

		JSONArray folderArr = json.getJSONArray("folders");
		for (int i = 0; i < folderArr.length(); i++)
		{
			JSONObject folderObj = folderArr.getJSONObject(i);

			PNFFolder folder = new PNFFolder();
			folder.folderId = folderObj.getLong("folderId");
			folder.folderName = folderObj.optString("folderName", "");
			folder.createDate = folderObj.optString("createDate", "");

			JSONArray bookArr = folderObj.getJSONArray("books");
			for (int j = 0; j < bookArr.length(); j++)
			{
				JSONObject bookObj = bookArr.getJSONObject(j);
				folder.books_Add(new BooksDic(bookObj.getLong("bookId"),
						bookObj.optString("title", ""),
						bookObj.optInt("bcover", 0),
						bookObj.optString("cDate", ""),
						bookObj.optBoolean("isMeetingDBook", false)));
			}
			folder.OffSet = folderObj.optInt("OffSet", 0);
			if (folder.OffSet < 0 || folder.OffSet >= folder.Cnt())
				folder.OffSet = 0;

			pkg.folders_Add(folder);
		}
		pkg.MoveOffSet(json.optInt("OffSet", 0));

		PNFFolder folder = pkg.GetCurrentFolder();
		if (folder.Cnt() == 0)
			throw new IOException("no book in folder");

		PNFBoard board = LoadRealBookTempData(folder.GetCurrentBookId());
		if (board == null)
			throw new IOException("book file missing");

		gPackage = pkg;
		gFolder = folder;
		gBoard = board;
	}

	/**
	 * Writes the folders and the book entries of the package to PNFPackage.dat.
	 */
	public static synchronized void SaveFoldersData()
	{
		if (gPackage == null)
			return;

		try {
			JSONObject json = new JSONObject();
			JSONArray folderArr = new JSONArray();

			synchronized (gPackage.folders) {
				for (PNFFolder folder : gPackage.folders)
				{
					JSONObject folderObj = new JSONObject();
					folderObj.put("folderId", folder.folderId);
					folderObj.put("folderName", folder.folderName);
					folderObj.put("createDate", folder.createDate);
					folderObj.put("OffSet", folder.OffSet);

					JSONArray bookArr = new JSONArray();
					synchronized (folder.books) {
						for (BooksDic dic : folder.books)
						{
							JSONObject bookObj = new JSONObject();
							bookObj.put("bookId", dic.bookId);
							bookObj.put("title", dic.title);
							bookObj.put("bcover", dic.bcover);
							bookObj.put("cDate", dic.cDate);
							bookObj.put("isMeetingDBook", dic.isMeetingDBook);
							bookArr.put(bookObj);
						}
					}
					folderObj.put("books", bookArr);
					folderArr.put(folderObj);
				}
			}
			json.put("folders", folderArr);
			json.put("OffSet", gPackage.OffSet);

			writeTextFile(PathDefine.getPackageFile(true), json.toString());
		} catch (Exception e) {
			Log.e("error", "SaveFoldersData Exception : " + e);
		}
	}

	/**
	 * Writes the current book and the pages whose drawings changed since they were loaded, and the
	 * folder entries, which carry the book's name and cover (EditChangeBookName saves only this).
	 */
	public static synchronized void SaveBookData()
	{
		if (gBoard == null)
			return;

		SaveRealBookData(gBoard.bookId, gBoard);
		SaveFoldersData();
	}

	public static void SaveAllData()
	{
		SaveFoldersData();
		SaveBookData();
	}

	/**
	 * PNFBook_<id>.dat holds the book JSON of DataModelJson.gBookForJson plus the book and page
	 * fields that JSON leaves out. Pages marked isChanged get their Stroke files rewritten from
	 * their current drawings, after which they count as saved.
	 */
	public static synchronized void SaveRealBookData(long bookId, PNFBoard board)
	{
		try {
			JSONObject bookObj;
			// gBookForJson reads gBoard, so the board is put there for the call.
			PNFBoard curBoard = gBoard;
			gBoard = board;
			try {
				bookObj = new DataModelJson().gBookForJson();
			} finally {
				gBoard = curBoard;
			}

			bookObj.put("folderId", board.folderId);
			bookObj.put("isMeetingsBook", board.isMeetingsBook);
			bookObj.put("isUserTypeOwner", board.isUserTypeOwner);
			bookObj.put("isEndMeetingFail", board.isEndMeetingFail);
			bookObj.put("meetingID", board.meetingID);
			bookObj.put("meetingCode", board.meetingCode);
			bookObj.put("password", board.password);
			bookObj.put("cookie", board.cookie);
			bookObj.put("isInviteMailSave", board.isInviteMailSave);
			bookObj.put("modified", board.modified);
			bookObj.put("DBsync", board.DBsync.name());
			bookObj.put("ENsync", board.ENsync.name());

			JSONArray mailArr = new JSONArray();
			synchronized (board.inviteMailAddressList) {
				for (String addr : board.inviteMailAddressList)
					mailArr.put(addr);
			}
			bookObj.put("inviteMailAddressList", mailArr);

			JSONArray memberArr = new JSONArray();
			synchronized (board.streamMemberArr) {
				for (StreamMemberData member : board.streamMemberArr)
				{
					JSONObject memberObj = new JSONObject();
					memberObj.put("sId", member.sId);
					memberObj.put("usrId", member.usrId);
					memberObj.put("usrName", member.usrName);
					memberObj.put("usrImgUrl", member.usrImgUrl);
					memberObj.put("usrType", member.usrType);
					memberObj.put("bLogout", member.bLogout);
					memberObj.put("bShare", member.bShare);
					memberObj.put("bLocked", member.bLocked);
					memberArr.put(memberObj);
				}
			}
			bookObj.put("streamMemberArr", memberArr);

			JSONArray sheetArr = bookObj.getJSONArray("workSheets");
			synchronized (board.workSheets) {
				for (int i = 0; i < board.workSheets.size() && i < sheetArr.length(); i++)
				{
					PNFWorkSheet sheet = board.workSheets.get(i);
					JSONObject sheetObj = sheetArr.getJSONObject(i);

					JSONArray tagArr = new JSONArray();
					for (String tag : sheet.tagStrArray)
						tagArr.put(tag);
					sheetObj.put("tagStrArray", tagArr);
					sheetObj.put("revision", sheet.revision);
					sheetObj.put("modified", sheet.modified);
					sheetObj.put("modifiedForce", sheet.modifiedForce);
					sheetObj.put("isImport", sheet.isImport);
					sheetObj.put("meetingPageId", sheet.meetingPageId);

					// the Stroke files hold the current history entry, so its background goes with
					// them (gBookForJson takes entry 0)
					PNFDrawings drawings = sheet.GetCurrentDrawings();
					JSONObject drawingsObj = sheetObj.getJSONObject("PNFDrawings");
					drawingsObj.put("imageName", Define.IsEmpty(drawings.imageName) ? "" : drawings.imageName + ".png");
					drawingsObj.put("workAreaX", drawings.m_workAreaCur.left);
					drawingsObj.put("workAreaY", drawings.m_workAreaCur.top);
					drawingsObj.put("workAreaW", drawings.m_workAreaCur.width());
					drawingsObj.put("workAreaH", drawings.m_workAreaCur.height());
				}
			}

			writeTextFile(PathDefine.getBookFile(bookId, true), bookObj.toString());

			synchronized (board.workSheets) {
				for (PNFWorkSheet sheet : board.workSheets)
				{
					if (sheet.isChanged) {
						savePageData(bookId, sheet);
						sheet.isChanged = false;
						// going back to the first history entry is a change again once a later one
						// is on disk
						sheet.isChangedForce = sheet.OffSet != 0;
					}
				}
			}
		} catch (Exception e) {
			Log.e("error", "SaveRealBookData Exception : " + e);
		}
	}

	/**
	 * The figures are split over Stroke_0..5.lol in FigBuf order (five equal slices, the rest in
	 * the last one; fewer than six figures get one file each). Text and image figures keep their
	 * bitmap beside them as image<k>.png, k being the figure's index in FigBuf.
	 */
	static void savePageData(long bookId, PNFWorkSheet sheet)
	{
		File sheetFolder = PathDefine.getWorkSheetFolder(bookId, sheet.workSheetId, true);
		PNFDrawings drawings = sheet.GetCurrentDrawings();

		SaveFigureList[] figureLists = new SaveFigureList[STROKE_FILE_CNT];
		for (int i = 0; i < STROKE_FILE_CNT; i++)
			figureLists[i] = new SaveFigureList();

		synchronized (drawings.FigBuf) {
			int size = drawings.FigBuf.size();
			for (int k = 0; k < size; k++)
			{
				PNFFigure figure = drawings.FigBuf.get(k);
				if (figure != null) {
					File imageFile = new File(sheetFolder, "image" + k + ".png");
					if (figure.m_nMode == 4 || figure.m_nMode == 5 || figure.m_nMode == 6 || figure.m_nMode == 7) {
						figure.imageExist = false;
						figure.SetPtArrMinMaxPt();
					} else if (figure.m_nMode == 9 || figure.m_nMode == 18) {
						figure.imageExist = figure.m_Image != null;
						if (figure.imageExist)
							saveBitmapPng(figure.m_Image, imageFile);
						figure.SetPtArrMinMaxPt();
					} else {
						figure.imageExist = false;
					}
				}

				int idx;
				if (size >= STROKE_FILE_CNT)
					idx = Math.min(k / (size / STROKE_FILE_CNT), STROKE_FILE_CNT - 1);
				else
					idx = k;
				figureLists[idx].list.add(figure);
			}
		}

		for (int i = 0; i < STROKE_FILE_CNT; i++)
		{
			String json;
			if (figureLists[i].list.size() > 0)
				json = new DataModelJson().FigBuForJson2(figureLists[i].list).toString();
			else
				json = "{\"FigBuf\":[]}";

			try {
				writeTextFile(PathDefine.getWorkSheetStrokeLolFile(bookId, sheet.workSheetId, i, true), json);
			} catch (IOException e) {
				Log.e("error", "savePageData Exception : " + e);
			}
			// the older .dat chunk is replaced by the .lol
			PathDefine.delWorkSheetStrokeFile(bookId, sheet.workSheetId, i);
		}
	}

	/**
	 * Loads the current book of gFolder into gBoard. gBoard is left as it was when the book file
	 * cannot be read.
	 */
	public static void LoadCurrentBookData()
	{
		PNFBoard board = LoadRealBookTempData(gFolder.GetCurrentBookId());
		if (board != null)
			gBoard = board;
	}

	/**
	 * Reads a book from its file into a new board, without touching gBoard. Page drawings are not
	 * read (see LoadRealPageTempData). Returns null when the file is missing or unreadable.
	 */
	public static synchronized PNFBoard LoadRealBookTempData(long bookId)
	{
		File bookFile = PathDefine.getBookFile(bookId, false);
		if (!bookFile.exists() || bookFile.length() == 0)
			return null;

		try {
			String text = readTextFile(bookFile);
			JSONObject bookObj = new JSONObject(text);

			PNFBoard board = new DataModelJson().parseResponseBook2(text);

			board.folderId = bookObj.optLong("folderId", 0);
			board.isMeetingsBook = bookObj.optBoolean("isMeetingsBook", false);
			board.isUserTypeOwner = bookObj.optBoolean("isUserTypeOwner", false);
			board.isEndMeetingFail = bookObj.optBoolean("isEndMeetingFail", false);
			board.meetingID = bookObj.optString("meetingID", "");
			board.meetingCode = bookObj.optString("meetingCode", "");
			board.password = bookObj.optString("password", "");
			board.cookie = bookObj.optString("cookie", "");
			board.isInviteMailSave = bookObj.optBoolean("isInviteMailSave", true);
			board.modified = bookObj.optBoolean("modified", false);
			board.DBsync = Define.SyncType.valueOf(bookObj.optString("DBsync", Define.SyncType.Sync.name()));
			board.ENsync = Define.SyncType.valueOf(bookObj.optString("ENsync", Define.SyncType.Sync.name()));

			JSONArray mailArr = bookObj.optJSONArray("inviteMailAddressList");
			if (mailArr != null) {
				for (int i = 0; i < mailArr.length(); i++)
					board.inviteMailAddressList_Add(mailArr.getString(i));
			}

			JSONArray memberArr = bookObj.optJSONArray("streamMemberArr");
			if (memberArr != null) {
				for (int i = 0; i < memberArr.length(); i++)
				{
					JSONObject memberObj = memberArr.getJSONObject(i);
					StreamMemberData member = new StreamMemberData();
					member.sId = memberObj.optString("sId", "");
					member.usrId = memberObj.optString("usrId", "");
					member.usrName = memberObj.optString("usrName", "");
					member.usrImgUrl = memberObj.optString("usrImgUrl", "");
					member.usrType = memberObj.optInt("usrType", 0);
					member.bLogout = memberObj.optBoolean("bLogout", false);
					member.bShare = memberObj.optBoolean("bShare", false);
					member.bLocked = memberObj.optBoolean("bLocked", false);
					board.streamMemberArr_Add(member);
				}
			}

			JSONArray sheetArr = bookObj.optJSONArray("workSheets");
			for (int i = 0; i < board.Cnt(); i++)
			{
				PNFWorkSheet sheet = board.workSheets.get(i);
				sheet.bookId = board.bookId;

				if (sheetArr != null && i < sheetArr.length()) {
					JSONObject sheetObj = sheetArr.getJSONObject(i);
					sheet.revision = sheetObj.optLong("revision", -1);
					sheet.modified = sheetObj.optBoolean("modified", false);
					sheet.modifiedForce = sheetObj.optBoolean("modifiedForce", false);
					sheet.isImport = sheetObj.optBoolean("isImport", false);
					sheet.meetingPageId = sheetObj.optLong("meetingPageId", 0);
				}

				// the page files on disk are what this sheet holds
				sheet.isChanged = false;
				sheet.isChangedForce = false;
				setWorkSheetFilePaths(sheet);
			}

			if (board.OffSet < 0 || board.OffSet >= board.Cnt())
				board.OffSet = 0;

			return board;
		} catch (Exception e) {
			Log.e("error", "LoadRealBookTempData Exception : " + e);
		}
		return null;
	}

	/**
	 * Points the sheet's file paths at the files present in its folder.
	 */
	static void setWorkSheetFilePaths(PNFWorkSheet sheet)
	{
		File file = PathDefine.getWorkSheetThumbnailFile(sheet.bookId, sheet.workSheetId, false);
		sheet.thumbnailPath = file.exists() ? file.toString() : "";

		file = PathDefine.getWorkSheetThumbnailFile_Full(sheet.bookId, sheet.workSheetId, false);
		sheet.thumbnailPreviewPath = file.exists() ? file.toString() : "";

		file = PathDefine.getWorkSheetRecordFile(sheet.bookId, sheet.workSheetId, false);
		sheet.soundPath = file.exists() ? file.toString() : "";

		file = PathDefine.getWorkSheetPDFBgFile(sheet.bookId, sheet.workSheetId, false);
		sheet.pdfBGPath = file.exists() ? file.toString() : "";
	}

	/**
	 * Reads the figures of gBoard's current page from its Stroke files into its current drawings.
	 * A page changed since its last save (isChanged) keeps the drawings it holds.
	 */
	public static synchronized void LoadCurrentPageData(Context context)
	{
		PNFWorkSheet sheet = gBoard.GetCurrentWorkSheet();
		if (sheet == null || sheet.isChanged)
			return;

		PNFDrawings drawings = sheet.GetCurrentDrawings();
		drawings.FigBuf_Clear();

		DataModelJson dataModelJson = new DataModelJson();
		for (int i = 0; i < STROKE_FILE_CNT; i++)
		{
			File strokeFile = PathDefine.getWorkSheetStrokeLolFile(gBoard.bookId, sheet.workSheetId, i, false);
			if (!strokeFile.exists())
				continue;

			try {
				dataModelJson.parseResponsePNFDrawingsForFigBuf(context, readTextFile(strokeFile));
			} catch (IOException e) {
				Log.e("error", "LoadCurrentPageData Exception : " + e);
			}
		}
		loadFigureImages(gBoard.bookId, sheet.workSheetId, drawings);
	}

	/**
	 * Same as LoadCurrentPageData for the current page of a board read with LoadRealBookTempData.
	 */
	public static synchronized void LoadRealPageTempData(Context context, PNFBoard board, long bookId)
	{
		PNFWorkSheet sheet = board.GetCurrentWorkSheet();
		if (sheet == null || sheet.isChanged)
			return;

		PNFDrawings drawings = sheet.GetCurrentDrawings();
		drawings.FigBuf_Clear();

		DataModelJson dataModelJson = new DataModelJson();
		for (int i = 0; i < STROKE_FILE_CNT; i++)
		{
			File strokeFile = PathDefine.getWorkSheetStrokeLolFile(bookId, sheet.workSheetId, i, false);
			if (!strokeFile.exists())
				continue;

			try {
				dataModelJson.parseResponsePNFDrawingsForFigBuf(context, drawings, readTextFile(strokeFile));
			} catch (IOException e) {
				Log.e("error", "LoadRealPageTempData Exception : " + e);
			}
		}
		loadFigureImages(bookId, sheet.workSheetId, drawings);
	}

	/**
	 * Figures saved with an image get image<k>.png back; a missing file marks the image failed.
	 */
	static void loadFigureImages(long bookId, long sheetId, PNFDrawings drawings)
	{
		File sheetFolder = PathDefine.getWorkSheetFolder(bookId, sheetId, false);

		synchronized (drawings.FigBuf) {
			for (int k = 0; k < drawings.FigBuf.size(); k++)
			{
				PNFFigure figure = drawings.FigBuf.get(k);
				if (figure == null || !figure.imageExist)
					continue;

				File imageFile = new File(sheetFolder, "image" + k + ".png");
				Bitmap bitmap = null;
				if (imageFile.exists())
					bitmap = readBitmap(imageFile);

				if (bitmap != null)
					figure.m_Image = bitmap;
				else
					figure.isFailureImage = true;
			}
		}
	}

	/**
	 * Appends a new book with one blank page to the folder (-1: the current folder), makes it the
	 * current book and gBoard, and writes its file.
	 */
	public static void CreateNewBookWithFolderId(long folderId, int cover, String name, boolean isMeetingBook)
	{
		PNFFolder folder = gFolder;
		if (folderId != -1) {
			PNFFolder found = gPackage.GetFolderWithFolderId(folderId);
			if (found != null)
				folder = found;
		}

		PNFBoard board = new PNFBoard();
		board.folderId = folder.folderId;
		board.bookName = name;
		board.bookCoverIdx = cover;
		board.isMeetingsBook = isMeetingBook;

		folder.Add(board.bookId, name, cover, board.szCreateDate, isMeetingBook);

		gBoard = board;
		SaveBookData();
	}

	/**
	 * Removes the book's folder with all its pages. The folder entry is left to the caller.
	 */
	public static void DeleteBookData(long bookId)
	{
		DeleteDir(PathDefine.getBookFolder(bookId, false).toString());
	}

	/**
	 * Removes the page folder of gBoard's book. The sheet itself is left to the caller.
	 */
	public static void delWorkSheet(long workSheetId)
	{
		DeleteDir(PathDefine.getWorkSheetFolder(gBoard.bookId, workSheetId, false).toString());
	}

	/**
	 * Copies the files of page oldSheet of oldBook into the folder of newSheet of newBook and
	 * appends the sheet to gBoard as its current page.
	 */
	public static void copyWorkSheet(PNFWorkSheet sheet, long oldBookId, long oldSheetId, long newBookId, long newSheetId)
	{
		File srcFolder = PathDefine.getWorkSheetFolder(oldBookId, oldSheetId, false);
		if (srcFolder.exists())
			BaseCom.copyDirectory(srcFolder, PathDefine.getWorkSheetFolder(newBookId, newSheetId, true));

		addCopiedWorkSheet(sheet);
	}

	/**
	 * Same as copyWorkSheet with a downloaded page folder as the source.
	 */
	public static void copyDiWorkSheet(PNFWorkSheet sheet, String srcFolder, long bookId, long sheetId)
	{
		File src = new File(srcFolder);
		if (src.exists())
			BaseCom.copyDirectory(src, PathDefine.getWorkSheetFolder(bookId, sheetId, true));

		addCopiedWorkSheet(sheet);
	}

	static void addCopiedWorkSheet(PNFWorkSheet sheet)
	{
		gBoard.Add(sheet);

		// the copied files are the page's data
		sheet.isChanged = false;
		sheet.isChangedForce = false;
		setWorkSheetFilePaths(sheet);
	}

	/**
	 * Puts the books of the current folder in order of creation, keeping the current book.
	 */
	public static void setOrderFolder()
	{
		if (gFolder == null || gFolder.Cnt() == 0)
			return;

		long curBookId = gFolder.GetCurrentBookId();

		synchronized (gFolder.books) {
			Collections.sort(gFolder.books, new Comparator<BooksDic>() {
				@Override
				public int compare(BooksDic lhs, BooksDic rhs)
				{
					String l = (lhs.cDate == null) ? "" : lhs.cDate;
					String r = (rhs.cDate == null) ? "" : rhs.cDate;
					return l.compareTo(r);
				}
			});

			for (int i = 0; i < gFolder.books.size(); i++)
			{
				if (gFolder.books.get(i).bookId == curBookId) {
					gFolder.OffSet = i;
					break;
				}
			}
		}
	}

	/**
	 * Cover indexes of older book files: anything outside the 15 current covers becomes the
	 * first cover.
	 */
	public static int convertCover(int cover)
	{
		if (cover < 0 || cover >= 15)
			return 0;
		return cover;
	}


	//==================================================================================================
	// Files
	//==================================================================================================
	/**
	 * Deletes the file or the folder with everything in it.
	 */
	public static void DeleteDir(String path)
	{
		File file = new File(path);
		if (!file.exists())
			return;

		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children)
					DeleteDir(child.toString());
			}
		}
		file.delete();
	}

	/**
	 * Deletes the files under the path; the folders stay.
	 */
	public static void DeleteOnlyFile(String path)
	{
		File file = new File(path);
		if (!file.exists())
			return;

		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children)
					DeleteOnlyFile(child.toString());
			}
		} else {
			file.delete();
		}
	}

	/**
	 * Path in temp/Capture where the camera writes a new picture.
	 */
	public static String createCameraUrlPath()
	{
		File folder = PathDefine.getCaptureFilesFolder(true);
		return new File(folder, "Camera_" + BaseCom.GetCurrentMilliSec() + ".jpg").toString();
	}

	/**
	 * File for the user's own meeting picture, in temp/UserIcon.
	 */
	public static File createUserIconPath()
	{
		File folder = new File(PathDefine.getPNFTempFolder(true), "UserIcon");
		if (!folder.exists())
			folder.mkdirs();
		return new File(folder, "UserIcon_" + BaseCom.GetCurrentMilliSec() + ".jpg");
	}

	public static void deleteUserIconFolder()
	{
		DeleteDir(new File(PathDefine.getPNFTempFolder(false), "UserIcon").toString());
	}

	/**
	 * Saves the bitmap under a new name in temp/Capture and returns its path, null on failure.
	 */
	public static String createCaptureImage_Jpeg(Bitmap bitmap)
	{
		File file = new File(PathDefine.getCaptureFilesFolder(true), "Capture_" + BaseCom.GetCurrentMilliSec() + ".jpg");
		if (saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG))
			return file.toString();
		return null;
	}

	public static String createCaptureImage_Png(Bitmap bitmap)
	{
		File file = new File(PathDefine.getCaptureFilesFolder(true), "Capture_" + BaseCom.GetCurrentMilliSec() + ".png");
		if (saveBitmap(bitmap, file, Bitmap.CompressFormat.PNG))
			return file.toString();
		return null;
	}

	public static BitmapDrawable BitmapToBitmapDrawable(Bitmap bitmap)
	{
		return new BitmapDrawable(Define.resources, bitmap);
	}

	static void saveBitmapPng(Bitmap bitmap, File file)
	{
		saveBitmap(bitmap, file, Bitmap.CompressFormat.PNG);
	}

	static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format)
	{
		boolean ret = false;
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			ret = bitmap.compress(format, 100, out);
			out.flush();
		} catch (Exception e) {
			Log.e("error", "saveBitmap Exception : " + e);
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
		return ret;
	}

	static Bitmap readBitmap(File file)
	{
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Log.e("error", "readBitmap Exception : " + e);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
		return null;
	}

	static String readTextFile(File file) throws IOException
	{
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0)
				bytes.write(buffer, 0, len);
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	static void writeTextFile(File file, String text) throws IOException
	{
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}


	//==================================================================================================
	// DB
	//==================================================================================================
	public static void DB_UPDATE(List<String> args)
	{
		DB_UPDATE(args, null);
	}

	/**
	 * args.get(0) names the command, the rest are its values (see each case). addPage takes the
	 * given sheet, or gBoard's current one.
	 */
	public static void DB_UPDATE(List<String> args, PNFWorkSheet sheet)
	{
		if (args == null || args.size() == 0)
			return;

		dbController.sharedDBController();

		String cmd = args.get(0);
		try {
			if (cmd.equals("addPage")) {
				if (sheet == null)
					sheet = gBoard.GetCurrentWorkSheet();
				dbExec("INSERT OR REPLACE INTO Page(FolderId, FolderName, BookId, BookName, WorkSheetId, Title, CreateDate, UpdateDate) VALUES(?,?,?,?,?,?,?,?)",
						gFolder.folderId, gFolder.folderName, gBoard.bookId, gBoard.bookName,
						sheet.workSheetId, sheet.title, sheet.szCreateDate, sheet.szLastUpdateDate);
			}
			// folderName, bookName, title, folderId, bookId, sheetId
			else if (cmd.equals("updatePage")) {
				dbExec("UPDATE Page SET FolderName=?, BookName=?, Title=?, UpdateDate=? WHERE FolderId=? AND BookId=? AND WorkSheetId=?",
						args.get(1), args.get(2), args.get(3), BaseCom.GetCurrentTime(), args.get(4), args.get(5), args.get(6));
				dbExec("INSERT OR IGNORE INTO Page(FolderId, FolderName, BookId, BookName, WorkSheetId, Title, CreateDate, UpdateDate) VALUES(?,?,?,?,?,?,?,?)",
						args.get(4), args.get(1), args.get(5), args.get(2), args.get(6), args.get(3), BaseCom.GetCurrentTime(), BaseCom.GetCurrentTime());
			}
			// folderId, bookId, sheetId
			else if (cmd.equals("delPage")) {
				dbExec("DELETE FROM Page WHERE FolderId=? AND BookId=? AND WorkSheetId=?", args.get(1), args.get(2), args.get(3));
				dbExec("DELETE FROM PageTag WHERE FolderId=? AND BookId=? AND WorkSheetId=?", args.get(1), args.get(2), args.get(3));
			}
			// folderId, bookId [, revision, sync 0/1/2]
			else if (cmd.equals("delBook")) {
				dbExec("DELETE FROM Page WHERE FolderId=? AND BookId=?", args.get(1), args.get(2));
				dbExec("DELETE FROM PageTag WHERE FolderId=? AND BookId=?", args.get(1), args.get(2));

				// a book that has a cloud copy is remembered so the next sync removes it there
				if (args.size() >= 5 && Long.parseLong(args.get(3)) >= 0 && !args.get(4).equals("2"))
					dbExec("INSERT INTO ForDeleteBook(BookId, Revision) VALUES(?,?)", args.get(2), args.get(3));
			}
			// name, folderId, bookId
			else if (cmd.equals("changeBookName")) {
				dbExec("UPDATE Page SET BookName=? WHERE FolderId=? AND BookId=?", args.get(1), args.get(2), args.get(3));
			}
			// tag, folderId, bookId, sheetId
			else if (cmd.equals("addTag")) {
				dbExec("INSERT OR IGNORE INTO Tag(Name) VALUES(?)", args.get(1));
				dbExec("INSERT OR IGNORE INTO PageTag(Tag, FolderId, BookId, WorkSheetId) VALUES(?,?,?,?)", args.get(1), args.get(2), args.get(3), args.get(4));
			}
			// tag: added to the tag list unless it is empty or already there
			else if (cmd.equals("addTagWithVaildCheck")) {
				if (!Define.IsEmpty(args.get(1).trim()))
					dbExec("INSERT OR IGNORE INTO Tag(Name) VALUES(?)", args.get(1));
			}
			// tag, sheetId
			else if (cmd.equals("delTagOnlyWorkSheet")) {
				dbExec("DELETE FROM PageTag WHERE Tag=? AND WorkSheetId=?", args.get(1), args.get(2));
			}
		} catch (Exception e) {
			Log.e("error", "DB_UPDATE " + cmd + " Exception : " + e);
		}
	}

	static void dbExec(String sql, Object... values)
	{
		dbController.database.execSQL(sql, values);
	}

	/**
	 * addServer(name, ip, port, type, date), updateServer(oldIp, name, ip, port, type, date),
	 * delServer(name, ip, port).
	 */
	public static void SERVER_DB_UPDATE(List<String> args)
	{
		if (args == null || args.size() == 0)
			return;

		serverdbController.sharedDBController();

		String cmd = args.get(0);
		if (cmd.equals("addServer"))
			serverdbController.ExecuteINSERT(args.get(1), args.get(2), args.get(3), args.get(4), args.get(5));
		else if (cmd.equals("updateServer"))
			serverdbController.ExecuteUPDATE(args.get(1), args.get(2), args.get(3), args.get(4), args.get(5), args.get(6));
		else if (cmd.equals("delServer"))
			serverdbController.ExecuteDELETE(args.get(1), args.get(2), args.get(3));
	}

	/**
	 * addPrivateStream / addGlobalStream(user, title, code, pw, cookie, id, serverIp).
	 */
	public static void STREAM_DB_UPDATE(List<String> args)
	{
		if (args == null || args.size() == 0)
			return;

		streamdbController.sharedDBController();

		String cmd = args.get(0);
		if (cmd.equals("addPrivateStream"))
			streamdbController.ExecutePrivateINSERT(args.get(1), args.get(2), args.get(3), args.get(4), args.get(5), args.get(6), args.get(7));
		else if (cmd.equals("addGlobalStream"))
			streamdbController.ExecuteINSERT(args.get(1), args.get(2), args.get(3), args.get(4), args.get(5), args.get(6), args.get(7));
	}

	/**
	 * addMailAddress(address).
	 */
	public static void INVITE_DB_UPDATE(List<String> args)
	{
		if (args == null || args.size() == 0)
			return;

		invitedbController.sharedDBController();

		if (args.get(0).equals("addMailAddress"))
			invitedbController.ExecuteINSERT(args.get(1));
	}


	//==================================================================================================
	// Geometry
	//==================================================================================================
	public static PointF BizMidPoint(PointF p1, PointF p2)
	{
		return new PointF((p1.x + p2.x) / 2.0f, (p1.y + p2.y) / 2.0f);
	}

	/**
	 * Turns pt about center by rad radians, clockwise on screen for a positive angle (as
	 * Canvas.rotate does).
	 */
	public static PointF BizRotatePoint(PointF pt, PointF center, float rad)
	{
		double cos = Math.cos(rad);
		double sin = Math.sin(rad);
		float dx = pt.x - center.x;
		float dy = pt.y - center.y;

		return new PointF((float)(center.x + dx * cos - dy * sin), (float)(center.y + dx * sin + dy * cos));
	}

	public static float BizDegreeToRadian(float degree)
	{
		return (float)(degree * Math.PI / 180.0);
	}

	/**
	 * Angle in radians swept about center from prevPt to curPt, within -PI..PI.
	 */
	public static float BizGetAnglePoints(PointF prevPt, PointF curPt, PointF center)
	{
		double prev = Math.atan2(prevPt.y - center.y, prevPt.x - center.x);
		double cur = Math.atan2(curPt.y - center.y, curPt.x - center.x);
		double angle = cur - prev;

		if (angle > Math.PI)
			angle -= 2 * Math.PI;
		else if (angle < -Math.PI)
			angle += 2 * Math.PI;

		return (float)angle;
	}

	public static float BizGetLengthPoints(PointF p1, PointF p2)
	{
		float dx = p2.x - p1.x;
		float dy = p2.y - p1.y;
		return (float)Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * dy / dx; a vertical line gets a steep slope of the sign of dy instead of infinity.
	 */
	public static float BizGetSlopeBetPt(PointF p1, PointF p2)
	{
		float dx = p2.x - p1.x;
		float dy = p2.y - p1.y;
		if (dx == 0)
			dx = 0.0001f;
		return dy / dx;
	}

	public static PointF BizScaleTraCGPoint(PointF pt, float sx, float sy)
	{
		return new PointF(pt.x * sx, pt.y * sy);
	}

	public static RectF BizGetRectFromPt(PointF p1, PointF p2)
	{
		return new RectF(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y), Math.max(p1.x, p2.x), Math.max(p1.y, p2.y));
	}

	public static RectF BizGetRectFromPtWithR(PointF pt, int r)
	{
		return new RectF(pt.x - r, pt.y - r, pt.x + r, pt.y + r);
	}

	public static boolean BizContains(RectF rect, PointF pt)
	{
		return pt.x >= rect.left && pt.x <= rect.right && pt.y >= rect.top && pt.y <= rect.bottom;
	}

	/**
	 * Touching edges count, so a flat rectangle (a straight stroke) still meets others.
	 */
	public static boolean BizIntersect(RectF r1, RectF r2)
	{
		return r1.left <= r2.right && r2.left <= r1.right && r1.top <= r2.bottom && r2.top <= r1.bottom;
	}

	public static RectF BizRectInflate(RectF rect, float dx, float dy)
	{
		return new RectF(rect.left - dx, rect.top - dy, rect.right + dx, rect.bottom + dy);
	}

	/**
	 * Whether pt lies inside the polygon made of the first cnt points.
	 */
	public static boolean BizIsRegion(PointF pt, PointF[] poly, int cnt)
	{
		boolean inside = false;
		for (int i = 0, j = cnt - 1; i < cnt; j = i++)
		{
			PointF a = poly[i];
			PointF b = poly[j];
			if ((a.y > pt.y) != (b.y > pt.y)) {
				float x = (b.x - a.x) * (pt.y - a.y) / (b.y - a.y) + a.x;
				if (pt.x < x)
					inside = !inside;
			}
		}
		return inside;
	}

	/**
	 * Eight points around the segment p1-p2 at distance width: the two long sides and a
	 * half-octagon cap at each end.
	 */
	public static PointF[] SetPolygonByPoints(PointF p1, PointF p2, float width)
	{
		float len = BizGetLengthPoints(p1, p2);
		float dx = 1.0f;
		float dy = 0.0f;
		if (len > 0) {
			dx = (p2.x - p1.x) / len;
			dy = (p2.y - p1.y) / len;
		}
		// normal to the segment
		float nx = -dy;
		float ny = dx;

		final float c = 0.8660254f;		// cos 30
		final float s = 0.5f;			// sin 30

		PointF[] poly = new PointF[8];
		poly[0] = new PointF(p1.x + nx * width, p1.y + ny * width);
		poly[1] = new PointF(p1.x + (-dx * c + nx * s) * width, p1.y + (-dy * c + ny * s) * width);
		poly[2] = new PointF(p1.x + (-dx * c - nx * s) * width, p1.y + (-dy * c - ny * s) * width);
		poly[3] = new PointF(p1.x - nx * width, p1.y - ny * width);
		poly[4] = new PointF(p2.x - nx * width, p2.y - ny * width);
		poly[5] = new PointF(p2.x + (dx * c - nx * s) * width, p2.y + (dy * c - ny * s) * width);
		poly[6] = new PointF(p2.x + (dx * c + nx * s) * width, p2.y + (dy * c + ny * s) * width);
		poly[7] = new PointF(p2.x + nx * width, p2.y + ny * width);
		return poly;
	}

	/**
	 * Crossings of the segment p1-p2 with the edges of the polygon made of the first cnt points;
	 * at most two, Tp1 the one nearer p1.
	 */
	public static EraseCutTpData BizClipLineByPolygon(PointF p1, PointF p2, PointF[] poly, int cnt)
	{
		EraseCutTpData data = new EraseCutTpData();

		for (int i = 0; i < cnt && data.FindCnt < 2; i++)
		{
			PointF cross = getSegmentCross(p1, p2, poly[i], poly[(i + 1) % cnt]);
			if (cross == null)
				continue;

			// a crossing through a corner is found on both of its edges
			if (data.Tp1 != null && Math.abs(data.Tp1.x - cross.x) < 0.01f && Math.abs(data.Tp1.y - cross.y) < 0.01f)
				continue;

			if (data.Tp1 == null)
				data.Tp1 = cross;
			else
				data.Tp2 = cross;
			data.FindCnt++;
		}

		if (data.FindCnt == 2 && BizGetLengthPoints(p1, data.Tp1) > BizGetLengthPoints(p1, data.Tp2)) {
			PointF tmp = data.Tp1;
			data.Tp1 = data.Tp2;
			data.Tp2 = tmp;
		}
		return data;
	}

	static PointF getSegmentCross(PointF a, PointF b, PointF c, PointF d)
	{
		float rx = b.x - a.x;
		float ry = b.y - a.y;
		float sx = d.x - c.x;
		float sy = d.y - c.y;

		float denom = rx * sy - ry * sx;
		if (denom == 0)
			return null;

		float t = ((c.x - a.x) * sy - (c.y - a.y) * sx) / denom;
		float u = ((c.x - a.x) * ry - (c.y - a.y) * rx) / denom;
		if (t < 0 || t > 1 || u < 0 || u > 1)
			return null;

		return new PointF(a.x + t * rx, a.y + t * ry);
	}

	/**
	 * Bounds of the eraser path: every point with a circle of radius thick around it.
	 */
	public static RectF makePathCircleRect(List<PointF> pts, float thick)
	{
		RectF rect = new RectF();
		boolean first = true;

		synchronized (pts) {
			for (PointF pt : pts)
			{
				if (first) {
					rect.set(pt.x, pt.y, pt.x, pt.y);
					first = false;
				} else {
					rect.union(pt.x, pt.y);
				}
			}
		}
		if (!first)
			rect.inset(-thick, -thick);
		return rect;
	}

	/**
	 * Points every few pixels along the curve drawn for three stroke points: from the middle of
	 * p0-p1 to the middle of p1-p2 with p1 as control point, both ends included.
	 */
	public static List<PointF> makeCutStrokePoint(PointF p0, PointF p1, PointF p2)
	{
		PointF start = BizMidPoint(p0, p1);
		PointF end = BizMidPoint(p1, p2);

		float len = BizGetLengthPoints(start, p1) + BizGetLengthPoints(p1, end);
		int cnt = Math.max(1, (int)(len / 3.0f));

		List<PointF> list = new ArrayList<PointF>();
		for (int i = 0; i <= cnt; i++)
		{
			float t = (float)i / cnt;
			float u = 1 - t;
			list.add(new PointF(u * u * start.x + 2 * u * t * p1.x + t * t * end.x,
					u * u * start.y + 2 * u * t * p1.y + t * t * end.y));
		}
		return list;
	}

	public static PointF RoundPoint(PointF pt)
	{
		return new PointF(Math.round(pt.x), Math.round(pt.y));
	}

	/**
	 * Clears the pixels of colour transColor in srcRect grown by thick, clipped to dstRect, so
	 * what was drawn in the eraser colour becomes transparent. Canvas has no public access to its
	 * bitmap, so it is taken from the canvas' field; a canvas without one is left as it is.
	 */
	public static void BizMakeTransparentImageWithSrcRect(Canvas canvas, RectF dstRect, RectF srcRect, int transColor, int thick)
	{
		Bitmap bitmap = null;
		try {
			Field field = Canvas.class.getDeclaredField("mBitmap");
			field.setAccessible(true);
			bitmap = (Bitmap) field.get(canvas);
		} catch (Exception e) {
			Log.e("error", "BizMakeTransparentImageWithSrcRect Exception : " + e);
		}
		if (bitmap == null || !bitmap.isMutable())
			return;

		RectF area = BizGetRectFromPt(new PointF(srcRect.left, srcRect.top), new PointF(srcRect.right, srcRect.bottom));
		area = BizRectInflate(area, thick, thick);
		if (!area.intersect(dstRect))
			return;

		Rect r = new Rect((int)Math.floor(area.left), (int)Math.floor(area.top), (int)Math.ceil(area.right), (int)Math.ceil(area.bottom));
		if (!r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()))
			return;

		int[] pixels = new int[r.width() * r.height()];
		bitmap.getPixels(pixels, 0, r.width(), r.left, r.top, r.width(), r.height());

		int rgb = transColor & 0x00FFFFFF;
		for (int i = 0; i < pixels.length; i++)
		{
			if ((pixels[i] & 0x00FFFFFF) == rgb)
				pixels[i] = 0;
		}
		bitmap.setPixels(pixels, 0, r.width(), r.left, r.top, r.width(), r.height());
	}
}
