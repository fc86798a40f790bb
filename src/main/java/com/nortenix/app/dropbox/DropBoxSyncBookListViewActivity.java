/*
 * Lets the user pick which books in the current folder sync to Dropbox. Setup walks the folder and
 * loads each book's board. It builds parallel title and sync-flag lists that skip meetings books,
 * and the adapter copies them and owns the flags from then on. Taps toggle a flag and adjust the
 * selected count shown in the title. Confirm walks the folder again in the same order, writes each
 * book's DBsync from the adapter by list position, saves it, and finishes with RESULT_OK.
 */
package com.nortenix.app.dropbox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.dataModel.BooksDic;
import com.nortenix.app.dataModel.PNFBoard;
import com.nortenix.app.dataModel.PNFFolder;
import com.nortenix.app.showact.AnimActivityData;

import java.util.ArrayList;

/*=============================================================================
 * Description : Dropbox동기화 설정화면
 *
 *============================================================================*/
public class DropBoxSyncBookListViewActivity extends Activity {
	
	/**
	 * Shared activity registry; this activity is added during setup and removed in onDestroy.
	 */
	private PNFActivityManager am = PNFActivityManager.getInstance();  //Activity관리 (앱종료 등에 필요)
	
	private TextView dropboxBookListTitleTextView;  //상단타이틀
	
	private ListView dropboxBookListView;  //Dropbox에 올라갈 Book목록
	/**
	 * Created after findBooksList fills the lists and holds its own copies, so at confirm its
	 * flags are read, not bookSyncList.
	 */
	private DropBoxSyncBookListViewAdapter syncBookListViewAdapter = null; 
	
	/**
	 * Kept index-aligned with bookSyncList: entry i of each list describes the same book, with
	 * meetings books excluded.
	 */
	private ArrayList<String> bookNameList = new ArrayList<String>();  //Book제목 리스트
	private ArrayList<Boolean> bookSyncList = new ArrayList<Boolean>(); //Book체크상태 리스트
	
	/**
	 * Starts as the number of books already set to Sync, then tracks taps; select-all sets it to
	 * the list size.
	 */
	int totalSelCount = 0;  //활성화Book갯수
	
	//Activity 종료시 애니메이션
	int showActivityMode = 0;
	/**
	 * Cleared in onActivityResult when a launched activity returns.
	 */
	boolean isStartActivity = false;  //TRUE:Activity시작중(버튼등 OFF)
	boolean isAnimation = false;  //TRUE:애니메이션 중
	boolean isShowMessageBox = false;  //TRUE:메시지창 표시중
	boolean isShowProgress = false;  //TRUE:ProgressDialog표시중
	/**
	 * Stays true until the first focus change, so input that arrives before the window has ever
	 * had focus is ignored.
	 */
	boolean isFirstActivitFocus = true;  //TRUE:최초엑티비티의 포커스상태
	boolean isHasFocus = false;   //TRUE:현재Activity의 포커스상태
	boolean isDestroy = false;
	
	/******************************************************************************
	* Desc : Activity life Cycle(override) ()
	* Argv : 
	* *****************************************************************************/
	@Override
	protected void onResume() {
		super.onResume();
		BizCom.onResumeMsg(getApplicationContext());
		// Pen callback targets are reset on each resume whenever a pen controller exists.
		if(BizCom.penController != null) {
			BizCom.penController.SetRetObj(null); //펜콜백데이터 삭제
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
	
	
	/******************************************************************************
	* Desc : Home키 후처리(이 후로 Default값을 그대로 설정후 참고)
	* Argv : 
	* *****************************************************************************/
	@Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }
	
	
	//화면Focus이동 체크 
	@Override
	public void onWindowFocusChanged(boolean _hasFocus) {
		isHasFocus = _hasFocus;
		if( isFirstActivitFocus ) isFirstActivitFocus = false;
	}
	
	/******************************************************************************
	* Desc : Key Event
	* Argv : 
	* *****************************************************************************/
	@Override
	public void onBackPressed() {
		// Back does nothing while another activity is starting, during animation, without window
		// focus, or before the first focus change; otherwise it closes with RESULT_CANCELED.
		if( isStartActivity ) return; //버튼 등 비활성화
		if( isAnimation ) return; //애니메이션 중
		if ( !isHasFocus ) return;  //포커스가 가지 않음
		if ( isFirstActivitFocus ) return;
			
		finishActivityAnim(Activity.RESULT_CANCELED, null); //Activity종료
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed so it has no effect here; other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU)
			return true;

		return super.onKeyDown(keyCode, event);
	}
	
