package com.nortenix.app.stream.login;

/**
 *		Login values sent to login.php (saved in "PNFStreamLoginBeforeData")
 */

public class StreamLoginBeforeData {
	public String						nm = "";		// user name
	public String						img = "";		// photo path
	public String						mt = "";		// meeting title
	public String						mc = "";		// meeting code
	public String						mp = "";		// meeting password
	public String						id = "";		// user id
	public String						c = "";			// cookie
}
