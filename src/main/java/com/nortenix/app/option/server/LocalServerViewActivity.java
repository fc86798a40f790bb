/*
 * Searches the local network for servers by UDP broadcast, lists the ones that reply, and returns
 * the one the user picks as the activity result. onCreate calls activityInitData, which builds the
 * list and starts goLocalServerSearch on a LoadingProgressView task. The task collects replies
 * into svrSettingDataList, which the adapter also holds, and its post-execute callback refreshes
 * the list. Button taps, back and menu keys are gated by a set of state flags that isNotActivate
 * combines, so nothing acts while a search, a child activity or an animation is in progress.
 */
package com.nortenix.app.option.server;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.stream.StreamDefine;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class LocalServerViewActivity extends Activity{

	
	/**
	 * The activity registers itself with this manager in activityInitData and removes itself in
	 * onDestroy.
	 */
	private PNFActivityManager	am
	= PNFActivityManager.getInstance();	

	
	boolean						isStartActivity		= false;					// activity 시작여부.
	boolean						isAnimation			= false;					// animation 여부.
	boolean						isShowMessageBox	= false;					// pnfMessageBox 적용여부.
	/**
	 * This stays true from showLoadingProgress until stopLoadingProgress, so the buttons do
	 * nothing while a search runs.
	 */
	boolean						isShowProgress		= false;
	boolean						isFirstActivitFocus	= true;						// system/framework 관련.				

	
	boolean						isHasFocus			= false;
	/**
	 * The search callbacks check this so they stop before touching the UI once the activity is
	 * gone.
	 */
	boolean						isDestroy			= false;


	
	@Override
	protected void onResume() {
		super.onResume();
		
		BizCom.onResumeMsg(getApplicationContext());
		
		if(BizCom.penController != null)
			BizCom.penController.SetRetObjForEnv(null);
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
		isDestroy	= true;
		
		am.removeActivity(this);
	}
	
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();


	}
	
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		isHasFocus = hasFocus;
		// Until the first focus change, isNotActivate and onBackPressed ignore all input.
		if(isFirstActivitFocus) {
			
			isFirstActivitFocus		= false;
		}
	}
	
	
	
	@Override
	public void onBackPressed() {

		// Back leaves with RESULT_CANCELED only when no child activity or animation is pending and
		// the window is focused.
		if(isStartActivity)			return;		
		if(isAnimation)				return;		
		if(isHasFocus == false)		return;
		if(isFirstActivitFocus)		return;
			
		finishActivityAnim(Activity.RESULT_CANCELED, null);
	}


	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The menu key is consumed, so it has no effect.
		if(keyCode == KeyEvent.KEYCODE_MENU)		return true;
		
		return super.onKeyDown(keyCode, event);
	}


	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results from child activities are ignored; the only effect is to allow input again.
		isStartActivity		= false;
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Define.setDisplaySize(this);
	}
	
	
	
	
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////





	int							showActivityMode		= 0;
	
	LinearLayout				serverSettingLocalMainLayer;
	ScrollView					serverSettingLocalScrollView;
	ListView					serverSettingLocalListView;
	
	/**
	 * The adapter is built on the same list instance, so changes to svrSettingDataList are what it
	 * shows.
	 */
	ServerSettingListViewAdapter 			serverSettingListViewAdapter;							// local server adapter

	ArrayList<ServerSettingData> 			svrSettingDataList			= new ArrayList<ServerSettingData>();	// local server datalist
	
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// If the activity is restored from saved state, it closes at once without setting a
		// result, so the caller receives RESULT_CANCELED.
		if (savedInstanceState != null) {
			
			finish();
			return;
		}
		
		activityInitData();
	}

	
	
	
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	void activityInitData(){		

		Define.setDisplayOrientation(this, 1);
		
		am.addActivity(this);
		
		// The entry animation mode defaults to 0 and is later passed to finishActivityAnim to
		// choose the exit animation.
		showActivityMode	= Define.getIntExtras(getIntent(), "showAnimMode", 0);		
	

		
		setContentView(R.layout.server_setting_local_view);

		serverSettingLocalMainLayer			= (LinearLayout)findViewById(R.id.serverSettingLocalMainLayer);
		serverSettingLocalScrollView		= (ScrollView)findViewById(R.id.serverSettingLocalScrollView);
		serverSettingLocalListView			= (ListView)findViewById(R.id.serverSettingLocalListView);
				
		// The divider runs from transparent on the left to the divider colour, so each line fades
		// in from the left.
		int[] colors2 = {0, getResources().getColor(R.color.listview_divider), getResources().getColor(R.color.listview_divider)};
		serverSettingLocalListView.setDivider(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,colors2));
				
		serverSettingLocalListView.setDividerHeight(1);
				
		serverSettingLocalListView.setVerticalFadingEdgeEnabled(false);
		
		serverSettingListViewAdapter	= new ServerSettingListViewAdapter(this, true, svrSettingDataList);
		serverSettingLocalListView.setAdapter(serverSettingListViewAdapter);
		

		goLocalServerSearch();	
		setDataListener();
	}
	
			
	void setDataListener(){
		
		serverSettingLocalListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The Save button reads this selection back through getSelected.
				serverSettingListViewAdapter.setSelected(position);
				serverSettingListViewAdapter.notifyDataSetChanged();
			}
		});
	}
	

	public void serverSettingLocalBtnClicked(View v)
	{


		if(isNotActivate())		return;

		View currentClickView	= (View)v;

		Define.viewClickedDelay(currentClickView);
			
		// The button's tag must hold a decimal integer; otherwise parseInt throws.
		String tagStr			= currentClickView.getTag().toString();
		int btnId				= Integer.parseInt(tagStr);
		
		serverSettingLocalBtnClicked(btnId);
	}

	
	public void serverSettingLocalBtnClicked(int btnId)
	{
		// Button IDs come from integer resources, not from view IDs.
		if(btnId == getResInt(R.integer.SERVER_SETTING_LOCAL_MENU_BUTTON_ID_CLOSE)){
			
			finishActivityAnim(Activity.RESULT_CANCELED, null);

		}else if(btnId == getResInt(R.integer.SERVER_SETTING_LOCAL_MENU_BUTTON_ID_SAVE)){
			
			int pos = serverSettingListViewAdapter.getSelected();
			
			// method check.
			if(pos < 0)						return;
			if(pos >= svrSettingDataList.size())	return;
			
			ServerSettingData serverSettingData	= svrSettingDataList.get(pos);
			
			String name	= serverSettingData.svrName;
			String addr	= serverSettingData.svrIP;

			int port	= serverSettingData.svrPort;
			int type	= serverSettingData.svrType;
			
			Intent intent			= new Intent();
			
			// The caller reads the chosen server from these four extras.
			intent.putExtra("name",		name);
			intent.putExtra("address",	addr);
			
			intent.putExtra("port",		port);
			intent.putExtra("type",		type);
			
			finishActivityAnim(Activity.RESULT_OK, intent);
			
		}else if(btnId == getResInt(R.integer.SERVER_SETTING_LOCAL_MENU_BUTTON_ID_RETRY)){
			
			// The selection is cleared first because the new search empties the list, and the old
			// index would point at a different server.
			serverSettingListViewAdapter.setSelected(-1);
			goLocalServerSearch();

		}
	}	
	
	
	public void ServerSettingListViewChangeBtnClicked(View v)
	{

		
		if(isNotActivate())		return;
		
		View currentClickView	= (View)v;

		// This button only applies the click delay; no other action follows.
		Define.viewClickedDelay(currentClickView);
	}
	
	
	int getResInt(int key){
		
		return Define.getResInteger(getApplicationContext(), key);
	}
	
	boolean isNotActivate()
	{

		boolean ret = false;
		
		// The result is true if any one of the flags is set.
		ret = isStartActivity	? true : ret;
		ret = isAnimation		? true : ret;
		ret = isShowMessageBox	? true : ret;
		ret = isShowProgress	? true : ret;

		ret = isFirstActivitFocus ? true : ret;
		
		return ret;
	}

	
	///////////////////////////////////
	//////pc server ip search
	// Accepts a reply only if its header is a known server type and its address is not listed yet.
	boolean isCheckServerData(String header, String ip){
		
		boolean ret = false;

	

		// This parses as (a || b) ? true : ret, so either marker is enough. An empty ip then
		// overrides it to false.
		ret = header.contains("_pnfs_") || header.contains("_pnfl_") ? true : ret;
		ret = Define.IsEmpty(ip) ? false : ret;
		
		if(ret){
			
			boolean isContain = false;
			
			// A second reply from an address already listed is rejected, so each server appears
			// once.
			for(ServerSettingData data : svrSettingDataList){
				
				isContain = data.svrIP.equals(ip) ? true : isContain;

				if(isContain)
					break;
			}
			

			ret = isContain ? false : ret;
		}
		
		return ret;
	}

	
	void goLocalServerSearch()
	{
		
		// The list is emptied before the task starts, so results from an earlier search never mix
		// with new ones.
		svrSettingDataList.clear();
		
		final LoadingProgressView progressView	= showLoadingProgress();
		
		progressView.setOnDataListener(new LoadingProgressView.OnDataListener() {
			

		
			// The socket is a field of the listener so the catch blocks can close it.
			DatagramSocket socket = null;
			boolean isSearchFailed = false;
			
			@Override
			public void onResultBackground(int result) {

				// If the activity was destroyed before the task started, the search is skipped and
				// the progress view is told to finish.
				if(isDestroy){
					progressView.success();
					return;
				};

				// Broadcasts a search request and collects replies until the receive times out.
				try{
					
					// The search binds local port 51234. If that port is in use, the general catch
					// marks the search as failed.
					socket  = new DatagramSocket(51234);
					socket.setBroadcast(true);
			        // The timeout applies to each receive. With replies at 1 s and 2 s, the loop
			        // ends at about 7 s, so the search lasts 5 s past the last reply.
			        socket.setSoTimeout(5 * 1000);
			            
			        String msg    = "1";
			        
			        // A run here points the search at a stand-in with -Dpnf.search.address / -Dpnf.search.port.
			        DatagramPacket hi = new DatagramPacket(msg.getBytes(), msg.length(), InetAddress.getByName(System.getProperty("pnf.search.address", "255.255.255.255")), Integer.getInteger("pnf.search.port", 12509));
			        socket.send(hi);

			        // The loop ends only by an exception, and the timeout is the normal way out.
			        while(true){
			        	
			            // A fresh zeroed 255-byte buffer is used for each packet; longer datagrams
			            // are truncated to fit.
			            byte[] buf1    		= new byte[255];
			            DatagramPacket pack = new DatagramPacket(buf1, buf1.length);
			            socket.receive(pack);
			            
			            
			            byte[] ssid    = pack.getData();
			            
			            PNFUdpSearchInfo info = new PNFUdpSearchInfo();
			            info.setByte(ssid);
			            
			            String name	=  StreamDefine.charToStringUTF8(info.svrName).trim();
			            
			            
			            String header	=  StreamDefine.charToStringUTF8(info.header).trim();
			            // For an address without a host name, toString gives "/a.b.c.d", and
			            // substring(1) drops the slash.
			            String ip	=  pack.getAddress().toString().substring(1);;
			            
			            // The two bytes are an unsigned port.
			            int	port	= info.webPort & 0xFFFF;
			            
			            if(isCheckServerData(header, ip)){

			            	// A server that sends an empty name is listed under its address.
			            	if(Define.IsEmpty(name))		name	= ip;
			          
			            	ServerSettingData svrSettingData	= new ServerSettingData();
			            	
			            	svrSettingData.svrName	= name;			            	
			            	svrSettingData.svrIP	= ip;
			            	svrSettingData.svrPort	= port;
			            	
			            	// A header containing "_pnfl_" gives type 1; any other accepted
			            	// header, which must then contain "_pnfs_", gives type 2.
			            	if(header.contains("_pnfl_")){
			            		
			            		svrSettingData.svrType	= 1;
			            	}else{

			            		svrSettingData.svrType	= 2;
			            	}
			            	
			            	svrSettingDataList.add(svrSettingData);
			            }
			        }
			        
			        
			        
				}catch (SocketTimeoutException e) {
				
					// A timeout is not treated as a failure; the servers found so far are kept.
					Log.e("error", "portSearch SocketTimeoutException : " + e);
					
					if(socket != null)	socket.close();
					socket	= null;
					
					
				} catch (Exception e) {

					
					Log.e("error", "portSearch Exception : " + e);
					// Any other error shows "search failed." even if some servers were already
					// added.
					isSearchFailed	= true;
					
					if(socket != null)	socket.close();
					socket	= null;
				}
				
				// Both the normal path and the error path end here, so the progress view is always
				// told to finish.
				progressView.success();
			}

			@Override
			public void onResultUpdate(int result) {

				if(isDestroy){
					progressView.success();
					return;
				};
				
				progressView.success();
			}

			@Override
			public void onResultPostExecute() {

				// Once the activity is destroyed, the toasts and list refresh are skipped.
				if(isDestroy){
					return;
				};
				
				// Clearing the progress flag first lets the buttons work again.
				stopLoadingProgress(progressView);
				
				
				
				Log.e("udp", "svrSettingDataList.size()==>" + svrSettingDataList.size());
				// The failure message wins over the empty-list message.
				if(isSearchFailed){
					
					Define.showMessageToast(LocalServerViewActivity.this, "search failed.");
				}else if(svrSettingDataList.size() == 0){
					
					Define.showMessageToast(LocalServerViewActivity.this, "not find.");
				}
				
				// The adapter gets the same list object back and then redraws.
				serverSettingListViewAdapter.setCellData(svrSettingDataList);
	
				serverSettingListViewAdapter.notifyDataSetChanged();
				
			}
		});
		
		// The serial executor runs this after any earlier task on it. Retry cannot start a second
		// search meanwhile, because isShowProgress blocks the buttons.
		progressView.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Integer[] { });		
	}
	
	
	void setScrollViewParams(){

		
		// The list is sized to the full height of its rows, and after 100 ms it is scrolled back
		// to the top.
		FrameLayout.LayoutParams lp	= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getLocalListViewHeight());

		
		serverSettingLocalListView.setLayoutParams(lp);
		serverSettingLocalListView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				serverSettingLocalListView.scrollTo(0, 0);
			}
		}, 100);
	}
	
	int getLocalListViewHeight(){
		
		int totalHeight = 0;
		
		
		for(int i = 0 ; i < serverSettingListViewAdapter.getCount() ; i++) {
			
			View listItem = serverSettingListViewAdapter.getView(i, null, serverSettingLocalListView);
			
			listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			
			// Each row adds its unbounded measured height plus one divider. For example, 3 rows of
			// 48 px with 1 px dividers total 147.
			totalHeight += listItem.getMeasuredHeight() + serverSettingLocalListView.getDividerHeight();
			
		}
		
		// A total under 10 px, as for an empty list, falls back to 60 dp.
		totalHeight		= totalHeight < 10 ? Define.DpToPixel(60) : totalHeight;

		return totalHeight;
	}

	
	
	LoadingProgressView showLoadingProgress(){
		
		// The caller must end the search with stopLoadingProgress, or the flag keeps every button
		// blocked.
		isShowProgress	= true;
		
		return new LoadingProgressView(this, getApplicationContext());		
	}
	
	
	void stopLoadingProgress(LoadingProgressView progressView){
		
		isShowProgress	= false;
		
		if(progressView != null)	progressView.dismiss();
	}
	
	
	
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////	
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	void startActivityForResultAnim(Intent intent, int requestCode, int showAnimMode){
		
		// The flag blocks input until onActivityResult clears it.
		isStartActivity	= true;
		
		AnimActivityData animActivityData =  Define.getStartActivityAnim(showAnimMode);
		
		// The mode is passed on so the child can pick its own exit animation.
		intent.putExtra("showAnimMode", showAnimMode);
		
		startActivityForResult(intent, requestCode);
		
		// overridePendingTransition takes effect only when called right after startActivity or
		// finish, which is why it follows them here.
		LocalServerViewActivity.this.overridePendingTransition(animActivityData.enterAnim, animActivityData.exitAnim);
	}
	
	
	
	void finishActivityAnim(int resultCode, Intent intent){
		
		// The exit animation is chosen from the mode this activity was opened with.
		AnimActivityData animActivityData =  Define.getFinishActivityAnim(showActivityMode);
		
		setResult(resultCode, intent);
		finish();
		
		LocalServerViewActivity.this.overridePendingTransition(animActivityData.enterAnim, animActivityData.exitAnim);
	}
	
	
}
