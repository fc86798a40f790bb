/*
 * Backs the picker list with a list of strings, one row per item. When check icons are enabled,
 * the row at cellSelect is drawn in blue with its check image shown, and every other row in black
 * without it. setItemList appends, so calling it twice repeats the entries. setSelect only stores
 * the index, so rows redraw only after notifyDataSetChanged.
 */
package lib.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ebeam.marker.R;

import java.util.ArrayList;

public class SelectListViewAdapter extends BaseAdapter {
	
	Context context;
	ArrayList<String> cellDataList = new ArrayList<String>();
	boolean isCellCheckIcon = false;
	int cellSelect = 0;
	
	public SelectListViewAdapter(Context con, boolean isCheckIcon) {
		this.context = con;
		isCellCheckIcon = isCheckIcon;
		cellDataList.clear();
	}

	@Override
	public int getCount() {
		return cellDataList.size();
	}

	@Override
	public String getItem(int position) {
		return cellDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	public void dealloc(){
		if(cellDataList != null){
			cellDataList.clear();
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Recycled rows skip inflation, so each branch below must reset the colour and check
		// visibility it could have inherited.
		if (convertView == null) { 
			View view = new View(context);
			convertView = vi.inflate(R.layout.selectlistview_adapter, null);
		}
		FrameLayout mainView = (FrameLayout) convertView.findViewById(R.id.selectAdapterMainLayout);
		TextView nameText = (TextView) convertView.findViewById(R.id.selectAdapterNameText);
		ImageView checkboxImg = (ImageView) convertView.findViewById(R.id.selectAdapterCheckboxImg);

		mainView.setTag(position);
		nameText.setText(cellDataList.get(position));
		
		if(isCellCheckIcon == true){
			// With cellSelect 2, row 2 is blue with its check shown, and rows 0, 1 and 3 are black
			// with it hidden.
			if(cellSelect == position){
				nameText.setTextColor(context.getResources().getColor(R.color.ebeam_blue_color_selector));
				checkboxImg.setVisibility(View.VISIBLE);
			}else{
				nameText.setTextColor(context.getResources().getColor(R.color.ebeam_black_color_selector));
				checkboxImg.setVisibility(View.GONE);
			}
		}else{
			nameText.setTextColor(context.getResources().getColor(R.color.ebeam_black_color_selector));
			checkboxImg.setVisibility(View.GONE);
		}
		return convertView;
	}
	void setSelect(int select){
		this.cellSelect = select;
	}
	void setItemList(ArrayList<String> list){
		// Adds to the existing items rather than replacing them.
		this.cellDataList.addAll(list);
	}
}
