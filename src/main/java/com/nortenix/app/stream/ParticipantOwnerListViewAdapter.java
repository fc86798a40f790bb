/*
 * Backs a list of stream participants in which each row shows a face photo, a name and, depending
 * on the row's type string and the edit flag, either an on/off badge or a delete control. Rows
 * live in memberViewDataList, which starts empty. getView, getCount and getItem all read that same
 * list by position. The face frame size is measured once, from the first row drawn, and then
 * reused for every row. Removing a row also evicts its photo from the shared ImageLoader disk and
 * memory caches, and dealloc and clearAllData wipe those caches completely.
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
import android.widget.ImageView.ScaleType;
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

public class ParticipantOwnerListViewAdapter extends BaseAdapter {
	/** Instance Data Variable Start **/
	ArrayList<ParticipantMemberData> memberViewDataList; //Array List
	Context mContext; //Context
	
	/**
	 * Both stay 0 until getView first measures the face view, and while either is 0 every getView
	 * call measures again.
	 */
	int photoFrameWidth; //View's Measure Width
	int photoFrameHeight; //View's Measure Height
	LinearLayout.LayoutParams coverParams; //View's Layout Params
	DisplayImageOptions coverOptions; //Photo Image View Option
	
	/**
	 * When true, rows whose type is not "O" show the delete control instead of the badge, but only
	 * once those rows are drawn again.
	 */
	boolean isEditMode; //Delete Edit Mode
	/** Instance Data Variable End **/
	
	/** Constructor **/
	public ParticipantOwnerListViewAdapter(Context context)
	{
		super();
		memberViewDataList=new ArrayList<ParticipantMemberData>();
		photoFrameWidth=0;
		photoFrameHeight=0;
		coverParams=null;
		coverOptions=null;
		isEditMode=false;
		memberViewDataList.clear();
		mContext=context;
		// Photos are stretched to the view's exact size, cached in memory and on disk, and decoded
		// as RGB_565 at 2 bytes per pixel, so a 100x100 photo takes 20,000 bytes rather than the
		// 40,000 of ARGB_8888. The photo-area drawable is shown when a load fails.
		coverOptions=new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnFail(R.drawable.meeting_list_photoarea)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
	/** Instance Method Start **/
	void dealloc() //Dealloc
	{
		if(memberViewDataList!=null)
			memberViewDataList.clear();
		
		// These clear the caches of the ImageLoader singleton as a whole, so every image the app
		// cached through it is dropped, not only this list's photos.
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
	}
	
	void clearAllData()
	{
		if(memberViewDataList!=null){
			// Walks from the last index down, so each removal leaves the indices still to visit
			// unchanged; with 3 rows it removes 2, then 1, then 0, evicting each row's photo on
			// the way.
			for(int i=memberViewDataList.size()-1; i>=0; i--){
				removeItem(i);
			}
			memberViewDataList.clear();
		}
		
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
	}
	
	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) //Item View
	{
		LayoutInflater mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(convertView==null)
		{
			convertView=new View(mContext);
			convertView=mInflater.inflate(R.layout.participant_ownerlistview_adapter, null);
		}
		
		FrameLayout faceLayout=(FrameLayout)convertView.findViewById(R.id.ownerParticipantlistviewFaceImgViewLay);
		ImageView faceImageView=(ImageView)convertView.findViewById(R.id.ownerParticipantlistviewFaceImgView);
		TextView nameTextView=(TextView)convertView.findViewById(R.id.ownerParticipantlistviewNameText);
		FrameLayout badgeLayout=(FrameLayout)convertView.findViewById(R.id.ownerParticipantlistviewBadgeImgViewLay);
		@SuppressWarnings("unused")
		ImageView badge1ImageView=(ImageView)convertView.findViewById(R.id.ownerParticipantlistviewBadge1ImgView);
		ImageView badge2ImageView=(ImageView)convertView.findViewById(R.id.ownerParticipantlistviewBadge2ImgView);
		FrameLayout deleteLayout=(FrameLayout)convertView.findViewById(R.id.ownerParticipantlistviewDeleteLay);
		
		// Measuring with UNSPECIFIED specs makes the view report the natural size its layout gives
		// it, and that size is then kept for all later rows.
		if(photoFrameWidth==0 || photoFrameHeight==0){
			faceImageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			photoFrameWidth=faceImageView.getMeasuredWidth();
			photoFrameHeight=faceImageView.getMeasuredHeight();
			coverParams=new LinearLayout.LayoutParams(photoFrameWidth, photoFrameHeight);
			coverParams.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
		}
		// Every row's frame gets the same LayoutParams instance, so all photos share the size
		// measured first.
		faceLayout.setLayoutParams(coverParams);
		
		// The tags hold the row position so that a click on the badge or delete frame can be
		// traced to its row; recycled views are tagged again on each call.
		badgeLayout.setTag(position);
		deleteLayout.setTag(position);
		String memberImgUrl=memberViewDataList.get(position).memberImgUrl;
		String memberName=memberViewDataList.get(position).memberName;
		String memberType=memberViewDataList.get(position).memberType;
		
		// An empty URL loads a fixed drawable URI scaled to fit whole; a real URL is cropped to
		// fill the frame. In both cases coverOptions supplies caching and the failure image.
		if(Define.IsEmpty(memberImgUrl)){
			ImageLoader.getInstance().displayImage("drawable://2131099967", faceImageView, coverOptions);
			faceImageView.setScaleType(ScaleType.FIT_CENTER);
		}else{
			ImageLoader.getInstance().displayImage(memberImgUrl, faceImageView, coverOptions);
			faceImageView.setScaleType(ScaleType.CENTER_CROP);
		}
		
		if(Define.IsEmpty(memberName)){
			nameTextView.setText("");
		}else{
			nameTextView.setText(memberName);
		}
		
		// Rows of type "O" hide the badge and delete controls.
		if(memberType.equals("O")){
			badgeLayout.setVisibility(View.GONE);
			deleteLayout.setVisibility(View.GONE);
		}else{
			// memberType must be non-null, because equals is called on it above.
			if(isEditMode){ //Delete
				badgeLayout.setVisibility(View.GONE);
				deleteLayout.setVisibility(View.VISIBLE);
				
			}else{ //Toggle Button
				badgeLayout.setVisibility(View.VISIBLE);
				deleteLayout.setVisibility(View.GONE);
				// Only "MW" gets the on icon; "MR" and any other value get the off icon.
				if(memberType.equals("MW")){ //On
					badge2ImageView.setImageResource(R.drawable.meeting_power_on);
				}else{ //Off
					badge2ImageView.setImageResource(R.drawable.meeting_power_off);
				}
			}
		}
		
		return convertView;
	}
	
	void setEditMode(boolean isEdit) //Edit Mode
	{
		isEditMode=isEdit;
	}
		
	
	/**
	 * A position at or past the end is ignored. The row object is changed in place and the list is
	 * not redrawn here, so the new badge appears only after the adapter is notified.
	 */
	void changeParticipantType(int position, boolean isOn) //Participant Type Change ("MW":On, "MR":Off)
	{
		if(memberViewDataList!=null && position<memberViewDataList.size()){
			ParticipantMemberData viewData=memberViewDataList.get(position);
			viewData.memberType=(isOn)?"MW":"MR";
			memberViewDataList.set(position, viewData);
		}
	}
	
	public void removeItem(int position) //Delete Item
	{
		if(position>=memberViewDataList.size()||position<0){
    		return;
    	}
        // The row's photo is evicted from both caches before the row is dropped, so a later load
        // of the same URL fetches it again.
        ParticipantMemberData viewData=memberViewDataList.get(position);
        if(!Define.IsEmpty(viewData.memberImgUrl)){
			removeFromCache(viewData.memberImgUrl);
		}
        memberViewDataList.remove(position);
    }
	
	public void removeFromCache(String imageUrl)
	{
		DiskCacheUtils.removeFromCache(imageUrl, ImageLoader.getInstance().getDiskCache());
		MemoryCacheUtils.removeFromCache(imageUrl, ImageLoader.getInstance().getMemoryCache());
	}
	
	@Override
	public int getCount() //Data Array Object Count Return
	{
		return memberViewDataList.size();
	}
	
	@Override
	public Object getItem(int position) //Data Array Object Return
	{
		return memberViewDataList.get(position);
	}
	@Override
	public long getItemId(int position) //Position Id Return
	{
		return 0;
	}
	/** Instance Method End **/
}
