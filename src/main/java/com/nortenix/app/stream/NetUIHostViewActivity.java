package com.nortenix.app.stream;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.PNFCommon.ExEditText;
import com.nortenix.app.camera.AttachCameraViewActivity;
import com.nortenix.app.camera.PathDefine;
import com.nortenix.app.php.StreamUploadFile;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.stream.common.pnfDocCommon;
import com.nortenix.app.stream.connect.StreamConnectViewActivity;
import com.nortenix.app.stream.file.StreamCollectionBookFileWriteTask;
import com.nortenix.app.stream.file.StreamNewBookFileWriteTask;
import com.nortenix.app.stream.login.StreamLoginAfterData;
import com.nortenix.app.stream.login.StreamLoginBeforeData;
import com.nortenix.app.stream.socket.DoSendPacketWrite;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lib.ui.widget.CustomMessageBox;

public class NetUIHostViewActivity extends Activity {
	private PNFActivityManager am = PNFActivityManager.getInstance();

	final byte REQUEST_PICTURE_CAMERA = 0;			//사진촬영에 의해 사진가져오기 (onActivityResult)
	final byte REQUEST_PICTURE_ALBUM = 1;			//앨범에서 사진가져오기 (onActivityResult)
	final byte REQUEST_STREAM_HOST_CONNECT = 2;		//방만들기 프로세스 (onActivityResult)
	
	final int LIMIT_FILE_SIZE = 100000000;

	ScrollView netuiHostScrollView;
	ExEditText netuiHostNameEditText;
	ImageView netuiHostPhotoImgView;
	ExEditText netuiHostTitleEditText;
	ExEditText netuiHostPasswordEditText;

	String cameraImagePath = "";

	StreamLoginBeforeData loginBeforeData = null;

	int photoFrameWidth = 0;
	int photoFrameHeight = 0;
	
	boolean isNewBookMake = false;
	int selectHostPaper = 1;
	int savegFolderOffset = 0;
	String meetingBookTitle = "";
	long selectBookID = 0;
	String errorMSG = "";

	String defaultNameText = "";
	String defaultTitleText = "";
	
	int showActivityMode = 0;				//액티비티가 보여지는 애니메이션 모드 ("Define" -> "showAnimMode")
	boolean isStartActivity = false;		//다른 액티비티를 시작하기 위하여 받아놓는 값
	boolean isAnimation = false;			//액티비티 애니메이션 구동
	boolean isShowMessageBox = false;		//Message Box 보여지고 있는지
	boolean isShowProgress = false;			//Progress Bar 보여지고지 있는지
	boolean isFirstActivitFocus = true;		//처음으로 액티비티에 포커스 되었는지.
	boolean isHasFocus = false;				//액티비티 Focus 설정
	boolean isDestroy = false;				//액티비티 Finish 확인
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Define.setDisplaySize(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null) {
			finish();
		}else {
			activityInitData();
		}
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
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();

		HideKeyboard();
		initEditTextFocus();

		String name = netuiHostNameEditText.getText().toString().trim();
		if (Define.IsEmpty(name)) {
			netuiHostNameEditText.setText(defaultNameText);
		} else {
			defaultNameText = name;
		}

