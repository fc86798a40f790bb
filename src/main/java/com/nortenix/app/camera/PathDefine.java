/*
 * Builds the app's on-disk layout as java.io.File objects and, depending on flags, creates missing
 * folders and empty files on demand. There are two separate trees. A persistent data root at
 * eBeamMarker under Define.getFilesPathDir holds books, worksheets, imports, language and package
 * files and tutorial resources. A temp tree at <SD-card path>/<localized contents name>/temp holds
 * the import, upload, convert, cloud and capture areas. Each helper resolves its parent through
 * another helper, so one deep call creates every missing folder above it; mkdirs results are
 * ignored and createNewFile IOExceptions are only logged, so callers must check exists themselves.
 */
package com.nortenix.app.camera;

import android.util.Log;

import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;

import java.io.File;
import java.io.IOException;

public class PathDefine {

	/**
	 * Folder name appended to Define.getFilesPathDir; every data-root path in this class goes
	 * through it, so changing it relocates all stored books, worksheets and tutorial resources.
	 */
	static final String RootAppFolder = "eBeamMarker";
	

	/**
	 * Creates the data root whenever it is missing, with no flag to suppress that, so any helper
	 * built on it touches the disk. If mkdirs fails, the non-existent folder is still returned.
	 */
	public static File getDataRootFolder(){
		String path = Define.getFilesPathDir();
		File root = new File(path, RootAppFolder);
				
		if(!root.exists()){
			root.mkdirs();
		}
		
		return root;
	}
	
	

	/**
	 * Puts a .nomedia marker in the localized contents folder, the same folder getPNFTempFolder
	 * uses as the parent of temp. Only mkdir is used, so the contents folder is made only if its
	 * parent already exists; otherwise createNewFile throws, the IOException is logged and the
	 * returned File does not exist. The File is built before createNewFile runs, so the result is
	 * non-null on that failure.
	 */
	public static File getPNFContentNomediaFile(){
		File file = null;
		try {

			String strPnfContentsPath = Define.getFilesSdCardPathDir();
			String name = Define.getLangString(R.string.contents_name);
			File pnfContentsDir = new File(strPnfContentsPath, name);
			if(!pnfContentsDir.exists()){
				pnfContentsDir.mkdir();
			}


			file = new File(pnfContentsDir, ".nomedia");
			if(!file.exists()){
				file.createNewFile();
			}
		} catch (IOException e) {
			Log.e("error", "getPNFContentNomediaFile IOException : " + e);
		}
		return file;
	}
	/*안드로이드 미디어 라이브러리 스캔 방지 코드*/
	public static File getNomediaFile(){
		File file = null;
		try {

			// Same marker as the contents-folder version, but placed in the data root; calling
			// this also creates the data root.
			File root = getDataRootFolder();
			file = new File(root, ".nomedia");
			if(!file.exists()){
				file.createNewFile();
			}
		} catch (IOException e) {
			Log.e("error", "getNomediaFile IOException : " + e);
		}
		return file;
	}
	
		
	/**
	 * bCreate controls only the PNFLanguage folder; the data root above it is created regardless.
	 */
	public static File getLanguageFolder(boolean bCreate){
		File root = getDataRootFolder();
		File file = new File(root, "PNFLanguage");
		
		if(!file.exists() && bCreate){
			file.mkdirs();
		}
		return file;
	}
	/**
	 * With bCreate false only the path is built, though the data root is still created. With true
	 * an empty file is made if missing, and an existing file is left as is because createNewFile
	 * does nothing when the file exists.
	 */
	public static File getPackageVersionFile(boolean bCreate){
		File file = null;
		try {

			File root = getDataRootFolder();
			file = new File(root, "PNFPackageVersion.dat");
			
			if(!file.exists() && bCreate){
				file.createNewFile();
			}
		} catch (IOException e) {
			Log.e("error", "getPackageFile IOException : " + e);
		}
		return file;
	}
	/**
	 * Same creation rule as getPackageVersionFile, applied to PNFPackage.dat in the data root.
	 */
	public static File getPackageFile(boolean bCreate){
		File file = null;
		try {

			File root = getDataRootFolder();
			file = new File(root, "PNFPackage.dat");
			
			if(!file.exists() && bCreate){
				file.createNewFile();
			}
		} catch (IOException e) {
			Log.e("error", "getPackageFile IOException : " + e);
		}
		return file;
	}
	/**
	 * Builds <root>/eBeamMarker/Import/Import_<importype>. The Import folder is always created;
	 * bCreate applies only to the per-type folder. A null importype is concatenated as the text
	 * null, giving Import_null.
	 */
	public static File getImportFolder(String importype, boolean bCreate){
		File root = getDataRootFolder();
		File file = new File(root, "Import");
		if(!file.exists()){
			file.mkdirs();
		}
		
		File fileWorkBook = new File(file, "Import_" + importype);
		if(!fileWorkBook.exists() && bCreate){
			fileWorkBook.mkdirs();
		}
		
		return fileWorkBook;
	}
	
	
	/**
	 * Resolves the DI_<title> folder and always creates the per-type folder first. With bCreate
	 * true, an existing entry is first passed by path to BizCom.DeleteOnlyFile and then mkdirs
	 * runs, while a missing one is simply created. With bCreate false the disk is left untouched
	 * whether or not the entry exists.
	 */
	public static File getImportFile(String importype,String title, boolean bCreate){
		File importFolder = getImportFolder(importype, true);
		File file = new File(importFolder, "DI_"+title);
		if(!file.exists()){
			if(bCreate){
				file.mkdirs();
			}
		}
		else{
			if(bCreate){
				BizCom.DeleteOnlyFile(file.toString());
				file.mkdirs();
			}
		}
		
		return file;
	}
	
