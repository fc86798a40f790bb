/*
 * Shows who is in a live streaming session: the owner's photo and name at the top, the other
 * members in a list, the meeting code and a head count, plus menu actions to invite people or end
 * the meeting. activityInitData loads the saved login data and builds the list from the shared
 * member array in BizCom.gBoard. A broadcast receiver on the participant action then updates one
 * member's role, rebuilds the list, or closes the screen with a result that tells the caller what
 * to do. Boolean flags such as isStartActivity, isShowMessageBox, isShowProgress and
 * isFirstActivitFocus are combined in isNotActivate so that buttons and the Mode 0 and Mode 1
 * broadcasts are ignored while another screen, dialog or progress view is up, or before the window
 * first gains focus. Closing goes through finishActivityAnim, which sets the result and plays the
 * close transition chosen by the showAnimMode extra the caller passed.
 */
package com.nortenix.app.stream;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.dataModel.StreamMemberData;
import com.nortenix.app.progress.LoadingProgressView;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.stream.login.StreamLoginAfterData;
import com.nortenix.app.stream.mail.InviteMailViewActivity;

import lib.ui.widget.CustomMessageBox;

public class ParticipantMemberViewActivity extends Activity {
	/**
	 * Shared activity registry: this screen adds itself in activityInitData and removes itself in
	 * onDestroy.
	 */
	PNFActivityManager am = PNFActivityManager.getInstance();

	/**
	 * Request code for the invite mail screen; onActivityResult does not check it and only clears
	 * isStartActivity.
	 */
	final byte REQUEST_SEND_MAIL = 0;

	final int faceIconMaxSize = 200;

	/**
	 * Passed to stopLoadingProgress in onDestroy, which accepts null, so the call is harmless when
	 * no progress view was kept here.
	 */
	LoadingProgressView mProgressView = null;

	ScrollView participantviewMemberScrollView;
	ImageView participantviewOwnerImgView;
	TextView participantviewOwnerNameText;
	TextView participantMeetingCodeText;
	TextView participantUserCountTextView;
	ListView participantMemberListView;

	ParticipantMemberListViewAdapter participantMemberListViewAdapter = null;
	/**
	 * Starts as an empty item so uiUpdateListView has something to read when no owner row exists;
	 * setMemberViewData replaces it with the last member of type 0.
	 */
	ParticipantMemberData ownerViewData = new ParticipantMemberData();

	StreamLoginAfterData loginAfterData = null;

	/**
	 * Guards unregisterReceiver in onDestroy: a restored instance finishes in onCreate before
	 * registering, and unregistering a receiver that was never registered throws
	 * IllegalArgumentException.
	 */
	boolean mIsParticipantRegistered = false;

	/**
	 * Built once in initViewData from the owner image view's measured size and reapplied on each
	 * uiUpdateListView.
	 */
	FrameLayout.LayoutParams coverParams = null;
	DisplayImageOptions coverOptions = null;

	int photoFrameWidth = 0;
	int photoFrameHeight = 0;

	/**
	 * Animation index read from the launching intent's showAnimMode extra; finishActivityAnim uses
	 * it to pick the close transition.
	 */
	int showActivityMode = 0;
	
	
	
	/**
	 * True from startActivityForResultAnim until onActivityResult; while set, back and menu
	 * buttons do nothing.
	 */
	boolean isStartActivity = false;
	boolean isAnimation = false;
	boolean isShowMessageBox = false;
	boolean isShowProgress = false;
	/**
	 * Stays true until the first onWindowFocusChanged call, so back presses and buttons are
	 * ignored until the window has been focused once.
	 */
	boolean isFirstActivitFocus = true;
	boolean isHasFocus = false;
	
	boolean isDestroy = false;

