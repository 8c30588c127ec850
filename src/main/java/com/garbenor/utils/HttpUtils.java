/*
 * Opens connections with percent-encoded urls and 20-second connect and read timeouts, turns
 * status 400 and above into an IOException, and reads bodies as UTF-8 text. doPost writes either a
 * url-encoded form or a multipart body streamed in chunks. In the multipart case it checks a
 * cancel flag and reports progress after each file buffer.
 */
package com.garbenor.utils;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** Blocking HTTP(S) requests in UTF-8; call them off the main thread. */
public class HttpUtils {

	/**
	 * Milliseconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 20000;
	private static final String CHARSET = "UTF-8";

	/** told how many bytes of an upload's files are sent so far */
	public interface ProgressRunnable {
		public void onProgress(long transferred, long total);
	}

	public static String doGetString(String url) throws IOException {
		return readString(doGetInputStream(url));
	}

	/**
	 * The caller owns the returned stream and must close it.
	 */
	public static InputStream doGetInputStream(String url) throws IOException {
		HttpURLConnection conn = open(url);
		return getResponse(conn);
	}

	/**
	 * Posts params as a form, or as multipart/form-data when files (field name to file path) is
	 * not empty. pr (told through handler when given) follows the file bytes; isCanceled stops the
	 * request with an InterruptedIOException. files, pr, handler and isCanceled may be null.
	 */
	public static String doPost(String url, HashMap<String, String> params, HashMap<String, String> files,
			final ProgressRunnable pr, Handler handler, AtomicBoolean isCanceled) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		if (files == null || files.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			// params must not be null, since both branches iterate it. A null value is sent empty:
			// {q: "a b"} gives "q=a+b" and {k: null} gives "k=".
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), CHARSET));
			}
			byte[] body = sb.toString().getBytes(CHARSET);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			// The body is built in full first so its exact length can be declared.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
		} else {
			// The boundary carries the current time, so requests made at different milliseconds
			// get different boundaries.
			String boundary = "----XBoundary" + System.currentTimeMillis();
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Chunked mode lets the multipart body stream without knowing its length up front.
			conn.setChunkedStreamingMode(8192);
			// total sums only the file sizes, so progress ignores the text parts and headers; e.g.
			// two 500-byte files give 1000.
			long total = 0;
			for (String path : files.values()) {
				total += new File(path).length();
			}
			long transferred = 0;
			OutputStream os = conn.getOutputStream();
			for (Map.Entry<String, String> e : params.entrySet()) {
				os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes(CHARSET));
			}
			for (Map.Entry<String, String> e : files.entrySet()) {
				File file = new File(e.getValue());
				os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
						.getBytes(CHARSET));
				InputStream is = new FileInputStream(file);
				try {
					byte[] buf = new byte[8192];
					int len;
					while ((len = is.read(buf)) != -1) {
						// Checked before each buffer of up to 8192 bytes, so a cancel stops the
						// upload within one buffer by disconnecting and throwing
						// InterruptedIOException.
						checkCanceled(conn, isCanceled);
						os.write(buf, 0, len);
						transferred += len;
						notifyProgress(pr, handler, transferred, total);
					}
				} finally {
					is.close();
				}
				os.write("\r\n".getBytes(CHARSET));
			}
			os.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
			os.close();
		}
		// A last check catches a cancel that came after the body was written, before waiting for
		// the response.
		checkCanceled(conn, isCanceled);
		return readString(getResponse(conn));
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(encodeIllegalChars(url)).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/** percent-encodes (UTF-8) the spaces and non-ASCII characters the app leaves in its urls */
	private static String encodeIllegalChars(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (char c : url.trim().toCharArray()) {
			// Space, control characters and anything from DEL upward become UTF-8 percent escapes,
			// e.g. "a b" becomes "a%20b" and "é" becomes "%C3%A9". Other characters, including
			// reserved ones, pass through.
			if (c <= ' ' || c >= 0x7f) {
				for (byte b : String.valueOf(c).getBytes(CHARSET)) {
					sb.append('%').append(String.format("%02X", b & 0xff));
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static InputStream getResponse(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		// Codes below 400 return the body stream; only 400 and above fail.
		if (code >= 400) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " " + conn.getURL());
		}
		return conn.getInputStream();
	}

	private static String readString(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			return bos.toString(CHARSET);
		} finally {
			is.close();
		}
	}

	private static void checkCanceled(HttpURLConnection conn, AtomicBoolean isCanceled) throws IOException {
		if (isCanceled != null && isCanceled.get()) {
			conn.disconnect();
			throw new InterruptedIOException("canceled");
		}
	}

	private static void notifyProgress(final ProgressRunnable pr, Handler handler, final long transferred, final long total) {
		if (pr == null) {
			return;
		}
		if (handler == null) {
			pr.onProgress(transferred, total);
		} else {
			// With a handler each update is posted, so calls arrive later on that handler's
			// thread, each carrying the counts captured when it was posted.
			handler.post(new Runnable() {
				@Override
				public void run() {
					pr.onProgress(transferred, total);
				}
			});
		}
	}
}