	/**
	 * Looks up the DI_ folder with bCreate false, so the folder is neither created nor passed to
	 * the delete helper here. That folder must already exist for createNewFile to succeed;
	 * otherwise the IOException is logged and the File is returned anyway.
	 */
	public static File getImportThumbnailFile(String importype,String title,boolean bCreate){
		File file=null;
		try{
			File ImportFile = getImportFile(importype,title, false);
			file = new File(ImportFile, "thumbnail.png");
			
			if(!file.exists() && bCreate){
				file.createNewFile();
			}
		} catch (IOException e) {
			Log.e("error", "getWorkSheetThumbnailFile IOException : " + e);
		}
		
		return file;
	}
	
	/**
	 * Full-size counterpart stored as thumbnail_full.jpg beside thumbnail.png, with the same
	 * requirement that the DI_ folder already exist.
	 */
	public static File getImportThumbnailFile_Full(String importype,String title,boolean bCreate){
		File file=null;
		try{
			File ImportFile = getImportFile(importype,title, false);
			file = new File(ImportFile, "thumbnail_full.jpg");
			
			if(!file.exists() && bCreate){
				file.createNewFile();
			}
		} catch (IOException e) {
			Log.e("error", "getWorkSheetThumbnailFile_Full IOException : " + e);
		}
		
		return file;
	}
	
	/**
	 * The book folder is requested with true, so PNFBook_<id> is created even when bCreate is
	 * false; bCreate decides only whether the empty PNFBookVersion.dat is made.
	 */
	public static File getBookVersionFile(long id, boolean bCreate){
		File file = null;
		try {
			File bookFolder = getBookFolder(id, true);
			file = new File(bookFolder, "PNFBookVersion.dat");
			
			if(!file.exists() && bCreate){
				file.createNewFile();
			}
		} catch (IOException e) {
			Log.e("error", "getBookFile IOException : " + e);
		}
		return file;
	}
	
	/**
	 * Book folders are keyed by the numeric id: id 7 gives <root>/eBeamMarker/PNFBook_7, and a
	 * negative id simply yields a name such as PNFBook_-1.
	 */
	public static File getBookFolder(long id, boolean bCreate){
		File root = getDataRootFolder();
		File file = new File(root, "PNFBook_" + id);
		
		if(!file.exists() && bCreate){
			file.mkdirs();
		}
		
		return file;
	}
	/**
	 * The data file repeats the id inside its own folder, so id 7 resolves to
	 * PNFBook_7/PNFBook_7.dat. As in getBookVersionFile, the folder is always created and bCreate
	 * governs only the file.
	 */
	public static File getBookFile(long id, boolean bCreate){
		File file = null;
		try {
			File bookFolder = getBookFolder(id, true);
			file = new File(bookFolder, "PNFBook_" + id + ".dat");
			
			if(!file.exists() && bCreate){
				file.createNewFile();
			}
		} catch (IOException e) {
			Log.e("error", "getBookFile IOException : " + e);
		}
		return file;
	}
	
