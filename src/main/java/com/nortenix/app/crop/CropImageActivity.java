/*
 * Lets the user cut a region out of one image, either with a resizable rectangle or with a
 * freehand path, and returns the saved file's path to the caller. activityInitData decodes the
 * image named by the launching intent into orgBitmap, derives the display-sized cropBitmap through
 * changeBgCropImage or getImageRotate, and centers it in cropImgRect. In rectangle mode one touch
 * listener picks a handle from the touched view's integer tag and routes each single-pointer
 * gesture through DoMouseDown, DoMouseDragged and DoMouseUp. The handle methods edit rectViewRect
 * and lay out spacer views through setImgRectView. The done button passes rectViewRect or the draw
 * view's path to rectCapture or bezierCapture, which cut pixels from cropBitmap, and
 * finishActivityAnim returns the result while flags such as isShowMessageBox and
 * isFirstActivitFocus gate menu and back input.
 */
package com.nortenix.app.crop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.FileDescriptor;

import com.app.ebeam.marker.HoveringView;
import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.showact.AnimActivityData;

import lib.ui.widget.CustomMessageBox;

public class CropImageActivity extends Activity {

	/**
	 * Shared activity registry; this activity joins it in activityInitData and leaves it in
	 * onDestroy.
	 */
	PNFActivityManager am = PNFActivityManager.getInstance();
    
	/**
	 * Message codes for hoveringHandler: SHOW makes hoveringView visible, CLOSE hides it with
	 * GONE.
	 */
	final byte HOVERVIEW_SHOW = 0;
	final byte HOVERVIEW_CLOSE = 1; 
	
    /**
     * Full-size source image. Rotation replaces it with a rotated copy, so every later cropBitmap
     * is derived from the current orientation.
     */
    Bitmap orgBitmap = null;
    /**
     * Image actually shown and cut from. Its pixel (0,0) sits at cropImgRect's top-left, so screen
     * coordinates minus cropImgRect.left/top give bitmap coordinates; saved crops therefore have
     * this bitmap's resolution, not orgBitmap's.
     */
    Bitmap cropBitmap = null;
    
    /**
     * Smallest width and height a handle drag may leave the selection. Zero means not yet
     * computed; onResume fills it in once, so later changes to cropImgRect from rotation or
     * background scaling do not update it.
     */
    int imgRectMinSize = 0;
    
    /**
     * True while the background fills the screen via changeBgCropImage(false); false while it fits
     * inside it.
     */
    boolean isBgScale = false;
    /**
     * True while the freehand path mode is shown instead of the rectangle.
     */
    boolean isCropLasso = false;
    /**
     * Degrees added to orgBitmap's rotation on each rotate press.
     */
    final int ROTATE_VALUE = 90;
    
    FrameLayout mLayout;
    FrameLayout cropDrawLayout;
    FrameLayout cropRectLayout;
    FrameLayout bottomMenuLay;
    ImageView imgBGView;
    CropDrawView cropDrawView;
    HoveringView hoveringView;
    ImageView imgRectView;
    FrameLayout cropRectTopLayout;
    FrameLayout cropRectLeftLayout;
    RelativeLayout cropRectCenterLayout;
    FrameLayout cropRectRightLayout;
    FrameLayout cropRectBottomLayout;
    /**
     * Eight resize handles found by the names crop_rect_1Btn to crop_rect_8Btn; index i is
     * highlighted by the handler that DoMouseDown reaches with tag i+1.
     */
    ImageButton[] rectBtns = new ImageButton[8];
    /**
     * Sub-menu icons; index 0 shows the background scale state and index 1 the crop mode, swapped
     * by menuBtnClicked.
     */
    ImageView[] cropSubMenuBtn = new ImageView[4];
    
    boolean forSkin = false;
    int showActivityMode = 0;
    /**
     * isStartActivity, isAnimation, isShowMessageBox, isShowProgress and isFirstActivitFocus each
     * make isNotActivate true and so block menu buttons; the back key checks its own subset plus
     * isHasFocus.
     */
    boolean isStartActivity = false;
    boolean isAnimation = false;
    boolean isShowMessageBox = false;
    boolean isShowProgress = false;
    boolean isFirstActivitFocus = true;
    boolean isHasFocus = false;
    boolean isDestroy = false;
    /**
     * Set when a second pointer touches and cleared only by the next ACTION_DOWN; while set,
     * single-pointer events are declined and GestureListener ignores taps.
     */
    boolean isMultiTouch = false;
    /**
     * isSingleTap is set by GestureListener.onSingleTapUp; while either flag is true
     * mTouchListener consumes events until an ACTION_UP clears them.
     */
    boolean isSingleTap = false;
    boolean isDoubleTap = false;
    
    /**
     * Created only after a successful load; mTouchListener feeds it every single-pointer event.
     */
    GestureDetector mDoubleTapGesture;
    
