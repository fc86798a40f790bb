package com.nortenix.app.notebook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.ViewAnimator;
import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.PNFCommon.ExEditText;
import com.nortenix.app.device.PNFBluetoothViewActivity;
import com.nortenix.app.dropbox.DropBoxUtil;
import com.nortenix.app.evernote.ENImportViewActivity;
import com.nortenix.app.evernote.ENUploadViewActivity;
import com.nortenix.app.option.OptionViewActivity;
import com.nortenix.app.pdf.PDFImportViewActivity;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.stream.NetUIJoinViewActivity;
import com.nortenix.app.submenu.SubMenuDeviceLayout;
import com.nortenix.app.submenu.SubMenuMoreLayout;

public class NoteBookViewActivity extends Activity {

	boolean isDestroy;

	int showActivityMode;

    public boolean isBookMode = true;
    
    boolean isAutoBluetoothConnect = false;
    
    boolean isSlideMenuMode = false;
    
    int menuToolbarHeight = 0;
	
	DropBoxUtil dropBoxUtil;

	int menuSlideMargin;
    
    int slideLayerWidth;
    
    View bookTopView;
    View bookBottomView;
    TextView bookPageCntText;
    ImageView bookPenStateImgView;
    
    View noteTopView;
    View noteTitleView;
    View noteBottomView;
    FrameLayout noteMeetingBtnLayer;
    FrameLayout noteAddBtnLayer;
	TextView noteTitleText;
    TextView noteCountText;
    ExEditText noteTitleEditText;
    
    View bookEditTopView;
    View bookEditBottomView;
    TextView bookEditPageCntText;
    FrameLayout bookEditDeleteTextLayer;
    TextView bookEditDelText;
    FrameLayout bookEditModifyTextLayer;
    TextView bookEditModifyText;
    FrameLayout bookEditSendTextLayer;
    TextView bookEditSendText;
    LinearLayout bookTopLayer;
    
    View noteEditTopView;
    View noteEditBottomView;
    TextView noteEditPageCntText;
    FrameLayout noteEditDeleteTextLayer;
    TextView noteEditDeleteText;
    FrameLayout noteEditSendTextLayer;
    TextView noteEditSendText;
    LinearLayout noteTopLayer;
    
    BookGridView bookGridView;
    NoteListView noteListView;
    
    ViewAnimator notebookMiddleViewAnimator;

    View streamPopupView;
    FrameLayout streamPopupMainLayer;
	
	View streamRestartPopupView;
	FrameLayout streamRestartPopupMainLayer;
	
	View bookSendPopupView;
	FrameLayout bookSendPopupMainLayer;
	
	View noteSendPopupView;
	FrameLayout noteSendPopupMainLayer;
	
	View noteStreamSendPopupView;
	FrameLayout noteStreamSendPopupMainLayer;

    FrameLayout slideViewBottomMenuLayout;

    FrameLayout mainViewLayer;
    FrameLayout mainViewTempLayer;

    FrameLayout slideViewLayer;
    FrameLayout slideViewTempLayer;
    SubMenuDeviceLayout subMenuDeviceLayout;
    SubMenuMoreLayout subMenuMoreLayout;

    GestureDetector mGesture;

    Scroller menuScroller;
    Runnable menuRunnable;

    /**
	 * Quintic ease-out curve used for the slide menu scroller.
	 */
	public class EaseInInterpolator implements Interpolator{

		@Override
		public float getInterpolation(float t) {
			// Shifts t from 0..1 to -1..0, giving (t-1)^5 + 1: 0 maps to 0, 1 maps to 1, and 0.5
			// maps to 0.96875, so most of the travel happens early.
			t -= 1.0F;
			return (float)(Math.pow(t,5)+1);
		}
	}
	
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// While multi-touch is active, a tap is not consumed and leaves the slide menu open.
			if(Define.isMultiTouch)
				return false;

			closeSlideMenu();
			isSingleTap = true;
			
