/*
 * Holds a news feed: a TopNews entry with a radio URL, and a list of NewsBean items with image,
 * introduction and link.
 */
package com.pririlor.aysmzj.bean;

import java.util.ArrayList;
import java.util.List;

public class NewsBeanData {
	public TopNews topnew=new TopNews();
	public List<NewsBean>list=new ArrayList<NewsBeanData.NewsBean>();
	
	public class TopNews{
		public String RadioUrl;
	}
	public class NewsBean{
		public String ImgUrl;
		public String Introduce;
		public String Url;
	}
}