	/**
	 * Worksheet folders nest inside their book folder, so workbook 7 and worksheet 3 give
	 * PNFBook_7/WorkSheet3. The book folder is created unconditionally, and bCreate covers only
	 * the worksheet level. The same worksheet id under two books maps to two distinct folders.
	 */
	public static File getWorkSheetFolder(long workbookId,long workSheetId, boolean bCreate){
		File workbookFolder = getBookFolder(workbookId, true);
		File worksheetFolder = new File(workbookFolder, "WorkSheet" + workSheetId);
		
		if(!worksheetFolder.exists() && bCreate){
			worksheetFolder.mkdirs();
		}
		
		return worksheetFolder;
	}
	/**
	 * Each worksheet asset helper here requests the worksheet folder with true, so the book and
	 * worksheet folders exist before createNewFile runs; bCreate affects only the asset file
	 * itself.
	 */
	public static File getWorkSheetThumbnailFile(long workbookId,long workSheetId,boolean bCreate){
		File file=null;
		try{
			File worksheetFolder = getWorkSheetFolder(workbookId, workSheetId, true);
			file = new File(worksheetFolder, "thumbnail.png");
			
			if(!file.exists() && bCreate){
				file.createNewFile();
			}
		} catch (IOException e) {
			Log.e("error", "getWorkSheetThumbnailFile IOException : " + e);
		}
		
		return file;
	}
	/**
	 * Keeps the full-size image as thumbnail_full.jpg alongside thumbnail.png in the same
	 * worksheet folder.
	 */
	public static File getWorkSheetThumbnailFile_Full(long workbookId,long workSheetId,boolean bCreate){
		File file=null;
		try{
			File worksheetFolder = getWorkSheetFolder(workbookId, workSheetId, true);
			file = new File(worksheetFolder, "thumbnail_full.jpg");
			
			if(!file.exists() && bCreate){
				file.createNewFile();
			}
		} catch (IOException e) {
			Log.e("error", "getWorkSheetThumbnailFile_Full IOException : " + e);
		}
		
		return file;
	}
	/**
	 * The worksheet's audio lives at WorkSheet<id>/sound.wav; the file created with bCreate true
	 * is zero bytes until something writes to it.
	 */
	public static File getWorkSheetRecordFile(long workbookId,long workSheetId,boolean bCreate){
		File file=null;
		try{
			File worksheetFolder = getWorkSheetFolder(workbookId, workSheetId, true);
			file = new File(worksheetFolder, "sound.wav");
			
			if(!file.exists() && bCreate){
				file.createNewFile();
			}
		} catch (IOException e) {
			Log.e("error", "getWorkSheetThumbnailFile_Full IOException : " + e);
		}
		
		return file;
	}
	
	
	
