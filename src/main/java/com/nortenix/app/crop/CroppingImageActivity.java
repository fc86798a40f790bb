/*
 * Lets the user crop an image given by a file path or content URI, and returns the saved result's
 * path to the caller. The image is decoded into orgBitmap, which is replaced on each rotation. A
 * display-sized copy, cropBitmap, is centred on screen at cropImgRect and shown behind either a
 * rectangle view or a freehand path view. On Done, the chosen screen region is mapped back into
 * cropBitmap using cropImgRect's offset and written to a JPEG (rectangle) or PNG (path). The
 * result intent carries "ImagePath" and "isFull". onCreate builds this state, and the first
 * onResume measures the handles and opens rectangle mode.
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
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.showact.AnimActivityData;

import lib.ui.widget.CustomMessageBox;

/**
 * Screen coordinates from the two crop views are turned into bitmap coordinates by subtracting
 * cropImgRect's top-left corner, so cropImgRect must be rebuilt whenever cropBitmap is replaced.
 */
public class CroppingImageActivity extends Activity {

	PNFActivityManager am = PNFActivityManager.getInstance();

	FrameLayout mLayout;

	/**
	 * Message codes matched by hoveringHandler, which takes no action for either one.
	 */
	final byte HOVERVIEW_SHOW = 0;
	final byte HOVERVIEW_CLOSE = 1;

	FrameLayout cropDrawLayout;
	FrameLayout cropRectLayout;
	GestureDetector mDoubleTapGesture;

	/**
	 * Image at decoded resolution; it is replaced by a rotated copy on each rotate.
	 */
	Bitmap orgBitmap = null;
	/**
	 * Copy that is shown and cut from, sized either to fit inside the display or to fill it,
	 * depending on isBgScale.
	 */
	Bitmap cropBitmap = null;

	/**
	 * Display-sized rectangle at the origin, used to clip other rectangles to the screen.
	 */
	RectF displayRect;
	/**
	 * Last crop rectangle in screen coordinates; rectCapture returns null while it is null or has
	 * zero width or height.
	 */
	RectF rectViewRect;
	/**
	 * cropBitmap's bounds centred on the display, e.g. display 1080x1920 and bitmap 1080x810 give
	 * (0,555,1080,1365), using integer halves.
	 */
	RectF cropImgRect;

	int imgRectMinSize = 0;

	/**
	 * True while the background shows the fill version of the image rather than the fit version.
	 */
	boolean isBgScale = false;
	/**
	 * True while the freehand path view is the active crop mode.
	 */
	boolean isCropLasso = false;
	final int ROTATE_VALUE = 90;
	ImageView imgBGView;

	/**
	 * Handles in reading order: 0 to 2 along the top (left, centre, right), 3 and 4 at the middle
	 * left and right, 5 to 7 along the bottom.
	 */
	ImageView[] rectBtns = new ImageView[8];
	/**
	 * Measured width of the first handle, used as the offset on both axes when placing handles.
	 */
	int rectBtnWidth = 0;

	CropDrawView cropDrawView;
	CropRectView cropRectView;

	FrameLayout bottomMenuLay;
	/**
	 * Looked up by the names cropSubMenu1Btn to cropSubMenu4Btn; index 0 shows the zoom state and
	 * index 1 shows the crop mode.
	 */
	ImageView[] cropSubMenuBtn = new ImageView[4];

	boolean forSkin = false;

