/*
 * Downloads the two recognition resource files for one language, a "cur" file and a "text" file,
 * on two threads started together, and merges their progress and outcome for a single listener.
 * The constructor fixes the remote relative paths, the local target paths and each file's share of
 * the combined byte size; makeFiles then starts both downloads. The thread fields double as
 * running flags: each is nulled when its download succeeds or is cancelled, and completion is
 * reported only once both are null. An error, stop or storage failure from either thread cancels
 * both. setOnDataListener must be called before makeFiles, since every callback calls the listener
 * directly.
 */
package com.nortenix.app.inapp;

import android.content.Context;

import com.nortenix.app.Common.Define;
import com.nortenix.app.url.MakeUrlHWRFileThread;

import java.io.File;
import java.util.Locale;

public class MakeHWRPackFiles {
	/**
	 * Callbacks for the caller; the percent passed on is the size-weighted sum of both files'
	 * reported percents.
	 */
	public interface OnDataListener {
		void onResultDownloadPercent(int percent);

		void onResultMakeCompleted();

		void onResultMakeError();

		void onResultMakeStop();

		void onResultSDCardUnAvailable();
	}

	final String downloadIPAddress = "https://download.vendor.example/download/ios/hwr/";
	Context mContext = null;

	File writeLanguageFolder = null;
	File readLanguageFolder = null;
	File downloadCurReadFile = null;
	File downloadTextReadFile = null;

	File downloadCurWriteFile = null;
	File downloadTextWriteFile = null;

	MakeUrlHWRFileThread makeUrlCurFileThread = null;
	MakeUrlHWRFileThread makeUrlTextFileThread = null;

	int languageIdx = 0;
	int downloadFilesCount = 0;

	/**
	 * Each file's fraction of totalSize, so the two add up to 1 apart from float rounding.
	 */
	float curTotalPercent, textTotalPercent;
	/**
	 * Weighted progress of each file, kept apart so either thread's callback can report the
	 * current sum of both.
	 */
	float curPercent;
	float textPercent;
	long totalSize;
	private OnDataListener mDataListener = null;

	public MakeHWRPackFiles(Context context, int language) {
		mContext = context;

		languageIdx = language;

		String hwrName = Define.languagePackData.getHwrName(languageIdx);
		Long mCurSize = Define.languagePackData.getCurSize(languageIdx);
		Long mTextSize = Define.languagePackData.getTextSize(languageIdx);
		totalSize = mCurSize + mTextSize;

		// For English, 974895 / 19560925 gives about 0.0498 and the text share about 0.9502, so
		// the text file drives nearly all of the progress.
		curTotalPercent = (float) mCurSize / (float) totalSize;
		textTotalPercent = (float) mTextSize / (float) totalSize;

		writeLanguageFolder = Define.languagePackData.getHwrLanguageFolder(languageIdx);
		// mkdir creates only the last folder, so the folder at hwrFolderPath must already exist.
		if (!writeLanguageFolder.exists())
			writeLanguageFolder.mkdir();
		// Relative path such as "00_en_US", the same "NN_name" form as the local folder, used only
		// to build the download URL; hwrName is joined into the format pattern before formatting.
		readLanguageFolder = new File(String.format(Locale.US, "%02d_" + hwrName, languageIdx));
		String strFileName = hwrName + "-ak-cur.res";
		downloadCurReadFile = new File(readLanguageFolder, strFileName);
		downloadCurWriteFile = new File(writeLanguageFolder, strFileName);
		strFileName = hwrName + "-lk-text.res";
		downloadTextReadFile = new File(readLanguageFolder, strFileName);
		downloadTextWriteFile = new File(writeLanguageFolder, strFileName);
		downloadFilesCount = 0;
	}

	public void makeFiles() {
		makeHWRCurFile();
		makeHWRTextFile();
	}

