/*
 * Receives a shared PDF, copies it into the app's temporary import file, and then either restarts
 * the app on its base screen or shows an error box that ends the process. onCreate closes the
 * activity when it is being recreated or when a PNF socket is connected. Otherwise
 * activityInitData finishes the other tracked activities, registers this one and checks the
 * intent's MIME type. For a PDF, pdfFileOpen runs a LoadingProgressView: its background callback
 * copies the content URI into the file and sets isProSuccess, and its update callback signals
 * mHandler. mHandler reads isProSuccess to choose between launching BaseActivity in a new task and
 * showing the failure dialog.
 */
package com.nortenix.app.pdf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.app.ebeam.marker.BaseActivity;
import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BaseCom;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.camera.PathDefine;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.stream.StreamDefine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import lib.ui.widget.CustomMessageBox;

public class PDFContentFileActionActivity extends Activity {
    /**
     * Shared activity tracker; this activity is added in activityInitData and removed in
     * onDestroy.
     */
    private PNFActivityManager am = PNFActivityManager.getInstance();

    LoadingProgressView mProgressView = null;

	/**
	 * Content URI taken from the launching intent's data; the background copy in pdfFileOpen reads
	 * from it.
	 */
	Uri openURL = null;
    /**
     * Set by the background copy and read later by mHandler, so the handler message has to be sent
     * after the copy callback has run. An empty MIME type sends the message while this is still
     * false.
     */
    boolean isProSuccess = false;
    /**
     * Value of the showAnimMode extra, default 0; finishActivityAnim uses it to choose the exit
     * animation.
     */
    int showActivityMode = 0;
    
    /**
     * Busy flags combined by isNotActivate.
     */
    boolean isStartActivity = false;
    boolean isAnimation = false;
    boolean isShowMessageBox = false;
    boolean isShowProgress = false;
    boolean isFirstActivitFocus = true;
    boolean isHasFocus = false;
    /**
     * Set in onDestroy; the progress callbacks check it and skip their work once the activity is
     * gone.
     */
    boolean isDestroy = false;
	
    @Override
    protected void onResume() {
        super.onResume();
        
        BizCom.onResumeMsg(getApplicationContext());
        
        // Detach any result callbacks left on the pen controller
        if(BizCom.penController != null) {
			BizCom.penController.SetRetObj(null);
            BizCom.penController.SetRetObjForEnv(null);
		}
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onStart() {
        super.onStart();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before the progress view is dismissed, so callbacks that run afterwards
        // see the activity as destroyed.
        isDestroy = true;

    	stopLoadingProgress(mProgressView);
    	
    	am.removeActivity(this);
    }
    
    @Override
    protected void onUserLeaveHint() {
    	super.onUserLeaveHint();
    }

	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
		isHasFocus = hasFocus;

        // The first focus change after entry only clears the first-focus flag
        if(isFirstActivitFocus) {
            isFirstActivitFocus = false;
        }
    }

	@Override
	public void onBackPressed() {
		// Back key is ignored
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The menu key is consumed by returning true; every other key goes to the default
    	// handling.
    	switch(keyCode){
    	case KeyEvent.KEYCODE_MENU:
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Clears the flag set by startActivityAnim when a started activity returns a result.
        isStartActivity = false;
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Define.setDisplaySize(this);
    }

    @SuppressLint("HandlerLeak")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated with saved state, it closes at once instead of repeating
        // the import.
        if(savedInstanceState != null) {
			finish();
			return;
		}
        
        // Check PNF Socket Connect and Close Activity
        if(StreamDefine.isPNFSocketConnect())
        {
        	Define.showMessageToast(this, Define.getLangString(R.string.EBEAM_IGNORE_MEETING));
            finish();
        	return;
        }

        activityInitData();
    }
    
