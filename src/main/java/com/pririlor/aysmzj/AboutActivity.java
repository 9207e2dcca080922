/*
 * Shows the about screen and puts the installed package's versionName after a "版本 " prefix in the
 * version view; back closes the activity.
 */
package com.pririlor.aysmzj;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 关于：应用名称、版本与简介
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// If the package lookup throws NameNotFoundException, only a stack trace is printed and
		// the version view keeps its layout text.
		try {
			((TextView) findViewById(R.id.version)).setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void back(View view) {
		finish();
	}
}
