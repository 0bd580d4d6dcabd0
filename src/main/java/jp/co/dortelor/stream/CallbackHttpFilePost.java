/*
 * Uploads one file as a multipart POST with Apache HttpClient, reporting progress through a
 * CallbackInputStream wrapped around the file. Before the request, the cookies the Android WebView
 * holds for the URL are loaded into the client. After the request, the client's cookies are
 * written back to the WebView. The status line and response body are kept in fields, which
 * getStatus and getResponseMessage return once sendFile has completed.
 */
package jp.co.dortelor.stream;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.List;

import jp.co.dortelor.Const;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;

public class CallbackHttpFilePost implements Const {
	private static final String LOGTAG = CallbackHttpFilePost.class.getSimpleName();
	private DefaultHttpClient httpClient;
	private StatusLine status;
	private String responseMessage;

	private String fileFieldName;
	private String user;
	private String password;

	public CallbackHttpFilePost(String fileFieldName) {
		this(fileFieldName, null, null);
	}

	public CallbackHttpFilePost(String fileFieldName, String user, String password) {
		this.fileFieldName = fileFieldName;
		this.user = user;
		this.password = password;
		this.init();
	}

	private void init() {
		httpClient = new DefaultHttpClient();
		// Credentials are set only when both user and password are non-blank, and AuthScope.ANY
		// offers them to any host and realm that challenges.
		if (!StringUtils.isBlank(user) && !StringUtils.isBlank(password)) {
			httpClient.getCredentialsProvider().setCredentials(AuthScope.ANY,
					new UsernamePasswordCredentials(user, password));
		}
	}

	public void sendFile(URI url, String encode, File file, Callback callback, int buffer, long callbackSize) throws IOException {
		if (Log.isLoggable(LOGTAG, Log.INFO)) {
			Log.i(LOGTAG, "UPLOAD FILE [" + file.getAbsolutePath() + "] URL ["
					+ url + "]");
			Log.i(LOGTAG, "UPLOAD URL  [" + url + "]");
		}

		MultipartEntity reqEntity = new MultipartEntity(
				HttpMultipartMode.STRICT);

		InputStream is = null;
		try {
			is = new CallbackInputStream(callback, new FileInputStream(file), 2046, callbackSize);
			reqEntity.addPart(fileFieldName, new InputStreamBody(is,
						"application/octet-stream", file.getName()));
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(reqEntity);
			status = this.getResponseStatusLine(url.toString(), httpPost, encode);
		}
		finally {
			// Closes the file stream whether the request succeeds or throws; if it throws, the
			// status field is not updated.
			IOUtils.closeQuietly(is);
		}
	}

	private StatusLine getResponseStatusLine(String url, HttpRequestBase method, String encode)
									throws ClientProtocolException, IOException {
		StatusLine status;
		try {
			
			String webViewCookies = CookieManager.getInstance().getCookie(url);
			if (webViewCookies == null) webViewCookies = "";
			if (Log.isLoggable(LOGTAG, Log.INFO)) {
				Log.i(LOGTAG, "BEFORE COOKIE : " + (webViewCookies.length() > 0 ? "(present)" : "(none)"));
				Log.i(LOGTAG, "BEFORE : " + httpClient.getCookieStore().getCookies().size() + " cookie(s)");
				final List<Cookie> cookies = httpClient.getCookieStore().getCookies();
				for (Cookie cookie : cookies) {
					Log.i(LOGTAG, "       : " + cookie.getName());
				}
			}

			httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
			
			// The WebView's cookie string ("a=1; b=2") is handed to the client as one cookie per pair,
			// for the request's host
			CookieStore cookieStore = new BasicCookieStore();
			for (String pair : StringUtils.split(webViewCookies, ';')) {
				// The name is trimmed but the value is not, and only the first '=' splits: "t=x=y"
				// yields name t and value "x=y", while a pair with no '=' becomes a cookie with an
				// empty value; an empty cookie string yields no cookies at all.
				BasicClientCookie webCookie = new BasicClientCookie(StringUtils.substringBefore(pair, "=").trim(), StringUtils.substringAfter(pair, "="));
				webCookie.setDomain(method.getURI().getHost());
				cookieStore.addCookie(webCookie);
			}
			// A new store replaces the client's own on every call, so each request carries only
			// the WebView's cookies for this URL.
			httpClient.setCookieStore(cookieStore);
			
			final HttpResponse response = httpClient.execute(method);
			status = response.getStatusLine();
			final HttpEntity entity = response.getEntity();
			
			// Copy the cookies of the response back into the WebView
			cookieStore = httpClient.getCookieStore();
			if (cookieStore != null) {
				Cookie cookie = null;
				List<Cookie> cookies = cookieStore.getCookies(); 
				if (cookies.isEmpty() == false) {
					for (int i=0; i<cookies.size(); i++) { 
						cookie = cookies.get(i);
						// Only name, value and domain are carried back to the WebView, not path or
						// expiry, and each write is synced at once.
						final String cookieString = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
						CookieManager.getInstance().setCookie(url, cookieString);
						CookieSyncManager.getInstance().sync();
						if (Log.isLoggable(LOGTAG, Log.INFO)) {
							Log.i(LOGTAG, "AFTER ddd : " + cookie.getName() + "; domain=" + cookie.getDomain());
						}
					}
				} else {
					if (Log.isLoggable(LOGTAG, Log.INFO)) {
						Log.i(LOGTAG, "AFTER  : CookieStore Ok");
					}
				}
				
				// After the loop, cookie still holds the last element of the list, so that cookie
				// is written to the WebView a second time.
				if (cookie != null) { 
					final String cookieString = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain();
					CookieManager.getInstance().setCookie(url, cookieString);
					CookieSyncManager.getInstance().sync();
					if (Log.isLoggable(LOGTAG, Log.INFO)) {
						Log.i(LOGTAG, "AFTER  : " + cookie.getName() + "; domain=" + cookie.getDomain());
					}
				} else {
					if (Log.isLoggable(LOGTAG, Log.INFO)) {
						Log.i(LOGTAG, "AFTER  : CookieStore is null");
					}
				}
			} else {
				if (Log.isLoggable(LOGTAG, Log.INFO)) {
					Log.i(LOGTAG, "AFTER  : CookieStore is null");
				}
			}
			// The body is decoded with the caller's encode charset; with no entity,
			// responseMessage keeps its earlier value.
			if (entity != null)
				responseMessage = IOUtils.toString(entity.getContent(), encode);
		}
		finally {
			// Runs even when execute or reading the body throws, releasing the client's
			// connections after this one request.
			httpClient.getConnectionManager().shutdown();
		}
		return status;
	}

	public StatusLine getStatus() {
		return status;
	}

	public String getResponseMessage() {
		return responseMessage;
	}
}
