package com.app.ebeam.marker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.evernote.client.android.EvernoteSession;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nortenix.app.Common.BaseCom;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.camera.PathDefine;
import com.nortenix.app.dataModel.PNFBoard;
import com.nortenix.app.dataModel.PNFFolder;
import com.nortenix.app.dataModel.PNFPackage;
import com.nortenix.app.language.LanguagePackData;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.stream.StreamDefine;
import com.nortenix.app.version.eBeamNoteUpdateCheckViewActivity;
import com.nortenix.app.version.eBeamNoteUpdatePopupViewActivity;
import com.nortenix.app.wakelock.AlarmWakeLock;

import java.io.File;

public class IntroActivity extends Activity
{

	ImageView bgView;			//배경 이미지 뷰

	private PNFActivityManager am = PNFActivityManager.getInstance();		//액티비티 관리

	final boolean	isUpdateCheck = true;											//버전체크 시작
	private final byte INIT_DATA_TAG		= 0;  									//데이터 읽기 메시지 태그
	private final byte CHECK_VERSION_TAG	= 1;  									//버전체크 시작 메시지 태그
	
	private final int REQUEST_EQUIL_UPDATE_CHECK	= 1;	// 버전 체크 액티비티 요청 ID
	private final int REQUEST_EQUIL_UPDATE_POPUP	= 2;	// 버전 업데이트 액티비티 요청 ID

	private final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";						//에버노트 키
	private final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";					//에버노트 시크릿 키
	private final EvernoteSession.EvernoteService EVERNOTE_SERVICE = EvernoteSession.EvernoteService.PRODUCTION;
	EvernoteSession mEvernoteSession;
	
	int showActivityMode	= 0;	// 액티비티 전환 모드
	
	boolean	isStartActivity = false;						// 액티비티 시작 여부
	boolean	isAnimation = false;							// 애니메이션 상태 체크
	boolean	isShowMessageBox = false;						// 메시지박스 표시 체크
	boolean	isShowProgress = false;							// 프로그래시 박스 표시 체크
	boolean	isFirstActivitFocus = true;						// 첫 액티비티를 표시했는지 여부

	boolean	isHasFocus = false;
	boolean	isDestroy = false;

	protected void onResume()
	{
		super.onResume();
	}      
	
	protected void onPause()
	{
		super.onPause();   
	}  
		
	protected void onStop()
	{
		super.onStop();
	}  
	
	protected void onStart()
	{
		super.onStart();
	}
		
	protected void onDestroy()
	{
		super.onDestroy();
		
		isDestroy = true;
		am.removeActivity(this);
	}
	
	protected void onUserLeaveHint()
	{
		super.onUserLeaveHint();
	}
	
	//윈도우 포커스 변경시 호출
	public void onWindowFocusChanged(boolean hasFocus)
	{
		isHasFocus = hasFocus;
		
		if(isFirstActivitFocus) {
			isFirstActivitFocus = false;
		}
	}
	
	/**
	 * Back is ignored, so the intro cannot be closed during loading or the version check.
	 */
	@Override
	public void onBackPressed()
	{}

	// 메뉴 버튼 입력 무시
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		//메뉴 버튼 터치 인지
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Every branch ends in finishActivityAnim with a "mode" extra. It is 3 only when the popup
	 * returns RESULT_OK with isSuccess true, and 1 in every other case, including a cancelled
	 * check.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{	
    	// 각 요청별 선택 결과 처리
    	isStartActivity = false;
    	
    	if(requestCode == REQUEST_EQUIL_UPDATE_CHECK) {
    		if(resultCode == RESULT_OK)	{
				String appVersion = Define.getStringExtras(data, "appVersion", "");
				String webVersion = Define.getStringExtras(data, "webVersion", "");
				
				// 업데이트 팝업을 표시해야 하는 경우
				if(loadEquilUpdateData(appVersion, webVersion)) {
					// The web version is stored before the popup opens, so it is saved even if the
					// popup is cancelled.
					saveEquilUpdateData(webVersion);
					
					Intent	intent = new Intent(this, eBeamNoteUpdatePopupViewActivity.class); 
					intent.putExtra("isAgainCheckBox", true);
					intent.putExtra("appVersion", appVersion);
					intent.putExtra("webVersion", webVersion);
					
					startActivityForResultAnim(intent, REQUEST_EQUIL_UPDATE_POPUP);
				}
				else {
					Intent intent = new Intent();
					intent.putExtra("mode", 1);

					finishActivityAnim(RESULT_OK, intent);
				}
    		}
    		else {
    			Intent intent = new Intent();
    			intent.putExtra("mode", 1);
    			
    			finishActivityAnim(RESULT_OK, intent);
    		}
		}
    	else if(requestCode == REQUEST_EQUIL_UPDATE_POPUP) {
    		if(resultCode == RESULT_OK) {
    			boolean	isSuccess = Define.getBooleanExtras(data, "isSuccess", false);

    			if (isSuccess) {
    				Intent intent = new Intent();
    				intent.putExtra("mode", 3);
    				
    				finishActivityAnim(RESULT_OK, intent);
    			} else {
					Intent intent = new Intent();
					intent.putExtra("mode", 1);

					finishActivityAnim(RESULT_OK, intent);
				}
    		}
    		else {
    			Intent intent = new Intent();
    			intent.putExtra("mode", 1);
    			
    			finishActivityAnim(RESULT_OK, intent);
    		}
		}
	}
	
