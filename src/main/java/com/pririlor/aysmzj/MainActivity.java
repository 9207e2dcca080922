/*
 * Runs the home screen: a grid of twelve entries that each open another screen, a banner carousel
 * cached in preferences, one optional ad image and an update check. onCreate initializes the
 * request cache and the status bar tint, then the preferences and inflater that the banner code
 * needs, then starts the ad request, binds the views, starts the update check and scans installed
 * packages on a background thread. The update flow reads a JSON version file, compares it with the
 * installed versionCode and offers a download. It then checks the downloaded archive's package
 * name and signatures against this app before launching the installer.
 */
package com.pririlor.aysmzj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.pririlor.aysmzj.adapter.IndexAPPListAdapter;
import com.pririlor.aysmzj.adapter.SingleImageViewAdapter;
import com.pririlor.aysmzj.bean.AppInfo;
import com.pririlor.aysmzj.bean.IndexADBean;
import com.pririlor.aysmzj.utils.DensityUtil;
import com.pririlor.aysmzj.utils.ImageLoaderUtil;
import com.pririlor.aysmzj.utils.LogUtils;
import com.pririlor.aysmzj.utils.SystemBarTintManager;
import com.pririlor.aysmzj.view.Advertisements;
import com.pririlor.aysmzj.view.NoScrollGridView;
import com.pririlor.aysmzj.volley.RequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends Activity implements AdapterView.OnItemClickListener {

	private static final String TAG = "MainActivity";
	private NoScrollGridView gridView,smzj_poster_image;
	private FinalHttp http;
	/**
	 * Set only from the update JSON; when true, the update dialog gets no dismiss button.
	 */
	private boolean isForce = false;// 是否强制更新
	/**
	 * Also set from the update JSON; the download's file name is taken from its last path segment.
	 */
	private String url; // 更新地址，服务器获取

	private IndexAPPListAdapter mAdapter;

	
	/**
	 * app_icons and app_names both hold twelve entries in matching order, and the grid position is
	 * the case number in onItemClick, so all three must change together.
	 */
	private int[] app_icons = { R.drawable.bmjf, R.drawable.xwbb,
			R.drawable.bmck, R.drawable.jrcs, R.drawable.ayxw, R.drawable.tsjc,
			R.drawable.ggzxc, R.drawable.clwz, R.drawable.gjcx, R.drawable.aytq,R.drawable.ccb,
			R.drawable.gy};

	private String[] app_names = { "便民缴费", "小薇播报", "部门窗口", "金融超市", "安阳新闻",
			"投诉监察", "公共自行车", "车辆违章", "公交查询", "安阳天气","建行网点","关于"};

	private LayoutInflater inflater;

	private SharedPreferences sp;

	private LinearLayout llAdvertiseBoard;
	/**
	 * 地图应用的包名（百度地图、高德地图）
	 */
	public static List<String> mapPackageName = new ArrayList<String>();
	static {
		// getAppInfos keeps only installed packages whose names appear in this list.
		mapPackageName.add("com.baidu.BaiduMap");
		mapPackageName.add("com.autonavi.minimap");
	}

	/**
	 * Filled by the background thread started in onCreate and null until that thread finishes.
	 */
	public static List<AppInfo> appInfos;

	private ImageView iv_ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化缓存库  
        RequestManager.init(this);  
		setContentView(R.layout.activity_main);
		
		 //透明状态栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(Color.parseColor("#FFCE1F27"));
        
        
		// The "setting" preferences hold the cached banner JSON under "adjsonstr".
		sp = getSharedPreferences("setting", MODE_PRIVATE);
		inflater = LayoutInflater.from(this);// 用于滚动广告时的view更新
		
		// Must follow the sp and inflater assignments, because it reads sp at once and loadAD
		// passes inflater to the carousel.
		initScrollImageViews();
		
		// Only starts a request; setADView later relies on iv_ad, which initView assigns.
		getADData();
		
		initView();
		
		checkUpdate();
		
		// Runs the installed-package scan off the main thread.
		new Thread(){
			
			@Override
			public void run() {
				appInfos = getAppInfos(MainActivity.this);
			}
		}.start();
		
	}
	
	private void getADData() {
		
		http = new FinalHttp();

		// 60000 ms, a 60-second timeout.
		http.configTimeout(60000);
		
		http.get("http://www.portal.example/vote/index_AD.txt", new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					Gson gson = new Gson();
					
					final IndexADBean bean = gson.fromJson(t.toString(), IndexADBean.class);
					
					if (bean != null) { // an empty body: no ad
						setADView(bean);
					}
					
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	public void setADView(final IndexADBean bean){
		
		// When isShow is false nothing changes, so the image keeps its layout visibility. The
		// image is sized to the full display width and 60 dp of height.
		if(bean.isShow){
			iv_ad.setVisibility(View.VISIBLE);
			int width = getWindowManager().getDefaultDisplay().getWidth();
			ImageLoaderUtil.getImage(MainActivity.this, iv_ad, bean.img, R.drawable.image_ad_loading, R.drawable.image_ad_error, width, DensityUtil.dip2px(MainActivity.this, 60));
			
			iv_ad.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Uses the same "url" and "titleName" extras as the weather entry in
					// onItemClick.
					startActivity(new Intent(MainActivity.this, HtmlActivity.class).putExtra("url", bean.url).putExtra("titleName", bean.title));
				}
			});
		}
	}

	/**
	 * 初始化滚动广告
	 */
	private void initScrollImageViews() {
		
		llAdvertiseBoard = (LinearLayout) findViewById(R.id.llAdvertiseBoard);
		FinalHttp finalHttp = new FinalHttp();
		
		// An empty default means no cache; a cached array is shown at once, before the network
		// answers.
		final String oldJsonStr = sp.getString("adjsonstr", "");
		
		if(!TextUtils.isEmpty(oldJsonStr)){
			try {
				JSONArray jsonArray = new JSONArray(oldJsonStr);
				loadAD(jsonArray);
			} catch (JSONException e1) {
				LogUtils.putLog(TAG, e1.getMessage());
			}
		}
		
		 // The carousel is rebuilt only when the body differs from the cache, is non-empty and
		 // parses as a JSON array; otherwise the cached carousel stays.
		 finalHttp.get("http://www.portal.example/Banner", new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					
					LogUtils.putLog(TAG, strMsg);
					
					super.onFailure(t, errorNo, strMsg);
				}
				
				@Override
				public void onSuccess(Object t) {
					
					LogUtils.putLog(TAG, t.toString());
					
					String jsonStr = t.toString();
					//判断新数据与缓存数据是否相同
					if(!oldJsonStr.equals(jsonStr)){
					
						// An empty body also differs from a non-empty cache, but it is skipped
						// here, so both the cache and the carousel stay as they were.
						if(!TextUtils.isEmpty(jsonStr)){
						
							try {
								JSONArray jsonArray = new JSONArray(jsonStr);
								
								// Written only after the parse succeeds, so a malformed body never
								// replaces a good cache.
								sp.edit().putString("adjsonstr", jsonStr).commit();
								
								loadAD(jsonArray);
								
								
							} catch (JSONException e1) {
								LogUtils.putLog(TAG, e1.getMessage());
							}
						
						}
						
						super.onSuccess(t);
						
					}
				}
			});
	}

	/**
	 * 加载广告条JSONArray数据
	 * @param jsonArray
	 */
	private void loadAD(final JSONArray jsonArray) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				// loadAD can run twice (cache, then network), so the old carousel is removed first
				// instead of being stacked.
				llAdvertiseBoard.removeAllViews();
				
				//创建广告列表，每间隔1000ms轮播一次
				Advertisements ads = new Advertisements(MainActivity.this, true, inflater, 1000);

				View view = ads.initView(jsonArray, true);
				
				
				
				llAdvertiseBoard.addView(view);
				
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Cases follow the app_names order; position 9 opens HtmlActivity with a fixed page and
		// its own title, and any other position does nothing.
		switch (position) {
		case 0:
			startActivity(new Intent(MainActivity.this, StartActivity.class));
			break;
		case 1:
			startActivity(new Intent(MainActivity.this, NewsActivity.class));
			break;
		case 2:
			startActivity(new Intent(MainActivity.this, DepartmentActivity.class));
			break;
		case 3:
			startActivity(new Intent(MainActivity.this, FinanciaSupermarketActivity.class));
			break;
		case 4:
			startActivity(new Intent(MainActivity.this, AYNewsActivity.class));
			break;
		case 5:
			startActivity(new Intent(MainActivity.this, DepartmentNavigationActivity.class));
			break;
			
		case 6:
			startActivity(new Intent(MainActivity.this, MapActivity.class));
			break;
			
		case 7:	
			startActivity(new Intent(MainActivity.this,VehiclesRegulationsQueryActivity.class));
			break;
		case 8:	
			startActivity(new Intent(MainActivity.this,BusQueryActivity.class));
			break;
		case 9:	
			Intent intent = new Intent(MainActivity.this,HtmlActivity.class);
			intent.putExtra("titleName", "安阳天气");
			intent.putExtra("url", "http://203.0.113.10:81/smzj/weather");
			startActivity(intent);
			break;
		case 10:  //建行网点
			startActivity(new Intent(MainActivity.this,CCBBusinessMeshPointActivity.class));
			break;
		case 11:
			startActivity(new Intent(MainActivity.this,AboutActivity.class));
			break;
		default:
			break;
		}

	}


	@Override
	protected void onDestroy() {
		// Shuts down only the client held in http, which is the one from checkUpdate because it
		// assigns http after getADData.
		if(http != null){
			http.getHttpClient().getConnectionManager().shutdown();
		}
		
		super.onDestroy();
	}

	/**
	 * 检查更新版本号
	 */
	private void checkUpdate(){
		
		
		
		// The body must be a JSON object with versionCode, url and isForce; a missing key throws
		// JSONException and no dialog is shown.
		http = new FinalHttp();

		http.configTimeout(60000);
		
		http.get("http://www.portal.example/android_update.txt", new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {

				String content = t.toString();

				try {
					
					JSONObject json = new JSONObject(content);
					
					int versionCode = json.getInt("versionCode");
					
					// For example, server 12 against installed 11 shows the dialog. If
					// getVersionCode returned -1, any server code of 0 or more does.
					if (versionCode > getVersionCode()) {
						
						url = json.getString("url");
						
						isForce = json.getBoolean("isForce");
						
						showUpdateDialog();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				super.onSuccess(t);
			}

		});
	}

	private void initView() {
		gridView = (NoScrollGridView) findViewById(R.id.app_list);
		gridView.setOnItemClickListener(this);
		gridView.setSelector(new ColorDrawable(Color.BLACK));
		mAdapter = new IndexAPPListAdapter(this, app_icons, app_names);
		gridView.setAdapter(mAdapter);
		
		smzj_poster_image = (NoScrollGridView) findViewById(R.id.smzj_poster_image);
		smzj_poster_image.setSelector(new ColorDrawable(Color.TRANSPARENT));
		smzj_poster_image.setAdapter(new SingleImageViewAdapter(this, R.drawable.smzj_poster));
		
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		

	}

	// 获取版本号，此处为方便存放，设定为int类型
	private int getVersionCode() {

		PackageManager pm = getPackageManager();

		// Stays -1 when this app's own package lookup fails.
		int versionCode = -1;

		try {
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;

	}

	// 显示是否升级对话框
	private void showUpdateDialog() {

		// Created here but shown only after the user accepts and storage is mounted; its maximum
		// of 100 matches the percentage from onLoading.
		final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);

		progressDialog.setTitle("正在下载...");

		progressDialog.setMax(100);

		progressDialog.setCancelable(false);

		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle("升级提示");
		builder.setMessage("有新的版本，请升级!");
		// With cancel disabled, a button must be pressed; when isForce is set, the upgrade button
		// is the only one.
		builder.setCancelable(false);
		builder.setPositiveButton("立即升级",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// The download target is on external storage, so without mounted storage
						// only a toast appears and nothing downloads.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

							dialog.dismiss();

							progressDialog.show();
							
							FinalHttp finalHttp = new FinalHttp();
							// The substring keeps the last "/", so a url ending in "/app.apk"
							// saves as "app.apk" at the storage root.
							finalHttp.download(url, Environment.getExternalStorageDirectory()+url.substring(url.lastIndexOf("/")), new AjaxCallBack<File>() {
								
								@Override
								public void onFailure(Throwable t, int errorNo, String strMsg) {
									Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_LONG).show();
									progressDialog.dismiss();
								}
								
								@Override
								public void onLoading(long count, long current) {
									// Multiplied before dividing to keep precision: 512 of 2048
									// bytes gives 25. Without a length (count 0 or less) it stays 0.
									int process = count > 0 ? (int) ((current * 100) / count) : 0;

									progressDialog.setProgress(process);
									
									
								}

								@Override
								public void onSuccess(File t) {
									// A failed check shows the same toast as a failed download,
									// and nothing is installed.
									if (!hasMatchingSignature(t)) {
										Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_LONG).show();
										progressDialog.dismiss();
										return;
									}
									Toast.makeText(getApplicationContext(), "下载成功", Toast.LENGTH_SHORT).show();
									
									Intent intent = new Intent();
									// Asks the system installer to open the file as a package
									// archive; this screen then finishes.
									intent.setAction("android.intent.action.INSTALL_PACKAGE");
									intent.addCategory("android.intent.category.DEFAULT");
									intent.setDataAndType(Uri.fromFile(t), "application/vnd.android.package-archive");
									startActivity(intent);
									
									finish();
								}
							});
							

						} else {

							Toast.makeText(getApplicationContext(),
									"没有sdcard,请安装后再试", Toast.LENGTH_LONG).show();
							dialog.dismiss();
						}

					}
				});

		// The "later" button exists only for updates that are not forced.
		if (!isForce) {
			builder.setNegativeButton("下次再说",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();

						}
					});
		}
		builder.show();
	}

	// 校验下载的安装包与当前应用包名及签名一致
	private boolean hasMatchingSignature(File apk) {
		if (apk == null) {
			return false;
		}
		PackageManager pm = getPackageManager();
		// Fails when the archive cannot be read, carries no signatures, or declares a package name
		// other than this app's.
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares signature by signature in order, so the count, the order and
			// every signature's bytes must match the installed app's.
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	
	
	/**
	 * 获取已安装的地图应用信息
	 */
	public static List<AppInfo> getAppInfos(Context context) {
		List<AppInfo> appList = new ArrayList<AppInfo>(); //用来存储获取的应用信息数据

		PackageManager pm = context.getPackageManager();
		// Flags 0 read the basic info of every installed package, and each one is checked.
		List<PackageInfo> packages = pm.getInstalledPackages(0);

		for (PackageInfo packageInfo : packages) {
			
			// The trimmed label becomes the stored name.
			String appName = packageInfo.applicationInfo.loadLabel(pm)
					.toString().trim();// 对应用名进行去空格的处理
			String packageName = packageInfo.packageName;// 包名
			packageInfo.applicationInfo.loadIcon(pm);

			// Matches are added in the order the package manager returns them; each package name
			// appears once, so each map app is listed at most once.
			if (MainActivity.mapPackageName.contains(packageName)) {
				
				AppInfo myAppInfo = new AppInfo();
				myAppInfo.setName(appName);
				myAppInfo.setPackname(packageName);
				
				appList.add(myAppInfo);
			}
		}
		return appList;
	}
	
}
