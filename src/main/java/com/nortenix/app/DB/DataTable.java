package com.nortenix.app.DB;

import java.util.ArrayList;

/**
 * Result container where rows holds each record as strings in the same order as columns.
 */
public class DataTable {
	public ArrayList<ArrayList<String>> rows ;
	public ArrayList<String> columns ;
	String colname;
	public DataTable()
	{
		// Both lists are still null at construction time, so fresh empty lists are always created
		// here.
		if ( columns == null )
			columns = new ArrayList<String>();
		
		if ( rows == null )
			rows = new ArrayList<ArrayList<String>>();
		
		columns.clear();
		rows.clear();
		
		colname = "";
	}
	
	
	/**
	 * Linear search returning the first matching column's index, or -1 when the name is absent.
	 */
	int colIndex(String colname)
	{
		int colindex = 0;
		
		for ( String s : columns)
		{
			if ( s.equals(colname) )
			{
				return colindex;
			}
			colindex++;
		}
		
		return -1;
	}
}
