/*
 * Settings for a timed news broadcast: a checkbox turns it on or off, and a time label opens a
 * picker for the hour and minute. Values are kept in the "setting" preferences, with defaults of
 * off and 8:00. Each change commits the preferences first, then cancels the news task and, where
 * it applies, starts it again with the same preferences, so the task is built from the new values.
 */
package com.pririlor.aysmzj;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pririlor.aysmzj.utils.LogUtils;
import com.pririlor.aysmzj.utils.TaskManagerUtil;

import java.util.Calendar;

/**
 * 设置界面
 *
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "SettingActivity";

	private CheckBox cb_news_is_play;
	private TextView tv_news_settime;

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		sp = getSharedPreferences("setting", Context.MODE_PRIVATE);

		tv_news_settime = (TextView) findViewById(R.id.tv_news_settime);
		tv_news_settime.setOnClickListener(this);
		cb_news_is_play = (CheckBox) findViewById(R.id.cb_news_is_play);
		cb_news_is_play.setOnClickListener(this);
		// The broadcast defaults to off when no value has been saved.
		cb_news_is_play.setChecked(sp.getBoolean("newsisPlay", false));

		// Defaults to 8:00; the minute is not zero-padded, so 8:05 shows as "8点5分".
		tv_news_settime.setText("定时播报时间设置:" + sp.getInt("news_time_hour", 8)
				+ "点" + sp.getInt("news_time_minute", 0) + "分");
		if (cb_news_is_play.isChecked()) {
			tv_news_settime.setVisibility(View.VISIBLE);
		} else {
			tv_news_settime.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.cb_news_is_play:
			SharedPreferences.Editor edit = sp.edit();
			// The checkbox has already toggled by the time onClick runs, so isChecked holds the
			// new state.
			edit.putBoolean("newsisPlay", cb_news_is_play.isChecked());
			edit.commit();
			if (cb_news_is_play.isChecked()) {
				tv_news_settime.setVisibility(View.VISIBLE);

				// Cancels any current schedule first, then starts one from the just-committed
				// preferences.
				TaskManagerUtil.cancelNewsTask(this);
				TaskManagerUtil.startNewsTask(this, sp);
			} else {
				tv_news_settime.setVisibility(View.GONE);

				TaskManagerUtil.cancelNewsTask(this);
			}
			LogUtils.putLog(TAG,
					sp.getBoolean("newsisPlay", false) + "  新闻");
			break;

		case R.id.tv_news_settime:
			// 设置定时器时间
			final Calendar calendar = Calendar.getInstance();
			// The picker opens at the current clock time in 24-hour mode, not at the saved time.
			TimePickerDialog dialog = new TimePickerDialog(this,
					new NewsTimeSetListener(this), calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), true);
			dialog.setCancelable(false);
			dialog.show();
			break;
		}
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Inner class, so it writes the outer sp and updates tv_news_settime directly.
	 */
	class NewsTimeSetListener implements TimePickerDialog.OnTimeSetListener {
		private Context context;

		public NewsTimeSetListener(Context context) {
			this.context = context;
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			LogUtils.putLog(TAG, "设置时间为:" + hourOfDay + "点" + minute + "分");

			SharedPreferences.Editor edit = sp.edit();
			edit.putInt("news_time_hour", hourOfDay);
			edit.putInt("news_time_minute", minute);
			// Committed before startNewsTask so the restarted task reads the new hour and minute.
			edit.commit();

			tv_news_settime.setText("定时播报时间设置:" + hourOfDay + "点" + minute + "分");

			TaskManagerUtil.cancelNewsTask(context);
			TaskManagerUtil.startNewsTask(context, sp);
		}

	};
}
