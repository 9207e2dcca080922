/*
 * Reuses the query screen and puts flag "dian" into the intent before the parent's onCreate runs.
 */
package com.pririlor.aysmzj;

import android.os.Bundle;

/**
 * 电费查询：即查询页面，flag为dian
 */
public class DianActivity extends QueryActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("flag", "dian");
		super.onCreate(savedInstanceState);
	}
}
