/*
 * Sends an HTTP POST either as a URL-encoded form or as a multipart body of text fields and files,
 * and returns the answer body decoded as UTF-8. Both public methods build and close the body
 * themselves. They share open for the connection set-up, value for turning null values into empty
 * text, answer for the status check and the read, and copy for streaming bytes. Any status other
 * than 200 becomes an IOException.
 */
package com.evlevik.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

/**
 * HTTP POST for HttpUtil: form-encoded or multipart body, answer body returned as UTF-8 text.
 */
public class HttpUtils {

	/**
	 * Keys and values are URL-encoded in map iteration order, and a null value becomes an empty
	 * string, so {"a": "x y", "b": null} gives "a=x+y&b=".
	 */
	public static String postRequest(String url, Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// The separator goes only between pairs, so an empty map sends an empty body.
			if (sb.length() > 0) sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value(e), "UTF-8"));
		}
		HttpURLConnection conn = open(url, "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(sb.toString().getBytes("UTF-8"));
		// Closing finishes the body before answer reads the response.
		out.close();
		return answer(conn);
	}

	public static String postRequest(String url, Map<String, String> params, Map<String, File> files) throws Exception {
		// A random UUID as the boundary is unlikely to occur inside the field values or the file
		// bytes.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = open(url, "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Names and values go in raw, without escaping, and each part ends with CRLF before
			// the next boundary line.
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n"
					+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n" + value(e) + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> e : files.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
					+ e.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// File bytes are streamed through copy in 8 KB chunks rather than loaded whole.
			InputStream in = new FileInputStream(e.getValue());
			copy(in, out);
			in.close();
			// CRLF ends the file part so the next boundary starts on its own line.
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The trailing "--" after the boundary marks the end of the multipart body; with no params
		// and no files it is the only line sent.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		return answer(conn);
	}

	private static String value(Map.Entry<String, String> e) {
		return e.getValue() == null ? "" : e.getValue();
	}

	/**
	 * Connect timeout is 10 s and read timeout 20 s; setDoOutput must be true before
	 * getOutputStream can be called.
	 */
	private static HttpURLConnection open(String url, String contentType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-Type", contentType);
		return conn;
	}

	private static String answer(HttpURLConnection conn) throws IOException {
		try {
			// Only exactly 200 counts as success, so 201 or 204 also throw here.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			copy(in, buf);
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[8192];
		// read returns -1 at end of stream, and each pass writes just the n bytes that were
		// filled.
		for (int n; (n = in.read(b)) != -1;) {
			out.write(b, 0, n);
		}
	}
}
