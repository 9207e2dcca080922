/*
 * Shows the work progress details layout, and back(View) closes it by finishing the activity.
 */
package com.pririlor.aysmzj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class WorkProgressDetailsActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_progress_details);
		
	}
	public void back(View view){
		finish();
	}
}