	/**
	 * Page background image for the worksheet, kept as PDFbg.png next to its thumbnails and stroke
	 * files.
	 */
	public static File getWorkSheetPDFBgFile(long workbookId,long workSheetId,boolean bCreate){
		File file=null;
		try{
			File worksheetFolder = getWorkSheetFolder(workbookId, workSheetId, true);
			file = new File(worksheetFolder, "PDFbg.png");
			
			if(!file.exists() && bCreate){
				file.createNewFile();
			}
		} catch (IOException e) {
			Log.e("error", "getWorkSheetPDFBgFile IOException : " + e);
		}
		
		return file;
	}
	/**
	 * Stroke data is split by index into separate files: workbook 7, worksheet 3 and index 2
	 * resolve to PNFBook_7/WorkSheet3/Stroke_2.dat. The same index also names a .lol file through
	 * getWorkSheetStrokeLolFile, so both formats for one index sit side by side.
	 */
	public static File getWorkSheetStrokeFile(long workbookId,long workSheetId,int index,boolean bCreate){
		File file=null;
		try{
			File worksheetFolder = getWorkSheetFolder(workbookId, workSheetId, true);
			file = new File(worksheetFolder, "Stroke_" + index + ".dat");
			
			if(!file.exists() && bCreate){
				file.createNewFile();
			}
		} catch (IOException e) {
			Log.e("error", "getWorkSheetStrokeFile IOException : " + e);
		}
		
		return file;
	}
	/**
	 * Rebuilds the same Stroke_<index>.dat path and deletes the file if present, ignoring the
	 * delete result. Resolving the path still creates the book and worksheet folders when they are
	 * missing.
	 */
	public static void delWorkSheetStrokeFile(long workbookId,long workSheetId,int index){
		File worksheetFolder = getWorkSheetFolder(workbookId, workSheetId, true);
		File file = new File(worksheetFolder, "Stroke_" + index + ".dat");
		if(file.exists()){
			file.delete();
		}
	}
	/**
	 * Same naming as the .dat stroke file but with the .lol extension; bCreate again governs only
	 * the file.
	 */
	public static File getWorkSheetStrokeLolFile(long workbookId,long workSheetId,int index,boolean bCreate){
		File file=null;
		try{
			File worksheetFolder = getWorkSheetFolder(workbookId, workSheetId, true);
			file = new File(worksheetFolder, "Stroke_" + index + ".lol");
			
			if(!file.exists() && bCreate){
				file.createNewFile();
			}
		} catch (IOException e) {
			Log.e("error", "getWorkSheetStrokeLolFile IOException : " + e);
		}
		
		return file;
	}
	/**
	 * Mirror of delWorkSheetStrokeFile for the .lol file; it leaves the .dat file with the same
	 * index in place.
	 */
	public static void delWorkSheetStrokeLolFile(long workbookId,long workSheetId,int index){
		File worksheetFolder = getWorkSheetFolder(workbookId, workSheetId, true);
		File file = new File(worksheetFolder, "Stroke_" + index + ".lol");
		if(file.exists()){
			file.delete();
		}
	}
	
	
	/**
	 * Tutorial server resources are grouped by country under the tuto folder, so country 5 gives
	 * tuto/5. Both tuto and the country folder are always created because no flag is taken.
	 */
	public static File getPNFTempServerResourceCountryFolder(int countryId)
	{
		File root = getPNFTempTutoFolder(true);
		String name = String.valueOf( countryId);
		File file = new File( root,name);
		
		if( false == file.exists() )
		{
			file.mkdirs();
		}
		
		return file;
	}
	
	/**
	 * Adds a version level, tuto/<country>/<versionCode>, which is always created; versionCode is
	 * used verbatim as the folder name.
	 */
	public static File getPNFTempServerResourceVersionFolder(int countryId, String versionCode)
	{
		File root = getPNFTempServerResourceCountryFolder( countryId);
		File file = new File( root,versionCode);
		
		if( false == file.exists() )
		{
			file.mkdirs();
		}
		
		return file;
	}

	
	/**
	 * Archives sit at the country level without a version, so every download for a country maps to
	 * the same welcome.zip path. Only the parent folders are created here, never the zip.
	 */
	public static File getPNFTempServerResourceCountryWelcomeZipFile( int countryId)
	{
		File root = getPNFTempServerResourceCountryFolder( countryId);
		File file = new File( root,"welcome.zip");
		
		return file;
	}
	
	/**
	 * Extracted welcome content goes into a per-version folder, so one country's zip path is
	 * shared across versions while the unpacked folders are kept apart by versionCode.
	 */
	public static File getPNFTempServerResourceCountryWelcomeFile(int countryId, String versionCode)
	{
		File root = getPNFTempServerResourceVersionFolder( countryId,versionCode);
		File file = new File( root,"welcome");
		
		if( false == file.exists() )
		{
			file.mkdirs();
		}
		
		return file;
	}
	
	
	/**
	 * sp1, sp2 and sm follow the same pairing as welcome: a country-level zip path plus a
	 * per-version extraction folder.
	 */
	public static File getPNFTempServerResourceCountrySP1ZipFile( int countryId)
	{
		File root = getPNFTempServerResourceCountryFolder( countryId);
		File file = new File( root,"sp1.zip");
		
		return file;
	}
	
