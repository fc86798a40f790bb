/*
 * Keeps one process-wide stack of live Activity instances, oldest at index 0 and newest last, and
 * answers questions about it by matching substrings of each activity's component class name.
 * Activities enter through addActivity and leave through removeActivity. The paired getXxxActivity
 * and removeXxxTop methods first search from the top down toward the main screen, then finish and
 * drop everything above and including the match. A separate base activity receives orientation
 * requests, and the isActivityProgress flag forces the orientation and cache-read checks to return
 * true.
 */
package com.app.ebeam.marker;

import android.app.Activity;

import com.nortenix.app.notebook.NoteBookViewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PNFActivityManager {
	/**
	 * Single shared instance, created on the first getInstance call and kept in this static field
	 * afterwards.
	 */
	static PNFActivityManager activityMananger = null;

	Activity baseActivity = null;

	/**
	 * Wrapped with Collections.synchronizedList, so single calls are locked by the wrapper; the
	 * top of the stack is the last index.
	 */
	List<Activity> activityList = null;
	
	/**
	 * While true, isOrientationActivity, isNoneOrientationActivity and isNoneCacheReadActivity
	 * return true without looking at the list.
	 */
	boolean isActivityProgress = false;
	
	public static PNFActivityManager getInstance() {		
		
		if (activityMananger == null) {
			activityMananger = new PNFActivityManager();
		}
		return activityMananger;
	}
	
	private PNFActivityManager() {
		// The field starts as null, so this branch runs on every construction.
		if (activityList == null) {
			activityList = Collections.synchronizedList(new ArrayList<Activity>());		
		}		
		activityList_Clear();
	}

	public void activityList_Clear() {
		// Locking on the wrapper itself uses the same monitor the synchronized list uses
		// internally, so this block cannot interleave with other wrapper calls.
		synchronized (activityList) {
			activityList.clear();
		}
	}

	public void setActivityProgress(boolean isActivityProgress) {
		this.isActivityProgress = isActivityProgress;
	}

	/**
	 * Returns the live list held in the field, so changes made by callers act directly on the
	 * stack.
	 */
	public List<Activity> getActivityList() {
		return activityList;
	}

	public void addBaseActivity(Activity activity) {
		baseActivity = activity;
	}
	
	public void addActivity(Activity activity) {
		synchronized (activityList) {
			activityList.add(activity);
		}		
	}
	
	public Activity getActivity(int position) {		
		// An out-of-range position throws IndexOutOfBoundsException here, unlike
		// removeActivity(int), which ignores it.
		return activityList.get(position);
	}	
	
	public void removeActivity(Activity activity) {
		synchronized (activityList) {
			// Removes only the first entry equal to the argument; an activity that is not
			// registered leaves the list unchanged.
			activityList.remove(activity);
		}		
	}
	
	public void removeActivity(int position) {
		synchronized (activityList) {
			// An out-of-range position is silently ignored, so the unwinding loops below can call
			// this without checking bounds first.
			if(position<0 || position>=activityList.size()) return;
			activityList.remove(position);
		}		
	}
	
	public void finishAllActivity() {		
		
		// The null test never matters after construction, but an empty stack returns early.
		if(activityList==null || activityList.size()<=0) return;
		
		// Walks from top to bottom so the newest activity is finished first. finish() only asks
		// the activity to close, so the list is cleared explicitly afterwards.
		for (int i = activityList.size() - 1 ; i >= 0; i--) {
			Activity activity = activityList.get(i);
			activity.finish();
		}
		
		activityList_Clear();
	}	
	
	public Activity getTopActivity()
	{
		// An empty stack yields null rather than an exception.
		if(activityList.size()==0) return null;
		return activityList.get(activityList.size()-1);
	}

	public boolean isActivityCheck(String searchName) {
		if(activityList==null) return false;			
		for (Activity activity : activityList) {
			// A substring match, not an equality test: searching for "Main" matches any class
			// whose name contains it anywhere, including its package path.
			if (activity.getComponentName().getClassName().contains(searchName))
				return true;
		}
		return false;
	}
	
	/**
	 * Looks only at the topmost activity; matches further down the stack do not count.
	 */
	public boolean getUseAfterMeassgeActivity()
	{
		if(activityList==null || activityList.size()<1) return false;		
		
		Activity activity = activityList.get(activityList.size()-1); 
		String ac = activity.getComponentName().getClassName();
		
		if (ac.contains("ENImportViewActivity") || 
			ac.contains("ENUploadViewActivity") || 
			ac.contains("DropBoxImportViewActivity") || 
			ac.contains("DropBoxUploadViewActivity"))
			return true;
		else
			return false;
	}

	public boolean isOrientationActivity()
	{
		if(isActivityProgress==true) return true;
		// An empty stack counts as orientation-capable, the same as the progress flag.
		if(activityList==null || activityList.size()<1) return true;		
		
		for (Activity activity : activityList) {
			if (activity.getComponentName().getClassName().contains("MainActivity"))
				return true;
		}
		return false;
	}

	public boolean isNoneOrientationActivity()
	{
		if(isActivityProgress==true) return true;
		if(activityList==null || activityList.size()<1) return true;		
		
		for (Activity activity : activityList) {
			String ac = activity.getComponentName().getClassName(); 
			
			// Any matching entry anywhere in the stack makes the result true. Because matching is
			// by substring, a name such as "TextViewActivity" also matches every class whose name
			// ends with it.
			if (ac.contains("IntroActivity") || 
				ac.contains("PNFNoticeViewActivity") ||
				ac.contains("FirstAppTutorialViewActivity") ||
				ac.contains("FirmwareUpdatePopupViewActivity") ||
				ac.contains("OptionViewActivity") ||
				ac.contains("DropBoxUploadViewActivity") ||
				ac.contains("DropBoxImportViewActivity") ||
				ac.contains("PDFImportViewActivity") ||
				ac.contains("ENImportViewActivity") || 
				ac.contains("ENUploadViewActivity") || 
				ac.contains("NetUIHostViewActivity") || 
				ac.contains("NetUIJoinViewActivity") ||
				ac.contains("PNFBluetoothViewActivity") || 
				ac.contains("DataImportTutorialViewActivity") ||
				ac.contains("MeetingServerTutorialViewActivity") ||
				ac.contains("HelpViewActivity") ||
				ac.contains("MeetingTutorialViewActivity") ||
				ac.contains("BookSkinViewActivity") ||
				ac.contains("BookEditSkinViewActivity") ||
				ac.contains("NoteCopyViewActivity") ||
				ac.contains("NoteMoveViewActivity") ||
				ac.contains("AttachCameraViewActivity") ||
				ac.contains("AttachAlbumViewActivity") ||
				ac.contains("BoardSizeTutorialViewActivity") ||
				ac.contains("Calib2PointActivity") ||
				ac.contains("CalibrationMaxViewActivity") ||
				ac.contains("CalibrationManualViewActivity") ||
				ac.contains("CropImageActivity") ||
				ac.contains("EditImageGestureActivity") ||
				ac.contains("BillingViewActivity") || 
				ac.contains("LanguagesViewActivity") || 
				ac.contains("LanguagesPickerActivity") || 
				ac.contains("EmailSender") ||
				ac.contains("StreamBookFileReadActivity") ||
				ac.contains("ParticipantMemberViewActivity") ||
				ac.contains("ParticipantOwnerViewActivity") ||
				ac.contains("RestartParticipantViewActivity") ||
				ac.contains("TextViewActivity") ||
				ac.contains("StreamConnectViewActivity") || 
				ac.contains("NetUILiveViewActivity") ||
				ac.contains("PercentProgressActivity"))
				return true;
		}
		return false;
	}
	
	public boolean isNoneCacheReadActivity() {
		if (isActivityProgress == true)
			return true;
		// This method does not test for a null list or an empty stack; an empty stack simply falls
		// through to false.
		for (Activity activity : activityList) {
			String ac = activity.getComponentName().getClassName();		
			if ( ac.contains("StreamConnectViewActivity") ||
				 ac.contains("StreamBookFileReadActivity") ||
				 ac.contains("PNFBluetoothViewActivity") || 
				 ac.contains("NetUIHostViewActivity") || 
				 ac.contains("NetUIJoinViewActivity") ||				
				 ac.contains("BoardSizeTutorialViewActivity")
			)
			return true;
		}
		return false;
	}	
	
	public boolean isNoneCacheAddActivity()
	{
		for (Activity activity : activityList) {
			String ac = activity.getComponentName().getClassName(); 
				
				// Unlike isNoneCacheReadActivity, this check ignores the progress flag and depends
				// only on the stack contents.
				if (ac.contains("CropImageActivity") ||					
					ac.contains("LanguagesViewActivity") ||
					ac.contains("BillingViewActivity") ||
					ac.contains("AttachCameraViewActivity") ||
					ac.contains("AttachAlbumViewActivity") ||
					ac.contains("EditImageGestureActivity") ||
					ac.contains("TextViewActivity") ||
					ac.contains("BoardSizeTutorialViewActivity") ||
					ac.contains("EmailSender"))
					return true;
		}
		return false;
	}
	
	public void setBaseRequestedOrientation(int applicationRequestedOrientation)
	{
		baseActivity.setRequestedOrientation(applicationRequestedOrientation);
	}
	
	public boolean getMainActivity()
	{
		// Returns true when any stacked activity's class name contains "MainActivity";
		// getMainAndPreviewActivity below performs the same test.
		for (Activity activity : activityList)
		{			
			if(activity.getComponentName().getClassName().contains("MainActivity"))
				return true;
		}
		return false;
	}

	public boolean getMainAndPreviewActivity()
	{

		for (Activity activity : activityList)
		{			
			if(activity.getComponentName().getClassName().contains("MainActivity"))
				return true;			
		}
		return false;
	}
	
	public boolean getImportActivity()
	{
		for (Activity activity : activityList)
		{			
			if(activity.getComponentName().getClassName().contains("BrowseImportViewActivity")) 
				return true;			
		}
		return false;
	}
	
	public boolean getImportMemoryAlarmActivity()
	{
		for (Activity activity : activityList)
		{			
			if(activity.getComponentName().getClassName().contains("ImportMemoryAlarmPopupViewActivity")) 
				return true;			
		}
		return false;
	}
	
	public boolean getStreamingActivity()
	{	
		for (Activity activity : activityList)
		{		
			String ac = activity.getComponentName().getClassName();
			
			// Returns true if any activity in the stack matches one of these names, not just the
			// top one.
			if(ac.contains("IntroActivity") || 
			   ac.contains("NetUIHostViewActivity") ||
			   ac.contains("NetUIJoinViewActivity") ||
			   ac.contains("NetUIJoinUrlNewViewActivity") ||
			   ac.contains("eBeamNoteUpdateCheckViewActivity") ||
			   ac.contains("eBeamNoteUpdatePopupViewActivity") ||
			   ac.contains("FirmwareUpdatePopupViewActivity") ||
			   ac.contains("FirstAppTutorialViewActivity") ||
			   ac.contains("PNFNoticeViewActivity") || 
			   ac.contains("PNFBluetoothFailPopupViewActivity") ||
			   ac.contains("PNFBluetoothViewActivity") ||
			   ac.contains("ImportMemoryAlarmPopupViewActivity") || 
			   ac.contains("ImportMemoryDeletePopupViewActivity")
			)
			return true;			
		}
		return false;
	}
	
	public boolean getNoteBookViewActivity()
	{		
			Activity activity;
			
		for (int i = 0; i < activityList.size(); i++)
		{			
			activity = activityList.get(i);
			
			if(activity.getComponentName().getClassName().contains("NoteBookViewActivity")) 
				return true;			
		}
		return false;
	}	
	
	public boolean getNoteBookViewActivityIsbookMode()
	{	
		boolean isBookMode = false;
		Activity activity;
			
		for (int i = 0; i < activityList.size(); i++)
		{			
			activity = activityList.get(i);						
			if(activity.getComponentName().getClassName().contains("NoteBookViewActivity")) 
			{
				// The cast depends only on the name match, so a different class whose name
				// contains "NoteBookViewActivity" would throw ClassCastException. The flag comes
				// from the bottom-most match, and the result is false when no entry matches.
				isBookMode = ((NoteBookViewActivity)activity).isBookMode;				
				break;
			}
		}
		return isBookMode;
	}
	
	public void ImportPopupViewAndCopyViewActivityRemove()
	{
		if(activityList==null) return;
		
		Activity activity;		
		// Iterates from the top down, so removing index i never shifts the lower indexes still to
		// be visited. For [A, ImportCopy, B], i=1 is removed and the loop continues at i=0.
		for (int i = activityList.size() - 1 ; i >= 0 ; i--)
		{
			activity = activityList.get(i);						
			if(activity.getComponentName().getClassName().contains("ImportMemoryAlarmPopupViewActivity")
					|| activity.getComponentName().getClassName().contains("ImportMemoryDeletePopupViewActivity")
					|| activity.getComponentName().getClassName().contains("ImportCopyViewActivity")
			  ){
				  activity.finish();
				  removeActivity(i);
			}
		}		
	}
	
	public boolean getParticipantActivity() {
		for (Activity activity : activityList)
		{		
			String ac = activity.getComponentName().getClassName();		
			if ( ac.contains("ParticipantOwnerViewActivity") ||
				 ac.contains("ParticipantMemberViewActivity")
			) 
			return true;				
		}
		return false;
	}
	
	public boolean removeEditActivity()
	{
		boolean bRet = false;
		
		// The pairs run in order, and each later check sees the stack left by the earlier
		// removals. For [Main, Crop, Text], the Text step removes only Text, the Crop step then
		// removes Crop, and the method returns true.
		if(getTextViewActivity()) {
			removeTextViewTop();
			bRet = true;
		}
		
		if(getCropImageActivity())
		{
			removeCropViewTop();
			bRet = true;
		}
		
		if(getAttachCameraViewActivity())
		{
			removeCameraViewTop();
			bRet = true;
		}
		
		if(getAttachAlbumViewActivity())
		{
			removeAlbumViewTop();
			bRet = true;
		}
		
		if(getGMapVer2Activity())
		{
			removeMapViewTop();
			bRet = true;
		}
		
		if(getEditImageGestureActivity())
		{
			removeEditViewTop();
			bRet = true;
		}
		
		return bRet;
	}
	
	public boolean getTextViewActivity()
	{
		Activity activity;
		
		// The scan runs from the top and stops at the first MainActivity, so an editor below the
		// main screen is not counted. For [Text, Main, X], X is checked, then Main returns false.
		for (int i = activityList.size() - 1 ; i >= 0 ; i--)
		{			
			activity = activityList.get(i);
			
			if(activity.getComponentName().getClassName().contains("TextViewActivity")) 
				return true;
			if(activity.getComponentName().getClassName().contains("MainActivity")) 
				return false;
		}
		return false;
	}	
	
	public void removeTextViewTop()
	{
		Activity activity;		
		for (int i = activityList.size() - 1 ; i >= 0 ; i--)
		{			
			activity = activityList.get(i);
			
			// Every activity above the match is also finished and removed. If no entry matches,
			// the loop runs to index 0 and empties the whole stack, so this is normally called
			// only after getTextViewActivity returned true.
			if(activity.getComponentName().getClassName().contains("TextViewActivity")) 
			{
				activity.finish();
				removeActivity(i);
				break;
			}
			else
			{
				activity.finish();
				removeActivity(i);
			}
		}
	}
	
	public boolean getCropImageActivity()
	{			
		Activity activity;
		
		for (int i = activityList.size() - 1 ; i >= 0 ; i--) 
		{
			activity = activityList.get(i);
			
			if(activity.getComponentName().getClassName().contains("CropImageActivity")) 
				return true;
			// As with the text check, scanning stops at the first MainActivity found from the top.
			if(activity.getComponentName().getClassName().contains("MainActivity")) 
				return false;
		}
		return false;
	}
	
	public void removeCropViewTop()
	{
		Activity activity;
		
		for (int i = activityList.size() - 1 ; i >= 0 ; i--) 
		{
			activity = activityList.get(i);
			
			// Same unwinding as removeTextViewTop: a stack with no CropImageActivity is emptied
			// completely.
			if(activity.getComponentName().getClassName().contains("CropImageActivity")) 
			{
				activity.finish();
				removeActivity(i);
				break;
			}
			else
			{
				activity.finish();
				removeActivity(i);
			}
		}		
	}	
	
	public boolean getAttachCameraViewActivity()
	{
		Activity activity;
		
		for (int i = activityList.size() - 1 ; i >= 0 ; i--) 
		{
			activity = activityList.get(i);
			
			if(activity.getComponentName().getClassName().contains("AttachCameraViewActivity")) 
				return true;
			if(activity.getComponentName().getClassName().contains("MainActivity")) 
				return false;
		}
		return false;
	}
	
	public void removeCameraViewTop()
	{
		Activity activity;
		
		for (int i = activityList.size() - 1 ; i >= 0 ; i--) 
		{
			activity = activityList.get(i);
			
			// Same unwinding pattern: the camera activity and everything above it are finished,
			// and the whole stack is finished if there is no match.
			if(activity.getComponentName().getClassName().contains("AttachCameraViewActivity")) 
			{
				activity.finish();
				removeActivity(i);
				break;
			}
			else
			{
				activity.finish();
				removeActivity(i);
			}
		}
	}	
	
	public boolean getAttachAlbumViewActivity()
	{
		Activity activity;
		
		for (int i = activityList.size() - 1 ; i >= 0 ; i--) 
		{
			activity = activityList.get(i);
			
			if(activity.getComponentName().getClassName().contains("AttachAlbumViewActivity")) 
				return true;
			if(activity.getComponentName().getClassName().contains("MainActivity")) 
				return false;
		}
		return false;
	}
	
	public void removeAlbumViewTop()
	{
		Activity activity;
		
		for (int i = activityList.size() - 1 ; i >= 0 ; i--) 
		{
			activity = activityList.get(i);
			
			// Same unwinding pattern as the other remove...Top methods, keyed on
			// "AttachAlbumViewActivity".
			if(activity.getComponentName().getClassName().contains("AttachAlbumViewActivity")) 
			{
				activity.finish();
				removeActivity(i);
				break;
			}
			else
			{
				activity.finish();
				removeActivity(i);
			}
		}
	}
	
	public boolean getGMapVer2Activity()
	{
		Activity activity;
		
		for (int i = activityList.size() - 1 ; i >= 0 ; i--) 
		{
			activity = activityList.get(i);
			
			if(activity.getComponentName().getClassName().contains("GMapVer2Activity")) 
				return true;
			if(activity.getComponentName().getClassName().contains("MainActivity")) 
				return false;
		}
		return false;
	}
	
	public void removeMapViewTop()
	{
		Activity activity;		
		for (int i = activityList.size() - 1 ; i >= 0 ; i--) 
		{
			activity = activityList.get(i);
			
			// Same unwinding pattern, keyed on "GMapVer2Activity".
			if(activity.getComponentName().getClassName().contains("GMapVer2Activity")) 
			{
				activity.finish();
				removeActivity(i);
				break;
			}
			else
			{
				activity.finish();
				removeActivity(i);
			}
		}
	}
	
	public boolean getEditImageGestureActivity()
	{

		Activity activity;
		for (int i = activityList.size() - 1 ; i >= 0 ; i--) 
		{
			activity = activityList.get(i);
			
			if(activity.getComponentName().getClassName().contains("EditImageGestureActivity")) 
				return true;
			if(activity.getComponentName().getClassName().contains("MainActivity")) 
				return false;
		}
		return false;
	}
	
	public void removeEditViewTop()
	{
		Activity activity;		
		for (int i = activityList.size() - 1 ; i >= 0 ; i--) 
		{
			activity = activityList.get(i);
			
			// Same unwinding pattern, keyed on "EditImageGestureActivity".
			if(activity.getComponentName().getClassName().contains("EditImageGestureActivity")) 
			{
				activity.finish();
				removeActivity(i);
				break;
			}
			else
			{
				activity.finish();
				removeActivity(i);
			}
		}		
	}
	
	public boolean removeMainTop() {		
		Activity activity;
		
		boolean bRet = false;
		
		for (int i = activityList.size() - 1 ; i >= 0 ; i--) 
		{
			activity = activityList.get(i);
			
			// The topmost MainActivity is kept, and everything above it is finished. Without any
			// MainActivity the whole stack is cleared. The result is true when at least one
			// activity was removed: for [Main, A, B] it removes B and A and returns true, and for
			// [Main] it returns false.
			if(activity.getComponentName().getClassName().contains("MainActivity")) 
			{
				break;
			}
			else
			{
				bRet = true;
				activity.finish();
				removeActivity(i);
			}
		}		
		return bRet;
	}
	
	public void removeImportTop()
	{
		Activity activity;
		
		for (int i = activityList.size() - 1 ; i >= 0 ; i--) 
		{
			activity = activityList.get(i);
			
			// Unlike the edit-view unwinds, the matching BrowseImportViewActivity is kept and only
			// the activities above it are finished.
			if(activity.getComponentName().getClassName().contains("BrowseImportViewActivity")) 
			{
				break;
			}
			else
			{
				activity.finish();
				removeActivity(i);
			}
		}
	}
	
	public void removeOtherActivity()
	{
		Activity activity;		
		for (int i = activityList.size() - 1 ; i >= 0 ; i--) 
		{
			activity = activityList.get(i);
			
			// Stops at whichever of the two screens is nearest the top and keeps it. If neither is
			// present, every activity is finished.
			if(activity.getComponentName().getClassName().contains("BrowseImportViewActivity") ||
			   activity.getComponentName().getClassName().contains("NoteBookViewActivity")
			  )
			{
				break;
			}
			else
			{
				activity.finish();
				removeActivity(i);
			}
		}
	}
	
	public void removeAll() {
		Activity activity;
		// Removes entries one at a time through removeActivity(int), top first; an empty stack
		// does nothing.
		for (int i = activityList.size() - 1; i >= 0; i--) {
			activity = activityList.get(i);
			activity.finish();
			removeActivity(i);
		}		
	}	
	
	public int getActivitySize() {
		// The null test never matters after construction; the result is the current stack depth.
		if(activityList==null) return 0;
		return activityList.size();
	}		
	
}
