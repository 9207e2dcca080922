/*
 * Checks that AboutActivity, once set up, shows 版本 1.0 in its version view.
 */
package com.pririlor.aysmzj;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.HostRunner;

@RunWith(HostRunner.class)
public class AboutActivityTest {

	@Test
	public void showsTheAppsVersion() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
	}
}