	public static File getPNFTempServerResourceCountrySP1File(int countryId, String versionCode)
	{
		File root = getPNFTempServerResourceVersionFolder( countryId,versionCode);
		File file = new File( root,"sp1");
		
		if( false == file.exists() )
		{
			file.mkdirs();
		}
		
		return file;
	}
	
	
	
	
	public static File getPNFTempServerResourceCountrySP2ZipFile( int countryId)
	{
		File root = getPNFTempServerResourceCountryFolder( countryId);
		File file = new File( root,"sp2.zip");
		
		return file;
	}
	
	public static File getPNFTempServerResourceCountrySP2File(int countryId, String versionCode)
	{
		File root = getPNFTempServerResourceVersionFolder( countryId,versionCode);
		File file = new File( root,"sp2");
		
		if( false == file.exists() )
		{
			file.mkdirs();
		}
		
		return file;
	}
	
	
	
	
	/**
	 * Zip path for the sm resource; as with the other archives, only its parent folders are
	 * created.
	 */
	public static File getPNFTempServerResourceCountrySMZipFile( int countryId)
	{
		File root = getPNFTempServerResourceCountryFolder( countryId);
		File file = new File( root,"sm.zip");
		
		return file;
	}
	
	public static File getPNFTempServerResourceCountrySMFile(int countryId, String versionCode)
	{
		File root = getPNFTempServerResourceVersionFolder( countryId,versionCode);
		File file = new File( root,"sm");
		
		if( false == file.exists() )
		{
			file.mkdirs();
		}
		
		return file;
	}
	
	
	/**
	 * Web imports use a fixed name in temp/import, so each import maps to the same path. The
	 * import chain is created with true, but the file itself is not.
	 */
	public static File getPNFTempImportWebFile()
	{
		File root = getPNFTempImportFolder( true);
		File file = new File( root,"web.equilnote");
		
		return file;
	}
	
	public static File getPNFTempImportStreamFile()
	{
		File root = getPNFTempImportFolder( true);
		File file = new File( root,"stream.equilnote");
		
		return file;
	}
	
	/**
	 * This folder, temp/upload/stream, sits beside the file temp/upload/stream.equilnote from
	 * getPNFTempUploadStreamFile; the two differ only in name.
	 */
	public static File getPNFTempUploadStreamFolder( boolean bCreate)
	{
		File root = getPNFTempUploadFolder( true);
		File file = new File( root,"stream");
		
		if( false == file.exists() && bCreate )
		{
			file.mkdirs();
		}
		
		return file;
	}
	
	public static File getPNFTempUploadStreamFile()
	{
		File root = getPNFTempUploadFolder( true);
		File file = new File( root,"stream.equilnote");
		
		return file;
	}
	/**
	 * Unlike the other PNFTemp helpers, this resolves from the persistent data root rather than
	 * the SD-card temp tree, so the country and version folders built on it live there too.
	 */
	public static File getPNFTempTutoFolder( boolean bCreate)
	{
		File root = getDataRootFolder();
		File file = new File( root,"tuto");
		
		if( false == file.exists() && bCreate )
		{
			file.mkdirs();
		}
		
		return file;
	}
	
	
	
	public static File getPNFTempImportEvernoteFile( boolean bCreate)
	{
		File root = getPNFTempImportFolder( true);
		File file = new File( root,"evernote.equilnote");
		
		return file;
	}
	/**
	 * The PDF name comes from the localized file_name string, so the path changes with the app
	 * language; a PDF written under one locale is not found at this path after the language
	 * changes.
	 */
	public static File getPNFTempImportPDFFile( boolean bCreate)
	{
		File root = getPNFTempImportFolder( true);
		File file = new File( root, Define.getLangString(R.string.file_name) + ".pdf");
		
		return file;
	}
	
	
	/**
	 * Root of the temp tree: <SD-card files path>/<localized contents_name>/temp. With bCreate
	 * false neither level is created, and helpers that forward their own flag inherit that, so a
	 * false call below only builds a path. Because the contents folder name is localized,
	 * switching language moves the whole temp tree.
	 */
	public static File getPNFTempFolder( boolean bCreate)
	{
		String root = Define.getFilesSdCardPathDir();
		String name = Define.getLangString(R.string.contents_name);
		File pnfContentsDir = new File( root,name);
		
		if( false == pnfContentsDir.exists() && bCreate )
		{
			pnfContentsDir.mkdirs();
		}
		
		
		File file = new File( pnfContentsDir,"temp");
		
		if( false == file.exists() && bCreate )
		{
			file.mkdirs();
		}
		
		return file;
	}
	
