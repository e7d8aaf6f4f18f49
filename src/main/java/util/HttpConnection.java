/*
 * Sends a form-encoded POST to the shared base address plus a method name, and returns the whole
 * response body as UTF-8 text. The static uri must be set before any call, because every request
 * URL is uri followed directly by method.
 */
package util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpConnection {
	/**
	 * Base address shared by all callers. It is placed directly in front of method, so any
	 * separator between the two must be part of one of them.
	 */
	public static String uri;

	public static String post(String method, HashMap<String, String> map) throws Exception {
		StringBuilder body = new StringBuilder();
		// A null map sends an empty body. HashMap order is unspecified, so the order of pairs can
		// vary. Each key and value is encoded, so {q=a b} becomes q=a+b. A null value makes
		// URLEncoder.encode throw.
		if (map != null) {
			for (Map.Entry<String, String> e : map.entrySet()) {
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(uri + method).openConnection();
		// Connecting and reading each give up after 10 seconds with a SocketTimeoutException.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// For an HTTP status of 400 or above, this throws an IOException instead of returning the
		// error body.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		// The whole body is gathered in 4096-byte chunks before decoding. Decoding once at the end
		// keeps multi-byte UTF-8 characters intact when they are split across chunks.
		while ((n = in.read(b)) != -1)
			buf.write(b, 0, n);
		in.close();
		conn.disconnect();
		return buf.toString("UTF-8");
	}
}
