/*
 * Opens the generic web screen as the home grid does and checks that the titleName and url extras
 * become its title and the page it loads.
 */
package com.pririlor.aysmzj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class HtmlActivityTest {

	@Test
	public void theWeatherPageShowsItsTitleAndLoadsItsUrl() {
		// As the home grid's 安阳天气 opens it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class).putExtra("titleName", "安阳天气")
				.putExtra("url", "http://203.0.113.10:81/smzj/weather");
		// No server is involved: only the URL the web view was asked to load is checked, not
		// whether the load succeeds.
		HtmlActivity activity = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
		assertEquals("安阳天气", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
		assertEquals("http://203.0.113.10:81/smzj/weather", shadowOf((WebView) activity.findViewById(R.id.wv)).getLastLoadedUrl());
	}
}