	@Override
	protected void onResume() {
		super.onResume();

		// Re-registers this activity's handlers each time it comes to the front, clearing the pen
		// controller's plain return object first.
		BizCom.onResumeMsg(getApplicationContext());

		if(BizCom.penController != null) {
			BizCom.penController.SetRetObj(null);
			BizCom.penController.SetRetObjForEnv(penEnvHandler);
		}
		BizCom.SetRetObjForMsg(messageHandler);

		// Runs only while neither crop layout is visible; once showRectView makes one visible,
		// later resumes keep the current mode and rectangle.
		if(cropDrawLayout.getVisibility() == View.GONE && cropRectLayout.getVisibility() == View.GONE) {

			// An UNSPECIFIED measure lets the handle report its natural width before the layout
			// pass has run.
			rectBtns[0].measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					  View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			rectBtnWidth = rectBtns[0].getMeasuredWidth();
			if (rectBtnWidth == 0) {
				rectBtnWidth = 300;
			}
			showRectView();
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

		this.isDestroy = true;

		am.removeActivity(this);

		if(cropDrawView != null) {
			cropDrawView.dealloc();
		}
		if(cropRectView != null) {
			cropRectView.dealloc();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		isHasFocus = hasFocus;
		// The first focus change clears isFirstActivitFocus, which until then blocks back presses
		// and, through isNotActivate, menu clicks.
		if(isFirstActivitFocus) {		// 첫번째 뜨는 Activity 는 Focus 되지 않았을때 false로 활성화시킨다. onBackPressed()
			isFirstActivitFocus = false;
		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while another activity is open, an animation runs, the window lacks
		// focus, or before the first focus change; otherwise the screen closes with
		// RESULT_CANCELED.
		if(isStartActivity) {
			return;
		}
		if(isAnimation) {
			return;
		}
		if(!isHasFocus) {
			return;
		}

		if(isFirstActivitFocus) {
			return;
		}

		finishActivityAnim(RESULT_CANCELED, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The menu key only shows the bottom menu and never hides it; the key is always consumed.
		if(keyCode == KeyEvent.KEYCODE_MENU) {
            if(bottomMenuLay.getVisibility() == View.GONE) {
            	bottomMenuLay.setVisibility(View.VISIBLE);
            }
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Clears the flag so back and menu input work again; the returned result itself is
		// ignored.
		isStartActivity = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {		// ORIENTATION 변경 시 호출
		super.onConfigurationChanged(newConfig);
		Define.setDisplaySize(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// A restored instance closes at once instead of rebuilding the crop state.
		if(savedInstanceState != null) {
			finish();
			return;
		}
		activityInitData();

	}

	/**
	 * Reads the extras "showAnimMode", "path", "uri" and "forSkin". A non-empty path takes
	 * precedence, and the uri is used only when the path is empty.
	 */
	void activityInitData() {
		Define.setDisplayOrientation(this, 1);

		am.addActivity(this);

		// App 전환 애니메이션 변수
		Intent intent = getIntent();
		showActivityMode = Define.getIntExtras(intent, "showAnimMode", 0);

		String filePath = Define.getStringExtras(intent, "path", "");
		Uri fileUri = Define.getParcelableExtra(intent, "uri");

		forSkin = Define.getBooleanExtras(intent, "forSkin", false);

		setContentView(R.layout.croppingview);

		mLayout = (FrameLayout) this.findViewById(R.id.crop_mMainLayout);
		cropDrawLayout = (FrameLayout) this.findViewById(R.id.cropDrawLayout);
		cropRectLayout = (FrameLayout) this.findViewById(R.id.cropRectLayout);

		bottomMenuLay = (FrameLayout)findViewById(R.id.crop_BottomMenuLayout);
		imgBGView = (ImageView)findViewById(R.id.cropImageBGView);

		cropDrawView = (CropDrawView)findViewById(R.id.cropDrawView);
		cropRectView = (CropRectView)findViewById(R.id.cropRectView);

		for(int i=0; i<cropSubMenuBtn.length; i++) {
			String findBtnName = "cropSubMenu"+(i+1)+"Btn";
			// Buttons are found by resource name through Define.ResourcesIdNameToId rather than by
			// fixed ids.
			cropSubMenuBtn[i] = (ImageView)this.findViewById(Define.ResourcesIdNameToId(getApplicationContext(), findBtnName));
		}

		for(int i=0; i<rectBtns.length; i++) {
			String findBtnName = "crop_rect_"+(i+1)+"Btn";
			rectBtns[i] = (ImageView)this.findViewById(Define.ResourcesIdNameToId(getApplicationContext(), findBtnName));
			rectBtns[i].setSelected(false);
		}

		boolean isImage = false;

		// Decodes at one quarter of each dimension, which is one sixteenth of the pixels.
		BitmapFactory.Options sampleSizeOptions = new BitmapFactory.Options();
		sampleSizeOptions.inSampleSize = 4;
		sampleSizeOptions.inDither = true;
		if(!Define.IsEmpty(filePath)) {
			Bitmap b = null;
		    try {
		    	// If this decode yields null, b.getWidth throws, the catch logs it, and isImage
		    	// stays false.
		    	b = Define.getMediastoreImage(filePath, sampleSizeOptions);

				final Matrix mat = new Matrix();

				// Scaling the quarter-size decode by 4 restores roughly the source dimensions,
				// e.g. 4000x3000 sampled to 1000x750 comes back as 4000x3000.
				mat.setScale(4, 4);
				orgBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), mat, false);

				if(orgBitmap != null && orgBitmap.getWidth() > 0 && orgBitmap.getHeight() > 0) {
					isImage = true;
				}
			} catch(Exception e) {
				Log.e("error", "CropImageActivity 001 onCreate Exception : " + e);
			} finally {
				// b can be recycled because the 4x scale made orgBitmap a separate bitmap.
				if(b != null) {
					try { b.recycle(); b = null; } catch(Exception e) { }
				}
			}
		} else {
			try {
				// The URI branch applies no 4x rescale, so a descriptor decode stays at quarter
				// size.
				orgBitmap = Define.getMediastoreImage(getApplicationContext(), fileUri);
				if(orgBitmap == null) {//null일경우 파일 형식으로 접근 한다.
					// Fallback when the helper gives null: decode straight from the file
					// descriptor with the same sampling, and close the descriptor in the finally
					// block.
					AssetFileDescriptor afd = getContentResolver().openAssetFileDescriptor(fileUri, "r");
					try {
						orgBitmap = BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(),
								new Rect(0,0,0,0), sampleSizeOptions);
					} finally {
						afd.close();
					}
				}

		        if(orgBitmap != null && orgBitmap.getWidth() > 0 && orgBitmap.getHeight() > 0) {
		        	isImage = true;
		        }
			} catch(Exception e) {
				Log.e("error", "CropImageActivity 000 onCreate Exception : " + e);
			}
		}
			
		if(isImage) {	
			float scaleWidth = ((float) BizCom.iDisGetWidth) / orgBitmap.getWidth();
	        float scaleHeight = ((float) BizCom.iDisGetHeight) / orgBitmap.getHeight();
	        
			// Downscales uniformly by the smaller ratio when the image exceeds the display on
			// either axis, e.g. 4000x3000 on 1080x1920 gives ratios 0.27 and 0.5625, so 0.27 and
			// 1080x810; otherwise a plain copy is used.
			if(scaleWidth < 1.f || scaleHeight < 1.f) {
				Matrix matrix = new Matrix();

				if(scaleWidth < scaleHeight) {
					matrix.setScale(scaleWidth, scaleWidth);
				} else {
					matrix.setScale(scaleHeight, scaleHeight);
				}
				
				cropBitmap = Bitmap.createBitmap(orgBitmap, 0, 0, orgBitmap.getWidth(), orgBitmap.getHeight(), matrix, false);
				
			} else {
				cropBitmap = Bitmap.createBitmap(orgBitmap);
			}

			displayRect = new RectF(0, 0, BizCom.iDisGetWidth, BizCom.iDisGetHeight);

			// For images larger than the display on some axis this rebuilds the same
			// fit-to-display bitmap; for smaller ones it returns false and keeps the copy made
			// above.
			changeBgCropImage(true);
			cropImgRect = new RectF(BizCom.iDisGetWidth/2 - (cropBitmap.getWidth()/2), BizCom.iDisGetHeight/2 - (cropBitmap.getHeight()/2), 
									BizCom.iDisGetWidth/2 - (cropBitmap.getWidth()/2) + cropBitmap.getWidth(), BizCom.iDisGetHeight/2 - (cropBitmap.getHeight()/2) + cropBitmap.getHeight());

			imgBGView.setImageBitmap(cropBitmap);
			bottomMenuLay.setVisibility(View.VISIBLE);
						
			mDoubleTapGesture = new GestureDetector(new GestureListener());

			// In both crop views, a touch beginning hides the bottom menu, a single tap shows it,
			// and a double tap does nothing.
			cropDrawView.setOnDataListener(new CropDrawView.OnDataListener() {

				@Override
				public void onResultDrawViewTouchBegin() {
					if(bottomMenuLay.getVisibility() == View.VISIBLE) {
						bottomMenuLay.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void onResultSingleTap() {
					if(bottomMenuLay.getVisibility() == View.GONE) {
						bottomMenuLay.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onResultDoubleTap() {
				}
			});
			
			cropRectView.setOnDataListener(new CropRectView.OnDataListener() {
				
				@Override
				public void onResultRectViewUIUpdate(float RectLeft, float RectTop, float RectRight, float RectBottom) {
					rectViewRect = new RectF(RectLeft, RectTop, RectRight, RectBottom);
					rectBtns[0].setX(RectLeft);
					rectBtns[0].setY(RectTop);
					rectBtns[1].setX(((RectLeft + RectRight)-rectBtnWidth)/2);						
					rectBtns[1].setY(RectTop);
					rectBtns[2].setX(RectRight-rectBtnWidth);						
					rectBtns[2].setY(RectTop);
					rectBtns[3].setX(RectLeft);						
					rectBtns[3].setY(((RectTop + RectBottom)-rectBtnWidth)/2);
					rectBtns[4].setX(RectRight-rectBtnWidth);						
					rectBtns[4].setY(((RectTop + RectBottom)-rectBtnWidth)/2);
					rectBtns[5].setX(RectLeft);						
					rectBtns[5].setY(RectBottom-rectBtnWidth);
					rectBtns[6].setX(((RectLeft + RectRight)-rectBtnWidth)/2);						
					rectBtns[6].setY(RectBottom-rectBtnWidth);
					rectBtns[7].setX(RectRight-rectBtnWidth);						
					rectBtns[7].setY(RectBottom-rectBtnWidth);
					cropRectLayout.invalidate();
				}

				@Override
				public void onResultRectViewTouchBegin() {
					if(bottomMenuLay.getVisibility() == View.VISIBLE) {
						bottomMenuLay.setVisibility(View.GONE);
					}
				}

				@Override
				public void onResultSingleTap() {
					if(bottomMenuLay.getVisibility() == View.GONE) {
						bottomMenuLay.setVisibility(View.VISIBLE);
					}					
				}

				@Override
				public void onResultDoubleTap() {
				}
			});

		} else {
			// If no image could be decoded, a failure toast is shown and the screen closes with
			// RESULT_CANCELED.
			Define.showMessageToast(this, Define.getLangString(R.string.COMMON_FAIL));
			finishActivityAnim(RESULT_CANCELED, null);
		}
	}
	
	/**
	 * Returns the DATA column of the query's first row, or null when the query has no rows; the
	 * cursor is closed on every return path.
	 */
	public String changeUri(Uri uri) {
		Cursor c = getContentResolver().query(uri, null, null, null, null);		
		try {
			if(!c.moveToNext()) {
				return null;
			}
			return c.getString(c.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
		} finally {
			c.close();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler penEnvHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Forwards to onPenEnvEvent, which takes no action.
			onPenEnvEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
		}
	};

	void onPenEnvEvent(int what, int arg1, int arg2, Object obj) {
	}

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onMessageEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
		}
	};

	void onMessageEvent(int what, int arg1, int arg2, Object obj) {
		// Message codes 1, 2 and 5 clear the path view's isPenStart flag, and any other code is
		// ignored.
		if(what == 1 || what == 2) {
			cropDrawView.isPenStart = false;
		} else if(what == 5) {
			cropDrawView.isPenStart = false;
		}
	}
	
	void btnBGImageChangeInit() {
		// Puts the zoom icon back in its fit state, matching isBgScale == false.
		cropSubMenuBtn[0].setImageResource(R.drawable.d_navigation_out);
	}
	
	public void menuBtnClicked(View view) {
		Define.viewClickedDelay(view);

		// The view's tag must hold a numeric id; a non-numeric tag makes parseInt throw
		// NumberFormatException.
		menuBtnClicked(Integer.parseInt(view.getTag().toString()));
	}

	public void menuBtnClicked(int resId) {
		// Menu ids are compared against integer resources, and every click is dropped while
		// isNotActivate reports a blocking state.
		if(isNotActivate()){
			return;
		}
				
		if(resId == getResInt(R.integer.CROP_MENU_BUTTON_ID_CLOSE)) {
			finishActivityAnim(RESULT_CANCELED, null);
		} else if(resId == getResInt(R.integer.CROP_MENU_BUTTON_ID_BACKGROUND_CHANGE)) {
			// Toggles between fit and fill. The flag and icon change even when changeBgCropImage
			// returns false for a small image, and then the bitmap and cropImgRect stay as they
			// were.
			if(isBgScale) {
				isBgScale = false;
				cropSubMenuBtn[0].setImageResource(R.drawable.d_navigation_out);

				if(changeBgCropImage(true)) {
					imgBGView.setImageBitmap(cropBitmap);
					cropImgRect = new RectF(BizCom.iDisGetWidth/2 - (cropBitmap.getWidth()/2), BizCom.iDisGetHeight/2 - (cropBitmap.getHeight()/2), 
											BizCom.iDisGetWidth/2 - (cropBitmap.getWidth()/2) + cropBitmap.getWidth(), BizCom.iDisGetHeight/2 - (cropBitmap.getHeight()/2) + cropBitmap.getHeight());
					
				}

			} else {
				isBgScale = true;
				cropSubMenuBtn[0].setImageResource(R.drawable.d_navigation_in);

				if(changeBgCropImage(false)) {
					imgBGView.setImageBitmap(cropBitmap);
					cropImgRect = new RectF(BizCom.iDisGetWidth/2 - (cropBitmap.getWidth()/2), BizCom.iDisGetHeight/2 - (cropBitmap.getHeight()/2), 
											BizCom.iDisGetWidth/2 - (cropBitmap.getWidth()/2) + cropBitmap.getWidth(), BizCom.iDisGetHeight/2 - (cropBitmap.getHeight()/2) + cropBitmap.getHeight());
				}
			}
			
		} else if(resId == getResInt(R.integer.CROP_MENU_BUTTON_ID_CROP_MODE)) {

			// Switching to rectangle mode re-initialises the rectangle view from cropImgRect;
			// switching to path mode re-initialises the path view.
			if(isCropLasso) {
				isCropLasso = false;
				cropSubMenuBtn[1].setImageResource(R.drawable.d_navigation_cut);
				showRectView();

			} else {
				isCropLasso = true;
				cropSubMenuBtn[1].setImageResource(R.drawable.d_navigation_edit);
				showBezierView();
			}
			
		} else if(resId == getResInt(R.integer.CROP_MENU_BUTTON_ID_SELECT_ALL)) {			
			// Select All always ends in rectangle mode, so Done uses rectCapture on the whole
			// visible image.
			if(cropDrawLayout.getVisibility() == View.VISIBLE) {
				cropDrawLayout.setVisibility(View.GONE);
				cropRectLayout.setVisibility(View.VISIBLE);			
				isCropLasso = false;
				cropSubMenuBtn[1].setImageResource(R.drawable.d_navigation_cut);
			}
			setImgRectView(cropImgRect);
			// rectCapture reads rectViewRect, set here to the whole image rectangle clipped to the
			// display, and by the rectangle view whenever it reports its rectangle.
			RectF extractRect = new RectF(cropImgRect);
			extractRect.intersect(displayRect);

			rectViewRect = new RectF(extractRect);
			bottomMenuLay.setVisibility(View.VISIBLE);
			
		} else if(resId == getResInt(R.integer.CROP_MENU_BUTTON_ID_ROTATE)) {
			// Rotating resets the zoom to fit, recentres cropImgRect for the new dimensions, and
			// resets the zoom icon.
			getImageRotate(ROTATE_VALUE);
			isBgScale = false;
			changeBgCropImage(true);

			cropImgRect = new RectF(BizCom.iDisGetWidth/2 - (cropBitmap.getWidth()/2), BizCom.iDisGetHeight/2 - (cropBitmap.getHeight()/2), 
									BizCom.iDisGetWidth/2 - (cropBitmap.getWidth()/2) + cropBitmap.getWidth(), BizCom.iDisGetHeight/2 - (cropBitmap.getHeight()/2) + cropBitmap.getHeight());
			imgBGView.setImageBitmap(cropBitmap);
			btnBGImageChangeInit();
			
		} else if(resId == getResInt(R.integer.CROP_MENU_BUTTON_ID_DONE)) {

			Intent outIntent = new Intent();
			// A visible path layout means path mode, which saves a PNG; otherwise a JPEG is cut
			// from rectViewRect. On an empty path a toast is shown and the screen stays open.
			if(cropDrawLayout.getVisibility() == View.VISIBLE) {	// bezier 값 이미지 생성
				String tempDir = "";
				tempDir = bezierCapture();
				if(tempDir != null && !tempDir.isEmpty()) {

					outIntent.putExtra("ImagePath", tempDir);
					outIntent.putExtra("isFull", false);
					finishActivityAnim(RESULT_OK, outIntent);

				} else {
					Define.showMessageToast(this, Define.getLangString(R.string.SUBMENU_GALLERY_MSG_TRY_AGAIN));
				}
			} else {
				String tempDir = "";
				tempDir = rectCapture();
				if(tempDir != null && !tempDir.isEmpty()) {

					outIntent.putExtra("ImagePath", tempDir);
					outIntent.putExtra("isFull", false);
					finishActivityAnim(RESULT_OK, outIntent);

				} else {
					Define.showMessageToast(this, Define.getLangString(R.string.SUBMENU_GALLERY_MSG_TRY_AGAIN));
				}
			}

		}
	}
	
	void getImageRotate(int rotateValue) {
		Matrix matrix = new Matrix();
		// A positive angle in postRotate turns the image clockwise, and the width and height swap,
		// e.g. 4000x3000 becomes 3000x4000 with filtering on.
		matrix.postRotate(rotateValue);
		
		orgBitmap = Bitmap.createBitmap(orgBitmap, 0, 0, orgBitmap.getWidth(), orgBitmap.getHeight(), matrix, true);

		float scaleWidth = ((float) BizCom.iDisGetWidth) / orgBitmap.getWidth();
        float scaleHeight = ((float) BizCom.iDisGetHeight) / orgBitmap.getHeight();
		
		// Uses the same fit rule as onCreate, so cropBitmap matches the rotated orgBitmap.
		if(scaleWidth < 1.f || scaleHeight < 1.f) {
			Matrix newScaleMatrix = new Matrix();

			if(scaleWidth < scaleHeight) {
				newScaleMatrix.setScale(scaleWidth, scaleWidth);
			} else {
				newScaleMatrix.setScale(scaleHeight, scaleHeight);
			}
			
			cropBitmap = Bitmap.createBitmap(orgBitmap, 0, 0, orgBitmap.getWidth(), orgBitmap.getHeight(), newScaleMatrix, false);
		} else {
			cropBitmap = Bitmap.createBitmap(orgBitmap);
		}

	}

	void setImgRectView(RectF rectF) {
		RectF tempRect = new RectF(rectF);
		tempRect.intersect(displayRect);

	}
	
	// 만일 변경 Image가 너무 작으면 cropBitmap Size를 변경하지 않고 그대로 반환한다.
	boolean changeBgCropImage(boolean isChangeSize) {								// Canvas bitmap을 view Bitmap로 변환
		boolean isSuccess = true;
		if(orgBitmap.getWidth() <= BizCom.iDisGetWidth && orgBitmap.getHeight() <= BizCom.iDisGetHeight ) {		// 일정 값 이하에서는 확대 불가능
			isSuccess = false;
			
		} else {
			// Fit mode scales by the smaller ratio, so the whole image lies inside the display.
			if(isChangeSize) {
				float scaleWidth = ((float) BizCom.iDisGetWidth) / orgBitmap.getWidth();
		        float scaleHeight = ((float) BizCom.iDisGetHeight) / orgBitmap.getHeight();
				
				Matrix scaleMatrix = new Matrix();
				
				if(scaleWidth < scaleHeight) {
					scaleMatrix.setScale(scaleWidth, scaleWidth);
				} else {
					scaleMatrix.setScale(scaleHeight, scaleHeight);
				}
				
				cropBitmap = Bitmap.createBitmap(orgBitmap, 0, 0, orgBitmap.getWidth(), orgBitmap.getHeight(), scaleMatrix, false);
			} else {
				// Fill mode scales by the larger ratio, so the image covers the display; e.g.
				// 4000x3000 on 1080x1920 uses 0.64, giving 2560x1920.
				float scaleWidth = ((float) BizCom.iDisGetWidth) / orgBitmap.getWidth();
		        float scaleHeight = ((float) BizCom.iDisGetHeight) / orgBitmap.getHeight();
				Matrix scaleMatrix = new Matrix();
				
				if(scaleWidth > scaleHeight) {
					scaleMatrix.setScale(scaleWidth, scaleWidth);
				} else {
					scaleMatrix.setScale(scaleHeight, scaleHeight);
				}
				
				Bitmap _orgBitmap = Bitmap.createBitmap(orgBitmap, 0, 0, orgBitmap.getWidth(), orgBitmap.getHeight(), scaleMatrix, false);
				
				if(_orgBitmap.getWidth() <= BizCom.iDisGetWidth && _orgBitmap.getHeight() <= BizCom.iDisGetHeight) {
					cropBitmap = Bitmap.createBitmap(_orgBitmap);
				} else {
					// Crops the filled image to at most display size from its top-left corner, not
					// its centre, so 2560x1920 keeps its left 1080x1920.
					cropBitmap = Bitmap.createBitmap(_orgBitmap, 0, 0, _orgBitmap.getWidth() > BizCom.iDisGetWidth ? BizCom.iDisGetWidth : _orgBitmap.getWidth(), _orgBitmap.getHeight() > BizCom.iDisGetHeight? BizCom.iDisGetHeight : _orgBitmap.getHeight());
				}
			}
		}
		return isSuccess;
	}

	int getResInt(int resInteger) {
		return Define.getResInteger(getApplicationContext(), resInteger);
	}

	void showRectView() {
		cropDrawLayout.setVisibility(View.GONE);
		cropRectLayout.setVisibility(View.VISIBLE);
		// Passes the handle size so the rectangle view can start from the image bounds.
		cropRectView.setViewInit(cropImgRect, rectBtnWidth);
	}

	void showBezierView() {
		cropDrawLayout.setVisibility(View.VISIBLE);
		cropRectLayout.setVisibility(View.GONE);

		cropDrawView.setViewInit();

	}

	String rectCapture() {
		Bitmap temp_bitmap;

		String capturePath = null;
		try {
			// A missing or zero-sized rectangle yields null, which the Done branch turns into a
			// try-again toast.
			if(rectViewRect == null || rectViewRect.width() == 0.f || rectViewRect.height() == 0.f) {
				return null;
			}

			RectF rect_tempRectF = new RectF(rectViewRect);
			rect_tempRectF.intersect(cropImgRect);

			float left;
			float top;

			// A positive offset is subtracted; a zero or negative offset counts as zero. E.g.
			// cropImgRect (0,555,1080,1365) and rectangle (100,600,500,900) give left 100, top 45
			// and size 400x300.
			if(cropImgRect.left > 0.f) {
				left = rect_tempRectF.left - cropImgRect.left;
			} else {
				left = rect_tempRectF.left;
			}

			if(cropImgRect.top > 0.f) {
				top = rect_tempRectF.top - cropImgRect.top;
			} else {
				top = rect_tempRectF.top;
			}

			// Fractions are truncated by the int casts, and any exception here is logged and turns
			// into a null return.
			temp_bitmap = Bitmap.createBitmap(cropBitmap, (int) left, (int) top, (int) rect_tempRectF.width(), (int) rect_tempRectF.height());

			if (temp_bitmap != null && temp_bitmap.getWidth() != 0 && temp_bitmap.getHeight() != 0) {
				capturePath = BizCom.createCaptureImage_Jpeg(temp_bitmap);
			}

		} catch (Exception e) {
			Log.e("error", "rectCapture Exception : " + e);

		}
		return capturePath;
	}

	String bezierCapture() {
		String capturePath = null;
		try {
	        RectF rect_tempRectF = new RectF();
	        // Bounds of the drawn path in screen coordinates, clipped to the image below; no
	        // overlap or zero size gives null.
	        cropDrawView.mPath.computeBounds(rect_tempRectF, true);
	        
	        RectF srcRect = new RectF(rect_tempRectF);        
	        if(!srcRect.intersect(cropImgRect)) return null;
	        
	        if(srcRect.width() == 0 || srcRect.height() == 0 || rect_tempRectF.width() == 0 || rect_tempRectF.height() == 0) {
	        	return null;
	        }

	        // ARGB_4444 keeps an alpha channel, so areas outside the selection can stay
	        // transparent in the saved PNG.
	        Bitmap overBitmap = Bitmap.createBitmap((int)srcRect.width(), (int)srcRect.height(), Bitmap.Config.ARGB_4444);
	        Canvas overCanvas = new Canvas(overBitmap);

	        // Shifts the canvas so path points at srcRect's corner land at the mask's origin.
	        overCanvas.translate(-srcRect.left, -srcRect.top);
	        overCanvas.drawColor(0xFF000000);
	        // The mask starts opaque black everywhere, and the path is drawn over it with the path
	        // view's EraserPaint.
	        overCanvas.drawPath(cropDrawView.mPath, cropDrawView.EraserPaint);

	        Paint pt = new Paint();
	        pt.setFilterBitmap(false);
	        // DST_OUT keeps the destination only where the source alpha is low, so image pixels
	        // survive where the mask was made transparent.
	        pt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

	        Bitmap bgCropImg = Bitmap.createBitmap((int)srcRect.width(), (int)srcRect.height(), Bitmap.Config.ARGB_4444);
	        Canvas bgCropImgCanvas = new Canvas(bgCropImg);
	        float left;
	        float top;
	        
	        // Image offset relative to the selection, e.g. cropImgRect.top 555 and srcRect.top 600
	        // draw the bitmap at -45, putting bitmap row 45 at the top.
	        if(cropImgRect.left > 0f) {
	        	left = cropImgRect.left - srcRect.left;
	        } else {
	        	left = -srcRect.left;
	        }
	        
	        if(cropImgRect.top > 0f) {
	        	top = cropImgRect.top - srcRect.top;
	        } else {
	        	top = -srcRect.top;
	        }

	        bgCropImgCanvas.drawBitmap(cropBitmap, left, top, null);
	        bgCropImgCanvas.drawBitmap(overBitmap, 0, 0, pt);

	        if(bgCropImg != null && bgCropImg.getWidth() != 0 && bgCropImg.getHeight() != 0) {
	        	capturePath = BizCom.createCaptureImage_Png(bgCropImg);
	        }

		} catch(Exception e) {
			Log.e("error", "bezierCapture Exception : " + e);

		}
		
		return capturePath;
	}

	boolean isStartActivity = false;
	boolean isAnimation = false;
	boolean isShowMessageBox = false;
	boolean isShowProgress = false;
	boolean isFirstActivitFocus = true;			// 첫 Activity 여부


	boolean isNotActivate(){
		// Returns true when any one of the five state flags is set.
		boolean isSomethingThere = isStartActivity ? true : false;
		isSomethingThere = isAnimation ? true : isSomethingThere;
		isSomethingThere = isShowMessageBox ? true : isSomethingThere;
		isSomethingThere = isShowProgress ? true : isSomethingThere;
		isSomethingThere = isFirstActivitFocus ? true : isSomethingThere;

		return isSomethingThere;
	}

	// MessageBox
	CustomMessageBox makeMessagePopupBoxOnlyTitle(String title, String[] szBtnText, int[] nBtnID, int iHBox) {
		return makeMessagePopupBox(title, "", szBtnText, nBtnID, iHBox);
	}

	CustomMessageBox makeMessagePopupBoxOnlyMessage(String subText, String[] szBtnText, int[] nBtnID, int iHBox) {
		return makeMessagePopupBox("", subText, szBtnText, nBtnID, iHBox);
	}

	CustomMessageBox makeMessagePopupBox(String title, String subText, String[] szBtnText, int[] nBtnID, int iHBox) {
		// Marks a message box as open, which blocks menu clicks until closeMessagePopupBox clears
		// the flag.
		isShowMessageBox = true;

		CustomMessageBox customMessageBox = new CustomMessageBox(this, szBtnText, nBtnID);
		customMessageBox.setTitle(title);
		customMessageBox.setText(subText);
		customMessageBox.setCancelable(true);
		customMessageBox.setButtonOrientation(iHBox);

		return customMessageBox;
	}

	void closeMessagePopupBox(CustomMessageBox customMessageBox) {
		isShowMessageBox = false;
		customMessageBox.dismiss();
	}

	// Activity관련
	int showActivityMode = 0;
	void finishActivityAnim(int result, Intent intent) {
		AnimActivityData animData = Define.getFinishActivityAnim(showActivityMode);
		// setResult must come before finish for the caller to receive it;
		// overridePendingTransition right after finish applies the exit animation.
		setResult(result, intent);
		finish();
		overridePendingTransition(animData.enterAnim, animData.exitAnim);
	}

    void dealloc() {
    }

	boolean isHasFocus = false;
	boolean isDestroy = false;

	boolean isMultiTouch = false;
	boolean isSingleTap = false;
	boolean isDoubleTap = false;

	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			// A single tap shows the bottom menu unless isMultiTouch is set; double taps are
			// consumed without any action.
			if(isMultiTouch) {
				return false;
			}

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
	
    @SuppressLint("HandlerLeak")
	private Handler hoveringHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HOVERVIEW_SHOW:
				break;

			case HOVERVIEW_CLOSE:
				break;

			default :
				break;
			}
		}
	};
	
}
