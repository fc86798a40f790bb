/*
 * Backs the sync-book list with its own copies of the title and checked lists, both indexed by row
 * position. getView shows a check image for checked rows and tags each row's layout with its
 * position. setSelectItem finds the tapped row among the visible children by that tag, flips both
 * the image and the stored flag, and reports the new state. setSelectAll and isENSyncCheck let the
 * activity bulk-check and read back flags by position.
 */
package com.nortenix.app.dropbox;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ebeam.marker.R;

import java.util.ArrayList;
import java.util.List;

/*=============================================================================
 * Description : Dropbox동기화할 Book목록 어댑터
 *
 *============================================================================*/
public class DropBoxSyncBookListViewAdapter extends BaseAdapter {

   private Context context;
	
	/**
	 * Both lists are indexed by row position and stay the same length; cellCheckArr holds the sync
	 * state the activity reads at confirm.
	 */
	ArrayList<String> cellNameArr = new ArrayList<String>();  //Book이름
	ArrayList<Boolean> cellCheckArr = new ArrayList<Boolean>(); //Book체크여부
	
   public DropBoxSyncBookListViewAdapter(Context context, List<String> cellNameArr, List<Boolean> cellCheckArr) {
      this.context = context;
      // addAll copies the elements, so later changes to the caller's lists do not reach the
      // adapter.
      this.cellNameArr.addAll(cellNameArr);
      this.cellCheckArr.addAll(cellCheckArr);
   }
   
   /******************************************************************************
    * desc : 데이터삭제
    *****************************************************************************/
   public void dealloc() {
	   // Empties both lists, after which getCount returns 0.
	   if(cellNameArr != null) {
		   cellNameArr.clear();
	   }
	   
	   if(cellCheckArr != null) {
		   cellCheckArr.clear();
	   }
   }
   
   /******************************************************************************
    * desc : 새로 고침
    *****************************************************************************/
   @Override
   public View getView(final int position, View convertView, final ViewGroup parent) {
      final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      
      View row = convertView;
      // A recycled row is reused and rebound below; a new one is inflated only when none is given.
      if(row == null) {
         row = new View(context);
         row = inflater.inflate(R.layout.dropbox_sync_booklistview_adapter, null);
      }
      
      FrameLayout dropboxBookLayout = (FrameLayout)row.findViewById(R.id.dropboxBookLayout);  //Main Layout
      TextView dropboxBookNameText = (TextView) row.findViewById(R.id.dropboxBookNameText);   //Book제목
      ImageView dropboxBookCheckboxImg = (ImageView) row.findViewById(R.id.dropboxBookCheckboxImg);  //Book체크박스이미지
      
      // The position tag lets setSelectItem map a visible child back to its data index, which
      // differs from the child index once the list scrolls.
      dropboxBookLayout.setTag(position);
      dropboxBookNameText.setText( cellNameArr.get(position) ); //Book제목
      // A checked book shows the check image; GONE hides it for an unchecked one.
      if( cellCheckArr.get(position) ) {
    	  dropboxBookCheckboxImg.setVisibility(View.VISIBLE); //Book체크
      } else {
    	  dropboxBookCheckboxImg.setVisibility(View.GONE);  //Book미체크
      }
      
      return row;
   }
   
   @Override
   public int getCount() {
      return cellNameArr.size();
   }

   @Override
   public Object getItem(int position) {
      return cellNameArr.get(position);
   }

   @Override
   public long getItemId(int position) {
      // Every row reports id 0; the activity's click handler does not use the id.
      return 0;
   }
   
   public boolean setSelectItem(AdapterView<?> parent, int _id) {
	   boolean ret = false;
	   try {
		   // Only the rows currently on screen are scanned, matching on the layout's position tag.
		   for(int i=0; i<parent.getChildCount(); i++) {
			   ViewGroup itemRow = (ViewGroup) parent.getChildAt(i);
			   FrameLayout dropboxBookLayout = (FrameLayout)itemRow.findViewById(R.id.dropboxBookLayout);
			   ImageView dropboxBookCheckboxImg = (ImageView)itemRow.findViewById(R.id.dropboxBookCheckboxImg);
			   
			   int g_id = (Integer)dropboxBookLayout.getTag();
			   if(g_id == _id) {
				   // The flag and the image flip together; ret is true only when the row goes from
				   // unchecked to checked.
				   if( cellCheckArr.get(_id) ) {
					   dropboxBookCheckboxImg.setVisibility(View.GONE);
					   cellCheckArr.set(_id, false);
					   
					   break;
					   
				   } else {
					   dropboxBookCheckboxImg.setVisibility(View.VISIBLE);
					   cellCheckArr.set(_id, true);
					   ret = true;
					   
					   break;
				   }
			   }
		   }
		   
	   } catch(Exception e) {
		   // Any exception is logged and false is returned.
		   Log.e("error", "setSelectItem Exception : ", e);
	   }
	   
	   return ret;
   }
   
   public void setSelectAll() {
	   // Only the flags change; the caller must call notifyDataSetChanged for the rows to redraw.
	   for(int i=0; i<cellCheckArr.size(); i++) {
		   cellCheckArr.set(i, true);
	   }
   }
   
   public boolean isENSyncCheck(int offset) {
	   // Reads the flag for a row position; an offset outside the list throws
	   // IndexOutOfBoundsException.
	   if( cellCheckArr.get(offset) ) {
		   return true;
		   
	   } else {
		   return false;
	   }
   }
}

/* end of DropBoxSyncBookListViewAdapter.java */
