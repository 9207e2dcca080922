/*
 * Shows one bill detail screen. The huhao, huming, jine and state intent extras are copied into
 * four TextViews, and tapping the back TextView closes the screen. Nothing is fetched here; every
 * value shown comes from extras that the caller puts on the intent.
 */
package com.pririlor.aysmzj;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class XiangDanActivity extends Activity {

	private TextView tv_huhao;
	private TextView tv_huming;
	private TextView tv_jine;
	private TextView tv_state;
	private TextView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiang_dan);

		back = (TextView) findViewById(R.id.back);
		tv_huhao = (TextView) findViewById(R.id.tv_huhao);
		tv_huming = (TextView) findViewById(R.id.tv_huming);
		tv_jine = (TextView) findViewById(R.id.tv_jine);
		tv_state = (TextView) findViewById(R.id.tv_state);

		Intent intent = getIntent();
		String huHao = intent.getStringExtra("huhao");
		String huMing = intent.getStringExtra("huming");
		String jine = intent.getStringExtra("jine");
		String state = intent.getStringExtra("state");

		tv_huhao.setText(huHao);
		tv_huming.setText(huMing);
		tv_jine.setText(jine);
		tv_state.setText(state);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