	/******************************************************************************
	* Desc : Activity 호출
	* Argv : 
	* *****************************************************************************/
	@Override 
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		/*  다른 Activity종료 결과값(호출한 후 필요시 사용) */
		isStartActivity = false; //활성화
	}
	
	/******************************************************************************
	* Desc : Screen Display Size
	* Argv : 
	* *****************************************************************************/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Called only for changes this activity declares it handles, so the display size is
		// refreshed here instead of by recreation.
		Define.setDisplaySize(this);
	}
	
	
	/******************************************************************************
	* Desc : 최초 Activity 시작
	* Argv : 
	* *****************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// A restore from saved state closes the activity instead of rebuilding it; the book lists
		// and count live only in fields.
		if(savedInstanceState != null) {
			finish();
			return;
		}
		activityInitData();
	}
	
	/******************************************************************************
	* Desc : Activity초기화
	* Argv : 
	* *****************************************************************************/
	void activityInitData() {
		//화면초기화
		Define.setDisplayOrientation(this, Configuration.ORIENTATION_PORTRAIT);
		am.addActivity(this);
		
		//Activity 애니메이션 모드유무
		showActivityMode = Define.getIntExtras(getIntent(), "showAnimMode", 0);
		
		setContentView(R.layout.dropbox_sync_booklistview);
	
		//타이틀
		dropboxBookListTitleTextView = (TextView) findViewById(R.id.dropboxBookListTitleTextView);
		
		//PNF 책장 Listview(ListView > Custom ListView)
		dropboxBookListView = (ListView) findViewById(R.id.dropboxBookListView); 
		
		//목록분류를 위한 '선' 
		int [] colors = {0, getResources().getColor(R.color.listview_divider), getResources().getColor(R.color.listview_divider)};
		// The divider gradient runs right to left from transparent to the divider color, so each
		// 1-pixel line fades out at its right end.
		GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
		dropboxBookListView.setDivider(gradientDrawable);
		dropboxBookListView.setDividerHeight(1);
		
		//도서리스트 검색
		findBooksList();
		// The adapter gets the lists only after findBooksList has filled them.
		syncBookListViewAdapter = new DropBoxSyncBookListViewAdapter(this, bookNameList, bookSyncList); //어댑터에 데이터 삽입
		dropboxBookListView.setAdapter(syncBookListViewAdapter);
		dropboxBookListView.setOnItemClickListener(mItemClickListener); //클릭 이벤트
		
		// Shows the initial count in the title.
		DropBoxBookListTitleUpdata();
	}
	
	/*******************************************************************************
	* Desc  : 도서목록데이터 생성
	* Argv  : 
	* *****************************************************************************/
	private void findBooksList() {
		bookSyncList.clear();
		// The count is rebuilt from the stored flags.
		totalSelCount = 0;
		
		//현재 book수에 대한 데이터
		PNFFolder pnfpackg = BizCom.gPackage.GetCurrentFolder();
		
		// The folder's OffSet serves as a cursor: setting it to i makes GetCurrentBookId return
		// the i-th book's id, and it is left on the last book afterwards.
		for(int i=0; i<pnfpackg.Cnt(); i++) {
			BooksDic bookdic = pnfpackg.books.get(i);
			
			pnfpackg.OffSet = i;
			PNFBoard board = BizCom.LoadRealBookTempData(pnfpackg.GetCurrentBookId());
			
			// Meetings books get no row, so list positions can trail folder indices. For books [A,
			// M, B] where M is a meetings book, B is row 1 but folder index 2.
			if(!board.isMeetingsBook) {
				bookNameList.add(bookdic.title);
				
				// Only SyncType.Sync counts as checked; any other value shows as unchecked.
				if(board.DBsync == Define.SyncType.Sync) {
					bookSyncList.add(true);
					totalSelCount++;
					
				} else {
					bookSyncList.add(false);
				}
			}
		}
	}
	
	/******************************************************************************
	* Desc : Dropbox제목업데이트
	* Argv : 
	* *****************************************************************************/
	private void DropBoxBookListTitleUpdata() {
		// The title reads as the selected count, a space, then the localized label.
		dropboxBookListTitleTextView.setText(totalSelCount + " " + Define.getLangString(R.string.EQUIL_SELECT));
	}
	
	//Listview 아이템선택 이벤트
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// setSelectItem returns true when the row became checked, so the count rises by one;
			// otherwise it falls by one.
			if(syncBookListViewAdapter.setSelectItem(parent, position)) {
				totalSelCount++;
				DropBoxBookListTitleUpdata();
				
			} else {
				totalSelCount--;
				DropBoxBookListTitleUpdata();
			}
		}
	};
	
	/******************************************************************************
	 * desc : 돌아가기 버튼
	 * argv : View v
	 *****************************************************************************/
	public void dropboxBookListBackBtnClicked(View v) {
		if (isNotActivate()) return;
		
		Define.viewClickedDelay(v);
		
		finishActivityAnim(Activity.RESULT_CANCELED, null); //Activity종료
	}
	
	/******************************************************************************
	 * desc : 책장 메뉴 버튼
	 * argv : View v
	 *****************************************************************************/
	public void dropboxBookListMenuBtnClicked(View v) {
		if (isNotActivate()) return;
		
		Define.viewClickedDelay(v);
		
		// The button's string tag picks the action: "0" checks all, "1" saves and closes; a tag
		// that is not an integer string makes parseInt throw.
		switch( Integer.parseInt( (String) v.getTag() ) ) {
			case 0 : //전체선택
				// The count is set directly rather than summed, since every row becomes checked.
				totalSelCount = bookNameList.size();
				DropBoxBookListTitleUpdata();
				// setSelectAll changes only the flags; notifyDataSetChanged makes the visible rows
				// redraw with their checks.
				syncBookListViewAdapter.setSelectAll();
				syncBookListViewAdapter.notifyDataSetChanged();
				
				break;
				
			case 1 : //확인
				PNFFolder pnfpackg = BizCom.gPackage.GetCurrentFolder();
				
				long bookid = 0;
				PNFBoard board = null;
				int pos = 0; //어댑터 항목 위치(회의록 Book 제외)
				// Uses the same folder order and meetings-book skip as findBooksList, so pos
				// advances only for listed books and matches the adapter row. In [A, M, B], B
				// reads row 1.
				for(int i=0; i<pnfpackg.Cnt(); i++) {
					pnfpackg.OffSet = i;
					bookid = pnfpackg.GetCurrentBookId();
					
					board = BizCom.LoadRealBookTempData(bookid);
					if(board.isMeetingsBook) continue; //목록에 없는 Book
					if(syncBookListViewAdapter.isENSyncCheck(pos++)) {
						board.DBsync = Define.SyncType.Sync;
					} else {
						board.DBsync = Define.SyncType.NotSync;
					}
					// Every listed book is saved, whether or not its flag changed.
					BizCom.SaveRealBookData(bookid, board);
				}
				
				// RESULT_OK tells the caller the flags were saved; the Back paths return
				// RESULT_CANCELED and save nothing.
				finishActivityAnim(Activity.RESULT_OK, null); //Activity종료
				break;
		}
	}
	
	/******************************************************************************
	 * desc : 비활성화체크(버튼등)
	 * argv : 
	 *****************************************************************************/
	boolean isNotActivate() {
		// Blocks button handling while any busy flag is set or before the first focus. Unlike
		// onBackPressed, it also checks the message-box and progress flags, but not current focus.
		boolean isAct = false;
		if( isStartActivity ) isAct = true; //버튼 등 비활성화
		if( isAnimation ) isAct = true; //애니메이션 중
		if( isShowMessageBox ) isAct = true; //메시지창 표시중
		if( isShowProgress ) isAct = true; //ProgressDialog표시중
		if ( isFirstActivitFocus ) isAct = true; 
		return isAct;
	}
	
	/******************************************************************************
	* desc : Activity 종료
	 *****************************************************************************/
	void finishActivityAnim(int resultCode, Intent data) {
		// The exit animation pair comes from the showAnimMode extra read at setup, which defaults
		// to 0.
		AnimActivityData animData = Define.getFinishActivityAnim(showActivityMode);
		setResult(resultCode, data);
		finish();
		// overridePendingTransition is called right after finish so the chosen pair replaces the
		// default close transition.
		overridePendingTransition(animData.enterAnim, animData.exitAnim);
	}
}

/* end of DropBoxSyncBookListViewActivity.java */