	/**
	 * bCreate is forwarded to getPNFTempFolder, so one flag controls all three levels of
	 * temp/import.
	 */
	public static File getPNFTempImportFolder( boolean bCreate)
	{
		File root = getPNFTempFolder( bCreate);
		File file = new File( root,"import");
		
		if( false == file.exists() && bCreate )
		{
			file.mkdirs();
		}
		
		return file;
	}
	
	/**
	 * temp/upload is the parent of the per-book upload folders and the stream entries; bCreate is
	 * forwarded as for the import folder.
	 */
	public static File getPNFTempUploadFolder( boolean bCreate)
	{
		File root = getPNFTempFolder( bCreate);
		File file = new File( root,"upload");
		
		if( false == file.exists() && bCreate )
		{
			file.mkdirs();
		}
		
		return file;
	}
	
	/**
	 * Per-book upload folder named by the bare id, so book 7 gives temp/upload/7, unlike the
	 * PNFBook_7 naming in the data root.
	 */
	public static File getPNFTempUploadBookFolder(long bookId,boolean bCreate){
		File root = getPNFTempUploadFolder( bCreate);
		String str = String.valueOf(bookId);
		File file = new File( root,str);
		
		if( false == file.exists() && bCreate )
		{
			file.mkdirs();
		}
		
		return file;
	}
	
	public static File getPNFTempUploadPDFFolder( boolean bCreate)
	{
		File root = getPNFTempUploadFolder( bCreate);
		File file = new File( root,"PDF");
		
		if( false == file.exists() && bCreate )
		{
			file.mkdirs();
		}
		
		return file;
	}

	/**
	 * Overload for a caller that already holds the book upload folder; root is used as given.
	 */
	public static File getPNFTempUploadInfoFolder(File root, boolean bCreate)
	{
		File file = new File( root,"info");
		
		if( false == file.exists() && bCreate )
		{
			file.mkdirs();
		}
		
		return file;
	}
	
	/**
	 * Same info folder resolved from the book id, temp/upload/<bookId>/info, with bCreate applied
	 * at every level.
	 */
	public static File getPNFTempUploadInfoFolder(long bookId, boolean bCreate){
		File root = getPNFTempUploadBookFolder(bookId,bCreate);
		File file = new File( root,"info");
		
		if( false == file.exists() && bCreate )
		{
			file.mkdirs();
		}
		
		return file;
	}
	
	
	/**
	 * Named by the bare worksheet id, so inside a book folder it forms temp/upload/<bookId>/<id>
	 * beside that book's info folder.
	 */
	public static File getPNFTempUploadWorkSheetFolder(File root, long id, boolean bCreate)
	{
		File file = new File( root,String.valueOf(id));
		
		if( false == file.exists() && bCreate )
		{
			file.mkdirs();
		}
		
		return file;
	}
	/**
	 * bCreate also reaches the book and upload levels, but the upload asset helpers call this with
	 * true, so they always create the full chain.
	 */
	public static File getPNFTempUploadWorkSheetFolder(long bookId, long id, boolean bCreate){
		File root = getPNFTempUploadBookFolder(bookId,bCreate);
		File file = new File( root,String.valueOf(id));
		
		if( false == file.exists() && bCreate )
		{
			file.mkdirs();
		}
		
		return file;
	}
	/**
	 * Upload copy of a worksheet .lol stroke file: book 7, worksheet 3 and index 2 give
	 * temp/upload/7/3/Stroke_2.lol. The folder chain is created regardless, and bCreate decides
	 * the file.
	 */
	public static File getPNFTempUploadWorkSheetStrokeLolFile(long workbookId,long workSheetId,int index,boolean bCreate)
	{
		File file=null;
		try{
			File worksheetFolder = getPNFTempUploadWorkSheetFolder(workbookId, workSheetId, true);
			file = new File(worksheetFolder, "Stroke_" + index + ".lol");
			
			if(!file.exists() && bCreate){
				file.createNewFile();
			}
		} catch (IOException e) {
			Log.e("error", "getPNFTempUploadWorkSheetStrokeLolFile IOException : " + e);
		}
		
		return file;
	}
	
