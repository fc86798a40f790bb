/*
 * Feeds a list view with participant rows, each showing a photo loaded through Universal Image
 * Loader, a name and a badge picked from the member type code. Callers fill the backing list with
 * setCellData and edit it with changeParticipantType or removeItem; none of these notify the view.
 * The photo frame size is measured from the first row built and reused for every later row.
 * Removing an item also evicts its photo URL from both image caches, while clearAllData and
 * dealloc wipe those caches entirely.
 */
package com.nortenix.app.stream;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.nortenix.app.Common.Define;

import java.util.ArrayList;
import java.util.List;

public class ParticipantMemberListViewAdapter extends BaseAdapter {
	
	Context mContext;
	
	/**
	 * Holds the rows in display order; setCellData copies the given element references into it, so
	 * later changes to the caller's list object do not reach the adapter.
	 */
	ArrayList<ParticipantMemberData> memberViewDataList = new ArrayList<ParticipantMemberData>();
	
	String myStreamID;
	
	/**
	 * Zero means not yet measured; getView fills both from the first photo view it lays out.
	 */
	int photoFrameWidth = 0;
	int photoFrameHeight = 0;
	
	LinearLayout.LayoutParams coverParams = null;
	DisplayImageOptions coverOptions = null;
	
	boolean isEditMode = false;
	
	public ParticipantMemberListViewAdapter(Context mContext, String myStreamID) {
		this.memberViewDataList.clear();
		this.mContext = mContext;
		this.myStreamID = myStreamID;
		// Built once and shared by every row: images are stretched to the view, cached in memory
		// and on disk, and decoded as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888).
		this.coverOptions = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.cacheInMemory(true) //메모리 캐시
		.cacheOnDisk(true) //디스크 캐시
		.showImageOnFail(R.drawable.meeting_list_photoarea)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	

	/**
	 * Clears the whole ImageLoader disk and memory caches, not only this adapter's photos.
	 */
	void dealloc(){
		if (memberViewDataList != null) {
			memberViewDataList.clear();
		}
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
		
		System.gc();
	}
	
	
	void clearAllData(){
		if (memberViewDataList != null) {
			// Walks from the end so each removal leaves the lower indices valid; with 3 rows it
			// removes 2, 1, then 0, and removeItem evicts each photo URL on the way.
			for (int i = memberViewDataList.size() -1 ; i  >= 0 ; i--) {
				removeItem(i);
			}
			memberViewDataList.clear();
		}
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
	}
	
	
	public void setCellData(List<ParticipantMemberData> memberList){
		memberViewDataList.clear();
		memberViewDataList.addAll(memberList);
	}
	
	
	@Override
	public int getCount() {
		return memberViewDataList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return memberViewDataList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	

	@SuppressLint({"InflateParams", "NewApi"})
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);            
		// Inflates only when no recycled view is offered; otherwise the old row's views are
		// refilled below.
		if (v == null) {		
			v = new View(mContext);
			v = vi.inflate(R.layout.participant_memberlistview_adapter, null);
		}
		
		FrameLayout memberListViewFaceImgViewLayout = (FrameLayout)v.findViewById(R.id.memberParticipantlistviewFaceImgViewLay);
		
		ImageView memberListViewFaceImgView = (ImageView) v.findViewById(R.id.memberParticipantlistviewFaceImgView);
		TextView memberListViewNameText = (TextView) v.findViewById(R.id.memberParticipantlistviewNameText);
		
		FrameLayout memberListViewBadgeImgViewLayout = (FrameLayout)v.findViewById(R.id.memberParticipantlistviewBadgeImgViewLay);
		ImageView  memberListViewBadgeImgView = (ImageView) v.findViewById(R.id.memberParticipantlistviewBadgeImgView);
		
		// UNSPECIFIED specs make the view report its own preferred size, done once per adapter,
		// and the resulting params are reused for every row.
		if (photoFrameWidth == 0 || photoFrameHeight == 0) {
			memberListViewFaceImgView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			
			photoFrameWidth = memberListViewFaceImgView.getMeasuredWidth();
			photoFrameHeight = memberListViewFaceImgView.getMeasuredHeight();
			
			
			coverParams  = new LinearLayout.LayoutParams(photoFrameWidth, photoFrameHeight);
			coverParams.gravity = Gravity.CENTER_VERTICAL|Gravity.LEFT;
		}
		
		// Set on every call because a recycled row may carry other params.
		memberListViewFaceImgViewLayout.setLayoutParams(coverParams);
		
		
		String memberFaceImg = "";
		String memberName = "";
		String memberType = "";
		
		memberFaceImg = memberViewDataList.get(position).memberImgUrl;
		memberName = memberViewDataList.get(position).memberName;
		memberType = memberViewDataList.get(position).memberType;
		
		// An empty URL falls back to a fixed drawable URI shown whole with FIT_CENTER; a real
		// photo fills the frame with CENTER_CROP.
		if (Define.IsEmpty(memberFaceImg)) {
			ImageLoader.getInstance().displayImage("drawable://2131099967", memberListViewFaceImgView, coverOptions);
			
			memberListViewFaceImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}else{
			ImageLoader.getInstance().displayImage(memberFaceImg , memberListViewFaceImgView, coverOptions);
			
			memberListViewFaceImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		
		if (Define.IsEmpty(memberName)) {
			memberListViewNameText.setText("");
		}else{
			memberListViewNameText.setText(memberName);
		}
		
		
		// "MW" shows the power-on badge and "MR" the power-off one; any other type hides the badge
		// with GONE, which also resets a recycled row that showed one.
		if (memberType.equals("MW")) {
			memberListViewBadgeImgViewLayout.setVisibility(View.VISIBLE);
			memberListViewBadgeImgView.setImageResource(R.drawable.meeting_power_on);
		}else if (memberType.equals("MR")) {
			memberListViewBadgeImgViewLayout.setVisibility(View.VISIBLE);
			memberListViewBadgeImgView.setImageResource(R.drawable.meeting_power_off);
		}else{
			memberListViewBadgeImgViewLayout.setVisibility(View.GONE);
		}
		
		return v;
	}
	
	/**
	 * true sets "MW", false sets "MR"; the row object is changed in place, so the set call stores
	 * the same reference.
	 */
	void changeParticipantType(int position, boolean manager){
		ParticipantMemberData tempParticipantData = memberViewDataList.get(position);
		tempParticipantData.memberType = manager?"MW":"MR";
		
		memberViewDataList.set(position, tempParticipantData);
	}
	
	
	public void removeItem(int position) {
		// Out-of-range positions, such as -1 or the current size, are ignored.
		if (position >= memberViewDataList.size() || position < 0) return;
		
		ParticipantMemberData dataItem = memberViewDataList.get(position);
		
		if (!Define.IsEmpty(dataItem.memberImgUrl)) {
			removeFromCache(dataItem.memberImgUrl);
		}
		
		memberViewDataList.remove(position);
	}
	
	
	
	/**
	 * Evicts one URL from both the disk and memory caches.
	 */
	public void removeFromCache(String url) {
        DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
        MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
    }

}
