/*
 * Lets the user pick the broadcast server and set an optional proxy with optional authentication,
 * then stores both through the shared static settings in StreamDefine and Define. On creation the
 * stored values are loaded into the views, and setProxy redraws the on/off tabs and panels from
 * the Define flags. Taps set those flags in memory at once, but setProxyData checks and saves the
 * proxy fields only when the screen is left by back or the top menu button. A group of boolean
 * flags, checked by isNotActivate, blocks input while a child screen, message box, progress state
 * or the first focus wait is pending.
 */
package com.nortenix.app.option;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.PNFCommon.ExEditText;
import com.nortenix.app.option.server.ServerSettingViewActivity;
import com.nortenix.app.showact.AnimActivityData;
import com.nortenix.app.stream.StreamDefine;

import lib.ui.widget.CustomMessageBox;

public class OptionBroadcastsViewActivity extends Activity {
	/**
	 * Shared registry of open activities; this screen adds itself in activityInitData and removes
	 * itself in onDestroy.
	 */
	private PNFActivityManager am = PNFActivityManager.getInstance();
	
    /**
     * Request code for the server picker, matched again in onActivityResult.
     */
    final byte REQUEST_SERVER_SELECT = 0;
    
    /**
     * Animation mode passed in by the caller under "showAnimMode"; finishActivityAnim uses it to
     * choose the matching exit animation.
     */
    int showActivityMode = 0;
    
    /**
     * True from startActivityForResultAnim until onActivityResult, so taps and back are ignored
     * while the server picker is open.
     */
    boolean isStartActivity = false;
    boolean isAnimation = false;
    boolean isShowMessageBox = false;
	boolean isShowProgress = false;
    /**
     * Starts true and is cleared by the first window focus change, so taps and back do nothing
     * before the window has focus.
     */
    boolean isFirstActivitFocus = true;
	boolean isHasFocus = false;
	boolean isDestroy = false;
	
	ScrollView optionBroadcastsScrollView;
	TextView optionServerNameTextView;
	TextView optionProxyOffBtn;
	TextView optionProxyOnBtn;
	LinearLayout optionProxyLayer;
	ExEditText optionProxyIPEditText;
	ExEditText optionProxyPortEditText;
	ImageView optionProxyAuthBtn;
	LinearLayout optionProxyAuthLayer;
	ExEditText optionProxyIDEditText;
	ExEditText optionProxyPWEditText;
	
