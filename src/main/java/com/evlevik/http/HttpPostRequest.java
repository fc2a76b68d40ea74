/*
 * Sends HTTP POST requests to a remote web service and returns the response body as a string. A
 * lazily created shared instance builds absolute endpoint URLs by prefixing a base address, chosen
 * by HttpUtil.HTTP_SWITCH, onto relative paths, and each send method runs that setup first if it
 * has not run yet. sendXML frames an XML payload behind a length header, sendData wraps raw bytes
 * as a multipart image upload, and sendRequest posts with no body. On status 200 the response
 * lines are joined and returned; on any other status the error body is printed and null is
 * returned.
 */
package com.evlevik.http;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class HttpPostRequest {
	/**
	 * Base address written by Initreqstrlist; being static, every instance sees the value from the
	 * most recent call.
	 */
	public static String REM_URL;
	private static HttpPostRequest postreq = null;
	private static File file = null;
	/**
	 * Scratch buffer shared by all three send methods for reading error bodies, so at most 102400
	 * bytes of an error body are kept.
	 */
	byte[] recvbuf = new byte[102400];
	private boolean bInit = false;

	/**
	 * Relative endpoint paths that Initreqstrlist rewrites in place into absolute URLs.
	 */
	String[] reqstrlist = { "snap/json/essay/detail" };

	/**
	 * Must run once per instance, because each call prepends REM_URL to the entries again; callers
	 * only invoke it while bInit is false.
	 */
	public void Initreqstrlist()
	{
		bInit = true;
		if (HttpUtil.HTTP_SWITCH == 1) {
			REM_URL = "http://192.168.1.123:8080/shtsWS/";
		} else {
			REM_URL = "http://203.0.113.10:8080/shtsWS/";
		}

		for(int i=0; i<reqstrlist.length; i++) {
			reqstrlist[i] = REM_URL + reqstrlist[i];
		}
	}

	/**
	 * Creates the single shared instance on first use and fills its URL table before returning it.
	 */
	public static HttpPostRequest getInstance()
	{
		if (postreq == null) {
			postreq = new HttpPostRequest();
			postreq.Initreqstrlist();
		}
		return (postreq);
	}
	
	public void putStringToFile(String str)
	{
    }
	
	public String sendXML(String urlPath, String xmlStr) throws Exception
	{
		if (!bInit) {
			Initreqstrlist();
		}
		System.out.print(xmlStr);
		// The length is counted in UTF-8 bytes rather than characters, so a payload of "<a/>"
		// gives the header MIDSAP[xml][4][4].
		int xmllen = xmlStr.getBytes("UTF-8").length;
		String hdstr="MIDSAP[xml][" + xmllen+ "][" + xmllen+ "]";
		byte[] sendData = (hdstr + xmlStr).getBytes("UTF-8");
		URL url = new URL(urlPath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		DataOutputStream outStream;
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(50000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		
		
		conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
		conn.connect();
		outStream = new DataOutputStream(conn.getOutputStream());
		// Set before any response is read, so it still bounds getResponseCode and the body reads
		// below.
		conn.setReadTimeout(10000);
		outStream.write(sendData);
		
		outStream.flush();
		
		// getResponseCode blocks until the server answers the body written above.
		if (conn.getResponseCode() == 200) 
		{
			int totallen = 0;
			InputStream inputStream = conn.getInputStream();
			BufferedReader brBufferedReader = new BufferedReader(
					new InputStreamReader(conn.getInputStream(), "utf-8"));
			StringBuilder sBuilder = new StringBuilder();
			// readLine drops line terminators, so the returned string is all lines joined with no
			// separators.
			while(true)
			{
				String lineString = brBufferedReader.readLine();
				if(lineString == null)
					break;
				sBuilder.append(lineString);
			}

			// totallen is still 0 here, so this always parses characters 20 to 25 of the joined
			// response as an integer; a shorter response or non-digits there throws, and the
			// exception propagates to the caller.
			if(totallen == 0) {
				String reslen = sBuilder.toString().substring(20,26);
				totallen = Integer.parseInt(reslen);

			}
			System.out.print(sBuilder.toString());
			inputStream.close();
			outStream.close();
			conn.disconnect();
			return (sBuilder.toString());
		} 
		else {
			// getErrorStream returns null when the server sent no error body, which the null test
			// in the loop handles.
			InputStream inputStream = conn.getErrorStream();
			int readlen = 0, n;
			// Reads until end of stream or until recvbuf is full; anything past that is left
			// unread.
			while (inputStream != null && readlen < recvbuf.length
					&& (n = inputStream.read(recvbuf, readlen, recvbuf.length - readlen)) != -1)
				readlen += n;
			byte[] localbuf = new byte[readlen];
			System.arraycopy(recvbuf, 0, localbuf, 0, readlen);
			String str = new String(localbuf, "UTF-8");
			System.out.print(str);
			if (inputStream != null)
				inputStream.close();
			conn.disconnect();
		}
		return (null);
	}
	
	public String sendData(String urlPath, byte[] sendData) throws Exception
	{
		// The closing line built below is 2 + 36 + 2 + 2 = 42 bytes, because a UUID string is 36
		// characters.
		String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		String PREFIX = "--", LINE_END = "\r\n";
		String MULTIPART_FORM_DATA = "multipart/form-data";

		String end_str = PREFIX + BOUNDARY + PREFIX + LINE_END;
		byte[] end_data = end_str.getBytes();

		if (!bInit) {
			Initreqstrlist();
		}
		URL url = new URL(urlPath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		DataOutputStream outStream;
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(50000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		
		StringBuffer sb = new StringBuffer();
		sb.append(PREFIX);
		sb.append(BOUNDARY);
		sb.append(LINE_END);
		/**
		 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件 filename是文件的名字，包含后缀名
		 * 的 比如:abc.png
		 */

		sb.append("Content-Disposition:form-data;name=\"imageFile\";filename=\""
				+ "image" + "\"" + "\r\n");
		sb.append("Content-Type:image/" + "png" + "\r\n\r\n");
		// Must equal the exact bytes written below: part header, image bytes, CRLF and closing
		// boundary. For a 1000-byte image this is 1000 + 2 + 42 + the header length.
		long contentLenght = end_data.length + sb.toString().getBytes().length
				+ sendData.length + LINE_END.getBytes().length;

		conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
		conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA
				+ ";boundary=" + BOUNDARY);
		conn.setRequestProperty("Content-Length", Long.toString(contentLenght));

		conn.connect();
		outStream = new DataOutputStream(conn.getOutputStream());
		conn.setReadTimeout(10000);
		// Written in the same order and with the same default-charset encoding used to compute
		// Content-Length.
		outStream.write(sb.toString().getBytes());
		outStream.write(sendData);
		outStream.write(LINE_END.getBytes());
		outStream.write(end_data);
		outStream.flush();

		if (conn.getResponseCode() == 200) 
		{
			InputStream inputStream = conn.getInputStream();
			BufferedReader brBufferedReader = new BufferedReader(
					new InputStreamReader(conn.getInputStream(), "utf-8"));
			StringBuilder sBuilder = new StringBuilder();
			while(true)
			{
				String lineString = brBufferedReader.readLine();
				if(lineString == null)
					break;
				sBuilder.append(lineString);
			}
			System.out.print(sBuilder.toString());
			inputStream.close();
			conn.disconnect();
			return (sBuilder.toString());
		} 
		else {
			InputStream inputStream = conn.getErrorStream();
			int readlen = 0, n;
			while (inputStream != null && readlen < recvbuf.length
					&& (n = inputStream.read(recvbuf, readlen, recvbuf.length - readlen)) != -1)
				readlen += n;
			byte[] localbuf = new byte[readlen];
			System.arraycopy(recvbuf, 0, localbuf, 0, readlen);
			String str = new String(localbuf, "UTF-8");
			System.out.print(str);
			if (inputStream != null)
				inputStream.close();
			conn.disconnect();
		}

		return (null);
	}
	
	/**
	 * Posts to urlPath with an empty body and a shorter 10-second connect timeout than the other
	 * send methods.
	 */
	public String sendRequest(String urlPath) throws Exception
	{

		if (!bInit) {
			Initreqstrlist();
		}
		URL url = new URL(urlPath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(10000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		
		conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
		conn.connect();

		conn.setReadTimeout(10000);

		if (conn.getResponseCode() == 200) 
		{
			InputStream inputStream = conn.getInputStream();
			BufferedReader brBufferedReader = new BufferedReader(
					new InputStreamReader(conn.getInputStream(), "utf-8"));
			StringBuilder sBuilder = new StringBuilder();
			while(true)
			{
				String lineString = brBufferedReader.readLine();
				if(lineString == null)
					break;
				sBuilder.append(lineString);
				
			}
			System.out.print(sBuilder.toString());
			inputStream.close();
			conn.disconnect();
			return (sBuilder.toString());
		}
		else {
			InputStream inputStream = conn.getErrorStream();
			int readlen = 0, n;
			while (inputStream != null && readlen < recvbuf.length
					&& (n = inputStream.read(recvbuf, readlen, recvbuf.length - readlen)) != -1)
				readlen += n;
			byte[] localbuf = new byte[readlen];
			System.arraycopy(recvbuf, 0, localbuf, 0, readlen);
			String str = new String(localbuf, "UTF-8");
			System.out.print(str);
			if (inputStream != null)
				inputStream.close();
			conn.disconnect();
		}
		return (null);
	}

	/**
	 * Adds coupon as the essay query parameter on the first endpoint and sends it through
	 * sendRequest.
	 */
	public String getWeiXinInfo(String coupon) throws Exception{
		String urlPath = reqstrlist[0];

		urlPath = urlPath + "?essay=" + coupon;

		return sendRequest(urlPath);
	}
}
