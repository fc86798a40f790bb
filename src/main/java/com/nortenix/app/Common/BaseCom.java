/*
 * Utility helpers for clock values, date formatting and parsing, numeric keys and file copying.
 * The clock helpers each build a fresh Date per call. GetUniqNumber keeps a shared static counter
 * across calls. The copy helpers log IO failures instead of throwing, so callers cannot tell from
 * the return whether a copy finished.
 */
package com.nortenix.app.Common;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseCom {
	final static String ClassName = "BaseCom";	
	/**
	 * Shared counter for GetUniqNumber; it starts at 10 and only ever grows.
	 */
	static int makeKeyNum = 10;
	
	public static String makeBookNameDate()
	{
		SimpleDateFormat sdfNow = Define.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date time = new Date();
		return sdfNow.format(time);
	}
	
	public static long GetCurrentMilliSec()
	{
		Date time = new Date();
		return time.getTime();
	}

	public static long GetCurrentSec()
	{
		Date time = new Date();		
		return time.getTime()/1000;
	}

	public static String GetCurrentTime()
	{		
		SimpleDateFormat sdfNow = Define.getSimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date time = new Date();
		return sdfNow.format(time);
	}
	
	public static Date GetCurrentDate()
	{
		return new Date();
	}
	/**
	 * TYPE 0 gives a numeric year/month/day string, 1 a long locale date with the year removed, 2
	 * a short locale time; any other TYPE returns "".
	 */
	public static String GetDateToTime(Date getTime,int TYPE)
	{
		String newTiem = "";
		switch(TYPE)
		{
		case 0:
		{
			SimpleDateFormat sdfNow = Define.getSimpleDateFormat("yyyy/MM/dd");
			newTiem = sdfNow.format(getTime);		
		}
		break;
		
		
		case 1:
		{
			// 날짜 (Date)
			
			int year = getTime.getYear() +1900;
			String date = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault())
										.format(getTime);
			
			// Splits the long date on spaces and drops each token containing the year. The first
			// kept token gets a trailing space and later ones are appended directly, so tokens
			// "M", "D,", year become "M D,".
			for (String s : date.split(" ")) {
			    if (!s.contains(String.valueOf(year))) {
			    	if(newTiem.isEmpty())
			    		newTiem += s +" ";
			    	else
			    		newTiem += s;   	
				}
			}
		}
		break;
		
		
		case 2:
		{
			// 시간 (Time)
			newTiem = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(getTime);		
		}
		break;
		}
		
		
		return newTiem;
	}
	

	
	
	/**
	 * Returns null when strDate does not match the slash-separated pattern, because the
	 * ParseException is swallowed.
	 */
	public static Date GetTimeToDate(String strDate)
	{
		Date NewToDate = null;
		
		try {
			NewToDate = Define.getSimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(strDate);
		} catch (ParseException e) {
		}
	
		return NewToDate;
	}
	
	/**
	 * Adds the incremented counter to the current epoch seconds. With the counter at 10 and the
	 * clock at S seconds, the first call returns S + 11.
	 */
	public static long GetUniqNumber()
	{
		makeKeyNum++;
		Date time = new Date();
		return makeKeyNum+(time.getTime()/1000);
	}
	
	
    /**
     * Copies the whole file in one channel transfer of the source size. On IOException it logs and
     * closes both streams.
     */
    public static void copyFile(File src, File dst) {

        FileInputStream fileinputstream = null;

        FileOutputStream fileoutputstream = null;

        try {

            fileinputstream = new FileInputStream(src);

        

        fileoutputstream = new FileOutputStream(dst);
    

        FileChannel inChannel = fileinputstream.getChannel();

        FileChannel outChannel = fileoutputstream.getChannel();

        long size = inChannel.size();    

        

        // A single transferTo call starting at offset 0 for the full length of the source channel.
        inChannel.transferTo(0, size, outChannel);



        if (outChannel != null) {

            outChannel.close();

        }

        if (inChannel != null) {

            inChannel.close();

        }

        

        fileinputstream.close();

        fileoutputstream.close();

        } catch (IOException e) {

            Log.e("error", "copyFile 000 IOException : " + e);
            closeQuietly(fileinputstream);
            closeQuietly(fileoutputstream);
        }

    }
	
	
	
    
    /**
     * 대상 파일 복사
     * @param input : 원본 스트림
     * @param dst : 복사 대상 파일
     */
    public static void copyFile(InputStream input, File dst) {
        
    	OutputStream output = null;
        
    	try {
    		
    		int len;
            
    		output = new FileOutputStream(dst);
            
    		byte buffer[] = new byte[1024];
            
    		while((len = input.read(buffer)) > 0) {
                
            	output.write(buffer,0, len);
            
            }
            
    		if (input != null) {
                
            	input.close();
            
            }
            
    		output.close();   
            
    	} catch(Exception e) {
                
    		Log.e("error", "copyFile 001 Exception : " + e);
    		closeQuietly(output);
            
    	}
    	
    	
    }
    
    
	/**
	 * Recurses through directories and byte-copies files. Each recursive call catches its own
	 * exception, so one failing file is logged and its siblings are still copied.
	 */
	public static void copyDirectory(File source, File destination) {
    	
try {

        if (source.isDirectory()) {

            if (!destination.exists()) {

                // mkdirs creates any missing parent folders of the destination as well.
                destination.mkdirs();

            }

            String files[] = source.list();

            for (String file : files) {

                File srcFile = new File(source,file);

                File destFile = new File(destination,file);

                copyDirectory(srcFile,destFile);

            }

        } else {

                InputStream in = null;

                OutputStream out = null;

                try {
                in = new FileInputStream(source);

                out = new FileOutputStream(destination);

                byte[] buffer = new byte[1024];

                int length;

                while((length = in.read(buffer)) > 0) {

                    out.write(buffer, 0, length);

                }

                in.close();

                out.close();
                } finally {
                    // The streams were already closed in the try on success; closeQuietly repeats
                    // this so the error path also releases them.
                    closeQuietly(in);
                    closeQuietly(out);
                }

                }

} catch(Exception e) {
    			Log.e("error", "copyDirectory Exception : " + e);
}

    }
	
	
	public static float currentScale()
	{
		// Fixed scale factor; callers always receive 1.0.
		return 1.0f;
	}

	/**
	 * Ignores null and swallows IOException so cleanup never throws.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}

}
