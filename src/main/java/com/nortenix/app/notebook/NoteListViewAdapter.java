/*
 * Backs a list of notebook pages: each row shows a thumbnail scaled to the page's calibrated
 * aspect ratio, a 1-based page number, a last-modified label and a check mark. galleryNoteDataList
 * holds the row data, and cellItemIDList holds a parallel id per position, rebuilt as 0..n-1
 * whenever rows are added, removed or reset. getView stores that id as the cover layer's tag, and
 * setSelectItem later matches visible rows by the tag to toggle selection without a full refresh.
 * deleteNoteCell and getEditCheckCount then work from the isCheck flags that these toggles set.
 */
package com.nortenix.app.notebook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ebeam.marker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nortenix.app.Common.BaseCom;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.notebook.celldata.GalleryNoteData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class NoteListViewAdapter extends BaseAdapter {
	
	private Context mContext;
    /**
     * Row data in display order; getCount, getItem and getView all index into it directly.
     */
    ArrayList<GalleryNoteData> galleryNoteDataList = new ArrayList<GalleryNoteData>();
    /**
     * Ids parallel to galleryNoteDataList, normally equal to the position. getItemId returns them,
     * and getView writes them into each row's tag.
     */
    ArrayList<Integer> cellItemIDList = new ArrayList<Integer>();
    final int CHECKBOX_TAG = -1;
    
    /**
     * Shared by every row, so it is built once in the constructor instead of on each getView call.
     */
    FrameLayout.LayoutParams coverParams = null;
    DisplayImageOptions coverOptions = null;
    /**
     * Target box for the thumbnail, a square of layoutWH pixels; getView fits the calibrated page
     * size inside it.
     */
    float thumbWid = 0;
    float thumbHei = 0;

    @SuppressLint("RtlHardcoded")
	public NoteListViewAdapter(Context context, List<GalleryNoteData> dataList)
    {
        mContext = context;
        
        galleryNoteDataList.addAll(dataList);
        
        // Ids start as plain positions, e.g. three notes give ids 0, 1, 2.
        for(int i=0; i < galleryNoteDataList.size(); i++) {
        	cellItemIDList.add(i);
        }
        
        //Standard Size
        int layoutWH = BizCom.iDisSmallSize/3;
        // Every row is one third of BizCom.iDisSmallSize tall and fills the parent's width.
        coverParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, layoutWH);
        coverParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        
        // Memory and disk caching are off, so a thumbnail file rewritten on disk is read again on
        // the next display. RGB_565 uses half the memory of ARGB_8888 per pixel, and a failed load
        // falls back to the paper drawable.
        coverOptions = new DisplayImageOptions.Builder()
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .cacheInMemory(false)
        .cacheOnDisk(false)
        .showImageOnFail(R.drawable.preview_paper) //Canvas Background
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
        
        thumbWid = layoutWH;
        thumbHei = layoutWH;
    }
    
    /**
     * Empties both lists. Unlike setCellData, it adds nothing back.
     */
    void dealloc() {
    	if(galleryNoteDataList != null)	galleryNoteDataList.clear();
    	if(cellItemIDList != null)	cellItemIDList.clear();
    }
    
    /**
     * Clears every selection and rebuilds the ids as positions, so no check marks remain after a
     * refresh.
     */
    public void checkInit() {
    	//初始化列表數據
    	cellItemIDList.clear();
    	for(int i = 0; i < galleryNoteDataList.size(); i++) {
    		galleryNoteDataList.get(i).isCheck = false;
    		cellItemIDList.add(i);
    	}
    }
    
    /**
     * Rebuilds the ids as positions but keeps isCheck flags. This matters after reorder, which
     * swaps data entries but leaves ids untouched.
     */
    public void swapInit() {
    	//初始化列表數據
    	cellItemIDList.clear();
    	for(int i = 0; i < galleryNoteDataList.size(); i++) {
    		cellItemIDList.add(i);
    	}
    }

    public void initData() {
    	if(galleryNoteDataList != null)	galleryNoteDataList.clear();
    	if(cellItemIDList != null)	cellItemIDList.clear();
    }
    
    /**
     * Replaces all rows. Both lists are cleared first, so the ids match the new data size.
     */
    public void setCellData(List<GalleryNoteData> dataList) {
    	galleryNoteDataList.clear();
    	cellItemIDList.clear();
    	galleryNoteDataList.addAll(dataList);
        for(int i=0; i < galleryNoteDataList.size(); i++) {
        	cellItemIDList.add(i);
        }
    }

    @SuppressLint({ "InflateParams", "RtlHardcoded" })
	@Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // first check to see if the view is null. if so, we have to inflate it. to inflate it basically means to render, or show, the view.
        if (v == null) {
            v = new View(mContext);
            v = inflater.inflate(R.layout.notelistview_adapter, null);
        }
        
        LinearLayout       noteCoverLayer      = (LinearLayout)v.findViewById(R.id.noteCoverLayer);
        TextView           notePageText        = (TextView)v.findViewById(R.id.notePageText);
        TextView           noteDateText        = (TextView)v.findViewById(R.id.noteDateText);
        FrameLayout        noteThumbnailLayer  = (FrameLayout)v.findViewById(R.id.noteThumbnailLayer);
        FrameLayout        noteThumbnailBGLayer= (FrameLayout)v.findViewById(R.id.noteThumbnailBGLayer);
        ImageView          noteThumbnailImgView= (ImageView)v.findViewById(R.id.noteThumbnailImgView);
        ImageView          noteCheckboxImgView = (ImageView)v.findViewById(R.id.noteCheckboxImgView);
        ImageView          noteMoveArrowImgView= (ImageView)v.findViewById(R.id.noteMoveArrowImgView);
        
        // Recycled row views keep their old state, so the cover size, background and arrow are
        // reset before any early return.
        noteCoverLayer.setLayoutParams(coverParams);
        noteThumbnailLayer.setBackgroundResource(R.drawable.preview_paper);
        
        noteMoveArrowImgView.setVisibility(View.INVISIBLE);
        
        // When the id list is shorter than the data, for example after initData, the row is
        // returned with only the reset visuals.
        if(cellItemIDList.size() <= position) return v;
       
        // setSelectItem reads this tag to find the row for a given id.
        noteCoverLayer.setTag(cellItemIDList.get(position));
        
        //Select Background Color
        noteThumbnailBGLayer.setBackgroundColor(0x00ffffff);
        
        GalleryNoteData galleryNoteData = galleryNoteDataList.get(position);
        
        //Calib Size
        Point calibSize = galleryNoteData.calibSize;
        // Scales by the smaller ratio so the page keeps its aspect ratio inside the square.
        // Example: box 200, calib 400x300 gives scaleWid 0.5 and scaleHei 0.667; width wins, so
        // the result is 200x150. Rows with a non-positive dimension keep whatever thumbnail params
        // the view already had.
        if(calibSize.x > 0 && calibSize.y > 0) {
	        float scaleWid = 1;
	        float scaleHei = 1;
	        
	        if(calibSize.x > 0.0f)
	        	scaleWid = thumbWid/calibSize.x;
	        
	        if(calibSize.y > 0.0f)
	        	scaleHei = thumbHei/calibSize.y;
	        
	        int lnWid = 0;
	        int lnHei = 0;
	        if(scaleWid < scaleHei) {
	        	lnWid = (int)(calibSize.x*scaleWid);
	        	lnHei = (int)(calibSize.y*scaleWid);
	        }
	        else {
	        	lnWid = (int)(calibSize.x*scaleHei);
	        	lnHei = (int)(calibSize.y*scaleHei);
	        }
	        
	        FrameLayout.LayoutParams thumbnailParams = new FrameLayout.LayoutParams(lnWid, lnHei);
	        thumbnailParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
	        // Anchored to the right, 40dp in from the edge, and centred vertically.
	        thumbnailParams.rightMargin = Define.DpToPixel(40);
	        
	        noteThumbnailLayer.setLayoutParams(thumbnailParams);
        }
        
        String thumbnailPath = galleryNoteData.thumbnailPath;
        boolean hasThumbnailFile = false;
        // The loader is only given a file URI when the file exists on disk; otherwise the fixed
        // drawable URI below is shown.
        if(Define.IsEmpty(thumbnailPath) == false) {
        	File thumbnailFile = new File(thumbnailPath);
        	if(thumbnailFile != null && thumbnailFile.exists() == true) hasThumbnailFile = true;
        }
        
        if(hasThumbnailFile == true) {
        	// Input Thumbnail Image URL
            String imageURL = ImageDownloader.Scheme.FILE.wrap(thumbnailPath);
            ImageLoader.getInstance().displayImage(imageURL, noteThumbnailImgView, coverOptions);
            // A real thumbnail fills and crops its box, while the fallback image is fitted whole.
            noteThumbnailImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        else {
        	ImageLoader.getInstance().displayImage("drawable://2131099995", noteThumbnailImgView, coverOptions);
        	noteThumbnailImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        
        notePageText.setText(String.valueOf(position+1)); //Page Number
        
        String modifiedTime = "";

        if(Define.IsEmpty(galleryNoteData.lastUpdate) == false) {
            String lastUpdate = galleryNoteData.lastUpdate;
            
			if(Define.IsEmpty(lastUpdate) == false) {
                try {
					//時間比較
					Date nowTime = new Date();
					// Date returns years since 1900 and 0-based months, so both are shifted to
					// calendar values before comparing.
					int nowTimeYear = nowTime.getYear()+1900;
					int nowTimeMonth = nowTime.getMonth()+1;
					int nowTimeDate = nowTime.getDate();

					//更新時間
					Date modTime = BaseCom.GetTimeToDate(lastUpdate);
					int modTimeYear = modTime.getYear()+1900;
					int modTimeMonth = modTime.getMonth()+1;
					int modTimeDate = modTime.getDate();
					
					// Chooses the format by how far back the update was: a different year uses
					// mode 0, a different month or day uses mode 1, and the same day uses mode 2.
					if (modTimeYear != nowTimeYear)
						modifiedTime = BaseCom.GetDateToTime(modTime, 0);
					else if(modTimeMonth != nowTimeMonth)
						modifiedTime = BaseCom.GetDateToTime(modTime, 1);
					else if(modTimeDate != nowTimeDate)
						modifiedTime = BaseCom.GetDateToTime(modTime, 1);
					else
						modifiedTime = BaseCom.GetDateToTime(modTime, 2);
				} catch (Exception e) {
					// On a parse or format failure the label stays empty rather than the row
					// failing.
					Log.e("error", "NoteListViewAdapter getView Exception :"+e);
				}
            }
        }
        
        noteDateText.setText(modifiedTime);
        
        // Both branches set visibility so a recycled view never keeps another row's check mark.
        if(galleryNoteData.isCheck == true) 
        	noteCheckboxImgView.setVisibility(ImageView.VISIBLE);
        else
        	noteCheckboxImgView.setVisibility(ImageView.INVISIBLE);
        

        return v;
    }
    
    @Override
    public int getCount()
    {
        return galleryNoteDataList.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return galleryNoteDataList.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // Out-of-range positions return -1 instead of throwing.
        if(position >= 0 && position < cellItemIDList.size()) return cellItemIDList.get(position);
    	return -1;
    }
    
    /**
     * The position is not used; this only redraws the list once a drag ends.
     */
    public void reorderFinish(int position) {
        notifyDataSetChanged();
        
    }
    
    public void reorderItems(int oldPosition, int newPosition) {
        // Swaps only when the target is inside the list; oldPosition is passed through unchecked.
        if (newPosition < getCount()) {
            reorder(oldPosition, newPosition);
            notifyDataSetChanged();

        }

    }
    
    public void reorder(int oldPosition, int newPosition)
    {
        // Only the data moves. cellItemIDList keeps its order until swapInit or checkInit rebuilds
        // it.
        Collections.swap(galleryNoteDataList, oldPosition, newPosition);    // Change the data location
    }
    
    public void addNoteCell(GalleryNoteData noteData) {
    	galleryNoteDataList.add(noteData);
    	// Appending puts the new note at the last index, so its id is size-1 and no other id
    	// changes.
    	cellItemIDList.add(galleryNoteDataList.size()-1);
        
    }
    
    public void addNoteCell(int offSet, GalleryNoteData noteData) {
    	// An offset past the end appends. Otherwise, inserting shifts every later row, so all ids
    	// are rebuilt; a negative offset makes ArrayList.add throw.
    	if(offSet > galleryNoteDataList.size()) {
    		galleryNoteDataList.add(noteData);
    		cellItemIDList.add(galleryNoteDataList.size()-1);
    	}
    	else {
    		galleryNoteDataList.add(offSet, noteData);
    		cellItemIDList.clear();
    		for(int i=0; i < galleryNoteDataList.size(); i++) {
    			cellItemIDList.add(i);
    		}
    	}
        
    }
    
    public void deleteNoteCell() {
    	boolean isDelete = false;
    	// Walks backwards so that removing index i never shifts the rows still to be visited.
    	for(int i = galleryNoteDataList.size()-1; i >= 0; i--) {
    		GalleryNoteData data = galleryNoteDataList.get(i);
    		if(data.isCheck == true && i < galleryNoteDataList.size()) {
    			galleryNoteDataList.remove(i);
    			isDelete = true;
    		}
        }
    	// Ids are only rebuilt when something was removed.
    	if(isDelete == true) {
    		cellItemIDList.clear();
    		for(int i=0; i < galleryNoteDataList.size(); i++) {
    			cellItemIDList.add(i);
    		}
    	}
    }

    /**
     * Toggles selection on the one visible child whose cover tag equals cellId. It flips the model
     * flag and the check mark directly, so no notifyDataSetChanged is needed. cellId is also used
     * as the index into galleryNoteDataList. Any cast or lookup failure, such as a child without a
     * tag, is logged and ignored.
     */
    public void setSelectItem(View view, int cellId) {
    	try {
    		ViewGroup viewGroup = (ViewGroup)view;
    		if(viewGroup != null) {
    			View viewObj;
    			Object tagObj;
    			ViewGroup itemLayout;
    			LinearLayout coverRelativeLayout;
    			ImageView noteCheckboxImgView;
    	
    			for(int i = 0; i < viewGroup.getChildCount(); i++) {
    				viewObj = viewGroup.getChildAt(i);
    				itemLayout = (ViewGroup)viewObj;
    				coverRelativeLayout = (LinearLayout)itemLayout.findViewById(R.id.noteCoverLayer);
    				noteCheckboxImgView = (ImageView)itemLayout.findViewById(R.id.noteCheckboxImgView);
				   
    				tagObj = coverRelativeLayout.getTag();
    				if(((Integer)tagObj).intValue() == cellId) {
    					GalleryNoteData data = galleryNoteDataList.get(cellId);
					   
    					if(data.isCheck == true) {
    						noteCheckboxImgView.setVisibility(ImageView.INVISIBLE);
    						data.isCheck = false;
						   
    					}
    					else {
    						noteCheckboxImgView.setVisibility(ImageView.VISIBLE);
    						data.isCheck = true;
    					}
    					// Ids are unique per rebuild, so the search stops at the first match.
    					break;
    				}
			   }
    		}
    		
    	}
    	catch (Exception e) {
    		Log.e("error", "setSelectItem Exception : ", e);
    	}
    }
    
    /**
     * Counts selected rows across all data, not only the visible ones.
     */
    public int getEditCheckCount() {
    	int checkCount = 0;
    	for(int i = 0; i < galleryNoteDataList.size(); i++) {
    		GalleryNoteData data = galleryNoteDataList.get(i);
    		if(data.isCheck == true) checkCount++;
    	}
    	return checkCount;
    }
    
    /**
     * An out-of-range position throws from ArrayList.get.
     */
    public boolean getCheck(int position) {
    	GalleryNoteData data =  galleryNoteDataList.get(position);
    	return data.isCheck;
    }
}
