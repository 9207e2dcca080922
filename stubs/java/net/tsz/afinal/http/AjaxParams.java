// Stand-in for afinal's AjaxParams (afinal is served by no registry): the request's parameters.
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class AjaxParams {

	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

	public AjaxParams() {
	}

	public AjaxParams(String key, String value) {
		put(key, value);
	}

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	private List<NameValuePair> getParamsList() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return list;
	}

	public String getParamString() {
		return URLEncodedUtils.format(getParamsList(), "UTF-8");
	}

	/**
	 * Always a URL-encoded form: this stub takes no files, while afinal's AjaxParams gives a
	 * multipart entity once a file is put.
	 */
	public HttpEntity getEntity() {
		try {
			return new UrlEncodedFormEntity(getParamsList(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