	@Override
	protected void onResume() {
		super.onResume();
		BizCom.onResumeMsg(getApplicationContext());

		if (BizCom.penController != null) {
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

		// Also resets isShowProgress, so no later check sees a stale progress flag.
		stopLoadingProgress(mProgressView);

		if (mIsParticipantRegistered) {
			unregisterReceiver(ParticipantReceiver);
		}

		if (participantMemberListViewAdapter != null) {
			participantMemberListViewAdapter.dealloc();
		}
		
		am.removeActivity(this);
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		isHasFocus = hasFocus;
		// Cleared on the first focus change, whether focus was gained or lost.
		if (isFirstActivitFocus) {
			isFirstActivitFocus = false;
		}
	}

	@Override
	public void onBackPressed() {
		if (isStartActivity) 
			return;

		if (isAnimation) 
			return;
		
		// Back only closes the screen when it is focused, no child screen is pending, and first
		// focus has passed; it then closes with RESULT_CANCELED and no data.
		if (!isHasFocus)
			return;
		
		if (isFirstActivitFocus)
			return;

		finishActivityAnim(Activity.RESULT_CANCELED, null);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for the menu key consumes it; every other key goes to the default
		// handling.
		boolean result = true;

		// the hardware menu key is consumed
		if (keyCode == KeyEvent.KEYCODE_MENU) {
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any request and result code; the child screen's result and data are ignored,
		// and only the input block is lifted.
		isStartActivity = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Define.setDisplaySize(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A recreated instance is closed at once instead of rebuilt, so activityInitData never
		// runs and mIsParticipantRegistered stays false.
		if (savedInstanceState != null) {
			finish();
			return;
		}

		activityInitData();
	}

	void activityInitData() {
		Define.setDisplayOrientation(this, 1);
		am.addActivity(this);

		// Defaults to 0 when the caller sent no showAnimMode extra.
		showActivityMode = Define.getIntExtras(getIntent(), "showAnimMode", 0);

		setContentView(R.layout.participant_memberview);
		participantviewMemberScrollView = (ScrollView) findViewById(R.id.participantviewMemberScrollView);
		participantviewOwnerImgView = (ImageView) findViewById(R.id.participantviewOwnerImgView);
		participantviewOwnerNameText = (TextView) findViewById(R.id.participantviewOwnerNameText);
		participantMeetingCodeText = (TextView) findViewById(R.id.participantMeetingCodeText);
		participantUserCountTextView = (TextView) findViewById(R.id.participantUserCountTextView);
		participantMemberListView = (ListView) findViewById(R.id.memberParticipantListView);

		IntentFilter intentfilter = new IntentFilter("com.app.ebeam.marker.participant");
		// On API 33 and above, RECEIVER_NOT_EXPORTED means broadcasts from other apps are not
		// delivered; older versions use the two-argument form, which has no such flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(ParticipantReceiver, intentfilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(ParticipantReceiver, intentfilter);
		}
		mIsParticipantRegistered = true;

		// Without this listener the outer ScrollView would take vertical drags and the nested list
		// could not scroll.
		participantMemberListView.setOnTouchListener(listViewTouchListener);

		initViewData();
	}

	// keeps the outer scroll view from stealing touches meant for the list
	private View.OnTouchListener listViewTouchListener = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Asked on every touch event; returning false leaves the list to handle scrolling and
			// clicks itself.
			participantviewMemberScrollView.requestDisallowInterceptTouchEvent(true);

			return false;
		};
	};

	void initViewData() {
		// Measuring with UNSPECIFIED gives the view's natural size before layout has run; the
		// owner photo then keeps that frame size whatever image is loaded later.
		participantviewOwnerImgView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		photoFrameWidth = participantviewOwnerImgView.getMeasuredWidth();
		photoFrameHeight = participantviewOwnerImgView.getMeasuredHeight();

		coverParams = new FrameLayout.LayoutParams(photoFrameWidth, photoFrameHeight);
		coverParams.gravity = Gravity.CENTER;

		// Images are stretched to the exact view size, cached in memory and on disk, replaced by a
		// placeholder drawable on failure, and decoded as RGB_565 at 2 bytes per pixel.
		coverOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.invite_photo_area)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		loginAfterData = StreamDefine.loadStreamLoginAfterData(getApplicationContext());

		// meeting code shown as xxx-xxx-xxx
		if (loginAfterData.mc.length() > 8) {
			String mc = loginAfterData.mc.substring(0, 3) + "-" + loginAfterData.mc.substring(3, 6) + "-"
					+ loginAfterData.mc.substring(6, 9);
			participantMeetingCodeText.setText(mc);
		} else {
			participantMeetingCodeText.setText("");
		}

		// The adapter is given the logged-in user's id from the saved login data.
		participantMemberListViewAdapter = new ParticipantMemberListViewAdapter(this, loginAfterData.id);
		participantMemberListView.setAdapter(participantMemberListViewAdapter);