	/**
	 * The File-root overloads place assets under whatever root the caller passes; mkdirs on the
	 * worksheet folder also creates root and its parents if they are missing.
	 */
	public static File getPNFTempUploadWorkSheetThumbnailFile(File root, long id, boolean bCreate)
	{
		File file=null;
		try{
			File worksheetFolder = getPNFTempUploadWorkSheetFolder(root, id, true);
			file = new File(worksheetFolder, "thumbnail.png");
			
			if(!file.exists() && bCreate){
				file.createNewFile();
			}
		} catch (IOException e) {
			Log.e("error", "getPNFTempUploadWorkSheetThumbnailFile IOException : " + e);
		}
		
		return file;
	}
	
	public static File getPNFTempUploadWorkSheetThumbnailFile(long bookId, long id, boolean bCreate){
		File file=null;
		try{
			File worksheetFolder = getPNFTempUploadWorkSheetFolder(bookId,id, true);
			file = new File(worksheetFolder, "thumbnail.png");
			
			if(!file.exists() && bCreate){
				file.createNewFile();
			}
		} catch (IOException e) {
			Log.e("error", "getPNFTempUploadWorkSheetThumbnailFile IOException : " + e);
		}
		
		return file;
	}
	
	
	
	
	public static File getPNFTempUploadWorkSheetThumbnailFile_Full(File root, long id, boolean bCreate)
	{
		File file=null;
		try{
			File worksheetFolder = getPNFTempUploadWorkSheetFolder(root, id, true);
			file = new File(worksheetFolder, "thumbnail_full.jpg");
			
			if(!file.exists() && bCreate){
				file.createNewFile();
			}
		} catch (IOException e) {
			Log.e("error", "getPNFTempUploadWorkSheetThumbnailFile_Full IOException : " + e);
		}
		
		return file;
	}
	
	/**
	 * Asset names here match those in the data-root worksheet folder (thumbnail.png,
	 * thumbnail_full.jpg, sound.wav, PDFbg.png), so the two trees use the same file names.
	 */
	public static File getPNFTempUploadWorkSheetThumbnailFile_Full(long bookId,long id, boolean bCreate){
		File file=null;
		try{
			File worksheetFolder = getPNFTempUploadWorkSheetFolder(bookId,id, true);
			file = new File(worksheetFolder, "thumbnail_full.jpg");
			
			if(!file.exists() && bCreate){
				file.createNewFile();
			}
		} catch (IOException e) {
			Log.e("error", "getPNFTempUploadWorkSheetThumbnailFile_Full IOException : " + e);
		}
		
		return file;
	}
	public static File getPNFTempUploadWorkSheetRecordFile(File root, long id, boolean bCreate)
	{
		File file=null;
		try{
			File worksheetFolder = getPNFTempUploadWorkSheetFolder(root, id, true);
			file = new File(worksheetFolder, "sound.wav");
			
			if(!file.exists() && bCreate){
				file.createNewFile();
			}
		} catch (IOException e) {
			Log.e("error", "getPNFTempUploadWorkSheetRecordFile IOException : " + e);
		}
		
		return file;
	}
	
	public static File getPNFTempUploadWorkSheetRecordFile(long bookId,long id, boolean bCreate)
	{
		File file=null;
		try{
			File worksheetFolder = getPNFTempUploadWorkSheetFolder(bookId,id, true);
			file = new File(worksheetFolder, "sound.wav");
			
			if(!file.exists() && bCreate){
				file.createNewFile();
			}
		} catch (IOException e) {
			Log.e("error", "getPNFTempUploadWorkSheetRecordFile IOException : " + e);
		}
		
		return file;
	}
	
	
	
	
	public static File getPNFTempUploadWorkSheetPDFBgFile(File root, long id, boolean bCreate)
	{
		File file=null;
		try{
			File worksheetFolder = getPNFTempUploadWorkSheetFolder(root, id, true);
			file = new File(worksheetFolder, "PDFbg.png");
			
			if(!file.exists() && bCreate){
				file.createNewFile();
			}
		} catch (IOException e) {
			Log.e("error", "getPNFTempUploadWorkSheetPDFBgFile IOException : " + e);
		}
		
		return file;
	}
	
