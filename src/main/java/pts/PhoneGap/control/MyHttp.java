/*
 * Sends a form-encoded POST with the given body as UTF-8 and returns the response body decoded as
 * UTF-8. A non-200 status or any exception, including a 5 s connect or 10 s read timeout, gives
 * null, and the connection is disconnected in finally on every path. The constructor does not keep
 * the Context.
 */
package pts.PhoneGap.control;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求：表单POST，返回响应内容，失败返回null
 */
public class MyHttp {
	public MyHttp(Context context) {
	}

	public String obtainDataForPost(String url, String postdata) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(postdata.getBytes("UTF-8"));
			out.close();
			// Only 200 counts as success; a 201 or a 500 returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
