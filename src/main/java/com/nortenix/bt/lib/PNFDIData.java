/*
 * Holds a file entry's folder name, file name, size and their concatenated full name. `getBytes`
 * packs six date and time fields, parsed as two-digit decimal numbers from fixed character
 * positions, into a 6-byte array.
 */
package com.nortenix.bt.lib;

public class PNFDIData
{
    public String di_folder_name = "";
    public String di_file_name = "";
    public int di_file_size = 0;
    public String di_full_name = "";

    /**
     * This constructor leaves the folder name empty, so the year, month and day read as 0.
     */
    public PNFDIData(String strFile, int size)
    {
        di_file_name = strFile;
        di_file_size = size;
    }

    public PNFDIData(String strFoler, String strName, int size)
    {
        di_folder_name = strFoler;
        di_file_name = strName;
        di_file_size = size;
        // Plain concatenation with no separator is added between folder and file.
        di_full_name = di_folder_name + di_file_name;
    }

    /**
     * Each field is at most 99, which fits in a signed byte without wrapping, and the order is
     * year, month, day, hour, minute, second.
     */
    byte[]  getBytes()
    {
        byte[]  arrBytes = new byte[6];
        arrBytes[0] = (byte)getYear();
        arrBytes[1] = (byte)getMonth();
        arrBytes[2] = (byte)getDays();
        arrBytes[3] = (byte)getHour();
        arrBytes[4] = (byte)getMinute();
        arrBytes[5] = (byte)getSecond();

        return arrBytes;
    }

    int getYear()
    {
        // Folder names shorter than 8 characters give 0; otherwise characters 2 and 3 are parsed,
        // and any non-digit there throws NumberFormatException.
        if (di_folder_name.length() < 8)
            return 0;
        String strValue = di_folder_name.substring(2, 4);
        int nValue = Integer.valueOf(strValue);
        return nValue;
    }

    int getMonth()
    {
        // Characters 4 and 5 of the folder name are read, under the same 8-character minimum.
        if (di_folder_name.length() < 8)
            return 0;
        String strValue = di_folder_name.substring(4, 6);
        int nValue = Integer.valueOf(strValue);
        return nValue;
    }

    int getDays()
    {
        // Characters 6 and 7 of the folder name are read, under the same 8-character minimum.
        if (di_folder_name.length() < 8)
            return 0;
        String strValue = di_folder_name.substring(6, 8);
        int nValue = Integer.valueOf(strValue);
        return nValue;
    }

    int getHour()
    {
        // File names shorter than 6 characters give 0; otherwise characters 0 and 1 are parsed.
        if (di_file_name.length() < 6)
            return 0;
        String strValue = di_file_name.substring(0, 2);
        int nValue = Integer.valueOf(strValue);
        return nValue;
    }

    int getMinute()
    {
        // Characters 2 and 3 of the file name are read, under the same 6-character minimum.
        if (di_file_name.length() < 6)
            return 0;
        String strValue = di_file_name.substring(2, 4);
        int nValue = Integer.valueOf(strValue);
        return nValue;
    }

    int getSecond()
    {
        // Characters 4 and 5 of the file name are read, under the same 6-character minimum.
        if (di_file_name.length() < 6)
            return 0;
        String strValue = di_file_name.substring(4, 6);
        int nValue = Integer.valueOf(strValue);
        return nValue;
    }
};
