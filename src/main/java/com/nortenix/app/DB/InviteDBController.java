/*
 * Keeps a set of invite email addresses in a SQLite database, copied from the "invitedata.sqlite"
 * asset to "invitedata.db" in the data root folder. sharedDBController must be called before the
 * Execute methods, which use the database field. Values are escaped by escapeSql before being
 * placed into SQL literals. ExecuteQuery maps any query result into a DataTable of strings.
 */
package com.nortenix.app.DB;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nortenix.app.camera.PathDefine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class InviteDBController {
	
	private String DBCOPY_NAME =  "invitedata.sqlite";
	public String DB_NAME = "invitedata.db";
	public String DB_PATH ;
	String DBName = null;		// 디비이름
	String dbpath = null;	// 디비 패스파일
	public SQLiteDatabase database = null;
	boolean isOpen;
	/**
	 * Context whose AssetManager supplies the bundled database file.
	 */
	Context mContext = null;
	
	
	public InviteDBController(Context context)
	{
		mContext = context;
		DB_PATH =  PathDefine.getDataRootFolder().toString();
	}
	
	void dealloc()
	{
		if(database!=null)   database.close();
		
		DBName = null;
		dbpath = null;
	}
	
	/**
	 * Opens the database only when there is no open handle, after making sure the file exists.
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
	
	// SQL 문자열 리터럴 안에 넣을 수 있도록 작은따옴표를 이스케이프.
	private static String escapeSql(String value)
	{
		// Doubles each single quote, so it's becomes it''s; a null value turns into the text
		// "null" through String.valueOf.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Builds an INSERT only when no Email row matches the address, so a repeated address adds no
	 * row. Errors are logged, not thrown.
	 */
	public void ExecuteINSERT(String address)
	{
		if (!database.isOpen())  return;

		Cursor cursor = null;
		try {
			String imageQuery = String.format(Locale.US, "SELECT * FROM Email WHERE Address='%s'",escapeSql(address));
			
			cursor = database.rawQuery(imageQuery, null); 
			
			String query = "";
			if ( cursor.getCount() <= 0 )
			{
				query = String.format(Locale.US, "INSERT INTO Email(Address) VALUES('%s')", escapeSql(address));
			}
			
			database.execSQL(query);
			
			
		}catch(Exception e)
		{
			Log.e("error","InviteDBController ExecuteINSERT Exception : " + e);
		}
		finally
		{
			if (cursor != null&&!cursor.isClosed())
			{
				cursor.close();
			}
		}
	}
	
	
	/**
	 * Deletes every Email row whose Address equals the escaped value; a closed database makes this
	 * a no-op.
	 */
	public void ExecuteDELETE(String address)
	{
		if ( !database.isOpen() )
		{
			return;
		}
				
		String query = String.format(Locale.US, "DELETE FROM Email WHERE Address='%s'",escapeSql(address));
		database.execSQL(query);
		
		
		
	}
	
	
	
	/**
	 * Copies the asset only when the destination file is absent; on any failure the partial file
	 * is deleted so a later call retries the copy.
	 */
	String createEditableCopyOfDatabaseIfNeeded()
	{

		AssetManager manager = mContext.getAssets(); 
	
		// 목적지 경로.
		File dbPath = new File( DB_PATH + "/" + DB_NAME); 
			
			
		//확인.
		if (!dbPath.exists())
		{
			FileOutputStream outputStream = null;
			InputStream inputStream = null;
			
			
			try{	 
				
				//목적지 파일을 지정해서 만들.
				dbPath.createNewFile(); 	   
				
				//asset 의 DB 파일 열기.
				inputStream = manager.open( DBCOPY_NAME );	
	    	  
				//byte 읽기.
				long size = inputStream.available();
				// The buffer is sized from available() and filled by one read call.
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
	 * Returns null when the database is closed or an exception occurs. A zero-row result still
	 * yields an empty DataTable.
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
						
						// Column names are added only on the first row, so a query with no rows
						// leaves columns empty.
						if ( firstFlag == 0 )
						{
							columns.add( ColumName );
						}
						
						String strVal = "";
						
						switch ( cursor.getType(i) )
						{
							case Cursor.FIELD_TYPE_FLOAT:
								strVal = String.valueOf( cursor.getFloat( i ) ) ;
								break;
							case Cursor.FIELD_TYPE_INTEGER:
								// Integer columns are read with getInt here, as 32-bit values.
								strVal = String.valueOf( cursor.getInt( i ) ) ;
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
