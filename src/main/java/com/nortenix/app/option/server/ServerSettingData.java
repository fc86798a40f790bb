/*
 * Plain holder for one server entry's name, address, port, type and check flag, starting empty,
 * zero or false.
 */
package com.nortenix.app.option.server;

public class ServerSettingData 
{
	public String svrName;
	public String svrIP;
	public int	svrPort;
	public int svrType;
	public boolean isCheck;
	
	public ServerSettingData()
	{
		svrName = "";
		svrIP = "";
		svrPort = 0;
		svrType = 0;
		isCheck = false;
	}
}
