/*
 * Shows the current streaming server and a list of other stored servers, and lets the user pick
 * one, add one, edit one or delete some. The current selection lives in four fields, svrName,
 * svrIP, svrPort and svrType. initServerData fills them from StreamDefine and builds the list: the
 * default entry when it is not current, then rows from the Server table. Child activities for
 * local search and manual entry return through onActivityResult, which sends a command list to
 * BizCom.SERVER_DB_UPDATE and then calls resetServerData to rebuild the header and the list.
 * Closing or pressing back returns the selection to the caller; a set of busy flags blocks input
 * while a transition is under way.
 */
package com.nortenix.app.option.server;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BaseCom;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.DB.DataTable;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.stream.StreamDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every path that changes the selection, whether a row tap, a child result or a delete, ends in
 * resetServerData, so the header and the list are always built from the same four fields.
 */
public class ServerSettingViewActivity extends Activity {
	
	/**
	 * Shared activity registry: this instance is added in activityInitData and removed in
	 * onDestroy.
	 */
	private PNFActivityManager am = PNFActivityManager.getInstance();
	
	/**
	 * Request codes passed to startActivityForResultAnim and matched in onActivityResult. ADD and
	 * LOCAL insert a row; the two CHANGE codes update an existing row found by its original
	 * address.
	 */
	final byte REQUEST_MANUAL_SERVER_SETTING_ADD = 0;
	final byte REQUEST_MANUAL_SERVER_SETTING_CHANGE = 1;
	final byte REQUEST_MANUAL_SERVER_SETTING_SVR_CHANGE = 2;
	final byte REQUEST_LOCAL_SERVER_SETTING = 3;
	
	FrameLayout serverSettingMainLayer;
	ScrollView serverSettingScrollView;
	
	TextView serverSettingSvrName;
	TextView serverSettingSvrIP;
	FrameLayout serverSettingSvrChangeLayer;
	ImageView serverSettingSvrChangeImgView;

	FrameLayout serverSettingEditLayer;
	FrameLayout serverSettingDeleteLayer;
	TextView serverSettingDeleteText;
	
	FrameLayout serverSettingListViewLayer;
	ListView serverSettingListView;
	ServerSettingListViewAdapter serverSettingListViewAdapter;
	
	/**
	 * The current server. Type 0 is the built-in default entry; types 1 and 2 are the only ones
	 * that can be changed or deleted here. Manual results default to 1 and local search results to
	 * 2. A port of 0 means no port is shown.
	 */
	String svrName = "";
	String svrIP = "";
	int svrPort = 0;
	int svrType = 0;
	
	/**
	 * Animation mode received from the caller, reused by finishActivityAnim so the exit matches
	 * the entry.
	 */
	int showActivityMode = 0;
	/**
	 * Input guards read by isNotActivate and onBackPressed. isStartActivity is set when a child is
	 * launched and cleared in onActivityResult; isFirstActivitFocus stays true until the window
	 * first gains focus.
	 */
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
		
