package com.nortenix.app.dropbox;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.nortenix.app.Common.Define;

import java.util.List;

/*=============================================================================
 * Description : Dropbox관련 (경로, polling등)
 *
 *============================================================================*/
public class DropBoxUtil {

	final String ClassName = DropBoxUtil.class.getSimpleName();
	
	/**
	 * Return codes of dropBoxUnLink.
	 */
	private final byte DROPBOX_DISCONNECT_SUCCESS = 0;  //dropbox 연동해제 성공
	private final byte DROPBOX_DISCONNECT_FAIL = 1;  //dropbox 연동해제 실패
	private final byte DROPBOX_DISCONNECT_ERROR = 2;  //dropbox 연동해제 예외처리
	
	private final String APP_KEY = "YOUR_DROPBOX_APP_KEY";         //APP_KEY
	private final String APP_SECRET = "YOUR_DROPBOX_APP_SECRET";   //APP_SECRET
	
	/**
	 * Values stored in dropBoxSyncState by the two metadata loads.
	 */
	private final byte DROPBOX_SYNC_SUCCESS = 0;  //dropbox 동기화 성공
	private final byte DROPBOX_SYNC_FAIL = 1;  //dropbox 동기화 실패(통신중)
	private final byte DROPBOX_SYNC_UPGRADE = 2;  //dropbox 이전버전(.lol)파일 존재
	
	private final Session.AccessType ACCESS_TYPE = Session.AccessType.APP_FOLDER;  //접근 타입
	
	public String dropbox_key;        //Dropbox OAuthToken
	public String dropbox_secret;     //Dropbox OAuthTokenSecret
	public String dropbox_userName;   //Dropbox userName
	
	public int dropBoxSyncState = 0;  //Dropbox 동기화 상태 (0:성공, 1:통신중/실패, 2:이전버전파일 존재)
	
	/******************************************************************************
	 * desc : dropbox 인증
	 *****************************************************************************/
	public void dropBoxAuth(Context con) {
		AppKeyPair appKeys = new AppKeyPair(APP_KEY, APP_SECRET);
		
		AndroidAuthSession session = new AndroidAuthSession(appKeys, ACCESS_TYPE);
		
		// An existing shared API is kept; the session built above is used only when none exists
		// yet.
		if(DropBoxDefine.mDBApi == null) {
			DropBoxDefine.mDBApi = new DropboxAPI<AndroidAuthSession>(session);
		}
		
		//인증 창 열기
		DropBoxDefine.mDBApi.getSession().startAuthentication(con);
	}
	
	
	/******************************************************************************
	 * desc : 이전에 link 정보가 존재하면 해당정보를 이용하여 연결 수립
	 * <pre>
	 * 1. 이전에 key와 secret 로드
	 * 2. 존재하면 AccessTokenPair 생성
	 * 3. AndroidAuthSession 생성 및 setAccessTokenPair
	 * 4. DropboxAPI Instance 생성
	 * </pre>
	 * 
	 * @param con
	 * @return void
	 *****************************************************************************/
	public void dropBoxLink(Context con) {
		// Stored tokens are read only when either token in memory is empty. The shared API is
		// replaced below only when both tokens are available.
		if(Define.IsEmpty(dropbox_key) || Define.IsEmpty(dropbox_secret)) {
			if(!loadDrapboxKey(con)) {
				return;
			}
		}
		
		AccessTokenPair accessTokens = new AccessTokenPair(dropbox_key, dropbox_secret);
		
		//start a session using the existing key and secret
	    AppKeyPair appKeys = new AppKeyPair( APP_KEY, APP_SECRET);
	    AndroidAuthSession session = new AndroidAuthSession(appKeys, ACCESS_TYPE);
	    session.setAccessTokenPair(accessTokens);
	    
	    DropBoxDefine.mDBApi = new DropboxAPI<AndroidAuthSession>(session);
	}
	
	
	/******************************************************************************
	 * desc : dropbox 연결 해제
	 * @param con
	 * @return int
	 *****************************************************************************/
	public int dropBoxUnLink(Context con) {
		int ret = DROPBOX_DISCONNECT_SUCCESS;
		
		try {
			if(DropBoxDefine.mDBApi != null) {
				// The shared API is cleared even when the session still reports itself linked
				// after unlink.
				DropBoxDefine.mDBApi.getSession().unlink();
				if(!DropBoxDefine.mDBApi.getSession().isLinked()) { //연동해제 성공
					ret = DROPBOX_DISCONNECT_SUCCESS;
					
				} else { //연동해제 실패
					ret = DROPBOX_DISCONNECT_FAIL;
				}
				
				DropBoxDefine.mDBApi = null;
			}
			
		} catch(Exception ex) {
			ret = DROPBOX_DISCONNECT_ERROR;
			Log.e("error", "dropBoxUnLink Exception : " + ex);
		}
		
		// Tokens are cleared in memory and in preferences whatever the outcome, including after an
		// exception. dropbox_userName stays in memory, while its stored value is removed.
		dropbox_key = "";
		dropbox_secret = "";
		clearDrapboxKey(con);
		
		return ret;
	}
	
	
	/******************************************************************************
	 * desc : 연결 유무 체크
	 *****************************************************************************/
	public boolean isDropboxLink() {
		boolean ret = false;
		
		// Returns false when no API exists yet, so it is safe to call before auth or link.
		if(DropBoxDefine.mDBApi == null) {
			ret = false;
			
		} else {
			if(!DropBoxDefine.mDBApi.getSession().isLinked()) {
				ret = false;
				
			} else {
				ret = true;
			}
		}
		
		return ret;
	}
	
	
	/******************************************************************************
	 * desc : Dropbox 인증 체크
	 *****************************************************************************/
	public boolean authenticationSuccessful() {
		// Requires the shared API to exist, so call it only after dropBoxAuth.
		return DropBoxDefine.mDBApi.getSession().authenticationSuccessful();
	}
	
	
	
	
	/********************************************************************
	 *
	 *	Dropbox 인증 정보
	 *
	 ********************************************************************/
	/******************************************************************************
	 * desc : 저장
	 * @param con
	 * @param key : Dropbox OAuthToken
	 * @param secret : Dropbox OAuthTokenSecret
	 * @param name : Dropbox userName
	 * @return void
	 *****************************************************************************/
	public void saveDrapboxKey(Context con, String key, String secret, String name) {
		SharedPreferences.Editor editor = null;
		
		//xml 편집기 반환
		String filename = "DropBoxData";
		SharedPreferences sharepref = con.getSharedPreferences(filename, Context.MODE_PRIVATE);
		editor = sharepref.edit();
		
		// A null argument leaves both the field and the stored value unchanged.
		if(key != null) {
			this.dropbox_key = key;
			editor.putString("key", key);
		}
		if(secret != null) {
			this.dropbox_secret = secret;
			editor.putString("secret", secret);
		}
		if(name != null) {
			this.dropbox_userName = name;
			editor.putString("name", name);
		}
		
		// commit() writes synchronously before returning.
		editor.commit();
	}
	

