/*
 * Checks the finance web screen: it opens a bundled HTML index, lets its pages set the title
 * through an interface registered as jrgc, and its back button steps back through web history
 * before closing the screen. The test reads the bundled pages itself to find the link to follow
 * and the title to pass.
 */
package com.pririlor.aysmzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class FinanciaSupermarketActivityTest {

	/**
	 * Reads a bundled asset whole as UTF-8; try-with-resources closes the stream.
	 */
	private static String asset(FinanciaSupermarketActivity activity, String name) throws Exception {
		try (InputStream in = activity.getAssets().open(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void theInnerPageSetsTheTitleAndBackGoesBackThenCloses() throws Exception {
		FinanciaSupermarketActivity activity = Robolectric.buildActivity(FinanciaSupermarketActivity.class).setup().get();
		WebView wv = activity.findViewById(R.id.wv);
		ShadowWebView web = shadowOf(wv);
		TextView title = activity.findViewById(R.id.title_text);
		String index = "file:///android_asset/ccb/phone-index.html";
		assertEquals(index, web.getLastLoadedUrl());
		assertEquals("金融超市", title.getText().toString());

		// The index links to an inner page that hands its title to "jrgc". The host runs no JavaScript: the
		// test follows the link and makes the page's call.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(asset(activity, "ccb/phone-index.html"));
		assertTrue(link.find());
		// The title must come before the jrgc call in the inner page, and group 1 captures the
		// title text passed below.
		Matcher call = Pattern.compile("<title>(.+)</title>[\\s\\S]*jrgc\\.changeTitleText\\(document\\.title\\)")
				.matcher(asset(activity, "ccb/" + link.group(1)));
		assertTrue(call.find());
		String inner = "file:///android_asset/ccb/" + link.group(1);
		// The client lets the inner URL load in the same web view, so it becomes the last loaded
		// URL.
		web.getWebViewClient().shouldOverrideUrlLoading(wv, inner);
		assertEquals(inner, web.getLastLoadedUrl());
		// History is pushed by hand so that the back button has an earlier entry to return to.
		web.pushEntryToHistory(index);
		web.pushEntryToHistory(inner);
		((FinanciaSupermarketActivity) web.getJavascriptInterface("jrgc")).changeTitleText(call.group(1));
		// The object registered as jrgc is the activity itself; idling the main looper lets any
		// posted title update run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("理财产品", title.getText().toString());

		activity.findViewById(R.id.back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The first back returns to the index and restores its title; with no earlier entry left,
		// the second back finishes the screen.
		assertEquals(index, wv.getUrl());
		assertEquals("金融超市", title.getText().toString());
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
	}
}