	void makeHWRCurFile() {
		// The base address followed by a relative path such as 00_en_US/en_US-ak-cur.res.
		String urlString = downloadIPAddress + downloadCurReadFile.toString();
		String pathString = downloadCurWriteFile.toString();
		makeUrlCurFileThread = new MakeUrlHWRFileThread(mContext, Define.languagePackData.getCurSize(languageIdx),
				urlString, pathString);
		makeUrlCurFileThread.setOnDataListener(new MakeUrlHWRFileThread.OnDataListener() {
			@Override
			public void onResultDownloadPercent(int percent) {
				// For English, cur at 100 and text at 50 gives 4.98 + 47.51 = 52.49, reported as
				// 52 because the cast truncates.
				curPercent = (float) percent * curTotalPercent;
				mDataListener.onResultDownloadPercent((int) (curPercent + textPercent));
			}

			@Override
			public void onResultMakeUrlError() {
				// The caller hears of the error first; then both downloads are cancelled and their
				// fields cleared, so cancel() afterwards finds nothing running.
				mDataListener.onResultMakeError();
				if (makeUrlCurFileThread != null) {
					makeUrlCurFileThread.cancel();
					makeUrlCurFileThread = null;
				}
				if (makeUrlTextFileThread != null) {
					makeUrlTextFileThread.cancel();
					makeUrlTextFileThread = null;
				}
			}

			@Override
			public void onResultMakeUrlOk() {
				// Marks this download finished; the check passes only for whichever of the two
				// files finishes second.
				makeUrlCurFileThread = null;
				if (makeUrlCurFileThread == null && makeUrlTextFileThread == null)
					mDataListener.onResultMakeCompleted();
			}

			@Override
			public void onResultMakeUrlStop() {
				mDataListener.onResultMakeStop();
				if (makeUrlCurFileThread != null) {
					makeUrlCurFileThread.cancel();
					makeUrlCurFileThread = null;
				}
				if (makeUrlTextFileThread != null) {
					makeUrlTextFileThread.cancel();
					makeUrlTextFileThread = null;
				}
			}

			@Override
			public void onResultSDCardUnAvailable() {
				mDataListener.onResultSDCardUnAvailable();
				if (makeUrlCurFileThread != null) {
					makeUrlCurFileThread.cancel();
					makeUrlCurFileThread = null;
				}
				if (makeUrlTextFileThread != null) {
					makeUrlTextFileThread.cancel();
					makeUrlTextFileThread = null;
				}
			}
		});
		makeUrlCurFileThread.start();
	}

	void makeHWRTextFile() {
		String urlString = downloadIPAddress + downloadTextReadFile.toString();
		String pathString = downloadTextWriteFile.toString();
		makeUrlTextFileThread = new MakeUrlHWRFileThread(mContext, Define.languagePackData.getTextSize(languageIdx),
				urlString, pathString);
		makeUrlTextFileThread.setOnDataListener(new MakeUrlHWRFileThread.OnDataListener() {
			@Override
			public void onResultDownloadPercent(int percent) {
				// Mirrors the cur listener: this file's weighted share is updated, then the sum of
				// both is reported.
				textPercent = (float) percent * textTotalPercent;
				mDataListener.onResultDownloadPercent((int) (curPercent + textPercent));
			}

			@Override
			public void onResultMakeUrlError() {
				mDataListener.onResultMakeError();
				if (makeUrlCurFileThread != null) {
					makeUrlCurFileThread.cancel();
					makeUrlCurFileThread = null;
				}
				if (makeUrlTextFileThread != null) {
					makeUrlTextFileThread.cancel();
					makeUrlTextFileThread = null;
				}
			}

			@Override
			public void onResultMakeUrlOk() {
				// Same completion rule as the cur listener: completed fires once both fields are
				// null.
				makeUrlTextFileThread = null;
				if (makeUrlCurFileThread == null && makeUrlTextFileThread == null)
					mDataListener.onResultMakeCompleted();
			}

			@Override
			public void onResultMakeUrlStop() {
				mDataListener.onResultMakeStop();
				if (makeUrlCurFileThread != null) {
					makeUrlCurFileThread.cancel();
					makeUrlCurFileThread = null;
				}
				if (makeUrlTextFileThread != null) {
					makeUrlTextFileThread.cancel();
					makeUrlTextFileThread = null;
				}
			}

			@Override
			public void onResultSDCardUnAvailable() {
				mDataListener.onResultSDCardUnAvailable();
				if (makeUrlCurFileThread != null) {
					makeUrlCurFileThread.cancel();
					makeUrlCurFileThread = null;
				}
				if (makeUrlTextFileThread != null) {
					makeUrlTextFileThread.cancel();
					makeUrlTextFileThread = null;
				}
			}
		});
		makeUrlTextFileThread.start();
	}

	/**
	 * Stops whichever downloads are still running; returns true if at least one was, false when
	 * both had already finished, failed or been cancelled.
	 */
	public boolean cancel() {
		boolean bStart = false;
		if (makeUrlCurFileThread != null) {
			makeUrlCurFileThread.cancel();
			makeUrlCurFileThread = null;
			bStart = true;
		}
		if (makeUrlTextFileThread != null) {
			makeUrlTextFileThread.cancel();
			makeUrlTextFileThread = null;
			bStart = true;
		}
		return bStart;
	}

	public void setOnDataListener(OnDataListener dataListener) {
		this.mDataListener = dataListener;
	}
}
