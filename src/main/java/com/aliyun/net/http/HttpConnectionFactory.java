/*
 * Builds HttpURLConnection objects for the network layer and only allows hosts on a fixed list.
 * buildConnection parses the URL, rejects hosts outside ALLOWED_HOSTS, opens the connection with a
 * 5-second connect timeout and caches disabled, and turns every failure into ConnectionException.
 * openConnectionWithFlags then sets GET or POST and copies the header map onto the connection.
 * openGetConnection and openRangeConnection are shortcuts over that path, and the latter adds a
 * read timeout and a range header for partial downloads. The caller owns the connection it gets
 * back and ends it with closeConnection.
 */
package com.aliyun.net.http;

import android.text.TextUtils;

import com.aliyun.net.error.ConnectionException;
import com.aliyun.storage.file.DebugLog;

import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public final class HttpConnectionFactory
{
	private static final String TAG = HttpConnectionFactory.class.getSimpleName();
	/**
	 * An entry matches the host itself or any subdomain of it, with no case sensitivity.
	 */
	public static final String[] ALLOWED_HOSTS = new String[]{"alicdn.com"};

	public static HttpURLConnection openConnection(final boolean isGet, final String urlString, final HashMap<String, String> stHashMap, final ConnectionOptions options) throws ConnectionException
	{
		return openConnectionWithFlags(isGet, urlString, stHashMap, options, false);
	}
	
	public static HttpURLConnection openConnectionWithFlags(final boolean isGet, final String urlString, final HashMap<String, String> stHashMap, final ConnectionOptions options, 
			final boolean disableHttpException) throws ConnectionException
	{
		HttpURLConnection connection = buildConnection(urlString, options);
		if (connection != null)
		{
			try
			{
				// POST enables output so that the caller can write a request body after this
				// returns.
				if (!isGet)
				{
					connection.setRequestMethod("POST");
					connection.setDoInput(true);
					connection.setDoOutput(true);
				}
				else
				{
					connection.setRequestMethod("GET");
				}
			}
			catch (ProtocolException e)
			{
				e.printStackTrace();
			}
			
			if (stHashMap != null)
			{    
				Set<Map.Entry<String, String>> sets = stHashMap.entrySet();
				if (sets != null)
				{
					for (Map.Entry<String, String> entry : sets)
					{
						connection.addRequestProperty(entry.getKey(), entry.getValue());
					}
				}
			}
		}
		else
		{
			DebugLog.log("HttpConnectionFactory.buildConnect failed");
		}

		return connection;
	}

	public static HttpURLConnection openGetConnection(final String urlString) throws ConnectionException
	{
		return openConnection(true, urlString, null, null);
	}

	/**
	 * Accepts only an exact host match or a dot-separated suffix. For example, "img.alicdn.com."
	 * loses its trailing dot and then ends with ".alicdn.com", so it passes. "xalicdn.com" neither
	 * equals "alicdn.com" nor ends with ".alicdn.com", so it is rejected. A null URL or an empty
	 * host is rejected.
	 */
	private static boolean isAllowedHost(URL url) {
		if (url == null || TextUtils.isEmpty(url.getHost())) {
			return false;
		}
		String host = url.getHost().toLowerCase(Locale.ENGLISH);
		if (host.endsWith(".")) {
			host = host.substring(0, host.length() - 1);
		}
		for (String allowedHost : ALLOWED_HOSTS) {
			String allowed = allowedHost.toLowerCase(Locale.ENGLISH);
			if (host.equals(allowed) || host.endsWith("." + allowed)) {
				return true;
			}
		}
		return false;
	}

	private static HttpURLConnection buildConnection(final String urlString, final ConnectionOptions options) throws ConnectionException
	{
		URL url;
		HttpURLConnection connection = null;
		try
		{
			url = new URL(urlString);
			if (!isAllowedHost(url)) {
				// A rejected host goes through the same catch as a malformed URL, so callers see
				// one ConnectionException either way.
				throw new Exception("url host not coinside with limits");
			}
			if (url.getProtocol().toLowerCase(Locale.ENGLISH).equals("https"))
			{
				DebugLog.log(TAG, "HttpConnectionFactory build HttpsURLConnection");
				connection = (HttpsURLConnection) url.openConnection();
			}
			else
			{
				connection = (HttpURLConnection) url.openConnection();
			}

			connection.setConnectTimeout(5000);
			connection.setUseCaches(false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			final String exceptionDescription = e.getMessage();
			DebugLog.log("HttpConnectionFactory." + "build(" + urlString + "): failed, msg = " + exceptionDescription);
			if (connection != null)
			{
				connection.disconnect();
			}

			// The original exception is only logged, and the thrown exception carries a fixed
			// message.
			throw new ConnectionException("net can not connect");
		}

		return connection;
	}

	/**
	 * openGetConnection throws instead of returning null, so the setters below always have a
	 * connection. The RANGE header is added only when range is non-null, and a null range requests
	 * the whole resource.
	 */
	public static HttpURLConnection openRangeConnection(final String urlString, final String range) throws ConnectionException
	{
		HttpURLConnection connection = openGetConnection(urlString);
		connection.setReadTimeout(20000);
		connection.setRequestProperty("User-Agent", "NetFox");
		if (range != null)
		{
			connection.setRequestProperty("RANGE", range);
		}
		return connection;
	}

	public static void closeConnection(final HttpURLConnection httpURLConnection)
	{
		if (httpURLConnection != null)
		{
			httpURLConnection.disconnect();
		}
	}

	public interface ConnectionOptions
	{
	}
}