	@Override
    protected void onResume() {
    	super.onResume();

		// The pen controller is shared and may not exist yet, hence the null check before both
		// return objects are set to null.
		BizCom.onResumeMsg(getApplicationContext());
    	if (BizCom.penController != null) {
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
		
		// Leaving via the home key drops the keyboard and field focus but does not call
		// setProxyData, so the proxy fields are not saved on this path.
		HideKeyboard();
		initEditTextFocus();
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		isHasFocus = hasFocus;
		if (isFirstActivitFocus == true) {
			isFirstActivitFocus = false;
		}
	}
	@Override
	public void onBackPressed() {
		// Back is ignored while a child screen is open, an animation runs, the window lacks focus,
		// or focus has not yet arrived once.
		if (isStartActivity == true) {
			return ;
		}

		if (isAnimation == true) {
			return ;
		}
		if (isHasFocus == false) {
			return ;
		}
		if (isFirstActivitFocus == true) {
			return ;
		}
	
		// Proxy fields are checked and saved before closing; setProxyData may instead reset them
		// all if they are incomplete.
		setProxyData();
		
		// Result code 0 is RESULT_CANCELED, so the caller gets no result data from this screen.
		finishActivityAnim(0, null);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared for any result, including cancel, so input works again after the picker closes.
		isStartActivity = false;
		
		if (requestCode == REQUEST_SERVER_SELECT) {
			if (resultCode == RESULT_OK) {		
				// Type 0 selects the built-in default server; any other type takes the name,
				// address and port from the returned extras.
				int tmpBroadcasts_Server = Define.getIntExtras(data, "type", 0); 
				
				if (tmpBroadcasts_Server == 0) {
					StreamDefine.Broadcasts_Server = 0;
					StreamDefine.WEBLOGIN_NAME 	= "eBeam Global";
					StreamDefine.WEBLOGIN_IP 	= "broadcast.example";
					
				} else {
					StreamDefine.Broadcasts_Server = tmpBroadcasts_Server;
					String tmpServerName 	= Define.getStringExtras(data, "name", "eBeam Global");
					String tmpServerIP 		= Define.getStringExtras(data, "address", "broadcast.example");
					int tmpPort = Define.getIntExtras(data, "port", 0); 
					
					// An empty name falls back to the address, so the label is never blank when an
					// address is returned.
					if (Define.IsEmpty(tmpServerName) == true) {
						StreamDefine.WEBLOGIN_NAME = tmpServerIP;
					} else {
						StreamDefine.WEBLOGIN_NAME = tmpServerName;
					}
					
					if (tmpPort > 0) {
						StreamDefine.WEBLOGIN_IP = tmpServerIP + ":" + tmpPort;
					} else {
						StreamDefine.WEBLOGIN_IP = tmpServerIP;
					}
				}
				
				optionServerNameTextView.setText(StreamDefine.WEBLOGIN_NAME);
				// The chosen server is saved at once, unlike the proxy fields, which wait for
				// setProxyData.
				StreamDefine.saveBroadcastsServerData(getApplicationContext());
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Define.setDisplaySize(this);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// A restored instance is closed instead of rebuilt, so views are only set up on a fresh
		// start.
		if (savedInstanceState == null) {
			activityInitData();
		} else { 
			finish();
		}
    }
	
    void activityInitData() {
    	Define.setDisplayOrientation(this, 1);	
    	
    	am.addActivity(this);
    	
    	// Read before any navigation so finishActivityAnim can reverse the entry animation.
    	showActivityMode = Define.getIntExtras(getIntent(), "showAnimMode", 0);

    	setContentView(R.layout.option_broadcasts);

    	optionBroadcastsScrollView	= (ScrollView) findViewById(R.id.optionBroadcastsScrollView);
    	optionServerNameTextView	= (TextView) findViewById(R.id.optionServerNameTextView);
    	optionProxyOffBtn	= (TextView) findViewById(R.id.optionProxyOffBtn);
    	optionProxyOnBtn	= (TextView) findViewById(R.id.optionProxyOnBtn);
    	optionProxyLayer	= (LinearLayout) findViewById(R.id.optionProxyLayer);
    	optionProxyIPEditText	= (ExEditText) findViewById(R.id.optionProxyIPEditText);
    	optionProxyPortEditText	= (ExEditText) findViewById(R.id.optionProxyPortEditText);
    	optionProxyAuthBtn	= (ImageView) findViewById(R.id.optionProxyAuthBtn);
    	optionProxyAuthLayer	= (LinearLayout) findViewById(R.id.optionProxyAuthLayer);
    	optionProxyIDEditText	= (ExEditText) findViewById(R.id.optionProxyIDEditText);
    	optionProxyPWEditText	= (ExEditText) findViewById(R.id.optionProxyPWEditText);

		// The IP field takes Define's filter plus a 40-character cap; the port field takes
		// Define's filter plus a 10-character cap.
		optionProxyIPEditText.setFilters(new InputFilter[] {Define.numberAndEnglishAndPeriodfilterNameLength, new InputFilter.LengthFilter(40)});
		optionProxyPortEditText.setFilters(new InputFilter[] {Define.numberfilterNameLength, new InputFilter.LengthFilter(10)});

		// Sends a private option string to input methods that support it, asking for English as
		// the default input mode.
		optionProxyIPEditText.setPrivateImeOptions("defaultInputmode=english;");
		optionProxyIDEditText.setPrivateImeOptions("defaultInputmode=english;");
		optionProxyPWEditText.setPrivateImeOptions("defaultInputmode=english;");

		// Loads the stored server before the label is set from StreamDefine.WEBLOGIN_NAME below.
		StreamDefine.loadBroadcastsServerData(getApplicationContext());

    	setDataListener();
    	initEditTextFocus();
    	
    	optionServerNameTextView.setText(StreamDefine.WEBLOGIN_NAME);
    	optionProxyIPEditText.setText(Define.PROXY_IP);
    	// A stored port of 0 means unset and is shown as an empty field.
    	optionProxyPortEditText.setText(Define.PROXY_PORT == 0 ? "" : String.valueOf(Define.PROXY_PORT));
    	optionProxyIDEditText.setText(Define.PROXY_ID);
    	optionProxyPWEditText.setText(Define.PROXY_PW);
    	
    	// Must run after the fields are filled so the proxy and auth panels match the loaded
    	// flags.
    	setProxy();
    }
	
    void setDataListener() {
    	optionBroadcastsScrollView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
			@Override
            public boolean onTouch(View view, MotionEvent event) {
                HideKeyboard();
                initEditTextFocus();
                // Returning false lets the ScrollView still scroll after the keyboard and focus
                // are dropped.
                return false;
            }
        });
    	optionProxyIPEditText.setOnDataListener(new ExEditText.OnDataListener() {
			
			@Override
			public void onResultTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void onResultNextPressed() {
				
			}
			
			@Override
			public void onResultFocus(boolean focus) {
				
			}
			
			@Override
			public void onResultDonePressed() {
				// Done and back in the IP field both close the keyboard and clear focus; the other
				// callbacks do nothing.
				HideKeyboard();
				initEditTextFocus();
			}
			
			@Override
			public void onResultBeforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void onResultBackPressed() {
				HideKeyboard();
				initEditTextFocus();
			}
			
			@Override
			public void onResultAfterTextChanged(Editable s) {
				
			}
		});
    	optionProxyPortEditText.setOnDataListener(new ExEditText.OnDataListener() {
			
			@Override
			public void onResultTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void onResultNextPressed() {
				
			}
			
			@Override
			public void onResultFocus(boolean focus) {
				
			}
			
			@Override
			public void onResultDonePressed() {
				// Same handling as the IP field: done or back closes the keyboard and clears
				// focus.
				HideKeyboard();
				initEditTextFocus();
			}
			
			@Override
			public void onResultBeforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void onResultBackPressed() {
				HideKeyboard();
				initEditTextFocus();
			}
			
			@Override
			public void onResultAfterTextChanged(Editable s) {
				
			}
		});
    	optionProxyIDEditText.setOnDataListener(new ExEditText.OnDataListener() {
			
			@Override
			public void onResultTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void onResultNextPressed() {
				
			}
			
			@Override
			public void onResultFocus(boolean focus) {
				
			}
			
			@Override
			public void onResultDonePressed() {
				// Same handling as the other proxy fields for done and back.
				HideKeyboard();
				initEditTextFocus();
			}
			
			@Override
			public void onResultBeforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void onResultBackPressed() {
				HideKeyboard();
				initEditTextFocus();
			}
			
			@Override
			public void onResultAfterTextChanged(Editable s) {
				
			}
		});
    	optionProxyPWEditText.setOnDataListener(new ExEditText.OnDataListener() {
			
			@Override
			public void onResultTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void onResultNextPressed() {
				
			}
			
			@Override
			public void onResultFocus(boolean focus) {
				
			}
			
			@Override
			public void onResultDonePressed() {
				// Same handling as the other proxy fields for done and back.
				HideKeyboard();
				initEditTextFocus();
			}
			
			@Override
			public void onResultBeforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void onResultBackPressed() {
				HideKeyboard();
				initEditTextFocus();
			}
			
			@Override
			public void onResultAfterTextChanged(Editable s) {
				
			}
		});
    }
    
    /**
     * The selected tab gets black text and the tab drawable at its bottom, and the other tab gets
     * grey text and no drawable; the auth panel shows only when both proxy and auth are on.
     */
    void setProxy() {
    	if (Define.isProxy == true) {		
			optionProxyOffBtn.setTextColor(getResources().getColor(R.color.ebeam_greywhite_color_selector));
	    	optionProxyOffBtn.setCompoundDrawables(null, null, null, null);
	    	
	    	Drawable img = getApplicationContext().getResources().getDrawable(R.drawable.set_tab_p);
			// setCompoundDrawables uses the drawable's bounds, so they are set to its intrinsic
			// size first.
			img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());	
	    	optionProxyOnBtn.setTextColor(getResources().getColor(R.color.ebeam_black_color_selector));
	    	optionProxyOnBtn.setCompoundDrawables(null, null, null, img);	
			
			optionProxyLayer.setVisibility(View.VISIBLE);

			if (Define.isProxyAuth == true) {
		    	optionProxyAuthBtn.setImageResource(R.drawable.set_on);
		    	
				optionProxyAuthLayer.setVisibility(View.VISIBLE);
			} else {
				optionProxyAuthBtn.setImageResource(R.drawable.set_off);
				
				optionProxyAuthLayer.setVisibility(View.GONE);
			}
    	} else {
    		Drawable img = getApplicationContext().getResources().getDrawable(R.drawable.set_tab_p);
			img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());	
	    	optionProxyOffBtn.setTextColor(getResources().getColor(R.color.ebeam_black_color_selector));
	    	optionProxyOffBtn.setCompoundDrawables(null, null, null, img);
	    	
	    	optionProxyOnBtn.setTextColor(getResources().getColor(R.color.ebeam_greywhite_color_selector));
	    	optionProxyOnBtn.setCompoundDrawables(null, null, null, null);
	    	
	    	optionProxyLayer.setVisibility(View.GONE);
	    	
	    	// The auth panel is hidden too, so it cannot stay visible while the proxy panel is
	    	// gone.
	    	optionProxyAuthLayer.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Turns proxy and auth off, clears every proxy value and saves that state; used as the
     * fallback whenever input is incomplete or invalid.
     */
    void initProxyData() {
    	Define.isProxy = false;
    	Define.isProxyAuth = false;
    	Define.PROXY_IP = "";
    	Define.PROXY_PORT =	0;
    	Define.PROXY_ID = "";
    	Define.PROXY_PW = "";
    	
    	Define.saveProxyData(getApplicationContext());
    }
    
    void setProxyData() {
    	// Fields are trimmed, so input of only spaces counts as empty below.
    	String sProxy_IP = optionProxyIPEditText.getText().toString().trim();
    	String sProxy_PORT = optionProxyPortEditText.getText().toString().trim();
    	String sProxy_ID = optionProxyIDEditText.getText().toString().trim();
    	String sProxy_PW = optionProxyPWEditText.getText().toString().trim();
    	
    	try {
        	if (Define.isProxy == true) {
        		
        		if (Define.IsEmpty(sProxy_IP) == true) {
        			initProxyData();
        			return ;
        		} else  if (Define.IsEmpty(sProxy_PORT) == true) {
        			initProxyData();
        			return ;
        		} else {
        			Define.PROXY_IP = sProxy_IP;
		        	// The port field holds up to 10 digits, so a value such as 9999999999
		        	// overflows int, throws, and the catch resets all proxy settings.
		        	Define.PROXY_PORT = Integer.parseInt(sProxy_PORT);
		        	
		        	// ID and password are cleared first so they stay empty when auth is off.
		        	Define.PROXY_ID = "";
		        	Define.PROXY_PW = "";
		        	// With auth on, an empty ID or password resets the whole proxy, not only the
		        	// auth part.
		        	if (Define.isProxyAuth == true) {
		        		if (Define.IsEmpty(sProxy_ID) == true) {
		        			initProxyData();
		        			return ;
		        		} else if (Define.IsEmpty(sProxy_PW) == true) {
		        			initProxyData();
		        			return ;
		        		} else {
		        			Define.PROXY_ID = sProxy_ID;
				        	Define.PROXY_PW = sProxy_PW;
		        		}
		        	}
        		}
        		
		    	// Reached only when every field needed for the current mode is filled.
		    	Define.saveProxyData(getApplicationContext());
        	} else {
        		initProxyData();
        	}
    	} catch(Exception e) {
    		initProxyData();
    	}
    }
    
	public void optionChangeServerBtnClicked(View v) {
		// Ignored until the screen is ready and nothing else is pending; see isNotActivate.
		if (isNotActivate() == true) {
			return ;
		}
		Define.viewClickedDelay(v);
		
		Intent intent = new Intent(this, ServerSettingViewActivity.class);
		// Animation mode 4 is also sent to the picker as "showAnimMode" so it can close with the
		// matching animation.
		startActivityForResultAnim(intent, REQUEST_SERVER_SELECT, 4);
	}
    
    public void optionTopMenuBtnClicked(View v) {
    	if (isNotActivate() == true) {
			return ;
		}
		Define.viewClickedDelay(v);
		
    	setProxyData();
    	
		finishActivityAnim(0, null);
    }

	public void broadcastsProxyClicked(View v) {
		Define.viewClickedDelay(v);

		// The view's tag must be a numeric string; it is matched against the integer button IDs in
		// the overload below.
		int tag = Integer.parseInt(v.getTag().toString());
		broadcastsProxyClicked(tag);
	}
	
	/**
	 * Dispatches by button ID; the on and off buttons return early when the proxy is already in
	 * that state, so repeat taps do nothing.
	 */
	public void broadcastsProxyClicked(int id) {
		if (isNotActivate() == true) {
			return ;
		}
		if (id == getResInt(R.integer.OPTIOIN_BUTTON_ID_BROADCASTS_PROXY_ON)) {				// Proxy On
			
			if (Define.isProxy == true) {
				return ;
			}
			
			HideKeyboard();
			initEditTextFocus();
			
			// Only the in-memory flag changes here; it is stored when setProxyData runs on
			// leaving.
			Define.isProxy = true;
			setProxy();
			
			// Show the proxy description once, the first time the proxy is turned on
			if (Define.isProxyTuto == true) {
				// The flag is cleared and saved before the popup shows, so the description appears
				// only on the first switch to on.
				Define.isProxyTuto = false;
				saveInstructionsData();
				
				final CustomMessageBox messageBox = makeMessagePopupBoxOnlyMessage(
						Define.getLangString(R.string.EBEAM_PROXY_DESC), 
						new String[] {
							Define.getLangString(R.string.COMMON_OK)
						},
						new int[] {
							Color.BLUE,
						},
						0);
				messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
					@Override
					public void onClick(CustomMessageBox dialog, int which) {
						closeMessagePopupBox(dialog);
					}
				});
				messageBox.show();
			}
		} else if (id == getResInt(R.integer.OPTIOIN_BUTTON_ID_BROADCASTS_PROXY_OFF)) {		// Proxy Off
			
			if (Define.isProxy == false) {
				return ;
			}
			
			HideKeyboard();
			initEditTextFocus();
			
			Define.isProxy = false;
			// Turning the proxy off also turns auth off, so turning it back on starts with the
			// auth panel hidden.
			Define.isProxyAuth = false;
			setProxy();
			
		} else if (id == getResInt(R.integer.OPTIOIN_BUTTON_ID_BROADCASTS_PROXY_IP)) {		// Proxy IP
			
			// The fields are not focusable after initEditTextFocus, so focus must be turned back
			// on before a field can take input.
			setEditTextFocus(0);
			
			ShowKeyboard();
		} else if (id == getResInt(R.integer.OPTIOIN_BUTTON_ID_BROADCASTS_PROXY_PORT)) {	// Proxy Port
			
			setEditTextFocus(1);
			
			ShowKeyboard();
		} else if (id == getResInt(R.integer.OPTIOIN_BUTTON_ID_BROADCASTS_PROXY_AUTH)) {	// Proxy Auth
			
			HideKeyboard();
			initEditTextFocus();
			
			if (Define.isProxyAuth == true) {
				Define.isProxyAuth = false;
				
				// Turning auth off also empties the ID and password fields, so old values are not
				// saved if auth is turned on again.
				optionProxyIDEditText.setText("");
				optionProxyPWEditText.setText("");
				
				setProxy();
			} else {
				Define.isProxyAuth = true;
				setProxy();
			}
		} else if (id == getResInt(R.integer.OPTIOIN_BUTTON_ID_BROADCASTS_PROXY_ID)) {		// Proxy ID
			
			setEditTextFocus(2);
			
			ShowKeyboard();
		} else if (id == getResInt(R.integer.OPTIOIN_BUTTON_ID_BROADCASTS_PROXY_PW)) {		// Proxy PW
			
			setEditTextFocus(3);
			
			ShowKeyboard();
		} else if (id == getResInt(R.integer.OPTIOIN_BUTTON_ID_BROADCASTS_PROXY_DESC)) {	// Proxy 설명		
			HideKeyboard();
			initEditTextFocus();
			
			final CustomMessageBox messageBox = makeMessagePopupBoxOnlyMessage(
					Define.getLangString(R.string.EBEAM_PROXY_DESC), 
					new String[] {
						Define.getLangString(R.string.COMMON_OK)
					},
					new int[] {
						Color.BLUE,
					},
					0);
			messageBox.setButtonOnClickListener(new CustomMessageBox.OnClickListener() {
				@Override
				public void onClick(CustomMessageBox dialog, int which) {
					closeMessagePopupBox(dialog);
				}
			});
			messageBox.show();
		}
    }

	void saveInstructionsData() {
		// commit writes synchronously, so the shown state is stored before the popup appears.
		SharedPreferences tutoDataPref = getSharedPreferences("PNFFirstTuto", MODE_PRIVATE);
		SharedPreferences.Editor editor = tutoDataPref.edit();
		editor.putBoolean("isProxyTuto", 	Define.isProxyTuto);
		editor.commit();
	}

	
	/**
	 * Modes 0 to 3 map to IP, port, ID and password; any other value does nothing.
	 * setFocusableInTouchMode(true) also makes the field focusable again.
	 */
	void setEditTextFocus(int mode) {
		switch (mode) {
		case 0:	// Proxy IP
			optionProxyIPEditText.setFocusableInTouchMode(true);
			optionProxyIPEditText.requestFocus();
			break;
		case 1:	// Proxy Port
			optionProxyPortEditText.setFocusableInTouchMode(true);
			optionProxyPortEditText.requestFocus();
			break;
		case 2:	// Proxy ID
			optionProxyIDEditText.setFocusableInTouchMode(true);
			optionProxyIDEditText.requestFocus();
			break;
		case 3:	// Proxy PW
			optionProxyPWEditText.setFocusableInTouchMode(true);
			optionProxyPWEditText.requestFocus();
			break;
		}
	}

	
	/**
	 * Makes all four fields non-focusable so none keeps focus or brings up the keyboard until
	 * setEditTextFocus enables one again.
	 */
	void initEditTextFocus() {
		if (optionProxyIPEditText.isFocusable() == true) {
			optionProxyIPEditText.setFocusable(false);
		}
    	optionProxyIPEditText.setDrawableClear();
    	
    	if (optionProxyPortEditText.isFocusable() == true) {
    		optionProxyPortEditText.setFocusable(false);
    	}
    	optionProxyPortEditText.setDrawableClear();
    	
    	if (optionProxyIDEditText.isFocusable() == true) {
    		optionProxyIDEditText.setFocusable(false);
    	}
    	optionProxyIDEditText.setDrawableClear();
    	
    	if (optionProxyPWEditText.isFocusable() == true) {
    		optionProxyPWEditText.setFocusable(false);
    	}
    	optionProxyPWEditText.setDrawableClear();
	}
	
	public void ShowKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state instead of only showing it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
	}
	
	public void HideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// All fields share one window, so the IP field's token hides the keyboard for whichever
		// field has it.
		imm.hideSoftInputFromWindow(optionProxyIPEditText.getWindowToken(), 0);
	}
    
    /**
     * Reads an integer resource through Define; used to match button tags against the configured
     * button IDs.
     */
    int getResInt(int id) {
    	return Define.getResInteger(getApplicationContext(), id);
    }
    
    /**
     * True while a child screen, animation, message box or progress state is pending, or before
     * the first window focus; all button handlers return early when it is true.
     */
    boolean isNotActivate() {
    	if (isStartActivity == true || isAnimation == true || isShowMessageBox == true || isShowProgress == true || isFirstActivitFocus == true) {
    		return true;
    	}
    	
    	return false;
    }
    
    CustomMessageBox makeMessagePopupBoxOnlyTitle(String title, String[] btnText, int[] btnColor, int buttonDirection) {
		return makeMessagePopupBox(title, "", btnText, btnColor, buttonDirection);
	}
	
	CustomMessageBox makeMessagePopupBoxOnlyMessage(String message, String[] btnText, int[] btnColor, int buttonDirection) {
		return makeMessagePopupBox("", message, btnText, btnColor, buttonDirection);
	}
	
    /**
     * Sets isShowMessageBox so input is blocked until closeMessagePopupBox runs; the box cannot be
     * cancelled, so only its button closes it and clears the flag.
     */
    CustomMessageBox makeMessagePopupBox(String title, String message, String[] btnText, int[] btnColor, int buttonDirection) {
    	isShowMessageBox = true;
    	
		final CustomMessageBox messageBox = new CustomMessageBox(this, btnText, btnColor);
		messageBox.setTitle(title);
		messageBox.setText(message);
		messageBox.setCancelable(false);
		messageBox.setButtonOrientation(buttonDirection);
		return messageBox;
    }
    
    void closeMessagePopupBox(CustomMessageBox dialog) {
    	isShowMessageBox = false;
    	
    	dialog.dismiss();
    }
    
    void startActivityForResultAnim(Intent intent, int requestCode, int anim) {
		// Set before starting, and cleared in onActivityResult, so a second tap cannot open the
		// picker twice.
		isStartActivity = true;
		AnimActivityData animData = Define.getStartActivityAnim(anim);			
		
		intent.putExtra("showAnimMode", anim);
		
		startActivityForResult(intent, requestCode);
		// overridePendingTransition must follow startActivityForResult to apply to this
		// transition.
		overridePendingTransition(animData.enterAnim, animData.exitAnim);
    }
    
    void finishActivityAnim(int resultCode, Intent data) {
    	// Uses the mode received at creation, so the exit animation matches the way this screen
    	// was opened.
    	AnimActivityData animData = Define.getFinishActivityAnim(showActivityMode);
    	
    	setResult(resultCode, data);
		
		finish();
		// Called after finish so the chosen exit animation replaces the default one.
		overridePendingTransition(animData.enterAnim, animData.exitAnim);
    }
}