	public static File getPNFTempUploadWorkSheetPDFBgFile(long bookId,long id, boolean bCreate){
		File file=null;
		try{
			File worksheetFolder = getPNFTempUploadWorkSheetFolder(bookId,id, true);
			file = new File(worksheetFolder, "PDFbg.png");
			
			if(!file.exists() && bCreate){
				file.createNewFile();
			}
		} catch (IOException e) {
			Log.e("error", "getPNFTempUploadWorkSheetPDFBgFile IOException : " + e);
		}
		
		return file;
	}
	
	
	/**
	 * temp/convert is the parent of per-book conversion folders; bCreate is passed down through
	 * every level.
	 */
	public static File getPNFTempConvertFolder( boolean bCreate)
	{
		File root = getPNFTempFolder( bCreate);
		File file = new File( root,"convert");
		
		if( false == file.exists() && bCreate )
		{
			file.mkdirs();
		}
		
		return file;
	}
	
	
	/**
	 * Uses the bare book id as the folder name, so book 7 gives temp/convert/7, mirroring the
	 * upload book folder.
	 */
	public static File getPNFTempConvertBookFolder(long bookId,boolean bCreate){
		File root = getPNFTempConvertFolder( bCreate);
		String str = String.valueOf(bookId);
		File file = new File( root,str);
		
		if( false == file.exists() && bCreate )
		{
			file.mkdirs();
		}
		
		return file;
	}
	
	//Cloud Folder
	public static File getPNFTempCloudFolder( boolean bCreate)
	{
		File root = getPNFTempFolder( bCreate);
		File file = new File( root,"Cloud");
		
		if( false == file.exists() && bCreate )
		{
			file.mkdirs();
		}
		
		return file;
	}
	

	/**
	 * temp/Cloud/Figure holds figure stroke files, indexed like worksheet strokes but not placed
	 * under any book or worksheet folder.
	 */
	public static File getPNFTempCloudFigureFolder( boolean bCreate)
	{
		File root = getPNFTempCloudFolder( bCreate);
		File file = new File( root,"Figure");
		
		if( false == file.exists() && bCreate )
		{
			file.mkdirs();
		}
		
		return file;
	}
	
	
	/**
	 * Unlike the worksheet stroke helpers, bCreate here also controls the Figure, Cloud and temp
	 * folders. With true, mkdirs runs on the chain before createNewFile; any IOException is logged
	 * and the File is still returned.
	 */
	public static File getPNFTempCloudFigureStrokeLolFile(int index,boolean bCreate)
	{
		File root = getPNFTempCloudFigureFolder( bCreate);
		File file = new File( root,"Stroke_" + index + ".lol");
		
		if( false == file.exists() && bCreate )
		{
			try {
				file.createNewFile();
			} catch (IOException e) {
				Log.e("error", "getPNFTempCloudFigureStrokeLolFile IOException : " + e);
			}
		}
		
		return file;
	}
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * The isCreate flag is forwarded, so false leaves the temp tree untouched and only builds
	 * temp/Capture as a path.
	 */
	public static File getCaptureFilesFolder(boolean isCreate)
	{
		File root = getPNFTempFolder(isCreate);
		File captureFolder = new File(root, "Capture");

		if(!captureFolder.exists() && isCreate)
			captureFolder.mkdirs();

		return captureFolder;
	}
	
	/**
	 * Capture output uses a fixed name, so each capture maps to the same Capture.png path; the
	 * folder chain is always created, but the file is not.
	 */
	public static File getCaptureFilesFile()
	{
		File root = getCaptureFilesFolder(true);
		File captureFile = new File(root, "Capture.png");
		return captureFile;
	}

	/**
	 * PDF variant of the capture output, sharing the Capture folder and the same fixed-name rule
	 * as Capture.png.
	 */
	public static File getCapturePDFFile()	{
		File root = getCaptureFilesFolder(true);
		File capturePDFFile = new File(root, "Capture.pdf");
		return capturePDFFile;
}
}
