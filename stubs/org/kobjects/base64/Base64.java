// Stand-in for the kobjects Base64 class (ksoap2), which no registry serves: decodes through android.util.Base64.
package org.kobjects.base64;

public class Base64 {
	public static byte[] decode(String s) {
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}
}
