/*
 * Read-only list adapter that shows each participant with a face photo, a name and an on/off icon
 * chosen from the row's type string. The constructor copies the given members into its own list,
 * so later changes to the caller's list do not reach the adapter, and dealloc clears only that
 * copy. It measures the face frame once, on the first getView call, and reuses that size for every
 * row. Photos load through the shared ImageLoader with memory and disk caching and RGB_565
 * decoding.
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
import com.nortenix.app.Common.Define;

import java.util.ArrayList;
import java.util.List;

public class RestartParticipantListViewAdapter extends BaseAdapter {
	/** Instance Data Variable Start **/
	ArrayList<ParticipantMemberData> memberViewDataList; //Array List
	Context mContext; //Context
	
	int photoFrameWidth; //View's Measure Width
	int photoFrameHeight; //View's Measure Height
	LinearLayout.LayoutParams coverParams; //View's Layout Params
	DisplayImageOptions coverOptions; //Photo Image View Option
	/** Instance Data Variable End **/
	
	/** Constructor **/
	public RestartParticipantListViewAdapter(Context context, List<ParticipantMemberData> memberViewDatas)
	{
		super();
		memberViewDataList=new ArrayList<ParticipantMemberData>();
		photoFrameWidth=0;
		photoFrameHeight=0;
		coverParams=null;
		coverOptions=null;
		memberViewDataList.clear();
		mContext=context;
		// Copies the element references into the adapter's own list; memberViewDatas must be
		// non-null, since addAll throws on null.
		memberViewDataList.addAll(memberViewDatas);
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
		
		// Clears the ImageLoader singleton's caches as a whole, so images cached by other screens
		// are dropped too.
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
	}
	
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) //Item View
	{
		LayoutInflater mInflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(convertView==null)
		{
			convertView=new View(mContext);
			convertView=mInflater.inflate(R.layout.restartparticipantlistview_adapter, null);
		}
		
		FrameLayout faceLayout=(FrameLayout)convertView.findViewById(R.id.restartParticipantlistviewFaceImgViewLay);
		ImageView faceImageView=(ImageView)convertView.findViewById(R.id.restartParticipantlistviewFaceImgView);
		TextView nameTextView=(TextView)convertView.findViewById(R.id.restartParticipantlistviewNameText);
		ImageView badgeImageView=(ImageView)convertView.findViewById(R.id.restartParticipantlistviewBadgeImgView);
		
		// UNSPECIFIED specs let the view report the natural size from its layout; if that comes
		// out as 0, the measuring repeats on the next row.
		if(photoFrameWidth==0 || photoFrameHeight==0){ //Measure the face view once
			faceImageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			photoFrameWidth=faceImageView.getMeasuredWidth();
			photoFrameHeight=faceImageView.getMeasuredHeight();
			coverParams=new LinearLayout.LayoutParams(photoFrameWidth, photoFrameHeight);
			coverParams.gravity=Gravity.LEFT|Gravity.CENTER_VERTICAL;
		}
		// One shared LayoutParams instance gives every row's photo frame the size measured first.
		faceLayout.setLayoutParams(coverParams);
		
		String memberImgUrl=memberViewDataList.get(position).memberImgUrl;
		String memberName=memberViewDataList.get(position).memberName;
		String memberType=memberViewDataList.get(position).memberType;

		// An empty URL shows a fixed drawable URI scaled to fit whole; a real URL is cropped to
		// fill the frame.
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
		
		// "MW" shows the on icon and "MR" the off icon. Any other type, "O" included, hides the badge.
		badgeImageView.setVisibility(View.GONE);
		// memberType must be non-null. The activity gives non-owner rows an empty string, which
		// matches neither "MW" nor "MR", so their badge stays hidden.
		if(!memberType.equals("O")){
			if(memberType.equals("MW")){
				badgeImageView.setVisibility(View.VISIBLE);
				badgeImageView.setImageResource(R.drawable.meeting_power_onicon);
			}else if(memberType.equals("MR")){
				badgeImageView.setVisibility(View.VISIBLE);
				badgeImageView.setImageResource(R.drawable.meeting_power_officon);
			}else{ //None
				badgeImageView.setVisibility(View.GONE);
			}
		}
		
		return convertView;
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