    /**
     * Receives pen environment messages once onResume registers it with the pen controller, and
     * forwards each one, whatever its what code, to onPenEnvEvent.
     */
    @SuppressLint("HandlerLeak")
    private Handler penEnvHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what){
            default:
                onPenEnvEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
                break;
            }
        }
    };
    
    /**
     * Receives the messages registered through BizCom.SetRetObjForMsg in onResume and passes every
     * field on to onMessageEvent.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what){
            default:
                onMessageEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
                break;
            }
        }
    };
    
    /**
     * Shows or hides the hovering indicator from its own message queue; onPenEnvEvent only ever
     * posts HOVERVIEW_CLOSE to it.
     */
    @SuppressLint("HandlerLeak")
    private Handler hoveringHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what){
            case HOVERVIEW_SHOW:
                hoveringView.setVisibility(View.VISIBLE);
                break;
            case HOVERVIEW_CLOSE:
                hoveringView.setVisibility(View.GONE);
                break;
            }
        }
    };
    
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Handlers are registered again on every resume; the pen controller's plain result object
        // is cleared and only the environment channel is set, and only when a controller exists.
        BizCom.onResumeMsg(getApplicationContext());
        if(BizCom.penController != null){
            BizCom.penController.SetRetObj(null);
            BizCom.penController.SetRetObjForEnv(penEnvHandler);
        }
        BizCom.SetRetObjForMsg(messageHandler);
        
        // Lazily sets the minimum selection size to three handle widths, measured unconstrained
        // because the handle may not be laid out yet. Example: a 48 px handle gives 144, and a
        // zero measurement falls back to 300. It reads the cropImgRect set in onCreate.
        if(imgRectMinSize == 0){
            rectBtns[0].measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            imgRectMinSize = rectBtns[0].getMeasuredWidth() * 3;
            if(imgRectMinSize == 0)
                imgRectMinSize = 300;
            // Caps the minimum at the image's shorter side, so a 400x250 image limits it to 250
            // and a selection can still span the image.
            float min = Math.min(cropImgRect.width(), cropImgRect.height());
            if(imgRectMinSize > min)
                imgRectMinSize = (int)min;
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    } 
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the activity destroyed, drops it from the registry and lets the draw view release
        // what it holds.
        isDestroy = true;
        am.removeActivity(this);
        if(cropDrawView != null)
        	cropDrawView.dealloc();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	// The first focus change of any kind clears isFirstActivitFocus, which until then blocks
    	// back and menu input.
    	isHasFocus = hasFocus;
    	if(isFirstActivitFocus) isFirstActivitFocus = false;
    }
    
    @Override
    public void onBackPressed() {
        // Back closes with RESULT_CANCELED only while nothing is starting or animating, the window
        // has focus and has had a focus change once.
        if(isStartActivity) return;
        if(isAnimation) return;
        if(!isHasFocus) return;
        if(isFirstActivitFocus) return;
        finishActivityAnim(Activity.RESULT_CANCELED,null);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key only reveals the bottom menu, never hides it, and always consumes the key.
        if( keyCode == KeyEvent.KEYCODE_MENU ) 
        {
        	if(bottomMenuLay.getVisibility() == View.GONE) {
                bottomMenuLay.setVisibility(View.VISIBLE);
        	}
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Any returning child activity clears the start flag regardless of request or result,
    	// re-enabling back and menu input.
    	isStartActivity = false;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Define.setDisplaySize(this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A recreated instance finishes at once instead of restoring, so cropping always starts
        // from a fresh intent.
        if(savedInstanceState != null) {   
            this.finish();
            return;
        }
        activityInitData();
    }
    
    /**
     * Builds the whole screen from the intent. Views and listeners are bound first, then the image
     * is loaded, and only on success are cropBitmap, displayRect, cropImgRect and the gesture
     * detector created.
     */
    @SuppressLint("ClickableViewAccessibility")
	void activityInitData() {
        // Passes portrait orientation to Define before inflating; Define also reads every intent
        // extra with its default.
        Define.setDisplayOrientation(this, Configuration.ORIENTATION_PORTRAIT);
        am.addActivity(this);
        Intent intent = getIntent();
        // showAnimMode picks the closing animation in finishActivityAnim; a non-empty path wins
        // over uri when both are given.
        showActivityMode = Define.getIntExtras(intent, "showAnimMode", 0);
        String strPath = Define.getStringExtras(intent, "path", "");
        Uri uri = Define.getParcelableExtra(intent, "uri");
        forSkin = Define.getBooleanExtras(intent, "forSkin", false);
        
        setContentView(R.layout.cropview);
        
        mLayout = ((FrameLayout)findViewById(R.id.crop_mMainLayout));
        cropDrawLayout = ((FrameLayout)findViewById(R.id.cropDrawLayout));
        cropRectLayout = ((FrameLayout)findViewById(R.id.cropRectLayout));
        bottomMenuLay = ((FrameLayout)findViewById(R.id.crop_BottomMenuLayout));
        imgBGView = ((ImageView)findViewById(R.id.cropImageBGView));
        cropDrawView = ((CropDrawView)findViewById(R.id.cropDrawView));
        hoveringView = ((HoveringView)findViewById(R.id.cropHoveringView));
        
        cropRectTopLayout = ((FrameLayout)findViewById(R.id.cropRectTopLayout));
        cropRectLeftLayout = ((FrameLayout)findViewById(R.id.cropRectLeftLayout));
        cropRectRightLayout = ((FrameLayout)findViewById(R.id.cropRectRightLayout));
        cropRectBottomLayout = ((FrameLayout)findViewById(R.id.cropRectBottomLayout));
        cropRectCenterLayout = ((RelativeLayout)findViewById(R.id.cropRectCenterLayout));
        imgRectView = ((ImageView)findViewById(R.id.crop_rectImgView));
        
        // Handle and sub-menu views are found by building resource names, so the layout must
        // contain crop_rect_1Btn to crop_rect_8Btn and cropSubMenu1Btn to cropSubMenu4Btn.
        for(int i=0; i<rectBtns.length; i++) {
            String idName = "crop_rect_" + (i+1) + "Btn";
            rectBtns[i] = ((ImageButton)findViewById(Define.ResourcesIdNameToId(getApplicationContext(),idName)));
            rectBtns[i].setSelected(false);
        }

        for(int i=0; i<cropSubMenuBtn.length; i++) {
            String idName = "cropSubMenu" + (i+1) + "Btn";
            cropSubMenuBtn[i] = ((ImageView)findViewById(Define.ResourcesIdNameToId(getApplicationContext(),idName)));
        }
        
        // Spacers, the selection view, every handle and the root share one listener; the touched
        // view's tag, parsed as an integer, picks the handler, and a tag of 0 or below only feeds
        // the gesture detector.
        cropRectTopLayout.setOnTouchListener(mTouchListener);
        cropRectLeftLayout.setOnTouchListener(mTouchListener);
        cropRectRightLayout.setOnTouchListener(mTouchListener);
        cropRectBottomLayout.setOnTouchListener(mTouchListener);
        imgRectView.setOnTouchListener(mTouchListener);
        for(int i=0; i<rectBtns.length; i++) {
            rectBtns[i].setOnTouchListener(mTouchListener);
        }

        mLayout.setOnTouchListener(mTouchListener);
        
        boolean result = false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding options shared by both branches: a sample size of 4 and dithering.
        options.inSampleSize = 4;
        options.inDither = true;
        
        // Path branch: decode through Define with these options, then enlarge four times in each
        // dimension to match the sample size; for example a 1000x750 decode becomes 4000x3000.
        if(!Define.IsEmpty(strPath)) {
            Bitmap tmpBmp = null;
            try {
                tmpBmp = Define.getMediastoreImage(strPath, options);
                Matrix matrix = new Matrix();
                matrix.setScale(4f, 4f);
                orgBitmap = Bitmap.createBitmap(tmpBmp, 0, 0, tmpBmp.getWidth(), tmpBmp.getHeight(), matrix, false);
                if(orgBitmap != null && orgBitmap.getWidth()>0 && orgBitmap.getHeight()>0){
                	result = true;
                }
            } catch (Exception e) {
                Log.e("error", "CropImageActivity 001 onCreate Exception : "+e);
                result = false;
            } finally {
                // The intermediate is recycled in every outcome; orgBitmap is the separate scaled
                // copy.
                if(tmpBmp != null) {
                    try {
                        tmpBmp.recycle();
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            try {
            	// Uri branch: Define's media store lookup first; if it yields null the uri is
            	// opened as a file descriptor and decoded with the same options, and that result
            	// is not enlarged.
            	orgBitmap = Define.getMediastoreImage(getApplicationContext(), uri);
            	if(orgBitmap == null) {
	                AssetFileDescriptor assetFD = getContentResolver().openAssetFileDescriptor(uri, "r");
	                try {
	                FileDescriptor imageSource = assetFD.getFileDescriptor();
	                orgBitmap = BitmapFactory.decodeFileDescriptor(imageSource, new Rect(0,0,0,0), options);
	                } finally {
	                    // The descriptor is closed even if decoding throws; any exception leaves
	                    // result false and leads to the failure path.
	                    assetFD.close();
	                }
            	}
                if(orgBitmap != null && orgBitmap.getWidth()>0 && orgBitmap.getHeight()>0){
                	result = true;
                }
            } catch (Exception e) {
                Log.e("error", "CropImageActivity 000 onCreate Exception : "+e);
                result = false;
            }
        }
        
        if(result) {
            // Fit scaling: if the image exceeds the display in either direction it shrinks by the
            // smaller ratio, keeping its aspect. Example: 4000x3000 on 1080x1920 gives wr 0.27 and
            // hr 0.64, so scale 0.27 and a 1080x810 bitmap; a 600x400 image is copied unscaled.
            float wr = (float)BizCom.iDisGetWidth / (float)orgBitmap.getWidth();
            float hr = (float)BizCom.iDisGetHeight / (float)orgBitmap.getHeight();
            if(wr < 1f || hr < 1f) {
                Matrix matrix = new Matrix();
                if(wr < hr)
                    matrix.setScale(wr, wr);
                else
                    matrix.setScale(hr, hr);
                cropBitmap = Bitmap.createBitmap(orgBitmap, 0, 0, orgBitmap.getWidth(), orgBitmap.getHeight(), matrix, false);
            } else {
                cropBitmap = Bitmap.createBitmap(orgBitmap);
            }
            
            displayRect = new RectF(0, 0, BizCom.iDisGetWidth, BizCom.iDisGetHeight);
            // For an image larger than the display this rebuilds the same fitted cropBitmap; for a
            // smaller one it returns false and leaves the copy above. displayRect must exist
            // before showRectView below.
            changeBgCropImage(true);
            // Centers the image using integer division. Example: 1080x810 on 1080x1920 gives left
            // 0, top 960-405=555, right 1080, bottom 1365.
            cropImgRect = new RectF(
                    BizCom.iDisGetWidth/2 - cropBitmap.getWidth()/2, BizCom.iDisGetHeight/2 - cropBitmap.getHeight()/2,
                    BizCom.iDisGetWidth/2 - cropBitmap.getWidth()/2 + cropBitmap.getWidth(), BizCom.iDisGetHeight/2 - cropBitmap.getHeight()/2 + cropBitmap.getHeight());
            imgBGView.setImageBitmap(cropBitmap);
            
            // Starts in rectangle mode with the selection covering the visible part of the image.
            showRectView();
            bottomMenuLay.setVisibility(View.VISIBLE);
            hoveringView.setHoveringColor(Color.WHITE);
            hoveringView.setVisibility(View.GONE);
            
            mDoubleTapGesture = new GestureDetector(new GestureListener());
    		// Taps on the draw view reveal the bottom menu and the start of a stroke hides it, as
    		// the rectangle handlers do.
    		cropDrawView.setOnDataListener(new CropDrawView.OnDataListener() {
    			
    			@Override
    			public void onResultSingleTap() {
    				if(bottomMenuLay.getVisibility() == View.GONE) {
    					bottomMenuLay.setVisibility(View.VISIBLE);
    				}
    			}
    			
    			@Override
    			public void onResultDrawViewTouchBegin() {
    				if(bottomMenuLay.getVisibility() == View.VISIBLE) {
    					bottomMenuLay.setVisibility(View.GONE);
    				}
    			}
    			
    			@Override
    			public void onResultDoubleTap() {
    			}
    		});
        } else {
            // Load failure: a toast and RESULT_CANCELED, with the image fields left unset.
            Define.showMessageToast(this, Define.getLangString(R.string.COMMON_FAIL));
            finishActivityAnim(Activity.RESULT_CANCELED,null);
        }
    }
    
    public String changeUri(Uri uri) {
        // Returns the _data column of the first row the content resolver gives for the uri; the
        // cursor is closed even when reading throws.
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        try {
            cursor.moveToNext();
            String absolutePath = cursor.getString(cursor.getColumnIndex("_data"));
            return absolutePath;
        } finally {
            cursor.close();
        }
    }
    
    void onPenEnvEvent(int what, int arg1, int arg2, Object obj) {
        // Any pen environment message hides the hovering view, but only when hovering mode is on
        // and the view is showing; the change is posted rather than applied inline.
        if(Define.settingData.setting_HoveringMode && hoveringView.getVisibility() == View.VISIBLE)
            hoveringHandler.sendEmptyMessage(HOVERVIEW_CLOSE);
    }
    
    void onMessageEvent(int what, int arg1, int arg2, Object obj) {
        // Message codes 1, 2 and 5 reset the draw view's isPenStart flag; all other codes are
        // ignored.
        switch(what){
        case 1:
        case 2:
        case 5:
            cropDrawView.isPenStart = false;
            break;
        }
    }
    
/***********************************************************************************************************************************
 * 배경비율 변경
 ***********************************************************************************************************************************/
    
    void btnBGImageChangeInit() {
        // Restores the background-scale icon to the fitted state; used after rotation resets
        // isBgScale.
        cropSubMenuBtn[0].setImageResource(R.drawable.d_navigation_out);
    }
    
    /**
     * Checks all five blocking flags without short-circuiting; true means menu input is ignored.
     * isHasFocus is not consulted here.
     */
    boolean isNotActivate(){
        boolean result = false;
        if(isStartActivity) result = true;
        if(isAnimation) result = true;
        if(isShowMessageBox) result = true;
        if(isShowProgress) result = true;
        if(isFirstActivitFocus) result = true;
        return result;
    }
    
    public void menuBtnClicked(View view) {
    	Define.viewClickedDelay(view);
        // The clicked view's tag must hold the integer id that the overload compares with the
        // CROP_MENU_BUTTON_ID resources; the view is first passed to Define.viewClickedDelay.
        menuBtnClicked(Integer.parseInt(view.getTag().toString()));
    }
    
    public void menuBtnClicked(int type) {
        // Ids are read from resources at each comparison, so their values live in resources rather
        // than in this code.
        if(isNotActivate()) return;
        
        if(type == getResInt(R.integer.CROP_MENU_BUTTON_ID_CLOSE)){
            finishActivityAnim(Activity.RESULT_CANCELED,null);
        }else if(type == getResInt(R.integer.CROP_MENU_BUTTON_ID_BACKGROUND_CHANGE)) {  // 매경배율변경
            // Toggles between fitted and filling background. When changeBgCropImage returns false,
            // because the image is no larger than the display, only the icon and flag change;
            // rectViewRect is left as it was in both branches.
            if(isBgScale){
                isBgScale = false;
                cropSubMenuBtn[0].setImageResource(R.drawable.d_navigation_out);
                if(changeBgCropImage(true)) {
                    imgBGView.setImageBitmap(cropBitmap);
                    cropImgRect = new RectF(
                            BizCom.iDisGetWidth/2 - cropBitmap.getWidth()/2, BizCom.iDisGetHeight/2 - cropBitmap.getHeight()/2,
                            BizCom.iDisGetWidth/2 - cropBitmap.getWidth()/2 + cropBitmap.getWidth(), BizCom.iDisGetHeight/2 - cropBitmap.getHeight()/2 + cropBitmap.getHeight());
                }
            }else{
                isBgScale = true;
                cropSubMenuBtn[0].setImageResource(R.drawable.d_navigation_in);
                if(changeBgCropImage(false)) {
                    imgBGView.setImageBitmap(cropBitmap);
                    cropImgRect = new RectF(
                            BizCom.iDisGetWidth/2 - cropBitmap.getWidth()/2, BizCom.iDisGetHeight/2 - cropBitmap.getHeight()/2,
                            BizCom.iDisGetWidth/2 - cropBitmap.getWidth()/2 + cropBitmap.getWidth(), BizCom.iDisGetHeight/2 - cropBitmap.getHeight()/2 + cropBitmap.getHeight());
                }
            }
        }else if(type == getResInt(R.integer.CROP_MENU_BUTTON_ID_CROP_MODE)) {  // 올가미모드변경 사각/베지어
            // Switching back to the rectangle resets the selection to the visible image via
            // showRectView; switching to the path resets the draw view through showBezierView.
            if(isCropLasso){
            	isCropLasso = false;
                cropSubMenuBtn[1].setImageResource(R.drawable.d_navigation_cut);
                showRectView();
            	hoveringView.setVisibility(View.GONE);
            }else{
                isCropLasso = true;
                cropSubMenuBtn[1].setImageResource(R.drawable.d_navigation_edit);
                showBezierView();
            }
        }else if(type == getResInt(R.integer.CROP_MENU_BUTTON_ID_SELECT_ALL)) {  // 전체선택
            // Leaves path mode first if needed, then sets the selection to the whole image clipped
            // to the display and shows the menu.
            if(cropDrawLayout.getVisibility() == View.VISIBLE){
                cropDrawLayout.setVisibility(View.GONE);
                cropRectLayout.setVisibility(View.VISIBLE);
                isCropLasso = false;
                cropSubMenuBtn[1].setImageResource(R.drawable.d_navigation_cut);
            	hoveringView.setVisibility(View.GONE);
            }
            setImgRectView(cropImgRect);
            RectF r = new RectF(cropImgRect);
            r.intersect(displayRect);
            rectViewRect = new RectF(r);
            bottomMenuLay.setVisibility(View.VISIBLE);
        }else if(type == getResInt(R.integer.CROP_MENU_BUTTON_ID_ROTATE)) {  // 이미지 회전
            // Rotates orgBitmap by another 90 degrees each press, re-fits and re-centers the
            // image, and resets the background toggle to fitted; the selection rectangle is not
            // changed here.
            getImageRotate(ROTATE_VALUE);
            changeBgCropImage(true);
            cropImgRect = new RectF(
                    BizCom.iDisGetWidth/2 - cropBitmap.getWidth()/2, BizCom.iDisGetHeight/2 - cropBitmap.getHeight()/2,
                    BizCom.iDisGetWidth/2 - cropBitmap.getWidth()/2 + cropBitmap.getWidth(), BizCom.iDisGetHeight/2 - cropBitmap.getHeight()/2 + cropBitmap.getHeight());
            imgBGView.setImageBitmap(cropBitmap);
            isBgScale = false;
            btnBGImageChangeInit();
        }else if(type == getResInt(R.integer.CROP_MENU_BUTTON_ID_DONE)) {  // 크롭이미지 저장
            // Which capture runs depends on which layout is visible, not on isCropLasso. A null or
            // empty path keeps the activity open and asks the user to retry; isFull is always
            // false.
            Intent intent = new Intent();
            if(cropDrawLayout.getVisibility() == View.VISIBLE){
                String file = bezierCapture();
                if(file != null && !file.isEmpty()) {
                    intent.putExtra("ImagePath", file);
                    intent.putExtra("isFull", false);
                    finishActivityAnim(Activity.RESULT_OK,intent);
                } else {
                    Define.showMessageToast(this, Define.getLangString(R.string.SUBMENU_GALLERY_MSG_TRY_AGAIN));  // 다시 시도해주세요.
                }
            } else {
                String file = rectCapture();
                if(file != null && !file.isEmpty()) {
                    intent.putExtra("ImagePath", file);
                    intent.putExtra("isFull", false);
                    finishActivityAnim(Activity.RESULT_OK,intent);
                } else {
                    Define.showMessageToast(this, Define.getLangString(R.string.SUBMENU_GALLERY_MSG_TRY_AGAIN));
                }
            }
        }
    }
    
    /**
     * Reads an integer resource through Define with the application context.
     */
    int getResInt(int id){
        return Define.getResInteger(getApplicationContext(), id);
    }
    
/***********************************************************************************************************************************
 * 원본이미지 회전
 ***********************************************************************************************************************************/
    
    void getImageRotate(int rotate) {
        // Rotation makes a filtered copy; the fit step below repeats the scaling from
        // activityInitData, and menuBtnClicked then calls changeBgCropImage(true), which rebuilds
        // the same bitmap when the rotated image exceeds the display.
        Matrix m = new Matrix();
        m.postRotate(rotate);
        orgBitmap = Bitmap.createBitmap(orgBitmap, 0, 0, orgBitmap.getWidth(), orgBitmap.getHeight(), m, true);
        float wr = (float)BizCom.iDisGetWidth / (float)orgBitmap.getWidth();
        float hr = (float)BizCom.iDisGetHeight / (float)orgBitmap.getHeight();
        if(wr < 1f || hr < 1f) {
            m = new Matrix();
            if(wr < hr)
                m.setScale(wr, wr);
            else
                m.setScale(hr, hr);
            cropBitmap = Bitmap.createBitmap(orgBitmap, 0, 0, orgBitmap.getWidth(), orgBitmap.getHeight(), m, false);
        } else {
            cropBitmap = Bitmap.createBitmap(orgBitmap);
        }
    }
    
/***********************************************************************************************************************************
 * 크기 변경
 ***********************************************************************************************************************************/
    
    PointF m_ptMouseDown = new PointF();
    /**
     * ptRow holds the latest raw screen point and m_ptMouseDown the point at ACTION_DOWN; raw
     * coordinates keep deltas independent of the touched view, which is itself resized or moved
     * during the drag.
     */
    PointF ptRow = new PointF();
    /**
     * Tag of the view under the current gesture; 0 means no handle is active. It is reset after
     * every release so DoMouseUp runs once per gesture.
     */
    int touchTagIdx = 0;
    
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener mTouchListener = new View.OnTouchListener(){
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // getAction is not masked; ACTION_DOWN, MOVE and UP are compared only in the
            // single-pointer branch, where no pointer index bits are set.
            int action = event.getAction();
            if(event.getPointerCount() == 1) {
            	// The gesture detector sees each event before the flags are checked, so a tap sets
            	// isSingleTap during the same ACTION_UP that the block below then handles. Trace:
            	// a tap on a handle runs DoMouseDown on ACTION_DOWN, and its ACTION_UP releases
            	// the handle inside that block.
            	mDoubleTapGesture.onTouchEvent(event);
            	// Once the detector reports a tap, the event is consumed here instead of reaching
            	// the drag handlers; on ACTION_UP any touched handle is released and both flags are
            	// cleared.
            	if(isSingleTap || isDoubleTap) {
            		if(action == MotionEvent.ACTION_UP) {
            			isSingleTap = false;
            			isDoubleTap = false;
            			if(touchTagIdx > 0){
            				DoMouseUp(touchTagIdx, ptRow);
            				touchTagIdx = 0;
            			}
            		}
            		return true;
            	}
                // ptRow is updated before the switch, so ACTION_UP hands the final position to the
                // handler.
                ptRow = new PointF(event.getRawX(),event.getRawY());
                // A new first finger clears the multi-touch lock; until then, after a second
                // finger, remaining single-pointer events are declined with false.
                if(action == MotionEvent.ACTION_DOWN) {
                    isMultiTouch = false;
                }
                if(isMultiTouch) {
                    return false;
                }
                switch(action){
                case MotionEvent.ACTION_DOWN:
                    // The tag is read only on ACTION_DOWN; move and up events reuse touchTagIdx.
                    touchTagIdx = Integer.parseInt((String)v.getTag());
                    if(touchTagIdx > 0){
                        DoMouseDown(touchTagIdx, ptRow);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(touchTagIdx > 0){
                        DoMouseDragged(touchTagIdx, ptRow);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if(touchTagIdx > 0){
                        DoMouseUp(touchTagIdx, ptRow);
                        touchTagIdx = 0;
                    }
                    break;
                }
            } else {
                // A second pointer ends any drag in progress by releasing the handle at the last
                // single-pointer position, and the event is still consumed.
                isMultiTouch = true;
                if(touchTagIdx > 0){
                    DoMouseUp(touchTagIdx, ptRow);
                    touchTagIdx = 0;
                }
            }
            return true;
        }
    };
    
    float old_Pos = 0f;
    float new_Pos = 0f;
    float old_Scal = 0f;
    float new_Scal = 0f;
    float lastScale = 0f;
    float tempScale = 0f;
    float max_Scal = 2.0f;
    float min_Scal = 0.4f;
    
    /**
     * Tags 1 to 8 map to the handles top-left, top-center, top-right, center-left, center-right,
     * bottom-left, bottom-center and bottom-right, and 9 to moving the whole selection; other
     * values do nothing. DoMouseDragged and DoMouseUp use the same mapping.
     */
    void DoMouseDown(int idx,PointF point){
        if(idx == 1)
            handlePanGestureTopLeft(MotionEvent.ACTION_DOWN,point);
        else if(idx == 2)
            handlePanGestureTopCenter(MotionEvent.ACTION_DOWN, point);
        else if(idx == 3)
            handlePanGestureTopRight(MotionEvent.ACTION_DOWN, point);
        else if(idx == 4)
            handlePanGestureCenterLeft(MotionEvent.ACTION_DOWN, point);
        else if(idx == 5)
            handlePanGestureCenterRight(MotionEvent.ACTION_DOWN, point);
        else if(idx == 6)
            handlePanGestureBottomLeft(MotionEvent.ACTION_DOWN, point);
        else if(idx == 7)
            handlePanGestureBottomCenter(MotionEvent.ACTION_DOWN, point);
        else if(idx == 8)
            handlePanGestureBottomRight(MotionEvent.ACTION_DOWN, point);
        else if(idx == 9)
            handlePanGestureMove(MotionEvent.ACTION_DOWN, point);
    }
    
    void DoMouseDragged(int idx,PointF point){
        if(idx == 1)
            handlePanGestureTopLeft(MotionEvent.ACTION_MOVE,point);
        else if(idx == 2)
            handlePanGestureTopCenter(MotionEvent.ACTION_MOVE, point);
        else if(idx == 3)
            handlePanGestureTopRight(MotionEvent.ACTION_MOVE, point);
        else if(idx == 4)
            handlePanGestureCenterLeft(MotionEvent.ACTION_MOVE, point);
        else if(idx == 5)
            handlePanGestureCenterRight(MotionEvent.ACTION_MOVE, point);
        else if(idx == 6)
            handlePanGestureBottomLeft(MotionEvent.ACTION_MOVE, point);
        else if(idx == 7)
            handlePanGestureBottomCenter(MotionEvent.ACTION_MOVE, point);
        else if(idx == 8)
            handlePanGestureBottomRight(MotionEvent.ACTION_MOVE, point);
        else if(idx == 9)
            handlePanGestureMove(MotionEvent.ACTION_MOVE, point);
    }
    
    void DoMouseUp(int idx,PointF point){
        if(idx == 1)
            handlePanGestureTopLeft(MotionEvent.ACTION_UP,point);
        else if(idx == 2)
            handlePanGestureTopCenter(MotionEvent.ACTION_UP, point);
        else if(idx == 3)
            handlePanGestureTopRight(MotionEvent.ACTION_UP, point);
        else if(idx == 4)
            handlePanGestureCenterLeft(MotionEvent.ACTION_UP, point);
        else if(idx == 5)
            handlePanGestureCenterRight(MotionEvent.ACTION_UP, point);
        else if(idx == 6)
            handlePanGestureBottomLeft(MotionEvent.ACTION_UP, point);
        else if(idx == 7)
            handlePanGestureBottomCenter(MotionEvent.ACTION_UP, point);
        else if(idx == 8)
            handlePanGestureBottomRight(MotionEvent.ACTION_UP, point);
        else if(idx == 9)
            handlePanGestureMove(MotionEvent.ACTION_UP, point);
    }
    
    /**
     * Expresses the selection through layout: the top spacer's height becomes r.top, the left
     * spacer's width r.left, and the selection view takes r's size. The rect is first clipped to
     * displayRect, so off-screen parts are cut; for example (-20,100,180,300) gives top 100, left
     * 0 and a 180x200 view.
     */
    void setImgRectView(RectF rect){
        RectF r = new RectF(rect);
        r.intersect(displayRect);
        
        cropRectTopLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)r.top));
        cropRectLeftLayout.setLayoutParams(new LinearLayout.LayoutParams((int)r.left, LinearLayout.LayoutParams.MATCH_PARENT));
        imgRectView.setLayoutParams(new FrameLayout.LayoutParams((int)r.width(), (int)r.height()));
    }
    
    /**
     * displayRect is the screen (0,0,width,height) from BizCom; rectViewRect is the committed
     * selection in the same coordinates, rebuilt from the laid-out views after each drag;
     * cropImgRect is where cropBitmap is placed.
     */
    RectF displayRect;
    RectF rectViewRect;
    RectF cropImgRect;
    
    /**
     * Each handler derives the new rect from rectViewRect plus the total delta since ACTION_DOWN
     * rather than from the previous move, and rectViewRect is replaced only on ACTION_UP.
     */
    void handlePanGestureMove(int state,PointF point){
        switch(state)
        {
        case MotionEvent.ACTION_DOWN:
            bottomMenuLay.setVisibility(View.GONE);
            m_ptMouseDown = new PointF(point.x, point.y);
            break;
        case MotionEvent.ACTION_MOVE:
            {
                float xx, yy;
                xx = point.x - m_ptMouseDown.x;
                yy = point.y - m_ptMouseDown.y;
                
                // Horizontal checks are exclusive (left first, then right), while top and bottom
                // are checked separately.
                RectF rect = new RectF(rectViewRect.left+xx, rectViewRect.top+yy, rectViewRect.right+xx, rectViewRect.bottom+yy);
                // the overflow is cut off by the intersect in setImgRectView
                if(rect.left < 0) {
                    // Example: a 200-wide rect moved to left -20, right 180 gets right 200;
                    // clipping then shows 0 to 200, so it stops at the left edge at full width.
                    rect.right = rect.width();
                } else if(rect.right > BizCom.iDisGetWidth) {
                    // Example on a 1080-wide screen: left 950, right 1150 becomes left 880;
                    // clipping yields 880 to 1080.
                    rect.left = BizCom.iDisGetWidth-rect.width();
                }
                if(rect.top < 0) {
                    rect.bottom = rect.height();
                }
                if(rect.bottom > BizCom.iDisGetHeight) {
                    rect.top = BizCom.iDisGetHeight-rect.height();
                }
                setImgRectView(rect);
            }
            break;
        case MotionEvent.ACTION_UP:
            // Reads the selection back from the actual view sizes, which already include the
            // clipping done in setImgRectView, so clipped edges become the committed selection.
            rectViewRect = new RectF(
                    cropRectLeftLayout.getWidth(),cropRectTopLayout.getHeight(),
                    cropRectLeftLayout.getWidth()+imgRectView.getWidth(),cropRectTopLayout.getHeight()+imgRectView.getHeight());
            
            break;
        }
        
    }
    
    /**
     * Top-left handle moves left and top by the drag delta while right and bottom stay fixed; an
     * edge that would leave less than imgRectMinSize is pushed back. Example: a selection 100 to
     * 500 wide, minimum 150, dragged right by 300 gives left 400 and width 100, so left becomes
     * 350.
     */
    void handlePanGestureTopLeft(int state,PointF point)
    {
        switch(state)
        {
        case MotionEvent.ACTION_DOWN:
            rectBtns[0].setSelected(true);
            bottomMenuLay.setVisibility(View.GONE);
            m_ptMouseDown = new PointF(point.x, point.y);
            break;
        case MotionEvent.ACTION_MOVE:
            {
                float xx, yy;
                xx = point.x - m_ptMouseDown.x;
                yy = point.y - m_ptMouseDown.y;
                RectF rect = new RectF(rectViewRect.left+xx, rectViewRect.top+yy,rectViewRect.right,rectViewRect.bottom);
                
                if(rect.width() < imgRectMinSize) {
                    rect.left = rect.right-imgRectMinSize;
                }
                if(rect.height() < imgRectMinSize) {
                    rect.top = rect.bottom-imgRectMinSize;
                }
                setImgRectView(rect);
            }
            break;
        case MotionEvent.ACTION_UP:
            rectBtns[0].setSelected(false);
            rectViewRect = new RectF(
                    cropRectLeftLayout.getWidth(),cropRectTopLayout.getHeight(),
                    cropRectLeftLayout.getWidth()+imgRectView.getWidth(),cropRectTopLayout.getHeight()+imgRectView.getHeight());
            break;
        }
        
    }
    
    /**
     * Top-center handle changes only the top edge; the minimum height is kept by moving top up to
     * bottom minus imgRectMinSize.
     */
    void handlePanGestureTopCenter(int state,PointF point){
        switch(state)
        {
        case MotionEvent.ACTION_DOWN:
            rectBtns[1].setSelected(true);
            bottomMenuLay.setVisibility(View.GONE);
            m_ptMouseDown = new PointF(point.x, point.y);
            break;
        case MotionEvent.ACTION_MOVE:
            {
                float yy;
                yy = point.y - m_ptMouseDown.y;
                RectF rect = new RectF(rectViewRect.left,rectViewRect.top+yy,rectViewRect.right,rectViewRect.bottom);
                
                if(rect.height() < imgRectMinSize) {
                    rect.top = rect.bottom-imgRectMinSize;
                }
                setImgRectView(rect);
            }
            break;
        case MotionEvent.ACTION_UP:
            rectBtns[1].setSelected(false);
            rectViewRect = new RectF(
                    cropRectLeftLayout.getWidth(),cropRectTopLayout.getHeight(),
                    cropRectLeftLayout.getWidth()+imgRectView.getWidth(),cropRectTopLayout.getHeight()+imgRectView.getHeight());
            break;
        }
        
    }
    
    /**
     * Top-right handle moves right and top; a too-narrow result moves right to left plus the
     * minimum, a too-short one moves top up.
     */
    void handlePanGestureTopRight(int state,PointF point){
        switch(state)
        {
        case MotionEvent.ACTION_DOWN:
            rectBtns[2].setSelected(true);
            bottomMenuLay.setVisibility(View.GONE);
            m_ptMouseDown = new PointF(point.x, point.y);
            break;
        case MotionEvent.ACTION_MOVE:
            {
                float xx, yy;
                xx = point.x - m_ptMouseDown.x;
                yy = point.y - m_ptMouseDown.y;
                RectF rect = new RectF(rectViewRect.left,rectViewRect.top+yy,rectViewRect.right+xx,rectViewRect.bottom);
                
                if(rect.width() < imgRectMinSize) {
                    rect.right = rect.left+imgRectMinSize;
                }
                
                if(rect.height() < imgRectMinSize) {
                    rect.top = rect.bottom-imgRectMinSize;
                }
                setImgRectView(rect);
            }
            break;
        case MotionEvent.ACTION_UP:
            rectBtns[2].setSelected(false);
            rectViewRect = new RectF(
                    cropRectLeftLayout.getWidth(),cropRectTopLayout.getHeight(),
                    cropRectLeftLayout.getWidth()+imgRectView.getWidth(),cropRectTopLayout.getHeight()+imgRectView.getHeight());
            break;
        }
        
    }
    
    /**
     * Center-left handle moves only the left edge; the delta is truncated toward zero to whole
     * pixels, so 12.7 becomes 12 and -12.7 becomes -12.
     */
    void handlePanGestureCenterLeft(int state,PointF point){
        switch(state)
        {
        case MotionEvent.ACTION_DOWN:
            rectBtns[3].setSelected(true);
            bottomMenuLay.setVisibility(View.GONE);
            m_ptMouseDown = new PointF(point.x, point.y);
            break;
        case MotionEvent.ACTION_MOVE:
            {
                int xx;
                xx = (int)(point.x - m_ptMouseDown.x);
                RectF rect = new RectF(rectViewRect.left+xx,rectViewRect.top,rectViewRect.right,rectViewRect.bottom);
                
                if(rect.width() < imgRectMinSize) {
                    rect.left = rect.right-imgRectMinSize;
                }
                setImgRectView(rect);
            }
            break;
        case MotionEvent.ACTION_UP:
            rectBtns[3].setSelected(false);
            rectViewRect = new RectF(
                    cropRectLeftLayout.getWidth(),cropRectTopLayout.getHeight(),
                    cropRectLeftLayout.getWidth()+imgRectView.getWidth(),cropRectTopLayout.getHeight()+imgRectView.getHeight());
            break;
        }
        
    }
    
    /**
     * Center-right handle moves only the right edge, keeping at least imgRectMinSize from the left
     * edge.
     */
    void handlePanGestureCenterRight(int state,PointF point){
        switch(state)
        {
        case MotionEvent.ACTION_DOWN:
            rectBtns[4].setSelected(true);
            bottomMenuLay.setVisibility(View.GONE);
            m_ptMouseDown = new PointF(point.x, point.y);
            break;
        case MotionEvent.ACTION_MOVE:
            {
                int xx;
                xx = (int) (point.x - m_ptMouseDown.x);
                RectF rect = new RectF(rectViewRect.left,rectViewRect.top,rectViewRect.right+xx,rectViewRect.bottom);
                
                if(rect.width() < imgRectMinSize) {
                    rect.right = rect.left+imgRectMinSize;
                }
                setImgRectView(rect);
            }
            break;
        case MotionEvent.ACTION_UP:
            rectBtns[4].setSelected(false);
            rectViewRect = new RectF(
                    cropRectLeftLayout.getWidth(),cropRectTopLayout.getHeight(),
                    cropRectLeftLayout.getWidth()+imgRectView.getWidth(),cropRectTopLayout.getHeight()+imgRectView.getHeight());
            break;
        }
        
    }
    
    /**
     * Bottom-left handle moves left and bottom; the minimum pushes left leftwards and bottom
     * downwards from the fixed right and top edges.
     */
    void handlePanGestureBottomLeft(int state,PointF point){
        switch(state)
        {
        case MotionEvent.ACTION_DOWN:
            rectBtns[5].setSelected(true);
            bottomMenuLay.setVisibility(View.GONE);
            m_ptMouseDown = new PointF(point.x, point.y);
            break;
        case MotionEvent.ACTION_MOVE:
            {
                int xx, yy;
                xx = (int) (point.x - m_ptMouseDown.x);
                yy = (int) (point.y - m_ptMouseDown.y);
                RectF rect = new RectF(rectViewRect.left+xx,rectViewRect.top,
                        rectViewRect.right,rectViewRect.bottom+yy);
                
                if(rect.width() < imgRectMinSize) {
                    rect.left = rect.right-imgRectMinSize;
                }
                if(rect.height() < imgRectMinSize) {
                    rect.bottom = rect.top+imgRectMinSize;
                }
                setImgRectView(rect);
            }
            break;
        case MotionEvent.ACTION_UP:
            rectBtns[5].setSelected(false);
            rectViewRect = new RectF(
                    cropRectLeftLayout.getWidth(),cropRectTopLayout.getHeight(),
                    cropRectLeftLayout.getWidth()+imgRectView.getWidth(),cropRectTopLayout.getHeight()+imgRectView.getHeight());
            break;
        }
    }
    
    /**
     * Bottom-center handle moves only the bottom edge, never above top plus imgRectMinSize.
     */
    void handlePanGestureBottomCenter(int state,PointF point){
        switch(state)
        {
        case MotionEvent.ACTION_DOWN:
            rectBtns[6].setSelected(true);
            bottomMenuLay.setVisibility(View.GONE);
            m_ptMouseDown = new PointF(point.x, point.y);
            break;
        case MotionEvent.ACTION_MOVE:
            {
                int yy;
                yy = (int) (point.y - m_ptMouseDown.y);
                RectF rect = new RectF(rectViewRect.left,rectViewRect.top,rectViewRect.right,rectViewRect.bottom+yy);
                
                if(rect.height() < imgRectMinSize) {
                    rect.bottom = rect.top+imgRectMinSize;
                }
                setImgRectView(rect);
            }
            break;
        case MotionEvent.ACTION_UP:
            rectBtns[6].setSelected(false);
            rectViewRect = new RectF(
                    cropRectLeftLayout.getWidth(),cropRectTopLayout.getHeight(),
                    cropRectLeftLayout.getWidth()+imgRectView.getWidth(),cropRectTopLayout.getHeight()+imgRectView.getHeight());
            break;
        }
    }
    
    /**
     * Bottom-right handle moves right and bottom away from the fixed top-left corner. Example:
     * selection 100,100,400,400 with minimum 150 dragged by (-250,-50) gives right 150, so right
     * becomes 250, and bottom 350.
     */
    void handlePanGestureBottomRight(int state,PointF point){
        switch(state)
        {
        case MotionEvent.ACTION_DOWN:
            rectBtns[7].setSelected(true);
            bottomMenuLay.setVisibility(View.GONE);
            m_ptMouseDown = new PointF(point.x, point.y);
            break;
        case MotionEvent.ACTION_MOVE:
            {
                int xx, yy;
                xx = (int) (point.x - m_ptMouseDown.x);
                yy = (int) (point.y - m_ptMouseDown.y);
                RectF rect = new RectF(rectViewRect.left,rectViewRect.top,
                        rectViewRect.right+xx,rectViewRect.bottom+yy);
                
                if(rect.width() < imgRectMinSize) {
                    rect.right = rect.left+imgRectMinSize;
                }
                if(rect.height() < imgRectMinSize) {
                    rect.bottom = rect.top+imgRectMinSize;
                }
                setImgRectView(rect);
            }
            break;
        case MotionEvent.ACTION_UP:
            rectBtns[7].setSelected(false);
            rectViewRect = new RectF(
                    cropRectLeftLayout.getWidth(),cropRectTopLayout.getHeight(),
                    cropRectLeftLayout.getWidth()+imgRectView.getWidth(),cropRectTopLayout.getHeight()+imgRectView.getHeight());
            break;
        }
    }
    
/***********************************************************************************************************************************
 * 배경이미지크기 변경
 ***********************************************************************************************************************************/
    
    boolean changeBgCropImage(boolean isOutScale) {
        // Rebuilds cropBitmap from orgBitmap only when orgBitmap exceeds the display in some
        // direction, returning true; otherwise it returns false and leaves cropBitmap alone. With
        // true the whole image fits by the smaller ratio; with false it fills by the larger ratio
        // and keeps a display-sized part.
        boolean isNeedOriginal = true;
        if(orgBitmap.getWidth() > BizCom.iDisGetWidth || orgBitmap.getHeight() > BizCom.iDisGetHeight) {
            if(isOutScale) {
                float wr = (float)BizCom.iDisGetWidth / (float)orgBitmap.getWidth();
                float hr = (float)BizCom.iDisGetHeight / (float)orgBitmap.getHeight();
                Matrix m = new Matrix();
                if(wr < hr)
                    m.setScale(wr, wr);
                else
                    m.setScale(hr, hr);
                cropBitmap = Bitmap.createBitmap(orgBitmap, 0, 0, orgBitmap.getWidth(), orgBitmap.getHeight(), m, false);
            } else {
                // Fill example: 4000x3000 on 1080x1920 gives wr 0.27 and hr 0.64, so scale 0.64 to
                // 2560x1920, which is then cut to 1080x1920.
                float wr = (float)BizCom.iDisGetWidth / (float)orgBitmap.getWidth();
                float hr = (float)BizCom.iDisGetHeight / (float)orgBitmap.getHeight();
                Matrix m = new Matrix();
                if(wr > hr)
                    m.setScale(wr, wr);
                else
                    m.setScale(hr, hr);
                Bitmap tmpBitmap = Bitmap.createBitmap(orgBitmap, 0, 0, orgBitmap.getWidth(), orgBitmap.getHeight(), m, false);
                // Only the overflowing dimension is clipped, starting at (0,0), so the kept area
                // is the left or top part rather than the center.
                if(tmpBitmap.getWidth() > BizCom.iDisGetWidth || tmpBitmap.getHeight() > BizCom.iDisGetHeight) {
                    cropBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0,
                            tmpBitmap.getWidth() > BizCom.iDisGetWidth ? BizCom.iDisGetWidth : tmpBitmap.getWidth(),
                            tmpBitmap.getHeight() > BizCom.iDisGetHeight ? BizCom.iDisGetHeight : tmpBitmap.getHeight());
                } else {
                    cropBitmap = Bitmap.createBitmap(tmpBitmap);
                }
            }
        } else {
            isNeedOriginal = false;
        }
        return isNeedOriginal;
    }
    
    /**
     * Shows the rectangle layer, clears handle highlights and resets the selection to cropImgRect
     * clipped to the display; displayRect and cropImgRect must already be set.
     */
    void showRectView(){
        cropDrawLayout.setVisibility(View.GONE);
        cropRectLayout.setVisibility(View.VISIBLE);
        
        for(int i=0; i<rectBtns.length; i++) {
            rectBtns[i].setSelected(false);
        }
        
        setImgRectView(cropImgRect);
        RectF r = new RectF(cropImgRect);
        r.intersect(displayRect);
        rectViewRect = new RectF(r);
    }
    
    /**
     * Shows the path layer, hides the rectangle and resets the draw view with setViewInit.
     */
    void showBezierView(){
        cropDrawLayout.setVisibility(View.VISIBLE);
        cropRectLayout.setVisibility(View.GONE);
        cropDrawView.setViewInit();
    }
    
    /**
     * Cuts the selection out of cropBitmap and saves it as JPEG through BizCom, returning the
     * path, or null when the selection is zero-sized or the cut or save throws.
     */
    String rectCapture(){
        String file = null;
        
        if(rectViewRect != null && rectViewRect.width() != 0 && rectViewRect.height() != 0){
            try{
                int sx, sy;
                RectF r = new RectF(rectViewRect);
                r.intersect(cropImgRect);
                // Converts screen to bitmap coordinates. Example: image at 0,555,1080,1365 and
                // selection 100,600,500,1000 give sx 100, sy 45 and a 400x400 cut.
                sx = cropImgRect.left > 0 ? (int)(r.left - cropImgRect.left) : (int)r.left;
                sy = cropImgRect.top > 0 ? (int)(r.top - cropImgRect.top) : (int)r.top;
                
                // Bitmap.createBitmap throws if the area leaves cropBitmap; the catch below then
                // yields null.
                Bitmap tmpBitmap = Bitmap.createBitmap(cropBitmap,sx,sy,(int)r.width(),(int)r.height());

                if(tmpBitmap != null && tmpBitmap.getWidth() != 0 && tmpBitmap.getHeight() != 0) {
                    file = BizCom.createCaptureImage_Jpeg(tmpBitmap);
                }
            }
            catch(Exception e){
                Log.e("error", "rectCapture Exception : "+e);
            }
        }
        return file;
    }
    
    /**
     * Saves the part of cropBitmap selected by the drawn path as a PNG and returns its path, or
     * null when the path's bounds are empty, miss the image, or anything throws.
     */
    String bezierCapture(){
        String file = null;
        try{
        	RectF maxR = new RectF();
            // Exact bounds of the drawn path, then clipped to the image; both the clipped and
            // unclipped sizes must be non-zero.
            cropDrawView.mPath.computeBounds(maxR, true);
            RectF r = new RectF(maxR);
            if(!r.intersect(cropImgRect)) return null;
            
            if(r.width()==0||r.height()==0||maxR.width()==0||maxR.height()==0)	return null;
            
            // mask: black everywhere except the path, which is cut out of the image below
            PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            // The mask is sized to the clipped bounds and its canvas shifted by -r.left, -r.top,
            // so path points in screen coordinates land on mask pixels; with r.left 200 a point at
            // x 250 draws at x 50.
            Bitmap tmpBmp = Bitmap.createBitmap((int)r.width(),(int)r.height(),Bitmap.Config.ARGB_4444);
            Canvas Canvas = new Canvas(tmpBmp);
            Canvas.translate(-r.left,-r.top);
            Canvas.drawColor(Color.BLACK);
            
            // The path is drawn with the draw view's own EraserPaint, so what the mask keeps or
            // clears depends on that paint.
            Canvas.drawPath(cropDrawView.mPath, cropDrawView.EraserPaint);

            Paint paint = new Paint();
            paint.setFilterBitmap(false);
            paint.setXfermode(xfermode);
            
            Bitmap bitmap = Bitmap.createBitmap((int)r.width(),(int)r.height(), Bitmap.Config.ARGB_4444);
            Canvas = new Canvas(bitmap);
            
            // Offsets place image pixels under the same screen positions as the mask. Example:
            // image top 555 and bounds top 700 give t -145, so image row 145 lands at y 0.
            float l,t;
            if(cropImgRect.left > 0) {
                l = cropImgRect.left-r.left;
            } else {
                l = -r.left;
            }
            if(cropImgRect.top > 0) {
                t = cropImgRect.top-r.top;
            } else {
                t = -r.top;
            }
            
            Canvas.drawBitmap(cropBitmap, l,t, null);
            // DST_OUT keeps the image only where the mask is transparent, scaling its alpha by one
            // minus the mask's alpha, so opaque black mask areas are removed. ARGB_4444 keeps four
            // bits per channel.
            Canvas.drawBitmap(tmpBmp, 0,0, paint);
            
            if(bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
                // PNG keeps the cleared area transparent.
                file = BizCom.createCaptureImage_Png(bitmap);
            }
        }
        catch(Exception e){
            Log.e("error","bezierCapture Exception : "+e);
        }
        return file;
    }
    
     /**
      * Tap detection for mTouchListener; only single taps change state.
      */
     class GestureListener extends GestureDetector.SimpleOnGestureListener {
         @Override
         public boolean onSingleTapUp(MotionEvent event) {
         	// Taps during multi-touch are ignored; otherwise the bottom menu is revealed and
         	// isSingleTap makes mTouchListener consume the rest of the gesture.
         	if(isMultiTouch) return false;

             if(bottomMenuLay.getVisibility() == View.GONE) {
                 bottomMenuLay.setVisibility(View.VISIBLE);
             }
             
             isSingleTap = true;
			 return true;
		 }
		 
		 @Override
	     public boolean onDoubleTap(MotionEvent event) {
	         return true;
	     }
		 
		 @Override
	     public void onLongPress(MotionEvent event) {
	     }
     }
    
/***********************************************************************************************************************************
 * 시스템
 ***********************************************************************************************************************************/
    
    CustomMessageBox makeMessagePopupBoxOnlyTitle(String title, String[] btnTexts, int[] btnIds, int orientation){
        // Wrappers that pass an empty message or an empty title to makeMessagePopupBox.
        return makeMessagePopupBox(title, "", btnTexts, btnIds, orientation);
    }
    
    CustomMessageBox makeMessagePopupBoxOnlyMessage(String message, String[] btnTexts, int[] btnIds, int orientation){
        return makeMessagePopupBox("", message, btnTexts, btnIds, orientation);
    }
    
    /**
     * Creates a cancelable box without showing it; isShowMessageBox is set here already, so menu
     * buttons stay blocked until closeMessagePopupBox clears it.
     */
    CustomMessageBox makeMessagePopupBox(String title, String message, String[] btnTexts, int[] btnIds, int orientation){
        isShowMessageBox = true;
        CustomMessageBox box = new CustomMessageBox(this, btnTexts, btnIds);
        box.setTitle(title);
        box.setText(message);
        box.setCancelable(true);
        box.setButtonOrientation(orientation);
        return box;
    }
    
    /**
     * Clears the blocking flag before dismissing the box.
     */
    void closeMessagePopupBox(CustomMessageBox box){
        isShowMessageBox = false;
        box.dismiss();
    }
    
    /**
     * Sets the result, finishes, then applies the animation chosen by showActivityMode; the
     * transition call must follow finish() to apply to this exit.
     */
    void finishActivityAnim(final int resultCode,final Intent intent){
        AnimActivityData anim = Define.getFinishActivityAnim(showActivityMode);
        setResult(resultCode,intent);
        finish();
        overridePendingTransition(anim.enterAnim, anim.exitAnim);
    }
    
    void dealloc(){
        
    }
    
}
