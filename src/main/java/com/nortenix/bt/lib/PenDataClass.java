/*
 * A plain mutable record of pen readings; every field is public and starts at zero, except bRight,
 * which starts true.
 */
package com.nortenix.bt.lib;

public class PenDataClass {
	public int PenStatus = 0;
	public float Pen_RawX =0;
	public float Pen_RawY =0;
	
	public int Pen_Temperature = 0;
	public int Pen_Pressure = 0;
	public int Pen_Alive=0;
	
	public int Pen_Ir=0;
	public int Pen_Us=0;		
	public float Pen_Station_Battery=0;
	public float Pen_Battery=0;
	public int MakerPenStatus=0;
	public boolean bRight=true;

	public int penIndex=0;
}
