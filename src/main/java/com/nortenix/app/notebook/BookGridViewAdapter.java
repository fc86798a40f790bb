/*
 * Adapter behind the book grid that keeps its own copy of the GalleryBookData list. For each cell
 * it shows the cover, name, page count, a relative date, a sync warning, a meeting badge and a
 * check mark. Check state lives in each item's isCheck: setSelectItem toggles it along with the
 * visible mark, and getEditCheckCount, changeBookCell and deleteBookCell act on every checked
 * item. None of the list-changing methods call notifyDataSetChanged, so the caller must do so for
 * the grid to redraw.
 */
package com.nortenix.app.notebook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BaseCom;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.notebook.celldata.GalleryBookData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BookGridViewAdapter extends BaseAdapter {
	final int CHECKBOX_TAG = -1;
	
	private Context context;
	
	ArrayList<GalleryBookData> galleryBookDataList = new ArrayList<GalleryBookData>(); 
	
	/**
	 * Copies the items rather than keeping the caller's list. The cover uses the same cell-size
	 * formula as BookGridView, and the info layer takes 3/4 of it: a columnSize of 450 gives
	 * 450/4*3 = 336.
	 */
	public BookGridViewAdapter(Context c, List<GalleryBookData> listData) { 
		context = c;
		galleryBookDataList.addAll(listData);
		
		columnSize = (BizCom.iDisSmallSize - Define.DpToPixel(60))/2;
		coverParam = new FrameLayout.LayoutParams(columnSize, columnSize);
		coverParam.gravity = Gravity.CENTER;
		
		infoParam = new FrameLayout.LayoutParams(columnSize/4*3, columnSize/4*3);
		infoParam.gravity = Gravity.CENTER;
	}
	void dealloc()
	{
		if (galleryBookDataList != null) {	
			galleryBookDataList.clear();
		}		
	}

	public void checkInit() {
		for(GalleryBookData cellData : galleryBookDataList){
			cellData.isCheck = false;
		}
	}
	
	public void initData() {
		if (galleryBookDataList != null) {
			galleryBookDataList.clear();
		}
	}

	public void setCellData(List<GalleryBookData> listData) {
		galleryBookDataList.clear();
		galleryBookDataList.addAll(listData);
	}
	int columnSize = 0;
	FrameLayout.LayoutParams coverParam = null;
	FrameLayout.LayoutParams infoParam = null;
	@SuppressLint({"InflateParams", "DefaultLocale"}) @SuppressWarnings("deprecation")
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) { 
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = null;
		if (convertView == null) {
			v = new View(context);
			// Each new cell is inflated without a parent, and the layout params are replaced
			// below.
			v = li.inflate(R.layout.bookgridview_adapter, null);
		}
		else {
			v = convertView;
		} 
		 
		FrameLayout bookCoverLayout = (FrameLayout)v.findViewById(R.id.bookCoverLayout);
		bookCoverLayout.setLayoutParams(coverParam);
		ImageView bookCoverImage = (ImageView)v.findViewById(R.id.bookCoverImg);
		
		FrameLayout bookInfoLayout = (FrameLayout)v.findViewById(R.id.bookInfoLayer);
		bookInfoLayout.setLayoutParams(infoParam);
		TextView bookNameText = (TextView)v.findViewById(R.id.bookNameText);
		TextView bookMaxPageText = (TextView)v.findViewById(R.id.bookMaxPageText);
		TextView bookDateText = (TextView)v.findViewById(R.id.bookDateText);
		
		ImageView bookSyncImage = (ImageView)v.findViewById(R.id.bookSyncImg);
		ImageView bookMeetingImage = (ImageView)v.findViewById(R.id.bookMeetingImg);
		ImageView bookCheckBoxImage = (ImageView)v.findViewById(R.id.bookCheckboxImg);
		// Tags the cover layout with its position so setSelectItem can find this cell among the
		// visible children.
		bookCoverLayout.setTag(position);
		
		GalleryBookData _data = galleryBookDataList.get(position);
		 
		// cover
		String colorString = String.format(Locale.US, "cover_%02d", _data.bookCover + 1);
		int resId = context.getResources().getIdentifier(colorString, "drawable", context.getPackageName());
		bookCoverImage.setImageResource(resId);
		
		// name
		bookNameText.setText(_data.bookName);
		
		// page
		if (_data.pageCnt <= 1) {
			// 0 and 1 both use the singular "Page".
			bookMaxPageText.setText(_data.pageCnt + " Page");
		}
		else {
			bookMaxPageText.setText(_data.pageCnt + " Pages");
		}
		
		// date
		String dataStr = "";
		if (Define.IsEmpty(_data.lastUpdate) == false) {
			dataStr = _data.lastUpdate;
		}
		// The date format depends on how recent the update is: a different year uses type 0, the
		// same year with a different month or day uses type 1, and today uses type 2. A parse
		// failure or any other exception leaves the date blank.
		if (Define.IsEmpty(dataStr) == false) {
			try {
				Date nowTime = new Date();
				int nY = nowTime.getYear() + 1900;
				int nM = nowTime.getMonth() + 1;
				int nD = nowTime.getDate();
				
				Date lastTime = BaseCom.GetTimeToDate(dataStr);
				int lY = lastTime.getYear() + 1900;
				int lM = lastTime.getMonth() + 1;
				int lD = lastTime.getDate();

				int type = 0;
				String strTime = "";
				if (lY != nY) {
					type = 0;
					strTime = BaseCom.GetDateToTime(lastTime, type);
				}
				else if (lM != nM) {
					type = 1;
					strTime = BaseCom.GetDateToTime(lastTime, type);
				}
				else if (lD != nD) {
					type = 1;
					strTime = BaseCom.GetDateToTime(lastTime, type);
				}
				else {
					type = 2;
					strTime = BaseCom.GetDateToTime(lastTime, type);
				}

				dataStr = strTime;
			} 
			catch (Exception e) {
				dataStr = "";
				Log.e("error", "BookGridViewAdapter getView Exception : " + e);
			}
		}
		bookDateText.setText(dataStr);
		
		// sync
		setSyncBgImage(bookSyncImage, _data.bookSync);
		
		// 미팅 북인 경우만 표시
		if (_data.isMeetingBook) {
			bookMeetingImage.setVisibility(View.VISIBLE);
		} else {
			bookMeetingImage.setVisibility(View.GONE);
		}
		
		// check
		if (_data.isCheck == true) {
			bookCheckBoxImage.setVisibility(View.VISIBLE);
		} else {
			bookCheckBoxImage.setVisibility(View.GONE);
		}
		 
		return v; 
	} 
	
	void setSyncBgImage(ImageView imgView, Define.SyncType type) {
		// Both Sync and NotSync hide the icon; any other value, including null, shows the warning
		// icon.
		if (type == Define.SyncType.Sync) {		
			imgView.setVisibility(View.GONE);
		}
		else if (type == Define.SyncType.NotSync) {
			imgView.setVisibility(View.GONE);
		}
		else {
			imgView.setVisibility(View.VISIBLE);
			imgView.setImageResource(R.drawable.cover_warning_icon);
		}
	}
	 
	public void addBookCell(GalleryBookData _data) {
		galleryBookDataList.add(_data);
	}
	public void deleteBookCell() {
		// Walks backward so each removal shifts only items already visited.
		for (int i=galleryBookDataList.size() - 1; i>=0; i--) {
			if (galleryBookDataList.get(i).isCheck) {
				if (i < galleryBookDataList.size()) {
					galleryBookDataList.remove(i);
				}
			}
		}
	}
	public void changeBookCell(int cover, String name) {
		// Every checked item gets the same cover and name.
		for(GalleryBookData cellData : galleryBookDataList){
			if (cellData.isCheck) {
				cellData.bookCover = cover;
				cellData.bookName = name;
			}
		}
	}
	 
	/**
	 * The view is the grid. Only the visible children are scanned for the cell tagged with this
	 * position; if that cell is off screen, neither isCheck nor the mark changes. Cast or lookup
	 * failures are caught and logged.
	 */
	public void setSelectItem(View view, int position) {
		try {
			ViewGroup _view = (ViewGroup) view;
			if (_view != null) {
				for (int i = 0; i < _view.getChildCount(); i++) {
					ViewGroup _child = (ViewGroup)_view.getChildAt(i);
					FrameLayout bookCoverLayout = (FrameLayout)_child.findViewById(R.id.bookCoverLayout);
					ImageView bookCheckBoxImage = (ImageView)_child.findViewById(R.id.bookCheckboxImg);
					int index = (Integer) bookCoverLayout.getTag();
					if (index == position) {
						if (galleryBookDataList.get(position).isCheck) {
							bookCheckBoxImage.setVisibility(View.GONE);
							galleryBookDataList.get(position).isCheck = false;
						}
						else {
							bookCheckBoxImage.setVisibility(View.VISIBLE);
							galleryBookDataList.get(position).isCheck = true;
						}
						break;
					}
				}
			}
		}
		catch (Exception e) {
			Log.e("error", "setSelectItem Exception : ", e);
		}
	}
	
	public int getEditCheckCount() {
		int editCheckCount = 0;
		
		for(GalleryBookData cellData : galleryBookDataList){
			if (cellData.isCheck) {
				editCheckCount++;
			}
		}
		
		return editCheckCount;
	}
	
	public int getCellCover(int position) {
		return galleryBookDataList.get(position).bookCover;
	}
	public String getCellName(int position) {
		return galleryBookDataList.get(position).bookName;
	}

	
	// override
	@Override
	public int getCount() {
		return galleryBookDataList.size();
	}


	@Override
	public Object getItem(int position) {
		return galleryBookDataList.get(position);
	} 


	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}
}