		setMemberViewData();

	}

	void setMemberViewData() {
		// When the shared array is null or empty, nothing is cleared, so the list, owner and count
		// keep their previous content.
		if (BizCom.gBoard.streamMemberArr != null) {
			if (BizCom.gBoard.streamMemberArr_Size() != 0) {
				
				// Clearing first lets repeated Mode 1 broadcasts rebuild the rows without
				// duplicates.
				participantMemberListViewAdapter.clearAllData();
				// Holds the array's lock during the loop, so code that locks the same object
				// cannot change the array mid-iteration.
				synchronized (BizCom.gBoard.streamMemberArr) {
					for (StreamMemberData itemStreamMember : BizCom.gBoard.streamMemberArr) {
						// Logged-out members are neither listed nor counted.
						if (itemStreamMember.bLogout) {
							continue;
						}

						ParticipantMemberData item = new ParticipantMemberData();
						item.memberID = itemStreamMember.usrId;
						item.memberName = itemStreamMember.usrName;

						// Type 0 is the owner row: it feeds the header instead of the list; if
						// several type-0 entries appear, the last one wins.
						if (itemStreamMember.usrType == (byte) 0) {
							item.memberType = "O";

							if (!Define.IsEmpty(itemStreamMember.usrImgUrl)) {
								item.memberImgUrl = itemStreamMember.usrImgUrl;
							}

							ownerViewData = item;

							continue;
						} else {
							// Only the member whose id equals streamSendID gets a tag: "MW" for
							// type 18, "MR" for any other type; everyone else gets an empty tag.
							if (itemStreamMember.usrId.equals(StreamDefine.streamSendID)) {
								if (itemStreamMember.usrType == 18) {
									item.memberType = "MW";
								} else {
									item.memberType = "MR";
								}
							} else {
								item.memberType = "";
							}
							
							if (!Define.IsEmpty(itemStreamMember.usrImgUrl)) {
								item.memberImgUrl = itemStreamMember.usrImgUrl;
							}

							participantMemberListViewAdapter.memberViewDataList.add(item);
						}
					}
				}
				
				// members plus the owner
				participantUserCountTextView.setText(String.valueOf(participantMemberListViewAdapter.memberViewDataList.size() + 1));

				uiUpdateListView();
			}
		}
	}


	void uiUpdateListView() {

		participantviewOwnerImgView.setLayoutParams(coverParams);
		// An empty URL, including when no owner was found, loads the bundled placeholder and fits
		// it whole; a real photo is center-cropped to fill the frame.
		if (Define.IsEmpty(ownerViewData.memberImgUrl)) {
			ImageLoader.getInstance().displayImage("drawable://2131099942", participantviewOwnerImgView, coverOptions);
			participantviewOwnerImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			ImageLoader.getInstance().displayImage(ownerViewData.memberImgUrl, participantviewOwnerImgView, coverOptions);
			participantviewOwnerImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}

		participantviewOwnerNameText.setText(ownerViewData.memberName);

		// The adapter's list was edited directly, so this redraw is what makes the new rows
		// appear.
		participantMemberListViewAdapter.notifyDataSetChanged();
	}

	private BroadcastReceiver ParticipantReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing mode extra reads as 0, so it takes the role-update path.
			int Mode = Define.getIntExtras(intent, "mode", 0);

			// Mode 0: the member matching streamSendID changes role; the adapter is told true for
			// user type 18 and false otherwise, the tag becomes "MW" or "MR", and the loop stops
			// at the first match.
			if (Mode == 0) {
				if (isNotActivate()) {
					return;
				}

				for (int i = 0; i < participantMemberListViewAdapter.memberViewDataList.size(); i++) {
					ParticipantMemberData item = participantMemberListViewAdapter.memberViewDataList.get(i);

					if (item.memberID.equals(StreamDefine.streamSendID)) {
						if (StreamDefine.loginUsrType == 18) {
							participantMemberListViewAdapter.changeParticipantType(i, true);
							
							ParticipantMemberData updateData = participantMemberListViewAdapter.memberViewDataList.get(i);
							updateData.memberType = "MW";
							
							if (i < participantMemberListViewAdapter.memberViewDataList.size()) {
								participantMemberListViewAdapter.memberViewDataList.set(i, updateData);
							}
							
							
						} else {
							participantMemberListViewAdapter.changeParticipantType(i, false);
							
							ParticipantMemberData updateData = participantMemberListViewAdapter.memberViewDataList.get(i);
							updateData.memberType = "MR";
							
							if (i < participantMemberListViewAdapter.memberViewDataList.size()) {
								participantMemberListViewAdapter.memberViewDataList.set(i, updateData);
							}
						}
						
						break;
					}
				}
				
				participantMemberListViewAdapter.notifyDataSetChanged();

			} else if (Mode == 1) {
				if (isNotActivate()) {
					return;
				}
				setMemberViewData();
			} else if (Mode == 2) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("mode", 1);
				
				finishActivityAnim(Activity.RESULT_OK, resultIntent);
				
			} else if (Mode == 3) {
				Intent resultIntent = new Intent();
				resultIntent.putExtra("mode", 2);
				
				finishActivityAnim(Activity.RESULT_OK, resultIntent);
				
			} else if (Mode == 4) {

			} else if (Mode == 5) {
				// Modes 5, 6 and 7 close with RESULT_CANCELED and no data; any mode not handled
				// here does nothing.
				finishActivityAnim(Activity.RESULT_CANCELED, null);
			} else if (Mode == 6) {
				finishActivityAnim(Activity.RESULT_CANCELED, null);
			} else if (Mode == 7) {
				finishActivityAnim(Activity.RESULT_CANCELED, null);
			}
		}
	};


	public void participantMenuBtnClicked(View v) {
		Define.viewClickedDelay(v);
		// The view's tag must hold a decimal integer string; a null tag throws
		// NullPointerException and any other text throws NumberFormatException.
		int btnName = Integer.parseInt(v.getTag().toString());

		participantMenuBtnClicked(btnName);
	}

	/**
	 * The button code is compared with integer resources; a code that matches none of them does
	 * nothing.
	 */
	public void participantMenuBtnClicked(int btnName) {
		if (isNotActivate()) {
			return;
		}

		if (btnName == getResInt(R.integer.PARTICIPANT_MENU_CLOSE)) {
			// 멤버뷰 닫기

			finishActivityAnim(Activity.RESULT_CANCELED, null);

		} else if (btnName == getResInt(R.integer.PARTICIPANT_MENU_EMAIL)) {
			// Opens the invite mail screen for a result with transition 1; isStartActivity blocks
			// further input until it returns.
			Intent intent = new Intent(this, InviteMailViewActivity.class);
			startActivityForResultAnim(intent, REQUEST_SEND_MAIL, 1);

		} else if (btnName == getResInt(R.integer.PARTICIPANT_MENU_SNS)) {
			// The message text is built from the board's creation date and the saved codes mc, mp
			// and mt; an empty mp is passed as "".
			Intent smsIntent = new Intent(Intent.ACTION_VIEW);
			smsIntent.setType("vnd.android-dir/mms-sms");

			if (StreamDefine.Broadcasts_Server == 0) {
				if (Define.IsEmpty(loginAfterData.mp)) {
					smsIntent.putExtra("sms_body",
							Define.getHtmlLangStringForMMS(getApplicationContext(), BizCom.gBoard.szCreateDate,
									loginAfterData.mc, "", loginAfterData.mt, null));
				} else {
					smsIntent.putExtra("sms_body", Define.getHtmlLangStringForMMS(getApplicationContext(),
							BizCom.gBoard.szCreateDate, loginAfterData.mc, loginAfterData.mp, loginAfterData.mt, null));
				}
			} else {
				// For a non-zero Broadcasts_Server the login address is split on ':', so
				// "host:8080" becomes ["host", "8080"] and is added to the message; for 0, null is
				// passed instead.
				String[] splitUrl = StreamDefine.WEBLOGIN_IP.split(":");

				if (Define.IsEmpty(loginAfterData.mp)) {
					smsIntent.putExtra(
							"sms_body",
							Define.getHtmlLangStringForMMS(getApplicationContext(), BizCom.gBoard.szCreateDate,
									loginAfterData.mc, "", loginAfterData.mt, splitUrl));
				} else {
					smsIntent.putExtra("sms_body", Define.getHtmlLangStringForMMS(getApplicationContext(),
							BizCom.gBoard.szCreateDate, loginAfterData.mc, loginAfterData.mp, loginAfterData.mt,
							splitUrl));
				}
			}

			// When no installed app handles the SMS view intent, the same text is offered through
			// a plain-text share chooser.
			if (smsIntent.resolveActivity(getPackageManager()) != null) {
				startShareActivityAnim(smsIntent, 1);
			} else {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");

				if (StreamDefine.Broadcasts_Server == 0) {
					if (Define.IsEmpty(loginAfterData.mp)) {
						sendIntent.putExtra(Intent.EXTRA_TEXT, Define.getHtmlLangStringForMMS(getApplicationContext(),
								BizCom.gBoard.szCreateDate, loginAfterData.mc, "", loginAfterData.mt, null));
					} else {
						sendIntent.putExtra(Intent.EXTRA_TEXT, Define.getHtmlLangStringForMMS(getApplicationContext(),
								BizCom.gBoard.szCreateDate, loginAfterData.mc, loginAfterData.mp, loginAfterData.mt,
								null));
					}
				} else {
					String[] splitUrl = StreamDefine.WEBLOGIN_IP.split(":");

					if (Define.IsEmpty(loginAfterData.mp)) {
						sendIntent.putExtra(
								Intent.EXTRA_TEXT,
								Define.getHtmlLangStringForMMS(getApplicationContext(), BizCom.gBoard.szCreateDate,
										loginAfterData.mc, "", loginAfterData.mt, splitUrl));
					} else {
						sendIntent.putExtra(
								Intent.EXTRA_TEXT,
								Define.getHtmlLangStringForMMS(getApplicationContext(), BizCom.gBoard.szCreateDate,
										loginAfterData.mc, loginAfterData.mp, loginAfterData.mt, splitUrl));
					}
				}

				String shareName = Define.getLangString(R.string.send_email);
				Intent shareIntent = Intent.createChooser(sendIntent, shareName);
				startShareActivityAnim(shareIntent, 1);
			}
		} else if (btnName == getResInt(R.integer.PARTICIPANT_MENU_OTHERS)) {
			// Builds the same text as the SMS path and always goes through a share chooser.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");

			if (StreamDefine.Broadcasts_Server == 0) {
				if (Define.IsEmpty(loginAfterData.mp)) {
					sendIntent.putExtra(Intent.EXTRA_TEXT, Define.getHtmlLangStringForMMS(getApplicationContext(),
							BizCom.gBoard.szCreateDate, loginAfterData.mc, "", loginAfterData.mt, null));
				} else {
					sendIntent.putExtra(Intent.EXTRA_TEXT, Define.getHtmlLangStringForMMS(getApplicationContext(),
							BizCom.gBoard.szCreateDate, loginAfterData.mc, loginAfterData.mp, loginAfterData.mt, null));
				}
			} else {
				String[] splitUrl = StreamDefine.WEBLOGIN_IP.split(":");

				if (Define.IsEmpty(loginAfterData.mp)) {
					sendIntent.putExtra(
							Intent.EXTRA_TEXT,
							Define.getHtmlLangStringForMMS(getApplicationContext(), BizCom.gBoard.szCreateDate,
									loginAfterData.mc, "", loginAfterData.mt, splitUrl));
				} else {
					sendIntent.putExtra(
							Intent.EXTRA_TEXT,
							Define.getHtmlLangStringForMMS(getApplicationContext(), BizCom.gBoard.szCreateDate,
									loginAfterData.mc, loginAfterData.mp, loginAfterData.mt, splitUrl));
				}
			}

			String shareName = Define.getLangString(R.string.send_email);
			Intent shareIntent = Intent.createChooser(sendIntent, shareName);
			startShareActivityAnim(shareIntent, 1);
		} else if (btnName == getResInt(R.integer.PARTICIPANT_MENU_ALL_CHANGE_TYPE)) {
			// 멤버뷰 타입변환

		} else if (btnName == getResInt(R.integer.PARTICIPANT_MENU_EDIT)) {
			// 멤버뷰 편집

		} else if (btnName == getResInt(R.integer.PARTICIPANT_MENU_STREAM_END)) {

			// Ending the meeting asks first; the screen only closes with RESULT_OK and result mode
			// 0 when the dialog reports value 1.
			CustomMessageBox msgBox = null;

			String title = Define.getLangString(R.string.EQUIL_DO_YOU_WANT_TO_END_THE_MEETING);
			String[] buttonTextArr_Cancel = { Define.getLangString(R.string.COMMON_CANCEL),
					Define.getLangString(R.string.COMMON_OK) };
			int[] buttonColorArr_Cancel = { getResources().getColor(R.color.ebeam_blue_color_selector),
					getResources().getColor(R.color.ebeam_blue_color_selector) };
			msgBox = makeMessagePopupBoxOnlyTitle(title, buttonTextArr_Cancel, buttonColorArr_Cancel, 0);

			msgBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
				@Override
				public void onClick(CustomMessageBox msgBox, int value) {
					// The dialog is closed before acting, so isShowMessageBox is cleared for every
					// button.
					closeMessagePopupBox(msgBox);

					switch (value) {
					case 1:
						Intent resultIntent = new Intent();
						resultIntent.putExtra("mode", 0);
						
						finishActivityAnim(Activity.RESULT_OK, resultIntent);
						
						break;
					default:
						break;
					}
				}
			});

			msgBox.show();
		}
	}

	// ▣ abs. -----------------------------------------------------------------------------
	int getResInt(int idx) {
		// Reads the integer resource through Define with the application context.
		return Define.getResInteger(getApplicationContext(), idx);
	}

	// ▣ flag. -----------------------------------------------------------------------------
	boolean isNotActivate() {
		// Returns true when any one of the flags is set; the order of checks does not change the
		// result.
		boolean result = false;

		result = isStartActivity;
		if (!result) {
			result = isAnimation;
		}

		if (!result) {
			result = isShowMessageBox;
		}

		if (!result) {
			result = isShowProgress;
		}
		
		if (!result) {
			result = isFirstActivitFocus;
		}

		return result;
	}

	// ▣ message. -----------------------------------------------------------------------------
	CustomMessageBox makeMessagePopupBoxOnlyTitle(String title, String[] buttonTextArr, int[] buttonColorArr,
			int orientation) {
		return makeMessagePopupBox(title, "", buttonTextArr, buttonColorArr, orientation);
	}

	CustomMessageBox makeMessagePopupBoxOnlyMessage(String message, String[] buttonTextArr, int[] buttonColorArr, int orientation) {
		return makeMessagePopupBox("", message, buttonTextArr, buttonColorArr, orientation);
	}

	CustomMessageBox makeMessagePopupBox(String title, String message, String[] buttonTextArr, int[] buttonColorArr,
			int orientation) {
		// The flag is set as soon as a box is built, not when it is shown, and is cleared only by
		// closeMessagePopupBox.
		isShowMessageBox = true;
		CustomMessageBox msgBox = new CustomMessageBox(this, buttonTextArr, buttonColorArr);
		msgBox.setTitle(title);
		msgBox.setText(message);
		msgBox.setCancelable(true);
		msgBox.setButtonOrientation(orientation);

		return msgBox;
	}

	void closeMessagePopupBox(CustomMessageBox msgBox) {
		isShowMessageBox = false;
		msgBox.dismiss();
	}

	// ▣ progress. -----------------------------------------------------------------------------
	LoadingProgressView showOnlyProgress() {
		// The caller keeps the returned view and must pass it to stopLoadingProgress to clear
		// isShowProgress again.
		isShowProgress = true;
		LoadingProgressView progress = new LoadingProgressView(this, getApplicationContext());
		return progress;
	}

	void stopLoadingProgress(LoadingProgressView progress) {
		isShowProgress = false;
		if (progress != null){
			progress.dismiss();
		}
	}

	// ▣ activity. -----------------------------------------------------------------------------
	void startShareActivityAnim(Intent intent, int animIDX) {
		// Started with startActivity, not for a result, so isStartActivity is not set and input is
		// not blocked while sharing.
		AnimActivityData animData = Define.getStartActivityAnim(animIDX);
		startActivity(intent);
		overridePendingTransition(animData.enterAnim, animData.exitAnim);
	}
	
	void startActivityForResultAnim(Intent intent, int requestCode, int animIDX) {
		isStartActivity = true;
		AnimActivityData animData = Define.getStartActivityAnim(animIDX);
		
		// Passes the transition index under the same showAnimMode key that this screen reads in
		// activityInitData.
		intent.putExtra("showAnimMode", animIDX);
		startActivityForResult(intent, requestCode);
		
		// overridePendingTransition has to follow startActivity or finish directly to replace that
		// transition.
		overridePendingTransition(animData.enterAnim, animData.exitAnim);
	}

	void finishActivityAnim(int resultCode, Intent data) {
		AnimActivityData animData = Define.getFinishActivityAnim(showActivityMode);
		// The result is set before finish so the caller receives it; data may be null.
		setResult(resultCode, data);
		finish();
		overridePendingTransition(animData.enterAnim, animData.exitAnim);
	}


}
