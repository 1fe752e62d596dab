/*
 * Stand-in for xUtils' HttpUtils (com.lidroid.xutils), written for this app.
 * Sends a request or downloads a file with Apache HttpClient on a thread of its own and gives
 * the outcome to the RequestCallBack on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public class HttpUtils {

	// Plain HTTP only: on Robolectric the Android jar's old org.apache.http.conn.ssl classes shadow
	// HttpClient's, so its SSL socket factory cannot be loaded there.
	private static final CloseableHttpClient client = HttpClients.custom()
			.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory> create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
			.build();

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Sends the request: the query-string parameters go in the URL, the files as a multipart body.
	 * The answer's body comes back as a String.
	 */
	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				started(callBack);
				try {
					CloseableHttpResponse response = client.execute(request(method, url, params));
					try {
						check(response);
						HttpEntity entity = response.getEntity();
						succeeded(callBack, entity == null ? "" : EntityUtils.toString(entity, Consts.UTF_8));
					} finally {
						response.close();
					}
				} catch (Exception e) {
					failed(callBack, e);
				}
			}
		}, "HttpUtils send").start();
	}

	/**
	 * Downloads url into the file target. With autoResume, an existing file is continued from its
	 * end (a server that ignores the range sends the whole file again, and a file already complete
	 * is reported as a failure "maybe the file has downloaded completely"). With autoRename, the
	 * file takes the name the answer's Content-Disposition gives, when it gives one.
	 */
	public void download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				started(callBack);
				try {
					File file = new File(target);
					File dir = file.getParentFile();
					if (dir != null) {
						dir.mkdirs();
					}
					long have = autoResume && file.isFile() ? file.length() : 0;
					HttpGet get = new HttpGet(url);
					if (have > 0) {
						get.setHeader("Range", "bytes=" + have + "-");
					}
					CloseableHttpResponse response = client.execute(get);
					try {
						int status = response.getStatusLine().getStatusCode();
						if (status == 416 && have > 0) {
							throw new HttpException("maybe the file has downloaded completely", null);
						}
						check(response);
						boolean append = status == 206;
						long current = append ? have : 0;
						HttpEntity entity = response.getEntity();
						long length = entity == null ? -1 : entity.getContentLength();
						long total = length < 0 ? -1 : current + length;
						OutputStream out = new FileOutputStream(file, append);
						try {
							if (entity != null) {
								InputStream in = entity.getContent();
								byte[] buffer = new byte[8192];
								long lastReport = 0;
								int n;
								while ((n = in.read(buffer)) != -1) {
									out.write(buffer, 0, n);
									current += n;
									long now = System.currentTimeMillis();
									if (now - lastReport >= 300 || current == total) {
										lastReport = now;
										loading(callBack, total, current);
									}
								}
							}
						} finally {
							out.close();
						}
						succeeded(callBack, autoRename ? rename(file, response) : file);
					} finally {
						response.close();
					}
				} catch (Exception e) {
					failed(callBack, e);
				}
			}
		}, "HttpUtils download").start();
	}

	private static HttpRequestBase request(HttpMethod method, String url, RequestParams params) {
		List<NameValuePair> query = params.getQueryStringParams();
		if (!query.isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(query, Consts.UTF_8);
		}
		if (method == HttpMethod.GET) {
			return new HttpGet(url);
		}
		HttpPost post = new HttpPost(url);
		if (!params.getFileParams().isEmpty()) {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create()
					.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(Consts.UTF_8);
			for (Map.Entry<String, File> part : params.getFileParams().entrySet()) {
				builder.addBinaryBody(part.getKey(), part.getValue());
			}
			post.setEntity(builder.build());
		}
		return post;
	}

	private static void check(HttpResponse response) throws HttpException {
		StatusLine line = response.getStatusLine();
		if (line.getStatusCode() >= 300) {
			throw new HttpException(line.getStatusCode() + " " + line.getReasonPhrase(), null);
		}
	}

	/** The name from Content-Disposition's filename, unless a file of that name is there already. */
	private static File rename(File file, HttpResponse response) {
		Header header = response.getFirstHeader("Content-Disposition");
		if (header != null) {
			for (HeaderElement element : header.getElements()) {
				NameValuePair name = element.getParameterByName("filename");
				if (name != null && name.getValue() != null && name.getValue().length() > 0) {
					File renamed = new File(file.getParentFile(), new File(name.getValue()).getName());
					if (!renamed.exists() && file.renameTo(renamed)) {
						return renamed;
					}
				}
			}
		}
		return file;
	}

	private void started(final RequestCallBack<?> callBack) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
	}

	private void loading(final RequestCallBack<?> callBack, final long total, final long current) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private <T> void succeeded(final RequestCallBack<T> callBack, final T result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>(result));
			}
		});
	}

	private void failed(final RequestCallBack<?> callBack, Exception e) {
		final HttpException error = e instanceof HttpException ? (HttpException) e
				: new HttpException(e.toString(), e);
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}
}