	/******************************************************************************
	 * desc : 로드
	 * <pre>
	 * 1. 이전에 저장된 key와 secret 가져옴
	 * 2. key와 secret이 존재하면 return true
	 * </pre>
	 * 
	 * @param con
	 * @return boolean
	 *****************************************************************************/
	public boolean loadDrapboxKey(Context con) {
		String filename = "DropBoxData";
		SharedPreferences sharepref = con.getSharedPreferences(filename, Context.MODE_PRIVATE);
		
		// Missing entries read as empty strings.
		this.dropbox_key = sharepref.getString("key", "");;
		this.dropbox_secret = sharepref.getString("secret", "");
		this.dropbox_userName = sharepref.getString("name", "");
		
		// Returns true only when both key and secret are non-empty. The user name is not checked.
		if(!Define.IsEmpty(dropbox_key) && !Define.IsEmpty(dropbox_secret)) {
			return true;
			
		} else {
			return false;
		}
	}
	
	
	/******************************************************************************
	 * desc : Dropbox 정보 삭제
	 * @param con
	 * @return void
	 *****************************************************************************/
	public void delDrapboxKey(Context con) {
		this.dropbox_key = "";
		this.dropbox_secret = "";
		this.dropbox_userName = "";
		
		//xml 편집기 반환
		String filename = "DropBoxData";
		SharedPreferences sharepref = con.getSharedPreferences(filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharepref.edit();
		
		// Entries are kept with empty values. clearDrapboxKey removes them instead.
		editor.putString("key", this.dropbox_key);
		editor.putString("secret", this.dropbox_secret);
		editor.putString("name", this.dropbox_userName);
		
		editor.commit();
	}
	
	
	/******************************************************************************
	 * desc : Clear 삭제
	 * @param con
	 * @return void
	 *****************************************************************************/
	public void clearDrapboxKey(Context con) {
		//가변메모리 삭제를 위한 xml 편집기 반환
		String filename = "DropBoxData";
		SharedPreferences sharepref = con.getSharedPreferences(filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharepref.edit();
		
		// Removes every entry in the "DropBoxData" file, not only the three token fields.
		editor.clear();
		editor.commit();
	}
	
	/******************************************************************************
	 * desc : 루트경로의 Dropbox Metadata 로드
	 * <pre>
	 * 1. DropboxAPI<AndroidAuthSession>으로 부터 metadata 로 폴더 로드
	 * </pre>
	 * 
	 * @param con
	 *****************************************************************************/
	public void loadMetadata(Context con) {
		// The state starts as FAIL, so it stays FAIL after a caught exception or when contents is
		// null.
		dropBoxSyncState = DROPBOX_SYNC_FAIL;
		
		try {
			// Lists the root with a 100-entry limit. A null shared API or any runtime exception
			// other than NumberFormatException propagates to the caller.
			DropboxAPI.Entry existingEntry = DropBoxDefine.mDBApi.metadata("/", 100, null, true, null); //기존파일구함, 갯수는 100까지
			List<DropboxAPI.Entry> existingChildren = existingEntry.contents; //파일항목
			
			// The shared lists are cleared only on a successful listing; after a failure they keep
			// earlier results.
			if(existingChildren != null) {
				DropBoxDefine.dropboxFileList.clear();
				DropBoxDefine.dropboxTemp1List.clear();
				DropBoxDefine.dropboxTemp2List.clear();
				for(DropboxAPI.Entry child : existingChildren) {
					// The length check needs a non-empty base name: "a.lol2" (6 characters)
					// passes, ".lol2" (5) does not.
					if(child.fileName().length() > 5 && child.fileName().endsWith(".lol2") && child.isDir) { //패키지인증(.lol2)폴더
						DropboxItem item = new DropboxItem();
						item.data = child;
						DropBoxDefine.dropboxFileList.add(item);
					}
					
					// endsWith(".lol") does not match ".lol2" names, so only the older format
					// lands here.
					if(child.fileName().endsWith(".lol")) { //(.lol)파일
						if(!child.isDir) {
							DropboxItem item1 = new DropboxItem();
							item1.data = child;
							DropBoxDefine.dropboxTemp1List.add(item1);
						}
					}
					
					// Every folder lands here, so a ".lol2" folder is in both dropboxFileList and
					// dropboxTemp2List.
					if(child.isDir) {
						DropboxItem item2 = new DropboxItem();
						item2.data = child;
						DropBoxDefine.dropboxTemp2List.add(item2);
					}
				}
				
				// Any older-format file, even one, sets UPGRADE, whatever ".lol2" folders exist.
				if(DropBoxDefine.dropboxTemp1List.size() > 0) {
					dropBoxSyncState = DROPBOX_SYNC_UPGRADE;
					
				} else {
					dropBoxSyncState = DROPBOX_SYNC_SUCCESS;
				}
			}
		} catch(NumberFormatException numf) {
			Log.e("error", "loadMetadata NumberFormatException : " + numf);
		} catch (DropboxException drope) {
			Log.e("error", "loadMetadata DropboxException : " + drope);
		}
	}
	
	
	/******************************************************************************
	* desc : Figure용 Dropbox Metadata 로드
	 * 
	 * @param con
	 *****************************************************************************/
	public void loadFigureMetadata(Context con) {
		// Same listing and classification as loadMetadata, filling the same shared lists and
		// state.
		dropBoxSyncState = DROPBOX_SYNC_FAIL;
		
		try {
			DropboxAPI.Entry existingEntry = DropBoxDefine.mDBApi.metadata("/", 100, null, true, null); //기존파일구함, 갯수는 100까지
			List<DropboxAPI.Entry> existingChildren = existingEntry.contents; //파일항목
			
			if(existingChildren != null) {
				DropBoxDefine.dropboxFileList.clear();
				DropBoxDefine.dropboxTemp1List.clear();
				DropBoxDefine.dropboxTemp2List.clear();
				for(DropboxAPI.Entry child : existingChildren) {
					if(child.fileName().length() > 5 && child.fileName().endsWith(".lol2") && child.isDir) { //패키지인증(.lol2)폴더
						DropboxItem item = new DropboxItem();
						item.data = child;
						DropBoxDefine.dropboxFileList.add(item);
					}
					
					if(child.fileName().endsWith(".lol")) { //(.lol)파일
						if(!child.isDir) {
							DropboxItem item1 = new DropboxItem();
							item1.data = child;
							DropBoxDefine.dropboxTemp1List.add(item1);
						}
					}
					
					if(child.isDir) {
						DropboxItem item2 = new DropboxItem();
						item2.data = child;
						DropBoxDefine.dropboxTemp2List.add(item2);
					}
				}
				
				if(DropBoxDefine.dropboxTemp1List.size() > 0) {
					dropBoxSyncState = DROPBOX_SYNC_UPGRADE;
					
				} else {
					dropBoxSyncState = DROPBOX_SYNC_SUCCESS;
				}
			}
		} catch(NumberFormatException numf) {
			Log.e("error", "loadFigureMetadata NumberFormatException : " + numf);
		} catch (DropboxException drope) {
			Log.e("error", "loadFigureMetadata DropboxException : " + drope);
		}
	}
}

/* end of DropBoxUtil.java */