		// The first focus change only clears the flag; from then on, back presses and button
		// clicks are accepted.
		if( isFirstActivitFocus ) isFirstActivitFocus = false;
	}

	@Override
	public void onBackPressed() {
		if( isStartActivity ) return;
		if( isAnimation ) return;
		if( !isHasFocus ) return;
		if( isFirstActivitFocus ) return;
	
		// A non-default server with an address is returned in full. Otherwise only type 0 is sent,
		// with no name or address. Both cases report RESULT_OK, and the close button builds the
		// same result.
		if( !Define.IsEmpty(svrIP) && svrType != 0 ) {
			Intent sendIntent = new Intent();
			sendIntent.putExtra("name", svrName);
			sendIntent.putExtra("address", svrIP);
			sendIntent.putExtra("port", svrPort);
			sendIntent.putExtra("type", svrType);
			finishActivityAnim(Activity.RESULT_OK, sendIntent);
		}
		else {
			Intent sendIntent = new Intent();
			sendIntent.putExtra("type", 0);
			finishActivityAnim(Activity.RESULT_OK, sendIntent);
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key, so it gets no further handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// Cleared first, for every request code and result including cancel, so input works again
		// after any child returns.
		isStartActivity = false;
		
		if( requestCode == REQUEST_MANUAL_SERVER_SETTING_ADD ) {
			if( resultCode == Activity.RESULT_OK) {				
				// Missing extras fall back to an empty name and address, port 0 and type 1.
				String name = Define.getStringExtras(data, "name", "");
				String address = Define.getStringExtras(data, "address", "");
				int port = Define.getIntExtras(data, "port", 0);
				int type = Define.getIntExtras(data, "type", 1);

				// The command is the operation name followed by its fields as strings, with the
				// current time last. Port and type use %d under Locale.US so the digits are always
				// ASCII.
				List<String> args = new ArrayList<String>();
				args.add("addServer");
				args.add(String.format(Locale.US, "%s", name));
				args.add(String.format(Locale.US, "%s", address));
				args.add(String.format(Locale.US, "%d", port));
				args.add(String.format(Locale.US, "%d", type));
				args.add(String.format(Locale.US, "%s", BaseCom.GetCurrentTime()));
				BizCom.SERVER_DB_UPDATE(args);
				
				// A newly added manual server becomes the current selection.
				svrName = name;
				svrIP = address;
				svrPort = port;
				svrType = type;
				
				resetServerData();
			}
		}
		else if( requestCode == REQUEST_MANUAL_SERVER_SETTING_CHANGE ) {
			if( resultCode == Activity.RESULT_OK) {
				// Editing a listed row updates the row found by orgAddress but leaves the
				// selection unchanged, so the edited row shows up again in the list after the
				// reset.
				String orgAddr = Define.getStringExtras(data, "orgAddress", "");
				String name = Define.getStringExtras(data, "name", "");
				String address = Define.getStringExtras(data, "address", "");
				int port = Define.getIntExtras(data, "port", 0);
				int type = Define.getIntExtras(data, "type", 1);

				List<String> args = new ArrayList<String>();
				args.add("updateServer");
				args.add(String.format(Locale.US, "%s", orgAddr));
				args.add(String.format(Locale.US, "%s", name));
				args.add(String.format(Locale.US, "%s", address));
				args.add(String.format(Locale.US, "%d", port));
				args.add(String.format(Locale.US, "%d", type));
				args.add(String.format(Locale.US, "%s", BaseCom.GetCurrentTime()));
				BizCom.SERVER_DB_UPDATE(args);

				resetServerData();
			}
		}
		else if( requestCode == REQUEST_MANUAL_SERVER_SETTING_SVR_CHANGE ) {
			if( resultCode == Activity.RESULT_OK) {
				// Same update as the CHANGE branch, but this one edits the current server, so the
				// fields take the new values. Without that, the header would keep the old values
				// and the edited row, whose address no longer matches svrIP, would appear in the
				// list.
				String orgAddr = Define.getStringExtras(data, "orgAddress", "");
				String name = Define.getStringExtras(data, "name", "");
				String address = Define.getStringExtras(data, "address", "");
				int port = Define.getIntExtras(data, "port", 0);
				int type = Define.getIntExtras(data, "type", 1);

				List<String> args = new ArrayList<String>();
				args.add("updateServer");
				args.add(String.format(Locale.US, "%s", orgAddr));
				args.add(String.format(Locale.US, "%s", name));
				args.add(String.format(Locale.US, "%s", address));
				args.add(String.format(Locale.US, "%d", port));
				args.add(String.format(Locale.US, "%d", type));
				args.add(String.format(Locale.US, "%s", BaseCom.GetCurrentTime()));
				BizCom.SERVER_DB_UPDATE(args);
				
				svrName = name;
				svrIP = address;
				svrPort = port;
				svrType = type;
				
				resetServerData();
			}
		}
		else if( requestCode == REQUEST_LOCAL_SERVER_SETTING ) {
			if( resultCode == Activity.RESULT_OK) {
				// A server picked by local search becomes the selection and is inserted, with its
				// type defaulting to 2.
				svrName = Define.getStringExtras(data, "name", "");
				svrIP = Define.getStringExtras(data, "address", "");
				svrPort = Define.getIntExtras(data, "port", 0);
				svrType = Define.getIntExtras(data, "type", 2);
				
				List<String> args = new ArrayList<String>();
				args.add("addServer");
				args.add(String.format(Locale.US, "%s", svrName));
				args.add(String.format(Locale.US, "%s", svrIP));
				args.add(String.format(Locale.US, "%d", svrPort));
				args.add(String.format(Locale.US, "%d", svrType));
				args.add(String.format(Locale.US, "%s", BaseCom.GetCurrentTime()));
				BizCom.SERVER_DB_UPDATE(args);
				
				resetServerData();
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Stores the display size again after a configuration change that reaches this method.
		Define.setDisplaySize(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When the system recreates the activity from saved state, it closes at once instead of
		// restoring; all of its state is held only in fields.
		if( savedInstanceState != null ) {
			finish();
			return;
		}

		activityInitData();
	}
	
	void activityInitData() {
		// Locks the screen to portrait, registers with the registry and reads the caller's
		// animation mode before inflating the layout.
		Define.setDisplayOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		am.addActivity(this);
		showActivityMode = Define.getIntExtras(getIntent(), "showAnimMode", 0);
				
		setContentView(R.layout.server_setting_view);

		// Views must be bound before initServerData, which writes into them.
		serverSettingMainLayer = (FrameLayout)findViewById(R.id.serverSettingMainLayer);
		serverSettingScrollView = (ScrollView)findViewById(R.id.serverSettingScrollView);
		serverSettingSvrName = (TextView)findViewById(R.id.serverSettingSvrName);
		serverSettingSvrIP = (TextView)findViewById(R.id.serverSettingSvrIP);
		serverSettingSvrChangeLayer = (FrameLayout)findViewById(R.id.serverSettingSvrChangeLayer);
		serverSettingSvrChangeImgView = (ImageView)findViewById(R.id.serverSettingSvrChangeImgView);
		
		serverSettingEditLayer = (FrameLayout)findViewById(R.id.serverSettingEditLayer);
		serverSettingDeleteLayer = (FrameLayout)findViewById(R.id.serverSettingDeleteLayer);
		serverSettingDeleteText = (TextView)findViewById(R.id.serverSettingDeleteText);
		serverSettingListViewLayer = (FrameLayout)findViewById(R.id.serverSettingListViewLayer);
		serverSettingListView = (ListView)findViewById(R.id.serverSettingListView);
		
		// Order matters: initServerData creates the adapter that setSubMenu and setDataListener
		// both read.
		initServerData();
		setSubMenu();
		setDataListener();
	}
	
	void initServerData() {
		ArrayList<ServerSettingData> serverSettingDataList = new ArrayList<ServerSettingData>();

		// Broadcasts_Server 0 means the default server is current, so the list gets no default
		// row. Any other value takes its name and address from the web-login settings, uses that
		// value as the type, and puts the default entry first in the list.
		if( StreamDefine.Broadcasts_Server == 0 ) {
			svrName = "eBeam Global";
			svrIP = "broadcast.example";
			svrPort = 0;
			svrType = 0;
		}
		else {
			svrName = StreamDefine.WEBLOGIN_NAME;
			svrPort = 0;
			// Splitting with limit -1 keeps a trailing empty part, so "host:" gives ["host", ""]
			// and the port stays 0, while "host:8080" gives port 8080. Anything after a second
			// colon is dropped, and a non-numeric port makes Integer.valueOf throw.
			if( StreamDefine.WEBLOGIN_IP.contains(":") ) {
				String[] ips = StreamDefine.WEBLOGIN_IP.split(":", -1);
				svrIP = ips[0];
				if( !Define.IsEmpty(ips[1]) ) svrPort = Integer.valueOf(ips[1]);
			}
			else {
				svrIP = StreamDefine.WEBLOGIN_IP;
			}
			svrType = StreamDefine.Broadcasts_Server;

			ServerSettingData serverSettingData = new ServerSettingData();
			serverSettingData.svrName = "eBeam Global";
			serverSettingData.svrIP = "broadcast.example";
			serverSettingData.svrPort = 0;
			serverSettingData.svrType = 0;
			serverSettingDataList.add(serverSettingData);
		}
		
		setServerManualData(serverSettingDataList);
		
		serverSettingSvrName.setText(svrName);
		// The port is appended only when it is positive, for example "host:8080"; with port 0,
		// only the address is shown.
		if( svrPort > 0 ) {
			serverSettingSvrIP.setText(svrIP + ":" + svrPort);
		}
		else {
			serverSettingSvrIP.setText(svrIP);
		}
		
		// The change button appears only for the editable types 1 and 2.
		if( svrType == 1 || svrType == 2 ) {
			serverSettingSvrChangeLayer.setVisibility(View.VISIBLE);
		}
		else {
			serverSettingSvrChangeLayer.setVisibility(View.GONE);
		}

		// The divider fades from transparent at the left to the divider colour and is one pixel
		// high.
		int[] colors = {0, getResources().getColor(R.color.listview_divider), getResources().getColor(R.color.listview_divider)};
		GradientDrawable listViewDividerColor = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
		serverSettingListView.setDivider(listViewDividerColor);
		serverSettingListView.setDividerHeight(1);
		serverSettingListView.setVerticalFadingEdgeEnabled(false);
		serverSettingListViewAdapter = new ServerSettingListViewAdapter(this, false, serverSettingDataList);
		serverSettingListView.setAdapter(serverSettingListViewAdapter);
		serverSettingListViewAdapter.notifyDataSetChanged();
		
		// The list sits inside a ScrollView, so its height is set explicitly to the sum of its
		// rows.
		setScrollViewParams();
	}
	
	void setSubMenu() {
		// In edit mode, the delete bar replaces the edit bar, and its text starts grey until a row
		// is checked.
		if( serverSettingListViewAdapter.isEditMode ) {
			serverSettingEditLayer.setVisibility(View.GONE);
			serverSettingDeleteLayer.setVisibility(View.VISIBLE);
			serverSettingDeleteText.setTextColor(getResources().getColor(R.color.ebeam_grey_color_selector));
		}
		else {
			serverSettingEditLayer.setVisibility(View.VISIBLE);
			serverSettingDeleteLayer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rebuilds the header and the list from the four fields after any change. The list is built
	 * from new data objects each time.
	 */
	void resetServerData() {
		serverSettingSvrName.setText(svrName);
		if( svrPort > 0 ) {
			serverSettingSvrIP.setText(svrIP + ":" + svrPort);
		}
		else {
			serverSettingSvrIP.setText(svrIP);
		}
		
		if( svrType == 1 || svrType == 2 ) {
			serverSettingSvrChangeLayer.setVisibility(View.VISIBLE);
		}
		else {
			serverSettingSvrChangeLayer.setVisibility(View.GONE);
		}
		
		ArrayList<ServerSettingData> serverSettingDataList = new ArrayList<ServerSettingData>();

		// The default entry is listed only when it is not the current server.
		if( svrType != 0 ) {
			ServerSettingData serverSettingData = new ServerSettingData();
			serverSettingData.svrName = "eBeam Global";
			serverSettingData.svrIP = "broadcast.example";
			serverSettingData.svrPort = 0;
			serverSettingData.svrType = 0;
			serverSettingDataList.add(serverSettingData);
		}
		setServerManualData(serverSettingDataList);
		
		serverSettingListViewAdapter.setCellData(serverSettingDataList);
		serverSettingListViewAdapter.notifyDataSetChanged();
		
		setScrollViewParams();
	}
	
	void setScrollViewParams() {
		FrameLayout.LayoutParams serverSettingListViewParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, getServerSettingListViewHeight());
		serverSettingListView.setLayoutParams(serverSettingListViewParams);
		
		// Scrolls back to the top after 100 ms, once the new list height has been laid out.
		serverSettingScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				serverSettingScrollView.scrollTo(0, 0);
			}
		}, 100);
	}
	
	/**
	 * Measures each row with no constraints and adds one divider per row. For example, three 48-px
	 * rows with 1-px dividers give 147 px. An empty list yields 0, which is below 10 and is
	 * replaced by 60 dp so the area keeps a visible size.
	 */
	int getServerSettingListViewHeight() {
		int height = 0;
		for (int i = 0; i < serverSettingListViewAdapter.getCount(); i++) {
			View listItem = serverSettingListViewAdapter.getView(i, null, serverSettingListView);
			listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += listItem.getMeasuredHeight();
			height += serverSettingListView.getDividerHeight();
		}
		if( height < 10 ) {
			height = Define.DpToPixel(60);
		}
		
		return height;
	}
	
	void setServerManualData(ArrayList<ServerSettingData> serverSettingDataList) {
        BizCom.serverdbController.sharedDBController();

        // DISTINCT applies to all four columns, and the newest date comes first. Rows with the
        // same address but a different name, port or type all come back. They are appended after
        // anything the caller already put in the list, such as the default entry.
        String sql = String.format(Locale.US, "SELECT DISTINCT SvrName, SvrIP, SvrPort, SvrType FROM Server ORDER BY date DESC");
        DataTable dt = BizCom.serverdbController.ExecuteQuery(sql);
        
        if( dt.rows.size() > 0 ) {
        	for (List row : dt.rows) {
	        	// Columns are read as strings. An empty port or type leaves that field unset on
	        	// the data object, and a non-numeric one makes Integer.valueOf throw.
	        	String name = (String) row.get(0);
	        	String address = (String) row.get(1);
	        	String port = (String) row.get(2);
	        	String type = (String) row.get(3);
				
				// the currently selected server is shown separately, not in the list
				if( !svrIP.equals(address) ) {
					ServerSettingData serverSettingData = new ServerSettingData();
					
					serverSettingData.svrName = name;
					serverSettingData.svrIP = address;
					if( !Define.IsEmpty(port) ) serverSettingData.svrPort = Integer.valueOf(port);
					if( !Define.IsEmpty(type) ) serverSettingData.svrType = Integer.valueOf(type);

					serverSettingDataList.add(serverSettingData);
				}
			}
		}
	}

	void setDataListener() {
		serverSettingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int selectPosition, long id) {
				// Positions at or beyond the adapter's count are ignored.
				if( selectPosition >= serverSettingListViewAdapter.getCount() ) return;
				
    			ServerSettingData serverSettingData = serverSettingListViewAdapter.getItem(selectPosition);
				// In edit mode, a tap toggles the check mark, but only on rows of type 1 or 2, so
				// the default entry can never be checked. The delete text turns red while at least
				// one row is checked.
				if( serverSettingListViewAdapter.isEditMode ) {
					if( serverSettingData.svrType != 1 && serverSettingData.svrType != 2 ) return;
					
					if( serverSettingData.isCheck ) {
						serverSettingListViewAdapter.getItem(selectPosition).isCheck = false;
					}
					else {
						serverSettingListViewAdapter.getItem(selectPosition).isCheck = true;
					}
					serverSettingListViewAdapter.notifyDataSetChanged();

					if( serverSettingListViewAdapter.getDeleteItemCount() > 0 ) {
						serverSettingDeleteText.setTextColor(getResources().getColor(R.color.ebeam_red_color_selector));
					}
					else {
						serverSettingDeleteText.setTextColor(getResources().getColor(R.color.ebeam_grey_color_selector));
					}
				}
				else {
					// Outside edit mode, a tap makes that row the current server. The reset then
					// lists the previous server again, if it is stored in the table or is the
					// default entry.
					svrName = serverSettingData.svrName;
					svrIP = serverSettingData.svrIP;
					svrPort = serverSettingData.svrPort;
					svrType = serverSettingData.svrType;
					
					resetServerData();
				}
			}
		});
	}

	/**
	 * The button's tag holds its numeric menu id; Integer.parseInt throws if the tag is not a
	 * number.
	 */
	public void serverSettingMenuBtnClicked(View view) {
		if( isNotActivate() ) return;
		
		Define.viewClickedDelay(view);
		serverSettingMenuBtnClicked(Integer.parseInt(view.getTag().toString()));
	}
	
	/**
	 * 서버 설정화면 메뉴 버튼 클릭
	 * @param buttonId 클릭 버튼 아이디
	 */
	public void serverSettingMenuBtnClicked(int buttonId) {
		// Close builds the same result as onBackPressed.
		if( buttonId == getResInt(R.integer.SERVER_SETTING_MENU_BUTTON_ID_CLOSE) ) {
			if( !Define.IsEmpty(svrIP) && svrType != 0 ) {
				Intent sendIntent = new Intent();
				sendIntent.putExtra("name", svrName);
				sendIntent.putExtra("address", svrIP);
				sendIntent.putExtra("port", svrPort);
				sendIntent.putExtra("type", svrType);
				finishActivityAnim(Activity.RESULT_OK, sendIntent);
			}
			else {
				Intent sendIntent = new Intent();
				sendIntent.putExtra("type", 0);
				finishActivityAnim(Activity.RESULT_OK, sendIntent);
			}
		}
		else if( buttonId == getResInt(R.integer.SERVER_SETTING_MENU_BUTTON_ID_SEARCH) ) {
			// Opens the local server search; its pick comes back under
			// REQUEST_LOCAL_SERVER_SETTING.
			Intent intent = new Intent(this, LocalServerViewActivity.class);
			startActivityForResultAnim(intent, REQUEST_LOCAL_SERVER_SETTING, 4);
		}
		else if( buttonId == getResInt(R.integer.SERVER_SETTING_MENU_BUTTON_ID_MANUAL_SEARCH) ) {
			
			// Leaves edit mode before opening the add screen, so the list is back in normal mode
			// when the result returns.
			if( serverSettingListViewAdapter.isEditMode ) {
				serverSettingListViewAdapter.setEditMode(false);
				serverSettingListViewAdapter.notifyDataSetChanged();
				setSubMenu();
			}
			
			Intent intent = new Intent(this, ManualServerViewActivity.class);
			intent.putExtra("isChangeMode", false);
			startActivityForResultAnim(intent, REQUEST_MANUAL_SERVER_SETTING_ADD, 4);
		}
		else if( buttonId == getResInt(R.integer.SERVER_SETTING_MENU_BUTTON_ID_EDIT) ) {
			// Edit mode is entered only when the adapter reports editable items and is not in
			// local mode.
			if( serverSettingListViewAdapter.getEditItemCount() == 0 ) return;
			if( serverSettingListViewAdapter.isLocalMode ) return;
			
			serverSettingListViewAdapter.setEditMode(true);
			serverSettingListViewAdapter.notifyDataSetChanged();
			setSubMenu();
		}
		else if( buttonId == getResInt(R.integer.SERVER_SETTING_MENU_BUTTON_ID_EDIT_CANCEL) ) {
			if( serverSettingListViewAdapter.isEditMode ) {
				serverSettingListViewAdapter.setEditMode(false);
				serverSettingListViewAdapter.notifyDataSetChanged();
				setSubMenu();
			}
		}
		else if( buttonId == getResInt(R.integer.SERVER_SETTING_MENU_BUTTON_ID_EDIT_DELETE) ) {
			// Sends a delete, keyed by name, address and port, for each checked row of type 1 or
			// 2. The list is rebuilt only if at least one delete was sent. The current server is
			// never in the list, so it cannot be deleted here.
			if( serverSettingListViewAdapter.getDeleteItemCount() == 0 ) return;

			boolean isDelete = false;
			for( ServerSettingData serverSettingData : serverSettingListViewAdapter.svrSettingDataList ) {
				if( serverSettingData.isCheck ) {
					if( serverSettingData.svrType == 1 || serverSettingData.svrType == 2 ) {
						List<String> args = new ArrayList<String>();
						args.add("delServer");
						args.add(String.format(Locale.US, "%s", serverSettingData.svrName));
						args.add(String.format(Locale.US, "%s", serverSettingData.svrIP));
						args.add(String.format(Locale.US, "%d", serverSettingData.svrPort));
						BizCom.SERVER_DB_UPDATE(args);

						isDelete = true;
					}
				}
			}
			
			if( isDelete ) {
				serverSettingListViewAdapter.setEditMode(false);
				setSubMenu();
				resetServerData();
			}
		}
	}
	
	public void serverSettingSvrChangeBtnClicked(View view) {
		if( isNotActivate() ) return;
		
		Define.viewClickedDelay(view);
		
		// Change is blocked in edit mode. For types 1 and 2, it opens the manual editor pre-filled
		// with the current server; the result comes back under SVR_CHANGE, so the selection
		// follows the edit.
		if( serverSettingListViewAdapter.isEditMode ) return;

		if( svrType == 1 || svrType == 2 ) {
			Intent intent = new Intent(this, ManualServerViewActivity.class);
			intent.putExtra("isChangeMode", true);
			intent.putExtra("name", svrName);
			intent.putExtra("address", svrIP);
			intent.putExtra("port", svrPort);
			intent.putExtra("type", svrType);
			startActivityForResultAnim(intent, REQUEST_MANUAL_SERVER_SETTING_SVR_CHANGE, 4);
		}
	}
	
	public void ServerSettingListViewChangeBtnClicked(View view) {
		if( isNotActivate() ) return;

		Define.viewClickedDelay(view);
		// The tag holds the row position, which is passed on to the int overload.
		ServerSettingListViewChangeBtnClicked(Integer.parseInt(view.getTag().toString()));
	}
	
	/**
	 * Edits a listed row; the result returns under CHANGE, which leaves the current selection
	 * unchanged.
	 */
	public void ServerSettingListViewChangeBtnClicked(int selectPosition) {
		if( serverSettingListViewAdapter.isEditMode ) return;

		ServerSettingData serverSettingData = serverSettingListViewAdapter.getItem(selectPosition);
		if( serverSettingData.svrType == 1 || serverSettingData.svrType == 2 ) {
			Intent intent = new Intent(this, ManualServerViewActivity.class);
			intent.putExtra("isChangeMode", true);
			intent.putExtra("name", serverSettingData.svrName);
			intent.putExtra("address", serverSettingData.svrIP);
			intent.putExtra("port", serverSettingData.svrPort);
			intent.putExtra("type", serverSettingData.svrType);
			startActivityForResultAnim(intent, REQUEST_MANUAL_SERVER_SETTING_CHANGE, 4);
		}
	}
	
	int getResInt(int id) {
		return Define.getResInteger(getApplicationContext(), id);
	}

	/**
	 * True when any of the five busy flags is set. Unlike onBackPressed, this does not check
	 * isHasFocus.
	 */
	boolean isNotActivate() {
		boolean isNotActivate = false;
		isNotActivate = isStartActivity ? true : isNotActivate;
		isNotActivate = isAnimation ? true : isNotActivate;
		isNotActivate = isShowMessageBox ? true : isNotActivate;
		isNotActivate = isShowProgress ? true : isNotActivate;
		isNotActivate = isFirstActivitFocus ? true : isNotActivate;
		return isNotActivate;
	}
	
	LoadingProgressView showLoadingProgress() {
		// While the flag is set, isNotActivate blocks input until stopLoadingProgress clears it;
		// the caller keeps the returned view to pass back.
		isShowProgress = true;
		return new LoadingProgressView(this, getApplicationContext());
	}
	
	void stopLoadingProgress(LoadingProgressView loadingProgressView) {
		isShowProgress = false;
		if( loadingProgressView != null ) {
			loadingProgressView.dismiss();
		}
	}
	
	/**
	 * 액티비티 전환 시작
	 * @param intent 타겟 액티비티 인테트
	 * @param reqCode 요청 값
	 * @param showAniMode 전환 시작시 애니메이션 타입
	 */
	void startActivityForResultAnim(Intent intent, int reqCode, int showAniMode) {
		// Set before launching so that input is ignored until onActivityResult clears it. The mode
		// travels as showAnimMode, the same extra this activity reads in activityInitData.
		isStartActivity = true;
		AnimActivityData animDataSt = Define.getStartActivityAnim(showAniMode);
		intent.putExtra("showAnimMode", showAniMode);
		startActivityForResult(intent, reqCode);
		overridePendingTransition(animDataSt.enterAnim, animDataSt.exitAnim);
	}
	
	/**
	 * 액티비티 종료
	 * @param resCode 전달 값
	 * @param intent 전달 인테트
	 */
	void finishActivityAnim(int resCode, Intent intent) {
		// Uses the mode received at start. overridePendingTransition is called right after finish
		// so the closing transition uses these animations.
		AnimActivityData animDataFn = Define.getFinishActivityAnim(showActivityMode);
		setResult(resCode, intent);
		finish();
		overridePendingTransition(animDataFn.enterAnim, animDataFn.exitAnim);
	}
}
