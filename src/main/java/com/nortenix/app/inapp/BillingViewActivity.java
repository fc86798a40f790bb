/*
 * Buys a handwriting pack as soon as the screen is built. onCreate calls activityInitData, which
 * reads the extras, shows the item name and then calls purchasePack directly. A paid answer
 * updates and saves Define.languagePackData and then finishes with RESULT_OK; any other answer
 * shows a message and waits for Close or Back. The guard flags, checked by isNotActivate and
 * onBackPressed, decide when those buttons work. The activity is registered with
 * PNFActivityManager in activityInitData and removed in onDestroy.
 */
package com.nortenix.app.inapp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.ebeam.marker.PNFActivityManager;
import com.app.ebeam.marker.R;
import com.ixrito.util.IabResult;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.showact.AnimActivityData;

import store.billing.StoreBillingService;

/**
 * Buys one handwriting language pack (languageIdx) or all of them (isMultiPack) from the store.
 * A paid answer records the pack and returns RESULT_OK with languageIdx; any other answer shows
 * the store's refusal, and Close or Back return RESULT_CANCELED.
 */
public class BillingViewActivity extends Activity
{
	/**
	 * Fetched in the constructor; this activity is added in activityInitData and removed in
	 * onDestroy.
	 */
	private PNFActivityManager am = null;

	TextView					billingItemText;
	TextView					billingMessageText;

	int							languageIdx				= 0;
	boolean						isMultiPack				= false;

	int							showActivityMode		= 0;

	boolean						isStartActivity			= false;
	boolean						isAnimation				= false;
	boolean						isShowMessageBox		= false;
	boolean						isShowProgress			= false;

	/**
	 * Starts true and is cleared by the first onWindowFocusChanged, whether focus was gained or
	 * lost; until then Back and Close are ignored.
	 */
	boolean						isFirstActivitFocus		= true;
	boolean						isHasFocus				= false;

	boolean						isDestroy				= false;

    public BillingViewActivity() {
    	super();
    	am = PNFActivityManager.getInstance();
    }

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
    protected void onDestroy() {
    	super.onDestroy();
    	isDestroy = true;
    	am.removeActivity(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
    	isHasFocus = hasFocus;
    	// Cleared on the first callback regardless of hasFocus.
    	if( isFirstActivitFocus == true ) {
    		isFirstActivitFocus = false;
    	}
    }

    @Override
    public void onBackPressed()
    {
    	// Back is ignored while any of these hold. Unlike Close, it also needs current window
    	// focus, and it does not check isShowMessageBox or isShowProgress.
    	if( isStartActivity == true )	return;
    	if( isAnimation == true )		return;
    	if( isHasFocus == false )		return;
    	if( isFirstActivitFocus == true )		return;

    	finishActivityAnim(RESULT_CANCELED, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// The menu key is consumed so it has no effect here.
    	if( (keyCode == KeyEvent.KEYCODE_MENU)) {
    		return true;
    	}

    	return super.onKeyDown(keyCode, event);
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Display size is refreshed after any configuration change.
		Define.setDisplaySize(this);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// A recreated instance closes at once, so the caller gets the default canceled result.
    	if(savedInstanceState != null){
			finish();
			return;
		}
    	activityInitData();
    }

    void		activityInitData()
    {
    	Define.setDisplayOrientation(this, 0, false);
    	am.addActivity(this);
    	Intent intent = getIntent();
    	showActivityMode = Define.getIntExtras(intent, "showAnimMode", 0);
    	// Both extras fall back to 0 and false when missing.
    	languageIdx = Define.getIntExtras(intent, "languageIdx", 0);
    	isMultiPack = Define.getBooleanExtras(intent, "isMultiPack", false);

    	setContentView(R.layout.billingview);
    	billingItemText = (TextView) findViewById(R.id.billingItemText);
    	billingMessageText = (TextView) findViewById(R.id.billingMessageText);

    	if(isMultiPack)
    		billingItemText.setText(Define.getLangString(R.string.BILLING_ALL_LANGUAGES));
    	else
    		billingItemText.setText(Define.languagePackData.getLanguageDisplayName(languageIdx));

    	// Runs before the window has focus, so a paid answer closes the screen before the user can
    	// interact.
    	purchasePack();
    }

    // Asks the store for the pack; only a paid answer unlocks it.
    void		purchasePack()
    {
    	// For example, if getHwrName(languageIdx) returns "x", the sku is "hwr_x"; the multi pack
    	// always uses "hwr_multi".
    	String sku = isMultiPack ? "hwr_multi" : "hwr_" + Define.languagePackData.getHwrName(languageIdx);
    	// The returned code alone decides the outcome: only RESPONSE_OK unlocks the pack.
    	int response = StoreBillingService.purchase(getApplicationContext(), sku);

    	if(response == StoreBillingService.RESPONSE_OK) {
    		if(isMultiPack)
    			Define.languagePackData.setAllLanguage(true);
    		else
    			Define.languagePackData.setLanguagePack(languageIdx, true);
    		// The pack state is saved before the result is returned, so the caller sees it stored.
    		Define.languagePackData.saveLanguagePack(getApplicationContext());

    		Intent intent = new Intent();
    		// languageIdx is returned even for a multi pack; isMultiPack tells the caller which
    		// case applies.
    		intent.putExtra("languageIdx", languageIdx);
    		intent.putExtra("isMultiPack", isMultiPack);
    		finishActivityAnim(RESULT_OK, intent);
    	} else {
    		// The refusal text shown comes from IabResult built from the store's code and the
    		// not-paid string.
    		IabResult result = new IabResult(response, Define.getLangString(R.string.BILLING_NOT_PAID));
    		billingMessageText.setText(result.getMessage());
    	}
    }

	public void		billingCloseBtnClicked(View view) {
		if (isNotActivate()) return;
		// Define.viewClickedDelay is applied to the button before the screen closes.
		Define.viewClickedDelay(view);
		finishActivityAnim(RESULT_CANCELED, null);
	}

	boolean						isNotActivate()
	{
		boolean isNotValue = false;

		// The result is true if any of the five flags is true. For example, with only
		// isFirstActivitFocus true it returns true, so Close does nothing before the first focus
		// event.
		isNotValue = isStartActivity;
		isNotValue = isAnimation ? true : isNotValue;
		isNotValue = isShowMessageBox ? true : isNotValue;
		isNotValue = isShowProgress ? true : isNotValue;
		isNotValue = isFirstActivitFocus ? true : isNotValue;

		return isNotValue;
	}

	void		finishActivityAnim(int result, Intent intent)
	{
		AnimActivityData animData = Define.getFinishActivityAnim(showActivityMode);
		// The result is set before finish so the caller receives it; the transition is overridden
		// after finish.
		setResult(result, intent);
		finish();
		overridePendingTransition(animData.enterAnim, animData.exitAnim);
	}
}
