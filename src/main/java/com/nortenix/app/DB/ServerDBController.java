/*
 * Keeps a local SQLite list of servers, each row holding a name, IP, port, type and date.
 * sharedDBController first copies a bundled asset database into the data root folder when no copy
 * exists there, then opens it and stores the handle in database, which every other public method
 * reads. The insert and update methods bind their values as parameters and swallow errors, while
 * ExecuteQuery turns any SELECT into a DataTable of strings. sharedDBController must run before
 * the other methods, since database starts as null.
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

public class ServerDBController
{
    /**
     * Asset read from the APK; DB_NAME is the writable copy it becomes inside DB_PATH.
     */
    private String DBCOPY_NAME = "serverdata.sqlite";     // 복사에 쓸 database file name
    public String DB_NAME = "serverdata.db";     // 복사에 쓸 database file name

    public String DB_PATH;
    String DBName = null;
    String dbpath = null;
    public SQLiteDatabase database = null;
    /**
     * Used only for its asset manager when the first copy is made.
     */
    Context mContext = null;
    boolean isOpen;

    public ServerDBController(Context context)
    {
        mContext = context;
        DB_PATH = PathDefine.getDataRootFolder().toString();
    }

    /**
     * Closes the handle but keeps the reference, so a later sharedDBController sees it is not open
     * and reopens the same file.
     */
    void dealloc()
    {
        if(database != null)
            database.close();	// database free

        DBName = null;
        dbpath = null;
    }

    public void sharedDBController() {
        // Runs on every call so a missing file is restored before opening; when the file already
        // exists the copy is skipped and only the path comes back.
        dbpath = createEditableCopyOfDatabaseIfNeeded();

        // Reuses a handle that is still open instead of opening a second connection to the same
        // file.
        if (database == null || !database.isOpen()) {
            DBName = DB_NAME;
            database = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }
    }

    // Values are bound as text; a null value is stored as "null"
    private static String[] bindArgs(String... values)
    {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++)
            args[i] = String.valueOf(values[i]);
        return args;
    }

    public void ExecuteINSERT(String svrName, String svrIP, String svrPort, String svrType, String date)
    {
        if (!database.isOpen())
            return;

        String select = "SELECT * FROM Server WHERE SvrIP=?";
        String exec = "";
        String[] args;

        Cursor cur = null;
        try {
            cur = database.rawQuery(select, bindArgs(svrIP));

            if (cur.getCount() > 0) {
                exec = "UPDATE Server set SvrName=?,SvrPort=?,SvrType=?,date=? WHERE SvrIP=?";
                args = bindArgs(svrName, svrPort, svrType, date, svrIP);
            } else {
                exec = "INSERT INTO Server(SvrName, SvrIP, SvrPort, SvrType, date) VALUES(?,?,?,?,?)";
                args = bindArgs(svrName, svrIP, svrPort, svrType, date);
            }

            // Errors from the lookup or either statement are caught below and dropped, so callers
            // get no signal that the write did not happen.
            database.execSQL(exec, args);
        } catch (Exception err) {
            // no throw

        } finally {
            if( cur != null && !cur.isClosed() )
                cur.close();
        }
    }

    /**
     * Edits the row found by its old IP, so the IP itself can change; if no row has oriSvrIP the
     * values are inserted as a new server instead.
     */
    public void ExecuteUPDATE(String oriSvrIP, String svrName, String svrIP, String svrPort, String svrType, String date)
    {
        if (!database.isOpen())
            return;

        String select = "SELECT * FROM Server WHERE SvrIP=?";
        String exec = "";
        String[] args;

        Cursor cur = null;
        try {
            cur = database.rawQuery(select, bindArgs(oriSvrIP));

            if (cur.getCount() > 0) {
                exec = "UPDATE Server set SvrName=?,SvrIP=?,SvrPort=?,SvrType=?,date=? WHERE SvrIP=?";
                args = bindArgs(svrName, svrIP, svrPort, svrType, date, oriSvrIP);
            } else {
                exec = "INSERT INTO Server(SvrName, SvrIP, SvrPort, SvrType, date) VALUES(?,?,?,?,?)";
                args = bindArgs(svrName, svrIP, svrPort, svrType, date);
            }

            database.execSQL(exec, args);
        } catch (Exception err) {
            // no throw

        } finally {
            if( cur != null && !cur.isClosed() )
                cur.close();
        }
    }

    /**
     * Removes rows only when name, IP and port all match; unlike the other writes, SQL errors are
     * not caught here and reach the caller.
     */
    public void ExecuteDELETE(String svrName, String svrIP, String svrPort)
    {
        if (!database.isOpen())
            return;

        String execText = "DELETE FROM Server WHERE SvrName=? AND SvrIP=? AND SvrPort=?";
        database.execSQL(execText, bindArgs(svrName, svrIP, svrPort));
    }

    /**
     * Returns the target path even when copying failed, in which case the file was deleted and the
     * open that follows cannot find it. The parent folder is not created here, so it must already
     * exist.
     */
    String createEditableCopyOfDatabaseIfNeeded()
    {
        File dbFile = new File(DB_PATH+"/"+DB_NAME);

        if(!dbFile.exists())
        {
            InputStream myInput = null;
            FileOutputStream myOutput = null;
            AssetManager assetManager = mContext.getAssets();

            try
            {
                dbFile.createNewFile();

                myInput = assetManager.open(DBCOPY_NAME);
                // The whole asset is read in one call into a buffer sized by available().
                long filesize = myInput.available();
                byte[] buffer = new byte[(int)filesize];
                myInput.read(buffer);
                myOutput = new FileOutputStream(dbFile);
                myOutput.write(buffer);
                myOutput.close();
            }
            catch (Exception e)
            {
                Log.e("error", "createEditableCopyOfDatabaseIfNeeded Exception : "+e);
                // Removes the empty or partial file left by createNewFile, so the next call tries
                // the copy again.
                dbFile.delete();
            }
            finally
            {
                try
                {
                    if(myInput != null) myInput.close();
                    if(myOutput != null) myOutput.close();
                }
                catch(IOException e)
                {
                }
            }
        }

        return dbFile.toString();
    }

    /**
     * Runs raw SQL with no bound arguments and returns every row as strings; null means the
     * database was closed or the query threw, while a query matching nothing yields a DataTable
     * with empty rows and columns.
     */
    public DataTable ExecuteQuery(String sqlText )
    {
        if (!database.isOpen())
            return null;

        Cursor cur = null;
        ArrayList<String> colList = new ArrayList<>();
        ArrayList<ArrayList<String>> rowList = new ArrayList<>();
        DataTable result = null;
        try
        {
            cur = database.rawQuery(sqlText, null);
            if(cur.getCount() > 0)
            {
                cur.moveToFirst();
                int i = 0;
                while(!cur.isAfterLast())
                {
                    ArrayList<String> curRow = new ArrayList<>();
                    int colCnt = cur.getColumnCount();

                    for(int k = 0; k < colCnt; k++)
                    {
                        String col = cur.getColumnNames()[k];
                        // Column names are collected only while reading the first row, so they
                        // stay empty when no row matches.
                        if( i==0 ) colList.add(col);

                        // Strings pass through, floats and integers are read as float and int and
                        // turned to text, and SQL NULL or blob cells become null; e.g. a Port cell
                        // holding 8080 becomes "8080".
                        switch(cur.getType(k))
                        {
                            case Cursor.FIELD_TYPE_STRING:
                                String value = cur.getString(k);
                                curRow.add(value);
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                float fvalue = cur.getFloat(k);
                                curRow.add(String.valueOf(fvalue));
                                break;
                            case Cursor.FIELD_TYPE_INTEGER:
                                int ivalue = cur.getInt(k);
                                curRow.add(String.valueOf(ivalue));
                                break;
                            default:
                                curRow.add(null);
                                break;
                        }
                    }
                    i++;
                    rowList.add(curRow);
                    cur.moveToNext();
                }
            }
            result  = new DataTable();
            result.rows = rowList;
            result.columns = colList;
        } catch (Exception err) {
            // no throw

        } finally {

            if( cur != null && !cur.isClosed() )
                cur.close();
        }

        return result;
    }


}
