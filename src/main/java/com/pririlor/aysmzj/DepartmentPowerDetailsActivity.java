/*
 * Shows three HTML panels for one matter, chosen by the "id" intent extra and fetched from a web
 * endpoint. onCreate wires the tab views, builds a loading dialog and a reload dialog, selects tab
 * 0, then calls initData. Tab taps and horizontal flings both go through setShow, which leaves one
 * label dark, one indicator visible and one web view shown. initData shows the loading dialog,
 * replaces the FinalHttp client and parses the JSON reply with Gson into the three web views. A
 * failure or bad JSON shows the reload dialog, whose button calls initData again, and back and
 * onDestroy dismiss both dialogs and shut down the client's connections.
 */
package com.pririlor.aysmzj;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pririlor.aysmzj.bean.DepartmentPowerDetailsBean;
import com.pririlor.aysmzj.utils.LogUtils;
import com.pririlor.aysmzj.view.LoadingDialog;
import com.pririlor.aysmzj.view.ReloadDialog;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class DepartmentPowerDetailsActivity extends Activity implements View.OnClickListener
{
	protected static final String TAG = "DepartmentPowerDetailsActivity";
	private TextView tv1, tv2, tv3;
	private WebView wv1, wv2, wv3;
	private ImageView iv1, iv2, iv3, back;
	private TextView[] tvs;
	private WebView[] wvs;
	private ImageView[] ivs;
	/**
	 * Starts at -1 so that the first setShow(0) passes its inequality check and draws the initial
	 * tab.
	 */
	private int currentIndex = -1;
	private String id;
	private FinalHttp http;
	private LoadingDialog loading_dialog;
	private ReloadDialog reload_dialog;
	private GestureDetector detector;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department_power_details);
		// Only touches that no child view handles reach onTouchEvent and, through it, this
		// detector.
		detector = new GestureDetector(this, gestureListener);
		id = getIntent().getStringExtra("id");
		initView();
		// Both dialogs get the activity's back handling: backPressed closes the screen, and the
		// hit test reports whether a screen point lies on the back icon.
		loading_dialog = new LoadingDialog(this, new LoadingDialog.Listener()
		{
			@Override
			public void backPressed()
			{
				back(null);
			}

			@Override
			public boolean checkIsClickBackButton(int x, int y)
			{
				return checkIsClickBack(x, y);
			}
		});
		reload_dialog = new ReloadDialog(this, new ReloadDialog.OnClick()
		{
			@Override
			public void click()
			{
				// Dismissed first because initData shows the loading dialog in its place.
				reload_dialog.dismiss();
				initData();
			}

			@Override
			public void backPressed()
			{
				back(null);
			}

			@Override
			public boolean checkIsClickBackButton(int x, int y)
			{
				return checkIsClickBack(x, y);
			}
		});
		// Selected before the request so the first panel is visible while loading.
		setShow(0);
		initData();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return detector.onTouchEvent(event);
	}
	
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener()
	{
		
		// A swipe counts only if it is wider than a third of the screen and less tall than a
		// third. For example, on 1080x1920 the limits are 360 and 640, so a 500 px drag to the
		// right with 100 px of vertical movement shows the previous tab; the index checks keep it
		// within 0 to 2.
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) 
		{
			DisplayMetrics outMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(outMetrics);     
			float x = e2.getX() - e1.getX();
			float y = e2.getY() - e1.getY();
			
			float x_limit = outMetrics.widthPixels / 3;
			float y_limit = outMetrics.heightPixels / 3;
			float x_abs = Math.abs(x);
			float y_abs = Math.abs(y);
			if(x_abs > x_limit && y_abs < y_limit) 
			{
				if(x > 0)
				{
					if(currentIndex != 0)
					{
						setShow(currentIndex - 1);
					}
				}
				else if(x <= 0)
				{
					if(currentIndex != 2)
					{
						setShow(currentIndex + 1);
					}
				}
			}
			// Reports the fling as handled even when it is ignored.
			return true;
        }
	};
	
	private static final int RIGHT = 0;
	private static final int LEFT = 1;

	private void initView()
	{
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		tvs = new TextView[] { tv1, tv2, tv3 };

		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		ivs = new ImageView[] { iv1, iv2, iv3 };

		wv1 = (WebView) findViewById(R.id.wv1);
		wv2 = (WebView) findViewById(R.id.wv2);
		wv3 = (WebView) findViewById(R.id.wv3);
		wvs = new WebView[] { wv1, wv2, wv3 };
		wv1.getSettings().setDefaultTextEncodingName("UTF-8");
		wv2.getSettings().setDefaultTextEncodingName("UTF-8");
		wv3.getSettings().setDefaultTextEncodingName("UTF-8");

		back = (ImageView) findViewById(R.id.back);
	}

	/**
	 * The view argument is unused, so callers such as the dialog callbacks pass null.
	 */
	public void back(View view)
	{
		if (loading_dialog != null)
		{
			loading_dialog.dismiss();
			// Nulling the fields makes the request callbacks' null checks skip the dialogs once
			// the screen is leaving.
			loading_dialog = null;
		}
		if (reload_dialog != null)
		{
			reload_dialog.dismiss();
			reload_dialog = null;
		}
		if (http != null)
		{
			// Shutting down the connection manager ends any request still in flight.
			http.getHttpClient().getConnectionManager().shutdown();
		}
		finish();
	}
	
	@Override
	protected void onDestroy()
	{
		if (loading_dialog != null)
		{
			loading_dialog.dismiss();
			loading_dialog = null;
		}
		if (reload_dialog != null)
		{
			reload_dialog.dismiss();
			reload_dialog = null;
		}
		if (http != null)
		{
			http.getHttpClient().getConnectionManager().shutdown();
		}
		super.onDestroy();
	}

	/**
	 * Uses screen coordinates and strict bounds, so a point on the icon's edge counts as outside.
	 * For example, an icon at (0, 50) sized 100x100 accepts x from 1 to 99 and y from 51 to 149.
	 */
	private boolean checkIsClickBack(int x, int y)
	{
		int[] location = new int[2];
		back.getLocationOnScreen(location);
		if (x > location[0] && x < location[0] + back.getWidth() && y > location[1] && y < location[1] + back.getHeight())
		{
			return true;
		}
		return false;
	}

	/**
	 * Does nothing if the index is already shown; the index must be 0, 1 or 2 to fit the arrays.
	 */
	private void setShow(int index)
	{
		if (currentIndex != index)
		{
			for (int i = 0; i < 3; i++)
			{
				tvs[i].setTextColor(Color.parseColor("#999999"));
				ivs[i].setVisibility(View.INVISIBLE);
				// Indicators are made INVISIBLE so they keep their space, while hidden web views
				// are GONE and take none.
				wvs[i].setVisibility(View.GONE);
			}
			tvs[index].setTextColor(Color.parseColor("#333333"));
			ivs[index].setVisibility(View.VISIBLE);
			wvs[index].setVisibility(View.VISIBLE);
			currentIndex = index;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv1:
			setShow(0);
			break;
		case R.id.tv2:
			setShow(1);
			break;
		case R.id.tv3:
			setShow(2);
			break;
		default:
			break;
		}
	}

	private void initData()
	{
		loading_dialog.show();
		if (http != null) // a reload: the earlier client is done
		{
			http.getHttpClient().getConnectionManager().shutdown();
		}
		http = new FinalHttp();
		AjaxParams params = new AjaxParams("id", id);
		http.get("http://www.civil-affairs.example/info/inter/Matter.do", params, new AjaxCallBack<Object>()
		{

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				if (loading_dialog != null)
				{
					loading_dialog.dismiss();
				}
				if (reload_dialog != null)
				{
					reload_dialog.show();
				}
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t)
			{
				if (loading_dialog != null)
				{
					loading_dialog.dismiss();
				}
				String content = t.toString();
				LogUtils.putLog(TAG, content);
				try
				{
					Gson gson = new Gson();
					DepartmentPowerDetailsBean bean = gson.fromJson(content,
							DepartmentPowerDetailsBean.class);
					if (bean == null) // an empty or "null" body holds no matter
					{
						throw new JsonSyntaxException("no matter");
					}
					// Panels map as conditions to the first, declareMaterial to the second and
					// ndition to the third; an empty field leaves that panel's earlier content in
					// place.
					if (!TextUtils.isEmpty(bean.conditions))
					{
						wv1.loadData(bean.conditions, "text/html; charset=UTF-8", null);
					}
					if (!TextUtils.isEmpty(bean.declareMaterial))
					{
						wv2.loadData(bean.declareMaterial, "text/html; charset=UTF-8", null);
					}
					if (!TextUtils.isEmpty(bean.ndition))
					{
						wv3.loadData(bean.ndition, "text/html; charset=UTF-8", null);
					}
				}
				catch (JsonSyntaxException e)
				{
					LogUtils.putLog(TAG, "json error:" + e.getMessage());
					if (reload_dialog != null)
					{
						reload_dialog.show();
					}
				}
				super.onSuccess(t);
			}
		});
	}

	/**
	 * Leaves the text unchanged when str is null or empty.
	 */
	public void setTextViewStr(TextView tv, String str)
	{
		if (!TextUtils.isEmpty(str))
		{
			tv.setText(str);
		}
	}
}