	// 환경 설정 변경에 따른 실행 부분
	public void onConfigurationChanged(Configuration newConfig)
	{
	    super.onConfigurationChanged(newConfig);  
	  	    
		Define.setDisplaySize(this); 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// A restored instance finishes at once, so initialization and the version check run only
		// on a fresh launch and never a second time after the activity is recreated.
		if(savedInstanceState != null) {
			finish();
			return;
		}

		activityInitData();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
				case INIT_DATA_TAG:		//데이터 초기화 시작
					InitData();
					break;
				case CHECK_VERSION_TAG:	//버전체크 시작
					checkVersionUpdate();
					break;
			}
		}
	};
	
	/**
	 * 액티비티 초기화 작업
	 */
	void activityInitData()
	{
		am.addActivity(this);
		
		Intent intent = getIntent();
		showActivityMode	= Define.getIntExtras(intent, "showAnimMode", 0);

		//화면 표시
		setContentView(R.layout.intro);

		bgView		= (ImageView)findViewById(R.id.introBGImgView);

		//Chromebook 인지 체크(CHROME OS 인지 체크)
		if (checkChromebookMode())
			Define.eBeamFeatureType = 1;
		else
			Define.eBeamFeatureType = 0;
		
		//디스플레이 설정
		Define.setDisplayOrientation(this, Configuration.ORIENTATION_PORTRAIT);

		//Evernote 사용을 위한 클래스 초기화
		mEvernoteSession = new EvernoteSession.Builder(this)
				.setEvernoteService(EVERNOTE_SERVICE)
				.setSupportAppLinkedNotebooks(true)

				.build(CONSUMER_KEY, CONSUMER_SECRET).asSingleton();

		//최초 실행 여부 체크
		SharedPreferences mPrefs = getSharedPreferences("PNFFirstTuto", 0);
		// A missing key marks the first run. The data root folder is deleted before the flag is
		// written, so if the process dies in between, the deletion repeats on the next launch.
		if (!mPrefs.contains("isInstructions")) {
			BizCom.DeleteDir(PathDefine.getDataRootFolder().toString());
			saveInstructionsData(true);
		}
		
		Define.loadInfoData(getApplicationContext());		//Data정보 로드

		//디폴트 Paper Size(A4, LETTER 여부 체크 N. America 지역일 경우 LETTER Size(8.5x11inch))
		if (getResources().getConfiguration().locale.getCountry().equals("US") || getResources().getConfiguration().locale.getCountry().equals("CA"))	
			Define.isDefaultLetter = true;
		else
			Define.isDefaultLetter = false;	

		//현재가 아랍어 언어 타입인지 체크(전역 변수로 아랍어 여부를 체크함)
		if (getResources().getConfiguration().locale.getLanguage().equals("ar")) {	
			Define.isArapLang = true; //아랍어는 textView가 right-to-left임
		} else {
			Define.isArapLang = false;
		}        	

		Define.loadAllPaperData(getApplicationContext());		//Paper 정보 로드
		Define.loadProxyData(getApplicationContext());			//프록시 서버정보 로드
		Define.initMessageToastView(getApplicationContext());	//Toast Message View 초기화

		StreamDefine.loadBroadcastsServerData(getApplicationContext());	//브로드 캐스트 서버 정보 로드
		loadAutoSaveData();										//Auto Save 정보 로드(모드, 간격)

		// loadLanguageData must come before makeLanguageFolder, because it replaces
		// Define.languagePackData, whose folder fields makeLanguageFolder reads.
		loadLanguageData();										//Handwrite 언어팩 로드
		makeLanguageFolder(); 									//Handwrite 언어팩 결로 생성(없는 경우 생성)

		// Data loading is posted 1000 ms later instead of run here, so the intro layout is drawn
		// first. InitData then runs on the main thread through mHandler.
		mHandler.sendEmptyMessageDelayed(INIT_DATA_TAG, 1000);	// 데이터 초기화 시작
	}
	
	// Android TV 인지 체크
	boolean checkAndroidTVMode() 
	{
        UiModeManager uiModeManager = (UiModeManager) this.getSystemService(Context.UI_MODE_SERVICE);
        
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
	
	// Chromebook 또는 Chrome OS인지 체크
	boolean checkChromebookMode() 
	{
		// Matches when the ARC device-management feature exists or Build.DEVICE ends in "_cheets"
		// with at least one character before it.
		if(getPackageManager().hasSystemFeature( "org.chromium.arc.device_management" ))
			return true;
		else if(Build.DEVICE != null && Build.DEVICE.matches(".+_cheets"))
			return true;
		else
			return  false;
    }
	
	// 첫번째 Instruction 결과 저장
	void saveInstructionsData(boolean isStatus)
	{
		SharedPreferences mPrefs = getSharedPreferences("PNFFirstTuto", 0);	

		SharedPreferences.Editor ed = mPrefs.edit();
		ed.putBoolean("isInstructions", isStatus);
		ed.commit();
	}

	// 버전 체크 정보 로드(다시 표시하지 않는 경우)
	boolean loadEquilUpdateData(String appVersion, String webVersion)
	{
		boolean ret = false;
		
		SharedPreferences	equilUpdateData = getSharedPreferences("PNFEquilUpdate", 0);
		
		String		updateVersion = equilUpdateData.getString("updateVersion", "");
		
		if(Define.isVersionCheckUpdate(appVersion, webVersion)) {
			if(Define.isVersionCheckUpdate(updateVersion, webVersion))
				ret = true;
			else {
				ret = equilUpdateData.getBoolean("isEquilUpdataPopup", true);
			}
		}
		
		return ret;
	}
	
	// 버전 체크 결과값 저장
	void saveEquilUpdateData(String webVersion)
	{
		SharedPreferences mPrefs = getSharedPreferences("PNFEquilUpdate", 0);	

		SharedPreferences.Editor ed = mPrefs.edit();
		ed.putString("webVersion", webVersion);
		ed.commit();
	}

	// Handwrite 언어팩 폴더 생성(없는 경우 생성)
	void makeLanguageFolder()
	{
		File languageFolder = PathDefine.getLanguageFolder(true);
		File subFolder = new File(languageFolder, "hwr");
		if (!subFolder.exists())
			subFolder.mkdirs();

		// An existing hwr folder setting is kept, and only an empty path or name is replaced with
		// the "hwr" subfolder.
		if (Define.IsEmpty(Define.languagePackData.hwrFolderPath) || Define.IsEmpty(Define.languagePackData.hwrFolderName)) {
			Define.languagePackData.setHwrFolder(getApplicationContext(), subFolder.toString(), "hwr");
		}
	}

	// Auto Save 정보 로드
	void loadAutoSaveData()
	{
		SharedPreferences	prefAutoSaveData = getSharedPreferences("PNFEquilAutoSave", 0);
		Define.AutoSaveMode = prefAutoSaveData.getInt("AutoSaveMode", 0);

		// Modes 0, 1 and 2 give 10000, 20000 and 30000. Any other stored mode gives 0, and a
		// missing preference counts as mode 0.
		if(Define.AutoSaveMode == 0)
			Define.AutoSaveTime = 10000;
		else if(Define.AutoSaveMode == 1)
			Define.AutoSaveTime = 20000;
		else if(Define.AutoSaveMode == 2)
			Define.AutoSaveTime = 30000;
		else
			Define.AutoSaveTime = 0;
	}
	
	// Handwrite 언어팩 로드
	void loadLanguageData()
	{
		Define.languagePackData = new LanguagePackData();
		
		Define.languagePackData.loadLanguagePack(getApplicationContext());
		
		//현재 Language Pack이 넘치는 경우 초기화
		if(Define.languagePackData.checkOverLanguage()) {
			// Emptying the path and name makes makeLanguageFolder assign the default "hwr" folder
			// later in the same startup.
			Define.languagePackData.languageOffset	= 0;
			Define.languagePackData.hwrFolderPath	= "";
			Define.languagePackData.hwrFolderName	= "";
		}
	}
	
	//기본 설정 데이터 설정
	private void InitData()
	{
		//wakeLock 설정
		AlarmWakeLock.wakeLock(this);
		
		//setup UIL
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(false)
		.build();
		// Thread priority is NORM_PRIORITY - 2 = 3. The frequency-limited memory cache is 30 *
		// 1024 * 1024 = 31,457,280 bytes, and queued loads run newest first. The default options
		// turn caching off, so only requests whose options enable it use the cache.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.memoryCache(new UsingFreqLimitedMemoryCache(30 * 1024 * 1024))
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.denyCacheImageMultipleSizesInMemory()
		.defaultDisplayImageOptions(defaultOptions)
		.build();
		ImageLoader.getInstance().init(config);

		//선 패턴 및 기본 도형 속성 설정
		BizCom.g_DASH_DASH[0] = 7;
		BizCom.g_DASH_DASH[1] = 7;
		BizCom.g_DASH_DOT[0] = 3;
		BizCom.g_DASH_DOT[1] = 3;
		BizCom.g_DASH_DASHDOT[0] = 7;
		BizCom.g_DASH_DASHDOT[1] = 3;
		BizCom.g_DASH_DASHDOT[2] = 3;
		BizCom.g_DASH_DASHDOT[3] = 3;
		BizCom.g_LineShape = 0;
		BizCom.g_FigFillYn = false;
		BizCom.g_ViewPageNoYn = false;
		BizCom.g_AlphaVal = 1.0f;

		Define.setLineThick(BizCom.iDisSmallSize, BizCom.iDisBigSize, Define.rectA4); //선 두께 설정
		//화면서 declared된 변수 값 설정
		BizCom.g_bMDI               = true;
		BizCom.g_bLoading			= true;
		BizCom.gHColorAlpha         = 0.5f;
		BizCom.gTransColor          = Color.rgb(255, 254, 254);

		doMainstage();
	}
	
	/**
	 * 노트 파일 목록 읽기 및 데이터 설정
	 */
	public void doMainstage()
	{
		// If loading throws, a single "Notebook 1" with cover 0 is built in a new package and
		// folder, then saved, so later screens have one notebook to open.
		try
		{
			BizCom.LoadInitData(getApplicationContext());	//노트 데이터 읽기
		}
		catch(Exception e)
		{
			Log.e("error", "doMainstage Exception : " + e);
			
			// 데이터 읽기에 실패한 경우 새로운 데이터 생성
			BizCom.gPackage = new PNFPackage();
			BizCom.gFolder = new PNFFolder();
			BizCom.gBoard = new PNFBoard();

			BizCom.gPackage.folders_Clear();
			BizCom.gFolder.books.clear();

			BizCom.gFolder.Add(BizCom.gBoard.bookId, "Notebook 1", 0, BaseCom.GetCurrentTime(), false);
			BizCom.gBoard.modified = true;
			BizCom.gBoard.bookName = "Notebook 1";
			BizCom.gBoard.bookCoverIdx = 0;
			BizCom.gPackage.folders_Add(BizCom.gFolder);
			BizCom.gBoard.GetCurrentWorkSheet().CreateThumbnailFigureNone(getApplicationContext(), null);

			BizCom.SaveAllData();
		}

		// Duplicate cleanup runs on both paths, after either the loaded data or the newly built
		// data.
		Define.notebookDeleteSameMeetCode();	// 이벤트 관련 노트 중 중복된 노트 정리
	
		// The version check is posted as a separate message, so it starts only after doMainstage
		// and InitData have returned.
		mHandler.sendEmptyMessage(CHECK_VERSION_TAG);
	}

	/**
	 * 버전 체크 시작(업데이트가 있는지 체크)
	 */
	public void checkVersionUpdate()
	{
		Intent intent = new Intent(this, eBeamNoteUpdateCheckViewActivity.class); 

		startActivityForResultAnim(intent, REQUEST_EQUIL_UPDATE_CHECK);
	}
	
	/**
	 * 액티비티가 비활성화 되었는지 체크
	 */
	boolean isNotActivate()
	{
		boolean ret = isStartActivity;
		
		if(isAnimation)
			ret = true;
		
		if(isShowProgress)
			ret = true;
		
		if(isFirstActivitFocus)
			ret = true;
		
		return ret;
	}

	// 액티비티 시작(효과)
	void startActivityForResultAnim(Intent intent, int reqCode)
	{
		// The child gets showAnimMode 0, and overridePendingTransition(0, 0) right after the start
		// turns off the opening transition.
		isStartActivity = true;
 		intent.putExtra("showAnimMode", 0);
		startActivityForResult(intent, reqCode); 
		overridePendingTransition(0, 0);
	}
    
	// 액티비티 종료(효과)
	void finishActivityAnim(int resultCode, Intent intent)
	{		 
    	// The exit animation comes from the showAnimMode this activity received, and
    	// overridePendingTransition has to follow finish() to take effect.
    	AnimActivityData	animActivityData = Define.getFinishActivityAnim(showActivityMode);

    	setResult(resultCode, intent);
    	finish();
    	overridePendingTransition(animActivityData.enterAnim, animActivityData.exitAnim);
    }
}
