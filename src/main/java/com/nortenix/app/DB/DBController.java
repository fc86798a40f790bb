/*
 * Wraps a SQLite database copied from the "metadata.sqlite" asset into the data root folder as
 * "metadata.db" on first use. sharedDBController must run before any Execute method, since those
 * dereference database. Queries are raw SQL strings, and ExecuteQuery turns results into a
 * DataTable of strings.
 */
package com.nortenix.app.DB;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nortenix.app.Common.Define;
import com.nortenix.app.camera.PathDefine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class DBController {
	
	/**
	 * Sentinel that ExecuteNonQuery returns when the database is closed.
	 */
	private final int NSNotFound = 9999;
	
	private String DBCOPY_NAME =  "metadata.sqlite";
	
	public String DB_NAME = "metadata.db";
	public String DB_PATH ;
	String DBName = null;		// 디비이름
	String dbpath = null;	// 디비 패스파일
	public SQLiteDatabase database = null;
	
	
	
	int rowsaffected;

	
	
	
	public DBController(Context mContext)
	{
		DB_PATH =  PathDefine.getDataRootFolder().toString();
		
	}
	
	void dealloc()
	{
		if(database!=null)
			database.close();
		
		DBName = null;
		dbpath = null;
		
		
	}
	
	
	
	/**
	 * Copies the asset if needed, then opens the file only when no open handle exists, so repeated
	 * calls reuse one connection.
	 */
	public void sharedDBController()
	{
		 dbpath = createEditableCopyOfDatabaseIfNeeded();
		 if(database==null || !database.isOpen())
		 {
		
			 DBName = DB_NAME;
			 database = SQLiteDatabase.openDatabase(dbpath,null, SQLiteDatabase.NO_LOCALIZED_COLLATORS); 
		 }
	}
	
	
	boolean isOpen;
	
	
	
	
	public int ExecuteNonQuery(String queryStr)
	{
		if (!database.isOpen())  return  NSNotFound;
		
		      
		
		// The value returned is always this 9999, not a count from execSQL; a failing statement
		// throws from execSQL instead.
		rowsaffected = 9999;
		
		
		
		database.execSQL(queryStr);
		
		return rowsaffected;
	}
	
	/**
	 * Runs the insert, then returns the table's total row count. With 4 rows before a successful
	 * insert, it returns 5. A closed database returns 0.
	 */
	public int ExecuteINSERT(String queryStr, String TableName)
	{
		if ( !database.isOpen() )
		{
			return 0;
		}
		
		int index = 0 ;
		database.execSQL(queryStr);
		
		Cursor cursor = null;

		try {
			
			String imageQuery = "SELECT * FROM " + TableName + " ;";
			cursor = database.rawQuery(imageQuery, null);
			
			index = cursor.getCount() ;
			
		}catch(Exception e)
		{

		}
		finally
		{
			if (cursor != null&&!cursor.isClosed())
			{
				cursor.close();
			}
		}
		
		
		return index;
	}
	
	
	
	
	
	
	
	
	
	
	
	/**
	 * The asset stream is read through Define.resources. If any step fails the partial file is
	 * deleted, so the next call tries the copy again.
	 */
	String createEditableCopyOfDatabaseIfNeeded()
	{

		// 목적지 경로.
		File dbPath = new File( DB_PATH + "/" + DB_NAME); 
			
			
		//확인.
		if (!dbPath.exists())
		{
			AssetManager manager = Define.resources.getAssets(); 
			
			// 폴더 생성.
			File fileDir = new File(DB_PATH);
			
			FileOutputStream outputStream = null;
			InputStream inputStream = null;
		
			
			if ( !fileDir.exists()) {
				// mkdir creates only the last folder level, not missing parents.
				fileDir.mkdir();
			}
			
			
			
			try{	 
				
				//목적지 파일을 지정해서 만들.
				dbPath.createNewFile(); 	   
				
				//asset 의 DB 파일 열기.
				inputStream = manager.open( DBCOPY_NAME );	
	    	  
				//byte 읽기.
				long size = inputStream.available();
				// Sizes the buffer from available() and fills it with one read call.
				byte[] data = new byte[(int)size];
				inputStream.read(data);
	    	  
				//outputStream.
				outputStream = new FileOutputStream( dbPath  );
	    	  
				//복사하기.
				outputStream.write( data );
	    	  
				//call close.
				outputStream.close();
				inputStream.close();
				
			}catch(Exception e)
			{
				Log.e("error", "createEditableCopyOfDatabaseIfNeeded Exception : " + e);
				dbPath.delete();
			}
			finally
			{
				try {
					if ( inputStream != null )
					{
						inputStream.close();
					}
					
					if ( outputStream != null )
					{
						outputStream.close();
					}
				} catch (IOException e) {
				}
			}
			
		}
			
		return dbPath.toString();
	}
	
	
	
	
	
	

	

	/**
	 * Returns null when the database is closed or when an exception is thrown. A query with no
	 * rows gives a DataTable with empty rows and columns.
	 */
	public DataTable ExecuteQuery(String queryStr)
	{
		if (!database.isOpen())  return null;
		
		
		ArrayList<String> columns = new ArrayList<String>();
		ArrayList<ArrayList<String>> innerList = new ArrayList<ArrayList<String>>();
		
		DataTable dtTemp = null;
		Cursor cursor = null;
		
		try {
			
		
			cursor = database.rawQuery(queryStr, null); 
			
			
			if ( cursor.getCount() > 0 )
			{
			
				cursor.moveToFirst(); 
				
				int firstFlag = 0 ;
				
				while ( !cursor.isAfterLast() )
				{
					ArrayList<String> valueArray = new ArrayList<String>();
					
					int num = cursor.getColumnCount();
					
					for(int i = 0; i < num; i++)
					{
						String ColumName = cursor.getColumnNames()[i];
						
						// Column names are collected only while reading the first row.
						if ( firstFlag == 0 )
						{
							columns.add( ColumName );
						}
						
						String strVal = "";
						
						switch ( cursor.getType(i) )
						{
							case Cursor.FIELD_TYPE_FLOAT:
								// Floating values come back through getFloat and integers through
								// getLong, both turned into strings. NULL and BLOB values become
								// "".
								strVal = String.valueOf( cursor.getFloat( i ) ) ;
								break;
							case Cursor.FIELD_TYPE_INTEGER:
								strVal = String.valueOf( cursor.getLong( i ) ) ;
								break;
							case Cursor.FIELD_TYPE_STRING:
								strVal = cursor.getString(i);
								break;
							default:
								// NULL, BLOB 값은 빈 문자열로 추가.
								break;
						}
						
						valueArray.add(strVal);
					}
					
					firstFlag++;
					
					innerList.add(valueArray);

					cursor.moveToNext(); 
				}
				
			}
			
			
			
			dtTemp = new DataTable();
			dtTemp.rows = innerList;
			dtTemp.columns = columns;

			
			

		} catch(Exception e)
		{

									
		}
		finally
		{
			
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		

		
		
		return dtTemp;
	}
}
