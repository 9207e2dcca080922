/*
 * Starts StartActivity on the host, checks that its WebView loaded the bundled phone page, and
 * then reads that same page from the assets. For each link whose onclick calls a method on the
 * MainActivity interface, the test calls that method itself and records which activity it started
 * and with which flag extra. The map keeps the page's link order, so the final comparison checks
 * both the four targets and their order.
 */
package com.pririlor.aysmzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class StartActivityTest {

	@Test
	public void thePagesFourEntriesOpenTheirBillQueries() throws Exception {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.wv));
		assertEquals("file:///android_asset/main/phone.html", web.getLastLoadedUrl());
		String page;
		try (InputStream in = activity.getAssets().open("main/phone.html")) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The host runs no JavaScript: the test makes each entry's call on the interface the page names.
		Object bridge = web.getJavascriptInterface("MainActivity");
		// Group 1 is the method named in onclick and group 2 the link text. A link written with
		// other spacing or quoting than this form is not matched, so it is not checked.
		Matcher entry = Pattern.compile("onclick=\"MainActivity\\.(\\w+)\\(\\)\">([^<]+)</a>").matcher(page);
		Map<String, String> opened = new LinkedHashMap<String, String>();
		while (entry.find()) {
			Method call = bridge.getClass().getMethod(entry.group(1));
			// A public method without @JavascriptInterface would still be found by getMethod, but
			// this assertion rejects it.
			assertTrue(call.isAnnotationPresent(JavascriptInterface.class));
			call.invoke(bridge);
			Intent next = shadowOf(activity).getNextStartedActivity();
			// getShortClassName gives the name relative to the package, hence the leading dot. An
			// intent without the flag extra records null, as the 电费 entry does.
			opened.put(entry.group(2), next.getComponent().getShortClassName() + " " + next.getStringExtra("flag"));
		}
		assertEquals("{水费=.QueryActivity shui, 电费=.DianActivity null, 燃气费=.QueryActivity ranqi, 暖气费=.QueryActivity nuanqi}",
				opened.toString());
	}
}