    void activityInitData() {
    	// Other activities are finished before addActivity runs, so this activity is not yet in
    	// the tracked set when they are closed.
    	if(am != null) {
    		am.finishAllActivity();
    	}

    	Define.setDisplayOrientation(this, 1);
    	am.addActivity(this);
		
		Intent intent = getIntent();
		showActivityMode = Define.getIntExtras(intent, "showAnimMode", 0);

        String type = intent.getType();

        setContentView(R.layout.en_content_actionview);

        Define.setExternalFilesDir(getApplicationContext());
		Define.setResources(getApplicationContext());

        // With no MIME type the handler runs at once while isProSuccess is still false, so the
        // failure box is shown. Only the two spellings of the PDF type start a copy; any other
        // type matches neither branch.
        if(Define.IsEmpty(type)) {
            mHandler.sendEmptyMessage(0);
        } else if(type.equals("application/pdf") || type.equals("application/PDF")) {
            // Old contents of the temporary import folder are removed before the new PDF is copied
            // into it.
            BizCom.DeleteDir(PathDefine.getPNFTempImportFolder(false).toString());

            Intent sendIntent = intent;
            openURL = sendIntent.getData();

            pdfFileOpen();
        }
    }
    
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		// Branches only on the result of the background copy; the message content is not read.
    		if(isProSuccess) {

                // Below Lollipop the download-mode flag is cleared and a failure toast is shown,
                // which matches the platform PdfRenderer used by PDFImportViewActivity being
                // available only from API 21. BaseActivity is launched in both cases.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    Define.isPDFDownLoadMode = false;
                    Define.showMessageToast(PDFContentFileActionActivity.this, Define.getLangString(R.string.TRANSLATE_FAILED));
                } else {
                    Define.isPDFDownLoadMode = true;
                }

