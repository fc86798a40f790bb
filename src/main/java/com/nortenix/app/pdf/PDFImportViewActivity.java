/*
 * Turns the PDF in the temporary import file into a new book with one worksheet per page, shows
 * progress, and then closes with a result. viewDidLoad creates and loads a book, opens the file
 * with PdfRenderer and starts a LoadingProgressView sized to the page count. For each page index,
 * the background callback fits a calibration rectangle to the page's aspect ratio and adds a
 * worksheet to the shared board. It then renders the page to a white bitmap and stores thumbnail
 * and background files; the update callback advances the counter and the bar. At the end the
 * renderer is closed and the book is saved with RESULT_OK, or the activity finishes with
 * RESULT_CANCELED if it was destroyed or the file could not be opened.
 */
package com.nortenix.app.pdf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.camera.PathDefine;
import com.nortenix.app.dataModel.PNFWorkSheet;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.showact.AnimActivityData;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class PDFImportViewActivity extends Activity {
    private PNFActivityManager am = PNFActivityManager.getInstance();

    TextView pdfImportText;
    ProgressBar pdfImportProgress1Bar;
    ProgressBar pdfImportProgress2Bar;

	/**
	 * Opened in viewDidLoad and kept open across all page callbacks; closed only in
	 * onResultPostExecute.
	 */
	PdfRenderer 	renderer	= null;

    int showActivityMode = 0;
    
    boolean isStartActivity = false;
    boolean isAnimation = false;
    boolean isShowMessageBox = false;
    boolean isShowProgress = false;
    boolean isFirstActivitFocus = true;
    boolean isHasFocus = false;
    boolean isDestroy = false;
	
    @Override
    protected void onResume() {
        super.onResume();

        BizCom.onResumeMsg(getApplicationContext());
        
        // Detach any result callbacks left on the pen controller
        if(BizCom.penController != null){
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
        // Checked by the page callbacks so they stop rendering after destruction; the renderer is
        // still closed in onResultPostExecute.
        isDestroy = true;
        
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
    	switch(keyCode){
    	case KeyEvent.KEYCODE_MENU:
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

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

		// A recreated activity closes immediately rather than importing the PDF a second time.
		if(savedInstanceState != null) {
   			finish();
   			return;
   		}
		activityInitData();


    }
    void activityInitData() {
    	Define.setDisplayOrientation(this, 1);
    	am.addActivity(this);
		
		Intent intent = getIntent();
		showActivityMode = Define.getIntExtras(intent, "showAnimMode", 0);

        setContentView(R.layout.pdf_importview);

        pdfImportText = (TextView)findViewById(R.id.pdfImportText);
		pdfImportProgress1Bar = (ProgressBar)findViewById(R.id.pdfImportProgress1Bar);
		pdfImportProgress2Bar = (ProgressBar)findViewById(R.id.pdfImportProgress2Bar);

        viewDidLoad();
    }


	@SuppressLint("NewApi")
	private void viewDidLoad() {
		// The second bar only shows indeterminate activity; the first bar carries page progress.
		pdfImportProgress2Bar.setIndeterminate(true);

		// A new book named PDF Book is created, saved into the folder data, loaded and then marked
		// modified.
		BizCom.CreateNewBookWithFolderId(-1L, 0, "PDF Book", false);
		BizCom.SaveFoldersData();
		BizCom.LoadCurrentBookData();
		BizCom.gBoard.modified = true;

		/** Current Book Title change */
		BizCom.gBoard.bookName = "PDF Book";
		BizCom.gBoard.bookCoverIdx = 0;

        // Reads the temporary file written by PDFContentFileActionActivity.
        File fileData = PathDefine.getPNFTempImportPDFFile(false);
		boolean success = false;
		try {
			// PdfRenderer needs a seekable read-only descriptor. Any exception while opening
			// leaves success false and takes the failure branch.
			renderer = new PdfRenderer(ParcelFileDescriptor.open(fileData, ParcelFileDescriptor.MODE_READ_ONLY));
			success = true;
		} catch (FileNotFoundException e) {
			Log.e("error", "PDFImportViewActivity FileNotFoundException : "+e);
		}catch (Exception e) {
            Log.e("error", "PDFImportViewActivity IOException : "+e);
		}
		if (success) {
			final int count = renderer.getPageCount();

			final LoadingProgressView loadingView;
			// The page count is passed as the progress count; each progressIdx given to the
			// callbacks is used as a zero-based page index.
			loadingView = hiddenLoadingProgress(count);
			loadingView.setOnDataListener(new LoadingProgressView.OnDataListener(){

		    	@Override
				public void onResultBackground(int progressIdx) {
                    if(isDestroy) {
                        loadingView.success();
                        return;
                    }

					// Each page gets its own new worksheet.
					PNFWorkSheet workSheet = new PNFWorkSheet();
					RectF srcRect;
					int calibrationSize = workSheet.calibrationSize;
					// calibrationSize 5 selects the worksheet's own calibrationRect; any other
					// value takes a preset rectangle from Define.getPaperRect.
					if (calibrationSize == 5) {
						srcRect = new RectF(workSheet.calibrationRect);
					} else {
						srcRect = Define.getPaperRect(calibrationSize);
					}

					//	PDF의 가로, 세로 비율과 사용자 지정영역의 가로, 세로 비율을 감안해서 srcRect를 계산한다.
		    		PdfRenderer.Page page = renderer.openPage(progressIdx);
		    		float ratioPDF_W = (float)page.getWidth(); 	
					float ratioPDF_H = (float)page.getHeight();
					// Shrinks one side of srcRect so it keeps the page's aspect ratio inside the
					// original area. Example: srcRect 200x100 and a 612x792 page give ratioCustomV
					// 0.327 and ratioCustomH 0.126. V is not smaller, so right becomes left plus
					// 612 times 0.126, about 77.3, giving a 77.3x100 rectangle.
					float ratioCustomV = srcRect.width() / ratioPDF_W;
		            float ratioCustomH = srcRect.height() / ratioPDF_H;
					if (ratioCustomV < ratioCustomH) {
						srcRect.bottom = srcRect.top + (ratioPDF_H * ratioCustomV);
					} else {
						srcRect.right = srcRect.left + (ratioPDF_W * ratioCustomH);
					}

		            // The fitted rectangle is stored as a custom calibration (size 5), with the
		            // marker position and model code reset to 0.
		            workSheet.calibrationSize = 5;
					workSheet.calibrationRect = new RectF(srcRect);
	                workSheet.smartMakerPosition = 0;
	                workSheet.calibrationModelCode = 0;
		            // The returned point is the pixel size used for the page bitmap below.
		            final Point whOnBitmap = workSheet.setRealCalibRect(workSheet.calibrationSize, workSheet.calibrationRect, workSheet.smartMakerPosition, workSheet.calibrationModelCode);
                    // The add is made under the lock on the workSheets list, so it is serialized
                    // with other code that locks the same list.
                    synchronized(BizCom.gBoard.workSheets){
                        BizCom.gBoard.Add(workSheet);
                    }
                    
                    float scaleV = (float)(whOnBitmap.x / ratioPDF_W);
					float scaleH = (float)(whOnBitmap.y / ratioPDF_H);
					Matrix matrixToScaleBackgroundBitmap = new Matrix();
                    
                    
					if (scaleV < scaleH){
						matrixToScaleBackgroundBitmap.setScale(scaleV, scaleV);
					} else {
						matrixToScaleBackgroundBitmap.setScale(scaleH, scaleH);
					}
                    
                    // The bitmap is filled white first so transparent areas of the page come out
                    // white.
                    Bitmap rabc = Bitmap.createBitmap(whOnBitmap.x, whOnBitmap.y, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(rabc);
                    canvas.drawColor(Color.WHITE);
                    
                    // With a null clip and a null transform, PdfRenderer scales the page to fill
                    // the whole bitmap.
                    page.render(rabc,null,null,PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
					// PdfRenderer allows only one open page at a time, so the page must be closed
					// before the next callback opens another.
					page.close();
                    // These calls act on whatever GetCurrentWorkSheet returns after the Add above.
                    BizCom.gBoard.GetCurrentWorkSheet().CreateThumbnailWithImage(getApplicationContext(), rabc);
                    BizCom.gBoard.GetCurrentWorkSheet().CreatePDFBGFile(rabc);
					BizCom.gBoard.GetCurrentWorkSheet().GetCurrentDrawings().imageName = "";

					// One addPage entry is written to the database for each rendered page.
					List<String> contents = new ArrayList<String>();
					contents.add("addPage");
					BizCom.DB_UPDATE(contents);
                    loadingView.success();
				}

		    	@Override
				public void onResultUpdate(int progressIdx) {
                    if(isDestroy) {
                        loadingView.success();
                        return;
                    }

					// Shows a one-based counter and an integer percentage. Example: progressIdx 2
					// of 8 pages shows 3/8 and sets the bar to 300 / 8 = 37.
					pdfImportText.setText((progressIdx + 1) + "/" + count);
					pdfImportProgress1Bar.setProgress((progressIdx + 1) * 100 / count);
                    loadingView.success();
				}
		    	
		    	@Override
				public void onResultPostExecute() {
                    // The renderer is closed here whether or not the import was cancelled.
                    stopLoadingProgress(loadingView);
                    renderer.close();

                    if(isDestroy) {
                        Define.showMessageToast(PDFImportViewActivity.this, Define.getLangString(R.string.PDF_DOWN_CANCELED));
                        finishActivityAnim(RESULT_CANCELED, null);
                    } else {
                        // The worksheet at index 0 is deleted before the book is saved.
                        BizCom.gBoard.Delete(0);
                        BizCom.SaveBookData();

                        Define.showMessageToast(PDFImportViewActivity.this, Define.getLangString(R.string.PDF_DOWN_COMPLETED));
                        finishActivityAnim(RESULT_OK, null);
                    }
		    	}
		    });
		    loadingView.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR); 
		} else {
            // A file that could not be opened ends the activity with RESULT_CANCELED.
            Define.showMessageToast(this, Define.getLangString(R.string.PDF_CAN_NOT_DOWNLOAD));
            finishActivityAnim(RESULT_CANCELED, null);
		}
	}

	/**
	 * Returns true when any busy flag is set: a started activity, an animation, a message box, a
	 * shown progress, or no focus change yet since entry.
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
     * Progress 보여주기
     */
    LoadingProgressView hiddenLoadingProgress(int progressCount) {
    	// The flag stays set until stopLoadingProgress runs in onResultPostExecute.
    	isShowProgress = true;
    	
    	LoadingProgressView loadingView = new LoadingProgressView(this, getApplicationContext(), progressCount, true);
    	return loadingView;
    }
    
    /**
     * Progress 닫기
     */
    void stopLoadingProgress(LoadingProgressView loadingView) {
    	isShowProgress = false;
    	
    	// A null view is ignored.
    	if(loadingView != null) {
    		loadingView.dismiss();
    	}
    }

	/**
	 * Activity Finish with Animation
	 */
    void finishActivityAnim(int flag, Intent data) {
    	// The exit animation follows the showAnimMode extra read at start.
    	AnimActivityData resAni = Define.getFinishActivityAnim(showActivityMode);

		setResult(flag, data);
		finish();
		overridePendingTransition(resAni.enterAnim, resAni.exitAnim);
    }
}