			return true;
		}
	}
	
    @SuppressLint("ClickableViewAccessibility")
	private View.OnTouchListener mTouchListener;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The superclass is not called, so no view state is saved; this flag is the only entry,
		// and its presence makes any recreation go through the finish branch in onCreate.
		outState.putBoolean("isRestart", true);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The display size is refreshed before the grid columns are recomputed from BizCom's width
		// and height. The grid is null until firstLoadData has run.
		Define.setDisplaySize(this);
		if(bookGridView != null) {
			bookGridView.setColumnSize(BizCom.iDisGetWidth, BizCom.iDisGetHeight);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any saved state means the system recreated this activity, so it closes instead of
		// rebuilding its views and restarting the load.
		if(savedInstanceState != null)
		{
			finish();
			return;
		}
		
		activityInitData();
	}

	void activityInitData() {
		Define.setDisplayOrientation(this, 0);
		
		// am is set by its field initializer, which runs before onCreate, so it is ready here.
		am.addActivity(this);

		Intent intent = getIntent();
		showActivityMode = Define.getIntExtras(intent, "showAnimMode", 0);
    	// This overrides the field's initial true; an intent without the extra opens in note mode.
    	isBookMode = Define.getBooleanExtras(intent, "isBookMode", false);
		isAutoBluetoothConnect = Define.getBooleanExtras(intent, "isAutoBluetoothConnect", false);

		setContentView(R.layout.notebookview);
		
    	slideViewLayer = (FrameLayout)findViewById(R.id.slideViewLayer);
    	slideViewBottomMenuLayout = (FrameLayout)findViewById(R.id.slideViewBottomMenuLayout);
        slideViewTempLayer = (FrameLayout)findViewById(R.id.slideViewTempLayer);
    	mainViewLayer = (FrameLayout)findViewById(R.id.mainViewLayer);
    	mainViewTempLayer = (FrameLayout)findViewById(R.id.mainViewTempLayer);
    	subMenuDeviceLayout = (SubMenuDeviceLayout)findViewById(R.id.subMenuDeviceLayout);
    	subMenuMoreLayout = (SubMenuMoreLayout)findViewById(R.id.subMenuMoreLayout);
    	bookPenStateImgView = (ImageView)findViewById(R.id.bookPenStateImgView);

		notebookMiddleViewAnimator = (ViewAnimator)findViewById(R.id.notebookMiddleViewAnimator);
		
    	bookTopLayer = (LinearLayout)findViewById(R.id.bookTopLayer);
		// Every stub is inflated up front so all bars and popups exist; a ViewStub can be inflated
		// only once, so these lines must not run twice.
		bookTopView = ((ViewStub)findViewById(R.id.bookTopStubView)).inflate();
		bookBottomView = ((ViewStub)findViewById(R.id.bookBottomStubView)).inflate();
		bookPageCntText = (TextView)bookBottomView.findViewById(R.id.bookPageCntTextView);
		
		bookEditTopView = ((ViewStub)findViewById(R.id.bookEditTopStubView)).inflate();
		bookEditModifyTextLayer = (FrameLayout)bookEditTopView.findViewById(R.id.bookEditModifyTextLayer);
		bookEditModifyText = (TextView)bookEditTopView.findViewById(R.id.bookEditModifyTextView);
		bookEditBottomView = ((ViewStub)findViewById(R.id.bookEditBottomStubView)).inflate();
		bookEditSendTextLayer = (FrameLayout)bookEditBottomView.findViewById(R.id.bookEditExportTextLayer);
		bookEditSendText = (TextView)bookEditBottomView.findViewById(R.id.bookEditExportTextView);
		bookEditPageCntText = (TextView)bookEditBottomView.findViewById(R.id.bookEditPageCntTextView);
		bookEditDeleteTextLayer = (FrameLayout)bookEditBottomView.findViewById(R.id.bookEditDeleteTextLayer);
		bookEditDelText = (TextView)bookEditBottomView.findViewById(R.id.bookEditDeleteTextView);
 
		noteTopLayer = (LinearLayout)findViewById(R.id.noteTopLayer);
		noteTopView = ((ViewStub)findViewById(R.id.noteTopStubView)).inflate();
		noteTitleView = ((ViewStub)findViewById(R.id.noteTitleStubView)).inflate();
		noteTitleEditText = (ExEditText)noteTitleView.findViewById(R.id.noteTitleEditText);
		noteTitleText = (TextView)noteTitleView.findViewById(R.id.noteTitleText);
		
		noteBottomView = ((ViewStub)findViewById(R.id.noteBottomStubView)).inflate();
		noteMeetingBtnLayer = (FrameLayout)noteBottomView.findViewById(R.id.noteMeetingBtnLayer);
		noteCountText = (TextView)noteBottomView.findViewById(R.id.noteCountTextView);
		noteAddBtnLayer = (FrameLayout)noteBottomView.findViewById(R.id.noteAddBtnLayer);
		
		noteEditTopView = ((ViewStub)findViewById(R.id.noteEditTopStubView)).inflate();
		noteEditBottomView = ((ViewStub)findViewById(R.id.noteEditBottomStubView)).inflate();
		noteEditSendTextLayer = (FrameLayout)noteEditBottomView.findViewById(R.id.noteEditExportTextLayer);
		noteEditSendText = (TextView)noteEditBottomView.findViewById(R.id.noteEditExportTextView);
		noteEditPageCntText = (TextView)noteEditBottomView.findViewById(R.id.noteEditPageCntTextView);
		noteEditDeleteTextLayer = (FrameLayout)noteEditBottomView.findViewById(R.id.noteEditDeleteTextLayer);
		noteEditDeleteText = (TextView)noteEditBottomView.findViewById(R.id.noteEditDeleteTextView);
		
		streamPopupView = ((ViewStub)findViewById(R.id.streamPopupStubView)).inflate();
		streamPopupMainLayer = (FrameLayout)streamPopupView.findViewById(R.id.streamPopupMainLayer);
		
		streamRestartPopupView = ((ViewStub)findViewById(R.id.streamRestartPopupStubView)).inflate();
		streamRestartPopupMainLayer = (FrameLayout)streamRestartPopupView.findViewById(R.id.streamRestartPopupMainLayer);

		bookSendPopupView = ((ViewStub)findViewById(R.id.bookSendPopupStubView)).inflate();
		bookSendPopupMainLayer = (FrameLayout)bookSendPopupView.findViewById(R.id.bookSendPopupMainLayer);
		
		noteSendPopupView = ((ViewStub)findViewById(R.id.noteSendPopupStubView)).inflate();
		noteSendPopupMainLayer = (FrameLayout)noteSendPopupView.findViewById(R.id.noteSendPopupMainLayer);

		noteStreamSendPopupView = ((ViewStub)findViewById(R.id.noteStreamSendPopupStubView)).inflate();
		noteStreamSendPopupMainLayer = (FrameLayout)noteStreamSendPopupView.findViewById(R.id.noteStreamSendPopupMainLayer);

/**********SlideLayer INIT**********/  		
    	slideViewTempLayer.setVisibility(View.VISIBLE);
    	mainViewTempLayer.setVisibility(View.GONE);
    	streamPopupView.setVisibility(View.GONE);
    	streamRestartPopupView.setVisibility(View.GONE);
    	bookSendPopupView.setVisibility(View.GONE);
    	noteSendPopupView.setVisibility(View.GONE);
    	noteStreamSendPopupView.setVisibility(View.GONE);
    	
		// The pen icon reflects the pen state only at creation time.
		if(BizCom.penController.isPenMode())
			bookPenStateImgView.setImageResource(R.drawable.title_connect);
		else
			bookPenStateImgView.setImageResource(R.drawable.title_disconnect);		
		
		slideViewBottomMenuLayout.setVisibility(View.GONE);
		
		menuToolbarHeight = (int)getResources().getDimension(R.dimen.new_book_navication_margin);
		isSlideMenuMode = false;
		// Integer division runs before the multiplication, so the width is truncated to a multiple
		// of 3; for example, 1080 gives 270 * 3 = 810, and so does 1083.
		slideLayerWidth = BizCom.iDisSmallSize / 4 * 3;
		menuSlideMargin = 50;

		dropBoxUtil = new DropBoxUtil();
		dropBoxUtil.loadDrapboxKey(getApplicationContext());
		
		// setFilters replaces any existing filters: the title passes the name filter and is capped
		// at 20 characters.
		noteTitleEditText.setFilters(new InputFilter[] { Define.filterName , new InputFilter.LengthFilter(20) });

		firstLoadData();
	}
	

    
    private PNFActivityManager am = PNFActivityManager.getInstance();


    
    void firstLoadData() { 
    	initEditTextFocus();

		/***** GridView *****/
		bookGridView = new BookGridView(getApplicationContext());
		/***** ListView *****/
		noteListView = new NoteListView(getApplicationContext());
		bookGridView.setColumnSize(BizCom.iDisGetWidth, BizCom.iDisGetHeight);
		// The top and bottom bars are drawn once before loading and again in onResultUpdate with
		// the loaded data.
		setMiddleViewInit();
		setTopView();
		setBottomView();
    
			final LoadingProgressView progressView = showLoadingProgress();
	        
	        progressView.setOnDataListener(new LoadingProgressView.OnDataListener() {
				
				@Override
				public void onResultUpdate(int result) {
					// After destroy, success() is still called so the progress task completes, but
					// no views are touched.
					if(isDestroy) {	progressView.success();	return;	}
					
					if(isBookMode)
						notebookMiddleViewAnimator.setDisplayedChild(0);
					else
						notebookMiddleViewAnimator.setDisplayedChild(1);
					
					// The gesture detector, scroller and menu runnable exist only from this point
					// on, so touch and menu code must not run before loading finishes.
					mGesture = new GestureDetector(new GestureListener());
					
					menuScroller = new Scroller(getApplicationContext(), new EaseInInterpolator());
					menuRunnable = new MenuRunnable();

					// Listeners are attached only once the gesture and scroller objects above
					// exist.
					setDataListener();
					setTouchListener();
					setItemClickListener();

			    	// The slide menu width is applied only after loading, from the width computed
			    	// in activityInitData.
			    	FrameLayout.LayoutParams lEBParam = new FrameLayout.LayoutParams(slideLayerWidth, FrameLayout.LayoutParams.MATCH_PARENT);
			    	slideViewLayer.setLayoutParams(lEBParam);

					setTopView();
					setMiddleView();
					setBottomView();
					
					progressView.success();
				}
				
				@Override
				public void onResultPostExecute() {
					if(isDestroy)	return;
					
               		stopLoadingProgress(progressView);
               		
               		if(Define.isPDFDownLoadMode) {
               			Intent intent = new Intent(NoteBookViewActivity.this, PDFImportViewActivity.class);
	                    startActivityForResultAnim(intent, 54, 1);
	                } 
	                else if(Define.isEvernoteDownLoadMode) {
	                    Intent intent = new Intent(NoteBookViewActivity.this, ENImportViewActivity.class);
	                    startActivityForResultAnim(intent, 50, 1);
	                } 
	                else if(Define.isEvernoteUploadMode) {
	                    Intent intent = new Intent(NoteBookViewActivity.this, ENUploadViewActivity.class);
	                    startActivityForResultAnim(intent, 51, 1);
	                } 
	                else if(Define.isDropboxMode)
	                {
	                    // Without both a key and a secret, the options screen is opened in Dropbox
	                    // mode instead. Otherwise linking is tried once more before syncing or
	                    // showing a network error toast.
	                    if(Define.IsEmpty(dropBoxUtil.dropbox_key) || Define.IsEmpty(dropBoxUtil.dropbox_secret))
	                    {
	                        Intent intent = new Intent(NoteBookViewActivity.this, OptionViewActivity.class);
	                        intent.putExtra("dropboxMode", true);
	                        intent.putExtra("evernoteMode", false);
	                        startActivityForResultAnim(intent, 22, 1);
	                    } else {
	                    	if(dropBoxUtil.isDropboxLink())
	                    		syncStart();
	                        else {
                        		dropBoxUtil.dropBoxLink(getApplicationContext());
                        		if(dropBoxUtil.isDropboxLink())
                        			syncStart();
                        		else
                        			Define.showMessageToast(NoteBookViewActivity.this, Define.getLangString(R.string.DROPBOX_NETWORK_ERROR));
                        	}
	                    }
	                }
	                else if(Define.isStreamURLJoinMode) {
	                    Intent intent = new Intent(NoteBookViewActivity.this, NetUIJoinViewActivity.class);
	                    intent.putExtra("isMeetingRestart", false);
	                    intent.putExtra("isMeetingPW", true);
	                    intent.putExtra("isLink", true);
	                    startActivityForResultAnim(intent, 56, 1);
	                }
	               		else if(isAutoBluetoothConnect) {
	               			Intent intent = new Intent(NoteBookViewActivity.this, PNFBluetoothViewActivity.class);
	                    	startActivityForResultAnim(intent, 2, 5);
	               		}
				               	
	                // All launch flags are cleared whether or not their branch ran, so each
	                // request is acted on at most once. Only the first true flag in the chain
	                // above opens a screen.
	                Define.isPDFDownLoadMode = false;
	                Define.isEvernoteDownLoadMode = false;
	                Define.isEvernoteUploadMode = false;
	                Define.isDropboxMode = false;
	                Define.isStreamURLJoinMode = false;
	                isAutoBluetoothConnect = false;
				}
				
				@Override
				public void onResultBackground(int result) {
					// Same destroy guard as in onResultUpdate; the progress still reports success.
					if(isDestroy) {	progressView.success();	return;	}

					// Book data is loaded here only in note mode; book mode needs nothing before
					// the grid is shown.
					if(!isBookMode) {
						BizCom.LoadCurrentBookData();
					}
					
					progressView.success();
				}
	        });
	        // On the serial executor, this load runs one at a time with other tasks queued on that
	        // executor.
	        progressView.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Integer[0]);

	}
	
    @SuppressLint("ClickableViewAccessibility")
	void setTouchListener() {
        mainViewTempLayer.setOnTouchListener(mTouchListener);
		bookGridView.setOnTouchListener(mTouchListener);
		noteListView.setOnTouchListener(mTouchListener);
    }
    
    void removeItemLongClickListener() {
		// Clears the long-click listener only if one is set.
		if(noteListView.getOnItemLongClickListener() != null)
			noteListView.setOnItemLongClickListener(null);
    }
    
    public class MenuRunnable implements Runnable {
        @Override
        public void run () {
            // computeScrollOffset advances the scroller and returns true while the animation is
            // still running. That flag tells adjustContentPosition whether more steps follow.
            boolean animatingNow = menuScroller.computeScrollOffset();
            adjustContentPosition(animatingNow);
        }
    }
}