                Intent intent = new Intent(PDFContentFileActionActivity.this, BaseActivity.class);
                // NEW_TASK together with CLEAR_TASK makes BaseActivity the root of a fresh task
                // and clears the activities already in that task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityAnim(intent);
            } else {
                // Single-button failure box with an empty title; button index 0 is OK.
                CustomMessageBox messageBox = makeMessagePopupBoxOnlyMessage(Define.getLangString(R.string.PDF_CAN_NOT_DOWNLOAD),
                        new String[]{Define.getLangString(R.string.COMMON_OK)},
                        new int[]{getResources().getColor(R.color.ebeam_blue_color_selector)},
                        0);
                messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
                    @Override
                    public void onClick(CustomMessageBox customMessageBox, int whichButton) {
                        closeMessagePopupBox(customMessageBox);

                        if(whichButton == 0) {
                            // Activities are finished on a worker thread. The process kill is then
                            // posted back to the UI thread so it runs after that call returns.
                            // Index 0 is the only button.
                            Thread appFinishThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    am.finishAllActivity();

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                        }
                                    });
                                }
                            });
                            appFinishThread.start();
                        }
                    }
                });
                messageBox.show();
            }
    	}
    };

	/**
	 * Shows a LoadingProgressView and drives the copy through its three callbacks. Every path
	 * through the first two callbacks calls success() on the view, including the early return
	 * after destruction.
	 */
	void pdfFileOpen() {
		mProgressView = showLoadingProgress();
    	mProgressView.setOnDataListener(new LoadingProgressView.OnDataListener(){
    		@Override
    		public void onResultBackground(int progressIdx) {
    			if(isDestroy) {
    				mProgressView.success();
    				return;
    			}

    			try {
                    // Opens the content URI for reading through the content resolver, so content
                    // shared by another app's provider can be copied without a file path.
                    AssetFileDescriptor assetFileDescriptor = getContentResolver().openAssetFileDescriptor(openURL, "r");
                    InputStream is = assetFileDescriptor.createInputStream();

					// Copy the shared PDF into the temporary import file
					File fn = PathDefine.getPNFTempImportPDFFile(false);
					// The destination is the same temporary file that PDFImportViewActivity opens
					// with PdfRenderer.
					BaseCom.copyFile(is, fn);

					isProSuccess = true;
				} catch (FileNotFoundException e) {
					// Either failure leaves isProSuccess false, which later makes mHandler show
					// the failure box.
					Log.e("error", "showProGress PROGRESS_EVERNOTE_OPEN_FILE FileNotFoundException : " + e);
					isProSuccess = false;
				} catch (IOException e) {
					Log.e("error", "showProGress PROGRESS_EVERNOTE_OPEN_FILE IOException : " + e);
					isProSuccess = false;
				}
    			
    			mProgressView.success();
    		}

    		@Override
    		public void onResultUpdate(int progressIdx) {
    			if(isDestroy) {
    				mProgressView.success();
    				return;
    			}

    			// Hands the result to mHandler, which reads the isProSuccess value set in
    			// onResultBackground.
    			mHandler.sendEmptyMessage(0);
    			mProgressView.success();
    		}
    		
    		@Override
    		public void onResultPostExecute() {
    			// Once destroyed, onDestroy has already dismissed the progress view.
    			if(isDestroy) {
    				return;
    			}
    			
    			stopLoadingProgress(mProgressView);
    		}
    	});
    	// SERIAL_EXECUTOR runs this task one at a time with other tasks queued on the same shared
    	// executor, not in parallel with them.
    	mProgressView.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	/**
	 * Returns true when any busy flag is set: a started activity, an animation, an open message
	 * box, a shown progress, or no focus change yet since entry.
	 */
	boolean isNotActivate() {
		boolean flag = false;

		// Activity 가 시작 flag
		if(isStartActivity) flag = true;

		// Animation 중의 flag
		if(isAnimation) flag = true;
		
		// MessageBox 가 보여지는 중의 flag
		if(isShowMessageBox) flag = true;
		
		// Progress 가 보여지는 중의 flag
		if(isShowProgress) flag = true;

        // 첫 액티비티의 포커스를 얻으면서 시작할 때
		if(isFirstActivitFocus) flag = true;

		return flag;
	}
    
    /**
     * Title 만	
     */
    CustomMessageBox makeMessagePopupBoxOnlyTitle(String title, String[] buttons, int[] btnTextColors, int buttonOrientation) {
		return makeMessagePopupBox(title, "", buttons, btnTextColors, buttonOrientation);
    }
    
    /**
     * Message 만	
     */
    CustomMessageBox makeMessagePopupBoxOnlyMessage(String message, String[] buttons, int[] btnTextColors, int buttonOrientation) {
		return makeMessagePopupBox("", message, buttons, btnTextColors, buttonOrientation);
    }
    
    /**
     * Title, Message 만	
     */
    CustomMessageBox makeMessagePopupBox(String title, String message, String[] buttons, int[] btnTextColors, int buttonOrientation) {
    	// The box is marked as shown as soon as it is built, before show() is called;
    	// closeMessagePopupBox clears the flag.
    	isShowMessageBox = true;
    	
		CustomMessageBox messageBox = new CustomMessageBox(this, buttons, btnTextColors);
		messageBox.setTitle(title);
		messageBox.setText(message);
		messageBox.setCancelable(true);
		messageBox.setButtonOrientation(buttonOrientation);
		
		return messageBox;
    }
    
    /**
     * MessageBox 닫기
     */
    void closeMessagePopupBox(CustomMessageBox messageBox) {
    	isShowMessageBox = false;
    	messageBox.dismiss();
    }

    /**
     * Progress 보여주기
     */
    LoadingProgressView showLoadingProgress() {
    	// The flag is set when the view is built; stopLoadingProgress clears it and dismisses the
    	// view.
    	isShowProgress = true;
    	
    	LoadingProgressView loadingView = new LoadingProgressView(this, getApplicationContext());
    	return loadingView;
    }
    
    /**
     * Progress 닫기
     */
    void stopLoadingProgress(LoadingProgressView loadingView) {
    	isShowProgress = false;
    	
    	// A null view is allowed, which covers onDestroy running before pdfFileOpen has created
    	// one.
    	if(loadingView != null) {
    		loadingView.dismiss();
    	}
    }
	
	/**
	 * Activity Call without transition animation
	 */
	void startActivityAnim(Intent intent) {
		isStartActivity = true;
		
    	// Forces the next activity's showAnimMode extra to 0.
    	intent.putExtra("showAnimMode", 0);
		startActivity(intent);
    	// This activity finishes right after starting the next one, and
    	// overridePendingTransition(0, 0) after finish suppresses the transition.
    	finish();
    	overridePendingTransition(0, 0);
	}

	/**
	 * Activity Finish with Animation
	 */
    void finishActivityAnim(int flag, Intent data) {
    	// The exit animation is chosen from the showAnimMode value read at start.
    	AnimActivityData resAni = Define.getFinishActivityAnim(showActivityMode);

		// The result is set before finish so it is delivered to the caller.
		setResult(flag, data);
		finish();
		overridePendingTransition(resAni.enterAnim, resAni.exitAnim);
    }
}
