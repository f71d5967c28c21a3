/*
 * Sends a POST over HttpURLConnection and returns the whole response as UTF-8 text. postParams
 * form-encodes a map and hands the bytes to postBytes. postBytes opens the connection, sets
 * headers, connects, writes the body (gzip-compressed on request) and reads the reply,
 * decompressing it when marked gzip. An optional HttpConfigurator hears of start, end and each
 * chunk, and HTTPS connections share one static SSLSocketFactory.
 */
package com.jalnovia.android.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import lombok.SneakyThrows;

import org.apache.http.HttpException;

public class HttpClient2 {
	/**
	 * Built by the first createSocketFactory call and returned unchanged by every later one,
	 * across all instances.
	 */
	private static SSLSocketFactory cachedSocketFactory;
	private static final String boundary = "SAMPLECO" + UUID.randomUUID()
			+ "OCELPMAS";
	private static final String boundaryLine = "--" + boundary;
	private static final String boundaryEnd = "--" + boundary + "--";
	/**
	 * Captured once at class load, so a default verifier set later on HttpsURLConnection does not
	 * reach this class.
	 */
	private static final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
	private URL url;
	private HttpConfigurator configurator;

	private static int DEFAULT_CONNECT_TIMEOUT = 30 * 1000; // 连接超时时间 30s
	private static int DEFAULT_READ_TIMEOUT = 30 * 1000; // 读超时时间 30s
	private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
	private int readTimeout = DEFAULT_READ_TIMEOUT;

	public HttpClient2(String url) throws MalformedURLException {
		this(new URL(url), null);
	}

	public HttpClient2(URL url, HttpConfigurator configurator) {
		this.url = url;
		this.configurator = configurator;
	}

	private static String readResponse(HttpURLConnection conn,
			HttpConfigurator configurator) throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			readInto(conn, os, configurator);
			// The entire body is buffered in memory first and always decoded as UTF-8, whatever
			// charset the server declares.
			return new String(os.toByteArray(), "UTF-8");
		} finally {
			StreamUtils.closeQuietly(os);
		}
	}

	private static void writeBody(HttpURLConnection conn, byte[] input,
			boolean gzipRequest, HttpConfigurator configurator)
			throws IOException {
		ByteArrayInputStream in = new ByteArrayInputStream(input);
		try {
			copyStream(conn, in, gzipRequest, configurator);
		} finally {
			StreamUtils.closeQuietly(in);
		}
	}

	private static void readInto(HttpURLConnection conn, OutputStream os,
			HttpConfigurator configurator) throws IOException {
		InputStream in = conn.getInputStream();
		// A missing Content-Encoding header becomes "" so no null check is needed, and the match
		// ignores case: "GZIP" also decompresses.
		String contentEncoding = ObjectUtils.firstNonNull(
				conn.getHeaderField("Content-Encoding"), "");
		if (contentEncoding.toLowerCase().equals("gzip")) {
			in = new GZIPInputStream(in);
		}

		byte[] buf = new byte[4096];
		int size;
		while ((size = in.read(buf)) != -1) {
			os.write(buf, 0, size);
			if (configurator != null) {
				// The configurator sees decompressed bytes, of which only the first size are
				// valid; buf is refilled on the next read, so it must copy anything it keeps.
				configurator.onResponseChunk(conn, buf, size);
			}
		}
	}

	private static void copyStream(HttpURLConnection conn, InputStream is,
			boolean gzipRequest, HttpConfigurator configurator)
			throws IOException {
		OutputStream os = conn.getOutputStream();
		if (gzipRequest) {
			os = new GZIPOutputStream(os);
		}

		byte[] buf = new byte[4096];
		int size;
		while ((size = is.read(buf)) != -1) {
			os.write(buf, 0, size);
			if (configurator != null) {
				// Reported chunks are the raw input before compression, even when gzipRequest is
				// set.
				configurator.onRequestChunk(conn, buf, size);
			}
		}

		if (gzipRequest) {
			GZIPOutputStream gzipOut = (GZIPOutputStream) os;
			// finish writes the gzip trailer, without which the server gets a truncated stream;
			// close also closes the connection's output stream.
			gzipOut.finish();
			gzipOut.close();
		}
	}

	private static SSLSocketFactory createSocketFactory(String caAssetPath)
			throws IOException, KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, CertificateException {
		if (cachedSocketFactory != null) {
			return cachedSocketFactory;
		}
		TrustManager[] tm;
		// With a path, only the single X.509 certificate read from that file is trusted, stored
		// under alias "ca" in an in-memory key store.
		if (caAssetPath != null) {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			InputStream caInput = new BufferedInputStream(new FileInputStream(
					caAssetPath));

			Certificate ca;
			try {
				ca = cf.generateCertificate(caInput);
			} finally {
				caInput.close();
			}

			KeyStore keyStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// Loading with null creates an empty key store; setCertificateEntry throws on a store
			// that was never loaded.
			keyStore.load(null, null);
			keyStore.setCertificateEntry("ca", ca);

			String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
			TrustManagerFactory tmf = TrustManagerFactory
					.getInstance(tmfAlgorithm);
			tmf.init(keyStore);
			tm = tmf.getTrustManagers();
		} else {
			new TrustAllManager();
			// null 表示使用系统默认的信任管理器
			tm = null;
		}

		SSLContext context = SSLContext.getInstance("TLS");// 目前只支持ＴＬＳ
		context.init(null, tm, new SecureRandom());

		cachedSocketFactory = context.getSocketFactory();
		return cachedSocketFactory;
	}

	public String postParams(Map params, boolean gzipRequest)
			throws UnsupportedEncodingException {
		return postBytes(ParamsEncoder.buildQuery(params).getBytes("UTF-8"),
				gzipRequest);
	}

	/**
	 * Lets checked exceptions such as IOException and HttpException escape without a throws
	 * clause, so callers meet them unchecked.
	 */
	@SneakyThrows
	public String postBytes(byte[] input, boolean gzipRequest) {
		HttpURLConnection conn = openConnection();
		try {
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			if (gzipRequest) {
				conn.setRequestProperty("Content-Encoding", "gzip");
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded-gzip");
			} else {
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
			}

			// Method and headers are set before connect because HttpURLConnection refuses them
			// once connected; onRequestStart therefore gets an open connection.
			conn.connect();
			if (configurator != null) {
				configurator.onRequestStart(conn);
			}

			writeBody(conn, input, gzipRequest, configurator);
			int code = conn.getResponseCode();
			// Only status 200 counts as success; any other code, including other 2xx codes, throws
			// with a message of the code, a colon and the URL.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return readResponse(conn, configurator);
			} else {
				throw new HttpException(code + ":" + url.toString());
			}
		} finally {
			// Runs after success and failure alike, and onRequestEnd receives the connection after
			// disconnect.
			conn.disconnect();
			if (configurator != null) {
				configurator.onRequestEnd(conn);
			}
		}
	}

	public HttpURLConnection openConnection() throws IOException,
			KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, CertificateException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);

		// HTTPS connections get the shared socket factory, built with the system default trust
		// managers, plus the captured hostname verifier.
		if (conn instanceof HttpsURLConnection) {
			HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
			httpsConn.setSSLSocketFactory(createSocketFactory(null));
			httpsConn.setHostnameVerifier(hostnameVerifier);
		}

		return conn;
	}
}
