package com.nortenix.app.stream.login;

/**
 *		Meeting values returned by login.php (saved in "PNFStreamLoginAfterData")
 */

public class StreamLoginAfterData {
	public String						mt = "";		// meeting title
	public String						mc = "";		// meeting code
	public String						mp = "";		// meeting password
	public String						id = "";		// user id
	public String						c = "";			// cookie
	public String						fin = "";		// Y, N or C
}