		String title = netuiHostTitleEditText.getText().toString().trim();
		if (Define.IsEmpty(title)) {
			netuiHostTitleEditText.setText(defaultTitleText);
		} else {
			defaultTitleText = title;
		}
	}

	@SuppressLint("RtlHardcoded")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		isHasFocus = hasFocus;
		if(isFirstActivitFocus) {
			isFirstActivitFocus = false;
			photoFrameWidth = netuiHostPhotoImgView.getWidth();
			photoFrameHeight = netuiHostPhotoImgView.getHeight();

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(photoFrameWidth, photoFrameHeight);
			params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
	        netuiHostPhotoImgView.setLayoutParams(params);

			loginBeforeData = StreamDefine.loadStreamLoginBeforeData(getApplicationContext()); //저장된 데이터 읽기
			loginBeforeData.mt = "";
			loginBeforeData.mc = "";
			loginBeforeData.mp = "";
			if(!Define.IsEmpty(loginBeforeData.img)) {
				boolean isPhoto = false;
				File createFile = new File(loginBeforeData.img);
				if(createFile.exists()) {
					isPhoto = true;
				}
				
				if(isPhoto) {
					setMyPhoto(loginBeforeData.img);
				}else {
					loginBeforeData.img = "";
					StreamDefine.saveStreamLoginBeforeData(getApplicationContext(),loginBeforeData, false);
				}
			
			}

			if(Define.IsEmpty(loginBeforeData.nm)) {
				String modelName = Build.MODEL;
				
				if (modelName.contains("-")) {
					modelName = modelName.replace("-", " ");
				} else if (modelName.contains(".")) {
					modelName = modelName.replace(".", " ");
				}
				
				defaultNameText = modelName;
			} else {
				defaultNameText = loginBeforeData.nm;
			}

			netuiHostNameEditText.setText(defaultNameText);
			
			defaultTitleText = "Meeting_" + Define.getSimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date());
			netuiHostTitleEditText.setText(defaultTitleText);	
		}	//if(isFirstActivitFocus)
	}

	@Override
	public void onBackPressed() {
		if(isStartActivity)
			return;
		if(isAnimation)
			return;
		if(!isHasFocus)
			return;
		if(isFirstActivitFocus)
			return;
			
		finishActivityAnim(Activity.RESULT_CANCELED, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU){	//메뉴 버튼을 눌렀을때 이벤트 발생하지 않도록 추가한부분
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		isStartActivity = false;

		switch (requestCode) {
		//사진촬영에 의해 사진가져오기
		case REQUEST_PICTURE_CAMERA:
			if (resultCode == Activity.RESULT_OK) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inDither = true;
					options.inSampleSize = StreamDefine.imageDecodePath(getApplicationContext(), cameraImagePath, 160, 160);
					Bitmap roadPhotoFile = Define.getMediastoreImage(cameraImagePath, options);
					if(roadPhotoFile == null)
						return;

					int halfWidth = roadPhotoFile.getWidth() / 2;
					int halfHeight = roadPhotoFile.getHeight() / 2;
					int cropWidthHeight = 0;

					Bitmap resizeBitmap = null;
					if (roadPhotoFile.getWidth() > roadPhotoFile.getHeight()) {
						cropWidthHeight = roadPhotoFile.getHeight();
						resizeBitmap = Bitmap.createBitmap(roadPhotoFile, halfWidth - cropWidthHeight / 2, halfHeight - cropWidthHeight / 2, cropWidthHeight, cropWidthHeight);	
					} else {
						cropWidthHeight = roadPhotoFile.getWidth();
						resizeBitmap = Bitmap.createBitmap(roadPhotoFile, halfWidth - cropWidthHeight / 2, halfHeight - cropWidthHeight / 2, cropWidthHeight, cropWidthHeight);
					}

					if(resizeBitmap == null)
						return;

					File file = BizCom.createUserIconPath();
					if (file.exists()) {
						file.delete();
					}

					FileOutputStream out = new FileOutputStream(file);
					boolean isCompressed = resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
					if (isCompressed) {
						loginBeforeData.img = file.toString();
						setMyPhoto(resizeBitmap);
						StreamDefine.saveStreamLoginBeforeData(getApplicationContext(),loginBeforeData, false);
					} else {
						initStreamUserPhotoData();
					}
				} catch (Exception e) {
					initStreamUserPhotoData();
					Log.e("error", "NetUIHostViewActivity REQUEST_PICTURE_ALBUM Exception : "+e);
				}
			}
			break;
			
		//앨범에서 사진가져오기
		case REQUEST_PICTURE_ALBUM:
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();
				if (uri == null)
					return;

				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inDither = true;
					options.inSampleSize = StreamDefine.imageDecodePath(getApplicationContext(), uri, 160, 160);
					Bitmap roadPhotoFile = Define.getMediastoreImage(getApplicationContext(), uri, options);
					if(roadPhotoFile == null){
						AssetFileDescriptor afd = getContentResolver().openAssetFileDescriptor(uri, "r");
						roadPhotoFile = BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), new Rect(0, 0, 0, 0), options);
						afd.close();
						if(roadPhotoFile == null)
							return;
					}

					int halfWidth = roadPhotoFile.getWidth() / 2;
					int halfHeight = roadPhotoFile.getHeight() / 2;
					int cropWidthHeight = 0;

					Bitmap resizeBitmap = null;
					if (roadPhotoFile.getWidth() > roadPhotoFile.getHeight()) {
						cropWidthHeight = roadPhotoFile.getHeight();
						resizeBitmap = Bitmap.createBitmap(roadPhotoFile, halfWidth - cropWidthHeight / 2, halfHeight - cropWidthHeight / 2, cropWidthHeight, cropWidthHeight);	
					} else {
						cropWidthHeight = roadPhotoFile.getWidth();
						resizeBitmap = Bitmap.createBitmap(roadPhotoFile, halfWidth - cropWidthHeight / 2, halfHeight - cropWidthHeight / 2, cropWidthHeight, cropWidthHeight);
					}

					if(resizeBitmap == null)
						return;

					File file = BizCom.createUserIconPath();
					if (file.exists()) {
						file.delete();
					}

					FileOutputStream out = new FileOutputStream(file);
					boolean isCompressed = resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
					if (isCompressed){
						loginBeforeData.img = file.toString();
						setMyPhoto(resizeBitmap);
						StreamDefine.saveStreamLoginBeforeData(getApplicationContext(),loginBeforeData, false);
					} else {
						initStreamUserPhotoData();
					}
				} catch (Exception e) {
					initStreamUserPhotoData();
					Log.e("error", "NetUIHostViewActivity REQUEST_PICTURE_ALBUM Exception : "+e);
				}
			}
			break;

		//방만들기 프로세스
		case REQUEST_STREAM_HOST_CONNECT:
			if (resultCode == Activity.RESULT_OK) {
				int result = Define.getIntExtras(data, "result", 1);
				if (result == 0) {	//승인
					if(isNewBookMake) {
						makeStreamNewBookFileToDrawView(meetingBookTitle, selectHostPaper);
					}else {
						StreamLoginAfterData streamLoginAfterData = StreamDefine.loadStreamLoginAfterData(getApplicationContext());
						makeStreamCollectionBookFileToDrawView(selectBookID, meetingBookTitle, streamLoginAfterData.id, streamLoginAfterData.mc);
					}
				} else if (result == 1) {		// socket connect failed
					String message = Define.getLangString(R.string.EBEAM_MEETING_HOST_FAIL_MSG);
					CustomMessageBox msgBox = makeMessagePopupBox(Define.getLangString(R.string.EQUIL_STREAMING), message, new String[] { Define.getLangString(R.string.COMMON_OK) }, new int[] { getResources().getColor(R.color.ebeam_blue_color_selector) }, 0);
					msgBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
						@Override
						public void onClick(CustomMessageBox msgBox, int index) {
							closeMessagePopupBox(msgBox);
							switch (index) {
							case 0:					
								finishActivityAnim(Activity.RESULT_CANCELED, null);
								break;
							default:
								break;
							}
						}
					});
					msgBox.show();
				} else {						//미승인
					String errorRtn = Define.getStringExtras(data,"errorRtn", "");
					String errorDesc = Define.getStringExtras(data, "errorDesc", "fail");
					String message = Define.getStringExtras(data, "errorMSG", "");

					Log.e("webapi", "errorRtn==>"+errorRtn);
					Log.e("webapi", "errorDesc==>"+errorDesc);
					Log.e("webapi", "errorMSG==>"+message);
					
					boolean bUpdate = false;
					boolean bFail = false;
					if (errorRtn.contains("NeedUsrCookie") || errorRtn.contains("WrongUsrCookie")) {
						message = Define.getLangString(R.string.EQUIL_SERVER_ERROR_DUPNAME);
					} else if (errorRtn.contains("NotEnoughParam")) {
						message = Define.getLangString(R.string.EQUIL_SERVER_ERROR_DUPNAME);
					} else if (errorRtn.contains("CreateGrupTable") || errorRtn.contains("CreateUsrCookie")) {
						message = Define.getLangString(R.string.EQUIL_SERVER_ERROR_DUPNAME);
					} else if (errorRtn.contains("WrongMeetingPw")) {
						message = Define.getLangString(R.string.EQUIL_STREAMING_PASS_WRONG);
					} else if (errorRtn.contains("WrongMeetingCode")) {
						message = Define.getLangString(R.string.EQUIL_SERVER_ERROR_MEETINGCODE);
					} else if (errorRtn.contains("OwnerNack")) {
						message = Define.getLangString(R.string.EQUIL_SERVER_ERROR_HOST);
					} else if (errorRtn.contains("FullUsrConnected")) {
						message = Define.getLangString(R.string.EQUIL_SERVER_ERROR_FULLUSRCONNECTED);
					} else if (errorRtn.contains("EmergencyMsg")) {
						// 서버에서 받은 메시지를 그대로 보여줌
					} else if (errorRtn.contains("NeedUpdate")) {
						bUpdate = true;
						message = Define.getLangString(R.string.APPUPDATE_MSG_1, "")+"\n"+Define.getLangString(R.string.APPUPDATE_MSG_2);
					} else {	//응답없음
						bFail = true;
						Define.soundPoolPlay(Define.unstableSndID);
						message = Define.getLangString(R.string.EBEAM_MEETING_HOST_FAIL_MSG);
					}

					if(bUpdate) {
						CustomMessageBox msgBox = makeMessagePopupBoxOnlyMessage(message, new String[] {Define.getLangString(R.string.APPUPDATE_MSG_3), Define.getLangString(R.string.APPUPDATE_MSG_4)}, new int[] {getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 0); // Button text
						msgBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() { // Button Click Listener
							@Override
							public void onClick(CustomMessageBox msgBox, int index) {
								closeMessagePopupBox(msgBox);
								switch (index) {
								case 0: // 이전버전으로 실행
									finishActivityAnim(Activity.RESULT_CANCELED, null);
									break;
								case 1: // 업데이트
									Intent intentStore = new Intent();
									intentStore.putExtra("isGoStore", true);
									intentStore.putExtra("isResultSuccess", false);
									finishActivityAnim(Activity.RESULT_OK, intentStore);
									break;
								default:
									break;
								}
							}
						});
						msgBox.show();
					}else {
						if(bFail) {
							CustomMessageBox msgBox = makeMessagePopupBox(Define.getLangString(R.string.EBEAM_MEETING_HOST_FAIL), message, new String[] {Define.getLangString(R.string.COMMON_OK)}, new int[] {getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);
							msgBox.setButtonOnClickListener(
								new CustomMessageBox.OnClickListener() {
									@Override
									public void onClick(CustomMessageBox msgBox, int index) {
										closeMessagePopupBox(msgBox);
										switch (index) {
										case 0:
											finishActivityAnim(Activity.RESULT_CANCELED, null);
											break;
										}
									}
								}
							);
							msgBox.show();
						}else {
							CustomMessageBox msgBox = makeMessagePopupBox(Define.getLangString(R.string.EQUIL_STREAMING), message, new String[] {Define.getLangString(R.string.COMMON_OK)}, new int[] {getResources().getColor(R.color.ebeam_blue_color_selector)}, 0);
							msgBox.setButtonOnClickListener(
								new CustomMessageBox.OnClickListener() {
									@Override
									public void onClick(CustomMessageBox msgBox, int index) {
										closeMessagePopupBox(msgBox);
										switch (index) {
										case 0:
											finishActivityAnim(Activity.RESULT_CANCELED, null);
											break;
										}
									}
								}
							);
							msgBox.show();
						}
					} //else of if(bUpdate)
				} //else of if (result == 0)
			}
			break;
		}	//switch (requestCode)
		
	}	//onActivityResult

	void activityInitData() {
		Define.setDisplayOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		am.addActivity(this);

		Intent selfIntent = getIntent();
		showActivityMode = Define.getIntExtras(selfIntent, "showAnimMode", 0);
		isNewBookMake = Define.getBooleanExtras(selfIntent, "isNewBookMake", false);
		savegFolderOffset = Define.getIntExtras(selfIntent, "gFolderOffset", 0);
		
		setContentView(R.layout.netuihostview);
		netuiHostScrollView = (ScrollView) findViewById(R.id.netuiHostScrollView);
		netuiHostNameEditText = (ExEditText) findViewById(R.id.netuiHostNameEditText);
		netuiHostPhotoImgView = (ImageView) findViewById(R.id.netuiHostPhotoImgView);
		netuiHostTitleEditText = (ExEditText) findViewById(R.id.netuiHostTitleEditText);
		netuiHostPasswordEditText = (ExEditText) findViewById(R.id.netuiHostPasswordEditText);

		BizCom.penController.SetCheckBTPause(true);

		netuiHostNameEditText.setFilters(new InputFilter[] { Define.specialCharacterFilterLength, new InputFilter.LengthFilter(20) });
		netuiHostTitleEditText.setFilters(new InputFilter[] { Define.specialCharacterFilterLength, new InputFilter.LengthFilter(20) });
		netuiHostPasswordEditText.setFilters(new InputFilter[] { Define.numberfilterNameLength, new InputFilter.LengthFilter(4) });

		selectBookID = BizCom.gFolder.GetCurrentBookId();
		
		StreamDefine.loadBroadcastsServerData(getApplicationContext());
		StreamDefine.checkPrivateServer(getApplicationContext());
		
		setDataListener();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isDestroy)
					return;
				setEditTextFocus(1);
				ShowKeyboard();
			}
		}, 500);
	}	//activityInitData

	void setDataListener() {		
		netuiHostScrollView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				String name = netuiHostNameEditText.getText().toString().trim();
				if (Define.IsEmpty(name)) {
					netuiHostNameEditText.setText(defaultNameText);
				} else {
					defaultNameText = name;
				}

				String title = netuiHostTitleEditText.getText().toString().trim();
				if (Define.IsEmpty(title)) {
					netuiHostTitleEditText.setText(defaultTitleText);
				} else {
					defaultTitleText = title;
				}
				
				HideKeyboard();
				initEditTextFocus();

				return false;
			}
		});

		netuiHostNameEditText.setOnDataListener(new ExEditText.OnDataListener() {
			@Override
			public void onResultDonePressed() {
				;
			}

			@Override
			public void onResultFocus(boolean hasFocus) {
				;
			}

			@Override
			public void onResultTextChanged(CharSequence s, int start, int before, int count) {
				;
			}

			@Override
			public void onResultAfterTextChanged(Editable s) {
				;
			}

			@Override
			public void onResultBeforeTextChanged(CharSequence s, int start, int count, int after) {
				;
			}

			@Override
			public void onResultNextPressed() {
				String name = netuiHostNameEditText.getText().toString().trim();
				if (Define.IsEmpty(name)) {
					netuiHostNameEditText.setText(defaultNameText);
				} else {
					defaultNameText = name;
				}

				netuiHostNameEditText.setFocusable(false);
				setEditTextFocus(1);
			}

			@Override
			public void onResultBackPressed() {
				String name = netuiHostNameEditText.getText().toString().trim();
				if (Define.IsEmpty(name)) {
					netuiHostNameEditText.setText(defaultNameText);
				} else {
					defaultNameText = name;
				}
			
				HideKeyboard();
				initEditTextFocus();
			}
		});

		netuiHostTitleEditText.setOnDataListener(new ExEditText.OnDataListener() {
			@Override
			public void onResultDonePressed() {
				String title = netuiHostTitleEditText.getText().toString().trim();
				if (Define.IsEmpty(title)) {
					netuiHostTitleEditText.setText(defaultTitleText);
				} else {
					defaultTitleText = title;
				}
				
				HideKeyboard();
				initEditTextFocus();
			}

			@Override
			public void onResultFocus(boolean hasFocus) {
				;
			}

			@Override
			public void onResultTextChanged(CharSequence s, int start, int before, int count) {
				;
			}

			@Override
			public void onResultAfterTextChanged(Editable s) {
				;
			}

			@Override
			public void onResultBeforeTextChanged(CharSequence s, int start, int count, int after) {
				;
			}

			@Override
			public void onResultNextPressed() {
				;
			}

			@Override
			public void onResultBackPressed() {
				String title = netuiHostTitleEditText.getText().toString().trim();
				if (Define.IsEmpty(title)) {
					netuiHostTitleEditText.setText(defaultTitleText);
				} else {
					defaultTitleText = title;
				}
				
				HideKeyboard();
				initEditTextFocus();
			}
		});

		netuiHostPasswordEditText.setOnDataListener(new ExEditText.OnDataListener() {
			@Override
			public void onResultDonePressed() {
				HideKeyboard();
				initEditTextFocus();
				setPasswordIcon();
			}

			@Override
			public void onResultFocus(boolean hasFocus) {
				;
			}

			@Override
			public void onResultTextChanged(CharSequence s, int start, int before, int count) {
				;
			}

			@Override
			public void onResultAfterTextChanged(Editable s) {
				;
			}

			@Override
			public void onResultBeforeTextChanged(CharSequence s, int start, int count, int after) {
				;
			}

			@Override
			public void onResultNextPressed() {
				;
			}

			@Override
			public void onResultBackPressed() {
				HideKeyboard();
				initEditTextFocus();
				setPasswordIcon();
			}
		});
	}

	void setMyPhoto(String url) { // 로컬 패스
		String imageUri = ImageDownloader.Scheme.FILE.wrap(url);
		DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(false).cacheOnDisk(false).showImageOnFail(R.drawable.invite_photo_area).bitmapConfig(Bitmap.Config.RGB_565).build();

		netuiHostPhotoImgView.setBackgroundColor(0xFF505050);
		ImageLoader.getInstance().displayImage(imageUri, netuiHostPhotoImgView, options);
	}
	
	void setMyPhoto(Bitmap bitmap) { // 선택된 이미지
		netuiHostPhotoImgView.setBackgroundColor(0xFF505050);
		netuiHostPhotoImgView.setImageBitmap(bitmap);
		netuiHostPhotoImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	void setPasswordIcon() {
		String password = netuiHostPasswordEditText.getText().toString().trim();
		if (Define.IsEmpty(password)) {
			Drawable dr = getApplicationContext().getResources().getDrawable(R.drawable.pw_input_unlock);
			dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
			netuiHostPasswordEditText.setCompoundDrawables(null, null, dr, null);
		} else {
			Drawable dr = getApplicationContext().getResources().getDrawable(R.drawable.pw_input_lock);
			dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
			netuiHostPasswordEditText.setCompoundDrawables(null, null, dr, null);
		}
	}

	void setEditTextFocus(int type) {
		switch (type) {
		case 0:
			netuiHostNameEditText.setFocusableInTouchMode(true);
			netuiHostNameEditText.requestFocus();
			break;
		case 1:
			netuiHostTitleEditText.setFocusableInTouchMode(true);
			netuiHostTitleEditText.requestFocus();
			break;
		case 2:
			netuiHostPasswordEditText.setFocusableInTouchMode(true);
			netuiHostPasswordEditText.requestFocus();
			break;
		}
	}

	void initEditTextFocus() {
		if (netuiHostNameEditText.isFocusable()) {
			netuiHostNameEditText.setFocusable(false);
		}
		netuiHostNameEditText.setDrawableClear();

		if (netuiHostTitleEditText.isFocusable()) {
			netuiHostTitleEditText.setFocusable(false);
		}
		netuiHostTitleEditText.setDrawableClear();

		if (netuiHostPasswordEditText.isFocusable()) {
			netuiHostPasswordEditText.setFocusable(false);
		}
		netuiHostPasswordEditText.setDrawableClear();
	}

	public void ShowKeyboard() {
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
	}

	public void HideKeyboard() {
		InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(netuiHostNameEditText.getWindowToken(), 0);
	}
	
	public void setEditTextFocusClicked(View view) {
		if(isNotActivate())
			return;
		Define.viewClickedDelay(view);
		setEditTextFocusClicked(Integer.parseInt(view.getTag().toString()));
	}
	
	/**
	 * Layout Listener
	 */
	public void setEditTextFocusClicked(int type) {
		switch (type) {
		case 0:
				String title = netuiHostTitleEditText.getText().toString().trim();
				if (Define.IsEmpty(title)) {
					netuiHostTitleEditText.setText(defaultTitleText);
				} else {
					defaultTitleText = title;
				}
				
				setEditTextFocus(0);
				ShowKeyboard();
			break;
		case 1:
			String name = netuiHostNameEditText.getText().toString().trim();
			if (Define.IsEmpty(name)) {
				netuiHostNameEditText.setText(defaultNameText);
			} else {
				defaultNameText = name;
			}
			
			setEditTextFocus(1);
			ShowKeyboard();
			break;
		case 2:
			String name2 = netuiHostNameEditText.getText().toString().trim();
			if (Define.IsEmpty(name2)) {
				netuiHostNameEditText.setText(defaultNameText);
			} else {
				defaultNameText = name2;
			}
			
			String title2 = netuiHostTitleEditText.getText().toString().trim();
			if (Define.IsEmpty(title2)) {
				netuiHostTitleEditText.setText(defaultTitleText);
			} else {
				defaultTitleText = title2;
			}
			
			setEditTextFocus(2);
			ShowKeyboard();
			break;
		}
	}

	public void netuiHostPhotoClicked(View view) {
		if(isNotActivate())
			return;
		Define.viewClickedDelay(view);
		
		HideKeyboard();
		initEditTextFocus();
		
		String name = netuiHostNameEditText.getText().toString().trim();
		if (Define.IsEmpty(name)) {
			netuiHostNameEditText.setText(defaultNameText);
		} else {
			defaultNameText = name;
		}

		String title = netuiHostTitleEditText.getText().toString().trim();
		if (Define.IsEmpty(title)) {
			netuiHostTitleEditText.setText(defaultTitleText);
		} else {
			defaultTitleText = title;
		}
		
		if(Define.IsEmpty(loginBeforeData.img)) {
			CustomMessageBox msgBox = makeMessagePopupBoxOnlyTitle(Define.getLangString(R.string.SUBMENU_PHOTO), new String[] {Define.getLangString(R.string.SUBMENU_PHOTO_TAKE_PHOTO), Define.getLangString(R.string.SUBMENU_PHOTO_SELECT_PHOTO), Define.getLangString(R.string.COMMON_CANCEL)}, new int[] {getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 1); // Button text
			msgBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() { // Button Click Listener
				@Override
				public void onClick(CustomMessageBox msgBox, int index) {
					closeMessagePopupBox(msgBox);
					switch (index) {
					case 0: // 사진촬영
						cameraImagePath = BizCom.createCameraUrlPath();
						Intent popupCameraIntent = new Intent(NetUIHostViewActivity.this, AttachCameraViewActivity.class);
						popupCameraIntent.putExtra("cameraPath", cameraImagePath);
						startActivityForResultAnim(popupCameraIntent, REQUEST_PICTURE_CAMERA, 1);
						break;
					case 1: // 앨범보기
						Intent albumIntent = new Intent();
						albumIntent.setAction(Intent.ACTION_GET_CONTENT);
						albumIntent.setType("image/*");
						startActivityForResultAnim(albumIntent, REQUEST_PICTURE_ALBUM, 1);
						break;
					default:
						break;
					}
				}
			});
			msgBox.show();
		} else {
			CustomMessageBox msgBox = makeMessagePopupBoxOnlyTitle(Define.getLangString(R.string.SUBMENU_PHOTO), new String[] {Define.getLangString(R.string.SUBMENU_PHOTO_TAKE_PHOTO), Define.getLangString(R.string.SUBMENU_PHOTO_SELECT_PHOTO), Define.getLangString(R.string.COMMON_DELETE), Define.getLangString(R.string.COMMON_CANCEL)}, new int[] {getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector), getResources().getColor(R.color.ebeam_blue_color_selector)}, 1);
			msgBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
				@Override
				public void onClick(CustomMessageBox msgBox, int index) {
					closeMessagePopupBox(msgBox);
					switch (index) {
					case 0: // 사진촬영
						cameraImagePath = BizCom.createCameraUrlPath();
						Intent popupCameraIntent = new Intent(NetUIHostViewActivity.this, AttachCameraViewActivity.class);
						popupCameraIntent.putExtra("cameraPath", cameraImagePath);
						startActivityForResultAnim(popupCameraIntent, REQUEST_PICTURE_CAMERA, 1);
						break;
					case 1: // 앨범보기
						Intent albumIntent = new Intent();
						albumIntent.setAction(Intent.ACTION_GET_CONTENT);
						albumIntent.setType("image/*");
						startActivityForResultAnim(albumIntent, REQUEST_PICTURE_ALBUM, 1);
						break;
					case 2: // 이미지 삭제
						initStreamUserPhotoData();
						break;
					}
				}
			});
			msgBox.show();
		}
	}	//netuiHostPhotoClicked

	public void netuiHostStartClicked(View view) {
		if(isNotActivate())
			return;
		Define.viewClickedDelay(view);
		
		initEditTextFocus();
		String name = netuiHostNameEditText.getText().toString().trim();
		meetingBookTitle = netuiHostTitleEditText.getText().toString().trim();
		String password = netuiHostPasswordEditText.getText().toString().trim();

		if (Define.IsEmpty(name)) { // 이름칸이 아무것도 안썻을때
			Define.showMessageToast(this, Define.getLangString(R.string.SUBMENU_GALLERY_BOOKCASE_MSG_INPUT_NAME));
			setEditTextFocus(0);
			ShowKeyboard();
			return;
		}

		if (!Define.IsEmpty(password)) { // 비밀번호가 4자리 미만일때
			if (password.length() < 4) {
				Define.showMessageToast(this, Define.getLangString(R.string.EBEAM_LIMIT_PASSWORD));
				setEditTextFocus(2);
				ShowKeyboard();
				return;
			}
		}

		if (Define.IsEmpty(meetingBookTitle)) {
			meetingBookTitle = defaultTitleText;
		}

		loginBeforeData.nm = name;
		loginBeforeData.mt = meetingBookTitle;
		loginBeforeData.mc = "";
		loginBeforeData.mp = password;

		//userID 생성
		loginBeforeData.c = "";
		loginBeforeData.id = StreamDefine.makeMD5(name, 1L);
	
		StreamDefine.saveStreamLoginBeforeData(getApplicationContext(), loginBeforeData, false);

		Intent hostInviteIntent = new Intent(this, StreamConnectViewActivity.class);
		hostInviteIntent.putExtra("connectMode", 0);
		hostInviteIntent.putExtra("isLink", false);
		hostInviteIntent.putExtra("isRecycling", false);
		startActivityForResultAnim(hostInviteIntent, REQUEST_STREAM_HOST_CONNECT, 5);
	}	//netuiHostStartClicked

	public void netuiHostCancelClicked(View view) {
		if(isNotActivate())
			return;
		Define.viewClickedDelay(view);
		
		HideKeyboard();
		initEditTextFocus();
		finishActivityAnim(Activity.RESULT_CANCELED, null);
	}

	public void initStreamUserPhotoData() {
		loginBeforeData.img = "";
		StreamDefine.saveStreamLoginBeforeData(getApplicationContext(), loginBeforeData, false);

		netuiHostPhotoImgView.setBackgroundColor(0x00FFFFFF);
		netuiHostPhotoImgView.setImageResource(R.drawable.invite_photo_area);
	}
	
	//로그인 이후에 새 회의록 동기화 프로세스
	void makeStreamNewBookFileToDrawView(String name, int bgColor) {
		StreamNewBookFileWriteTask newBookTask = new StreamNewBookFileWriteTask(this, name, "", bgColor, Define.settingData.setting_Note_defaultSkin);
		newBookTask.setOnDataListener(new StreamNewBookFileWriteTask.OnDataListener() {
			@Override
			public void onResultFail() {
				StreamDefine.closeSocketTask();
				
				CustomMessageBox msgBox = makeMessagePopupBox(Define.getLangString(R.string.EQUIL_STREAMING), Define.getLangString(R.string.EQUIL_UPLOAD_FAILED), new String[] { Define.getLangString(R.string.COMMON_OK) }, new int[] { getResources().getColor(R.color.ebeam_blue_color_selector) }, 0);
				msgBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
					@Override
					public void onClick(CustomMessageBox msgBox, int index) {
						closeMessagePopupBox(msgBox);
						switch (index) {
						case 0:
							deleteCurrentBook();
							break;
						default:
							break;
						}
					}
				});
				msgBox.show();
			}

			@Override
			public void onResultSuccess() {
				Intent intentStore = new Intent();
				intentStore.putExtra("isGoStore", false);
				intentStore.putExtra("isResultSuccess", true);
				finishActivityAnim(Activity.RESULT_OK, intentStore);
			}
		});
		newBookTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	void makeStreamCollectionBookFileToDrawView(long bookId, String name, String _meetingID, String _meetingCode) {
		StreamCollectionBookFileWriteTask collectionBookTask = new StreamCollectionBookFileWriteTask(this, getApplicationContext(), bookId, name);
		collectionBookTask.setOnDataListener(new StreamCollectionBookFileWriteTask.OnDataListener() {
			@Override
			public void onResultFail() {
				if(isDestroy)
					return;
				collectionBookTask.dismiss();
				StreamDefine.closeSocketTask();
				
				CustomMessageBox msgBox = makeMessagePopupBox(Define.getLangString(R.string.EQUIL_STREAMING), Define.getLangString(R.string.EQUIL_UPLOAD_FAILED), new String[] { Define.getLangString(R.string.COMMON_OK) }, new int[] { getResources().getColor(R.color.ebeam_blue_color_selector) }, 0);
				msgBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
					@Override
					public void onClick(CustomMessageBox msgBox, int index) {
						closeMessagePopupBox(msgBox);
						switch (index) {
						case 0:
							deleteCurrentBook();
							break;
						default:
							break;
						}
					}
				});
				msgBox.show();
			}
			
			@Override
			public void onResultSuccess() {
				if(isDestroy)
					return;
				File pdfFile = PathDefine.getPNFTempUploadStreamFile();
	
				long uploadFileSize = pdfFile.length();
				if(uploadFileSize > LIMIT_FILE_SIZE) {
					collectionBookTask.dismiss();
					StreamDefine.closeSocketTask();
					
					String message = Define.getLangString(R.string.EQUIL_STREAMING_UPLOAD_LIMIT);
					CustomMessageBox msgBox = makeMessagePopupBox(Define.getLangString(R.string.EQUIL_STREAMING), message, new String[] { Define.getLangString(R.string.COMMON_OK) }, new int[] { getResources().getColor(R.color.ebeam_blue_color_selector) }, 0);
					msgBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
						@Override
						public void onClick(CustomMessageBox msgBox, int index) {
							closeMessagePopupBox(msgBox);
							switch (index) {
							case 0:
								deleteCurrentBook();
								break;
							default:
								break;
							}
						}
					});
					msgBox.show();
				}else {
					StreamUploadFile orderBookUploadFile = new StreamUploadFile(getApplicationContext(), _meetingID, _meetingCode, pdfFile.toString(), "grup");
					orderBookUploadFile.setOnDataListener(new StreamUploadFile.OnDataListener() {
						@Override
						public void onResultParserResult(String _fileURL) {
							if(isDestroy)
								return;
							Log.e("socket", "DoSendObject_OBJ_File~");
							Log.e("socket", "_fileURL==>"+_fileURL);
							
							pnfDocCommon.PNFOBJ_File pnfObjFile = new pnfDocCommon.PNFOBJ_File();
							try {
								byte[] _fileURLByte = _fileURL.getBytes("UTF-8");
								for (int i = 0; i < pnfObjFile.fileName.length; i++) {
									if (i < _fileURLByte.length) {
										pnfObjFile.fileName[i] = StreamDefine.ByteToChar(_fileURLByte[i]);
									} else {
										pnfObjFile.fileName[i] = 0;
									}
								}
							} catch (Exception e) {
								Log.e("error", "sendDocPacket_File Exception : ", e);
							}
						
							DoSendObject_OBJ_File('\u00a0', '\u00a0', '\u0005', '\u0005', 0, 0, BizCom.iDisGetWidth, BizCom.iDisGetHeight, pnfObjFile);
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if(isDestroy)
										return;
									collectionBookTask.dismiss();

									Intent intentStore = new Intent();
									intentStore.putExtra("isGoStore", false);
									intentStore.putExtra("isResultSuccess", true);
									finishActivityAnim(Activity.RESULT_OK, intentStore);
								}
							}, 1000);
						}
	
						@Override
						public void onResultSizeOver() {
							if(isDestroy)
								return;
							Log.e("webapi", "001 onResultSizeOver~~");
							collectionBookTask.dismiss();
							StreamDefine.closeSocketTask();
							
							String message = Define.getLangString(R.string.EQUIL_STREAMING_UPLOAD_LIMIT);
							CustomMessageBox msgBox = makeMessagePopupBox(Define.getLangString(R.string.EQUIL_STREAMING), message, new String[] { Define.getLangString(R.string.COMMON_OK) }, new int[] { getResources().getColor(R.color.ebeam_blue_color_selector) }, 0);
							msgBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
								@Override
								public void onClick(CustomMessageBox msgBox, int index) {
									closeMessagePopupBox(msgBox);
									switch (index) {
									case 0:
										deleteCurrentBook();
										break;
									default:
										break;
									}
								}
							});
							msgBox.show();
						}
	
						@Override
						public void onResultError() {
							if(isDestroy)
								return;
							Log.e("webapi", "001 onResultError~~");
							collectionBookTask.dismiss();
							StreamDefine.closeSocketTask();
							
							CustomMessageBox msgBox = makeMessagePopupBox(Define.getLangString(R.string.EQUIL_STREAMING), Define.getLangString(R.string.EQUIL_UPLOAD_FAILED), new String[] { Define.getLangString(R.string.COMMON_OK) }, new int[] { getResources().getColor(R.color.ebeam_blue_color_selector) }, 0);
							msgBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
								@Override
								public void onClick(CustomMessageBox msgBox, int index) {
									closeMessagePopupBox(msgBox);
									switch (index) {
									case 0:
										deleteCurrentBook();
										break;
									default:
										break;
									}
								}
							});
							msgBox.show();
						}
					});
				}
			}
		});
		collectionBookTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		collectionBookTask.showProgress();
	}

	void deleteCurrentBook() {
		long deleteBookId = BizCom.gFolder.GetCurrentBookId();
		List<String> deleteParam = new ArrayList<String>();
		deleteParam.add("delBook");
		deleteParam.add(String.format(Locale.US, "%d", BizCom.gFolder.folderId));
		deleteParam.add(String.format(Locale.US, "%d", deleteBookId));
		deleteParam.add(String.format(Locale.US, "%d", BizCom.gBoard.revision));
		if(BizCom.gBoard.DBsync == Define.SyncType.NotSync) {
			deleteParam.add(String.format(Locale.US, "%d", 0));
		}else if(BizCom.gBoard.DBsync == Define.SyncType.Sync) {
			deleteParam.add(String.format(Locale.US, "%d", 1));
		}else {
			deleteParam.add(String.format(Locale.US, "%d", 2));
		}
		BizCom.DB_UPDATE(deleteParam);
		
		BizCom.DeleteBookData(deleteBookId);
		BizCom.gFolder.Delete(BizCom.gFolder.OffSet);
		BizCom.gBoard.modified = false;
		BizCom.SaveFoldersData();
		
		Intent intentStore = new Intent();
		intentStore.putExtra("isGoStore", false);
		intentStore.putExtra("isResultSuccess", false);
		finishActivityAnim(Activity.RESULT_OK, intentStore);
	}

	public void DoSendObject_OBJ_File(char nReserved1, char nReserved2, char nType, char nMDPInfo, int iSrcOffsetX, int iSrcOffsetY, int iSrcWidth, int iSrcHeight, pnfDocCommon.PNFOBJ_File pFileParam) {
		//접속이 안되었을때 보내면 안됨
		if(!StreamDefine.isPNFSocketConnect())
			return;
		if(!StreamDefine.isDoSendObjectAuthority())
			return;
		
		//접속이 되었을때만 보냄
		DoSendPacketWrite.sendDocPacket_File(nReserved1, nReserved2, nType, nMDPInfo, iSrcOffsetX, iSrcOffsetY, iSrcWidth, iSrcHeight, pFileParam, StreamDefine.streamSendID, BizCom.gBoard.GetCurrentWorkSheet().meetingPageId);
		StreamDefine.reqDocSeq = 1;
		StreamDefine.makeDocPacketCnt = 1;
	}
	
	boolean isNotActivate() {
		boolean isNotActivity = false;
		if(isStartActivity)
			isNotActivity = true;
		if(isAnimation)
			isNotActivity = true;
		if(isShowMessageBox)
			isNotActivity = true;
		if(isShowProgress)
			isNotActivity = true;
		if(isFirstActivitFocus)
			isNotActivity = true;
		return isNotActivity;
	}
	
	/* Custom message box */
	CustomMessageBox makeMessagePopupBoxOnlyTitle(String title, String[] buttonText, int[] buttonColor, int layoutGravity) {
		return makeMessagePopupBox(title, "", buttonText, buttonColor, layoutGravity);
	}

	CustomMessageBox makeMessagePopupBoxOnlyMessage(String message, String[] buttonText, int[] buttonColor, int layoutGravity) {
		return makeMessagePopupBox("", message, buttonText, buttonColor, layoutGravity);
	}

	CustomMessageBox makeMessagePopupBox(String title, String message, String[] buttonText, int[] buttonColor, int layoutGravity) {
		isShowMessageBox = true;
		CustomMessageBox msgBox = new CustomMessageBox(this, buttonText, buttonColor);
		msgBox.setTitle(title);
		msgBox.setText(message);
		msgBox.setCancelable(true);
		msgBox.setButtonOrientation(layoutGravity);
		return msgBox;
	}

	void closeMessagePopupBox(CustomMessageBox msgBox) {
		isShowMessageBox = false;
		msgBox.dismiss();
	}
	
	/**
	 * start/finish Activity setting
	 */
	void startActivityForResultAnim(Intent intent, int requestCode, int animMode) {
		isStartActivity = true;
		AnimActivityData animData = Define.getStartActivityAnim(animMode);
		intent.putExtra("showAnimMode", animMode);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(animData.enterAnim, animData.exitAnim);
	}
	
	void finishActivityAnim(int requestCode, Intent intent) {
		AnimActivityData animData = null;
		if (requestCode == Activity.RESULT_CANCELED) {
			BizCom.penController.SetCheckBTPause(false);
		} else {
			boolean isGoStore = Define.getBooleanExtras(intent, "isGoStore", false);
			boolean isResultSuccess = Define.getBooleanExtras(intent, "isResultSuccess", false);
			
			/* 판매사이트 이동 또는 실패: 스트림 상태 벗어남 */
			if (isGoStore || !isResultSuccess) {
				BizCom.penController.SetCheckBTPause(false);
			}
		}
		
		animData = Define.getFinishActivityAnim(showActivityMode);
		setResult(requestCode, intent);
		finish();
		overridePendingTransition(animData.enterAnim, animData.exitAnim);
	}
}
