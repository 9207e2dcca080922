// Stand-in for afinal's FinalHttp (afinal is served by no registry): real HTTP through httpclient's
// SystemDefaultHttpClient (which honours the http.proxyHost setting), each request on a background
// thread, its callbacks delivered on the main looper.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class FinalHttp {

	private final SystemDefaultHttpClient httpClient = new SystemDefaultHttpClient();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public FinalHttp() {
		configTimeout(10 * 1000);
	}

	public void configTimeout(int timeout) {
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	public <T> void get(String url, AjaxCallBack<T> callBack) {
		get(url, null, callBack);
	}

	public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		if (params != null) {
			url += (url.contains("?") ? "&" : "?") + params.getParamString();
		}
		send(new HttpGet(url), null, callBack);
	}

	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		HttpPost post = new HttpPost(url);
		if (params != null) {
			post.setEntity(params.getEntity());
		}
		send(post, null, callBack);
	}

	public void download(String url, String target, AjaxCallBack<File> callBack) {
		send(new HttpGet(url), new File(target), callBack);
	}

	@SuppressWarnings("unchecked")
	private <T> void send(final HttpUriRequest request, final File target, final AjaxCallBack<T> callBack) {
		// Each request gets a new thread of its own. afinal's FinalHttp runs requests on a pool of
		// limited size instead.
		new Thread() {
			@Override
			public void run() {
				try {
					HttpResponse response = httpClient.execute(request);
					final int status = response.getStatusLine().getStatusCode();
					HttpEntity entity = response.getEntity();
					if (status >= 300) {
						EntityUtils.consumeQuietly(entity);
						fail(new IllegalStateException(response.getStatusLine().toString()), status, callBack);
						return;
					}
					final Object result;
					if (target == null) {
						result = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
					} else {
						result = save(entity, target, callBack);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess((T) result);
						}
					});
				} catch (Exception e) {
					fail(e, 0, callBack);
				}
			}
		}.start();
	}

	private File save(HttpEntity entity, File target, final AjaxCallBack<?> callBack) throws Exception {
		final long count = entity.getContentLength();
		InputStream in = entity.getContent();
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			long current = 0;
			// onLoading is posted for every chunk read, with no rate limit on how often progress
			// is reported.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				current += n;
				final long done = current;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onLoading(count, done);
					}
				});
			}
		} finally {
			out.close();
			in.close();
		}
		return target;
	}

	private void fail(final Throwable t, final int errorNo, final AjaxCallBack<?> callBack) {
		final String msg = t.getMessage() == null ? t.toString() : t.getMessage();
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, msg);
			}
		});
	}
}
