/*
 * Stores saved meeting entries per user and server in a local SQLite Stream table, with title,
 * code, password, cookie and user ID. sharedDBController copies a bundled asset database into the
 * data root folder if absent, opens it, and upgrades older copies by adding the SvrIP column. The
 * two insert methods are upserts that differ only in which columns identify an existing row, and
 * ExecuteQuery returns any SELECT as a DataTable of strings. All public methods read the shared
 * database handle, so sharedDBController must be called first.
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
import java.util.Locale;

public class StreamDBController
{
    private String DBCOPY_NAME = "streamdata.sqlite";     // 복사에 쓸 database file name
    public String DB_NAME = "streamdata.db";     // 복사에 쓸 database file name

    public String DB_PATH;
    String DBName = null;
    String dbpath = null;
    public SQLiteDatabase database = null;
    boolean isOpen;

    /**
     * The context is not kept; assets are reached through Define.resources instead.
     */
    public StreamDBController(Context context)
    {
        DB_PATH = PathDefine.getDataRootFolder().toString();
    }

    /**
     * Closes the handle but keeps the reference, so the next sharedDBController finds it closed
     * and reopens the file.
     */
    void dealloc()
    {
        if(database != null)
            database.close();	// database free

        DBName = null;
        dbpath = null;
    }

    public void sharedDBController() {
        dbpath = createEditableCopyOfDatabaseIfNeeded();

        // Reuses a handle that is still open; the schema check below still runs on every call.
        if (database == null || !database.isOpen()) {
            DBName = DB_NAME;
            database = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }

        // Reads the table only to learn its column names; getColumnIndex works from the cursor's
        // columns even when the table has no rows.
        String query = "SELECT * FROM Stream ;";

        boolean findIp = false;
        try {
            // Any failure in this check is swallowed, so callers cannot tell whether the upgrade
            // ran.
            Cursor cursor = database.rawQuery(query, null);

            if (cursor.getColumnIndex("SvrIP") >= 0) {
                findIp = true;
            }
            cursor.close();

            // Older databases lack the SvrIP column; add it and reopen
            if (!findIp) {
                // Existing rows receive this literal default as their SvrIP rather than NULL, so
                // the equality filters in the insert methods can compare against a value.
                String alterSql = String.format(Locale.US, "ALTER TABLE Stream ADD COLUMN SvrIP TEXT DEFAULT '%s';", "server.example");

                try {
                    // Only IllegalStateException is logged here; any other failure still runs the
                    // finally block and is then dropped by the outer catch.
                    database.beginTransaction();
                    database.execSQL(alterSql);
                    database.setTransactionSuccessful();
                } catch (IllegalStateException e) {
                    Log.e("error", "ALTER TABLE Exception : " + e);
                } finally {
                    // The handle is closed and reopened whether or not ALTER succeeded, so later
                    // queries use a new connection opened after the schema change.
                    database.endTransaction();
                    database.close();
                    database = null;
                    database = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

                }
            }

        } catch (Exception e)
        {
            // no throw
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

    /**
     * Upserts keyed by user name, meeting code and server IP together, so one user can keep
     * several meetings per server; a matching row has its title, password, cookie and user ID
     * overwritten.
     */
    public void ExecuteINSERT(String userName, String meetingName, String meetingCode, String meetingPWD, String cookie, String userID, String svrIP)
    {
        if(!database.isOpen())
            return;

        String select = "SELECT * FROM Stream WHERE UserName=? AND MeetingCode=? AND SvrIP=?";
        String exec = "";
        String[] args;

        Cursor cur = null;
        try {
            cur = database.rawQuery(select, bindArgs(userName, meetingCode, svrIP));

            if (cur.getCount() > 0) {
                exec = "UPDATE Stream set MeetingTitle=?,MeetingPW=?,MeetingCookie=?,UserID=? WHERE UserName=? AND MeetingCode=? AND SvrIP=?";
                args = bindArgs(meetingName, meetingPWD, cookie, userID, userName, meetingCode, svrIP);
            } else {
                exec = "INSERT INTO Stream(UserName, MeetingTitle, MeetingCode, MeetingPW, MeetingCookie, UserID, SvrIP) VALUES(?,?,?,?,?,?,?)";
                args = bindArgs(userName, meetingName, meetingCode, meetingPWD, cookie, userID, svrIP);
            }

            // Errors from the lookup or the write are caught below and dropped without notice.
            database.execSQL(exec, args);

        } catch (Exception err) {
            // no throw

        } finally {
            if (cur != null && !cur.isClosed())
                cur.close();
        }
    }

    /**
     * Keyed by user name and server IP only, so a new meeting code overwrites every row that user
     * has on that server; e.g. saving code A then code B for the same user and server leaves B in
     * the row where A was.
     */
    public void ExecutePrivateINSERT(String userName, String meetingName, String meetingCode, String meetingPWD, String cookie, String userID, String svrIP)
    {
        if(!database.isOpen())
            return;

        String select = "SELECT * FROM Stream WHERE UserName=? AND SvrIP=?";
        String exec = "";
        String[] args;

        Cursor cur = null;
        try {
            cur = database.rawQuery(select, bindArgs(userName, svrIP));

            if (cur.getCount() > 0) {
                exec = "UPDATE Stream set MeetingTitle=?,MeetingCode=?,MeetingPW=?,MeetingCookie=?,UserID=? WHERE UserName=? AND SvrIP=?";
                args = bindArgs(meetingName, meetingCode, meetingPWD, cookie, userID, userName, svrIP);
            } else {
                exec = "INSERT INTO Stream(UserName, MeetingTitle, MeetingCode, MeetingPW, MeetingCookie, UserID, SvrIP) VALUES(?,?,?,?,?,?,?)";
                args = bindArgs(userName, meetingName, meetingCode, meetingPWD, cookie, userID, svrIP);
            }

            database.execSQL(exec, args);

        } catch (Exception err) {
            // no throw

        } finally {
            if (cur != null && !cur.isClosed())
                cur.close();
        }
    }

    /**
     * Same copy step as in ServerDBController, but DB_PATH is created first with mkdir, which
     * makes only the last folder level, and the asset comes from Define.resources.
     */
    String createEditableCopyOfDatabaseIfNeeded()
    {
        File dbFile = new File(DB_PATH+"/"+DB_NAME);

        if(!dbFile.exists())
        {
            InputStream myInput = null;
            FileOutputStream myOutput = null;
            AssetManager assetManager = Define.resources.getAssets();

            File mypath=new File(DB_PATH);
            if ( !mypath.exists() )
                mypath.mkdir();

            try
            {
                // An empty file is created before reading the asset so the stream below writes
                // into an existing path.
                dbFile.createNewFile();

                myInput = assetManager.open(DBCOPY_NAME);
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
                // Removes the empty or partial file so the next call retries the copy; the
                // returned path then names a file that does not exist.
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
     * Runs raw SQL with no bound arguments and returns each row as a list of strings in column
     * order; null means the database was closed or the query threw, and a query with no matches
     * gives empty rows and columns.
     */
    public DataTable ExecuteQuery(String sqlText )
    {
        if(!database.isOpen())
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
                        // Column names are taken only from the first row, so a result with no rows
                        // also has no column names.
                        if( i==0 ) colList.add(col);

                        // Numbers are read as double and long before becoming text, so an integer
                        // such as 5000000000 keeps its full value; NULL and blob cells become
                        // null.
                        switch(cur.getType(k))
                        {
                            case Cursor.FIELD_TYPE_STRING:
                                String value = cur.getString(k);
                                curRow.add(value);
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                double fvalue = cur.getDouble(k);
                                curRow.add(String.valueOf(fvalue));
                                break;
                            case Cursor.FIELD_TYPE_INTEGER:
                                long ivalue = cur.getLong(k);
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
