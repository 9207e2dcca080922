/*
 * Reads a serial number typed into et_input. query trims it and, when it is empty, shows a long
 * toast asking for it.
 */
package com.pririlor.aysmzj;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class WorkProgressQueryActivity extends Activity{
	private EditText et;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_word_progress_query);
		initView();
	}
	private void initView() {
		// initView must run before query, because query reads et.
		et=(EditText) findViewById(R.id.et_input);
	}
	public void query(View view){
		String serialNo=et.getText().toString().trim();
		if(TextUtils.isEmpty(serialNo)){
			Toast.makeText(this, "请输入流水号", Toast.LENGTH_LONG).show();
		}
		
	}
}
