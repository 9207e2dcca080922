/*
 * Sends a blocking HTTP POST with form-encoded parameters and returns the response body as a
 * string, or null on failure. It builds a fresh client with 20-second connect and socket timeouts
 * and adds the headers. It then wraps the parameters in a URL-encoded form body using the given
 * charset, reads a 200 response through StreamToStringTools and logs it.
 */
package com.pririlor.aysmzj.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class PostNetUtils {
	private static final String TAG="NetUtils";
	
	public  static String getJSON(String uri,HashMap<String,String> headMaps,HashMap<String,String> maps,String encoding){
		String json=null;
		HttpClient httpClient=new DefaultHttpClient();	
		//设置超时时间
		httpClient.getParams().setParameter("http.connection.timeout", 20000);
		httpClient.getParams().setParameter("http.socket.timeout", 20000);
		HttpPost post=new HttpPost(uri);
		//将请求的头部参数付给请求
		if(headMaps!=null){
			Set<String> keySet=headMaps.keySet();
			Iterator<String> iterator=keySet.iterator();
			while(iterator.hasNext()){
				String key=iterator.next();
				String value=headMaps.get(key);
				post.addHeader(key, value);
			}
		}
		
		// With null maps no entity is set, and the request goes out without a body.
		if(maps!=null){
			//向请求体集合中添加数据，由于HttpPost对应的请求体可以添加多个键值对
			//HttpPost中setEntity方法构建请求体是需要注意
			List<NameValuePair> list=new ArrayList<NameValuePair>();
			Set<String> keySet=maps.keySet();
			Iterator<String> iterator=keySet.iterator();
			while(iterator.hasNext()){
				String key=iterator.next();
				String value=maps.get(key);
				BasicNameValuePair valuePair=new BasicNameValuePair(key, value);
				list.add(valuePair);
			}
			UrlEncodedFormEntity entity;
			try {
				// If the charset name is not supported, the exception is only printed and the post
				// is still sent without a body rather than aborting.
				entity = new UrlEncodedFormEntity(list,encoding);
				post.setEntity(entity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		}
		
		try {
			//提交请求并及进行请求结果的处理
			HttpResponse response=httpClient.execute(post);
			// Only status 200 yields a result. Other codes are logged and json stays null, as it
			// does after an I/O or protocol exception.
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
