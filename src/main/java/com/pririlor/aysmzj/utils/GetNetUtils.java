/*
 * Performs a blocking HTTP GET and returns the response body as a string, or null on failure.
 * Query parameters are appended to the URI and headers are added. A fresh client with 20-second
 * timeouts then executes the request, and its connections are shut down afterwards. The body is
 * read through StreamToStringTools and logged through LogUtils.
 */
package com.pririlor.aysmzj.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetNetUtils {

	private static final String TAG="NetUtils";
	
	public  static String getJSON(String uri,HashMap<String,String> headMaps,HashMap<String,String> maps,String encoding){
		String json=null;
		HttpClient httpClient=new DefaultHttpClient();	
		//设置超时时间
		httpClient.getParams().setParameter("http.connection.timeout", 20000);
		httpClient.getParams().setParameter("http.socket.timeout", 20000);
		// Keys and values are appended as given, in HashMap iteration order; for {a=1,b=2} the URI
		// becomes uri?a=1&b=2, with the pairs in whatever order the map yields.
		if(maps!=null){
			//将请求的参数放到url中
			Set<String> keySet=maps.keySet();
			Iterator<String> iterator=keySet.iterator();
			StringBuilder builder=new StringBuilder(uri);
		    builder.append("?");
			while(iterator.hasNext()){
				String key=iterator.next();
				String value=maps.get(key);
				builder.append(key);
				builder.append("=");
				builder.append(value);
				builder.append("&");
			}
			// Removes the trailing "&". With an empty map it removes the "?" instead, leaving the
			// URI unchanged.
			builder.deleteCharAt(builder.length()-1);
			uri=builder.toString();
		}
		LogUtils.putLog(TAG, uri);
		HttpGet get=new HttpGet(uri);
		//将请求的头部参数付给请求
		if(headMaps!=null){
			Set<String> keySet=headMaps.keySet();
			Iterator<String> iterator=keySet.iterator();
			while(iterator.hasNext()){
				String key=iterator.next();
				String value=headMaps.get(key);
				get.addHeader(key, value);
			}
		}
		try {
			HttpResponse response=httpClient.execute(get);
			// Any status other than 200 leaves json null and only logs the code, so callers see
			// the same null as after an exception.
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				HttpEntity entity=response.getEntity();
				InputStream inputStream=entity.getContent();
				json=StreamToStringTools.readFromStream(inputStream);
				LogUtils.putLog(TAG, json);
			}else{
				LogUtils.putLog(TAG, "网络结果码:"+response.getStatusLine().getStatusCode());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown(); // one client a call: its connections go with it
		}
		return json;
	}
}
