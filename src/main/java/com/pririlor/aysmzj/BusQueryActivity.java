/*
 * Runs a three-tab bus query screen for transfers between two stations, bus lines and single
 * stations. On creation it fills the three station inputs' autocomplete from a station-name list.
 * That list comes from the setting preferences, or else from the server, which then caches it.
 * Each query method sends a GET request through FinalHttp with a progress dialog and parses the
 * JSON with Gson only to check that it is non-empty. It then hands the raw JSON string to a result
 * activity in the data extra. setShow and currnetIndex keep exactly one tab's label, indicator and
 * panel active.
 */
package com.pririlor.aysmzj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pririlor.aysmzj.bean.BusLineBean;
import com.pririlor.aysmzj.bean.BusStatsBean;
import com.pririlor.aysmzj.bean.BusTransferenceBean;

import java.lang.reflect.Type;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class BusQueryActivity extends Activity implements View.OnClickListener {
    private SharedPreferences sp;
    private TextView tv1, tv2, tv3;
    private ImageView iv1, iv2, iv3;
    /**
     * Starts at -1, which matches no tab, so the first setShow(0) from onCreate always passes its
     * guard and draws the initial tab; afterwards it holds the shown tab's index, 0 to 2.
     */
    private int currnetIndex = -1;
    private LinearLayout ll1, ll2, ll3;
    private AutoCompleteTextView start_add, stop_add, zhandian_name;
    private TextView line_name;
    /**
     * tvs, ivs and lls are parallel arrays: entry i of each is the label, indicator image and
     * panel of tab i, filled by initView in that order.
     */
    private TextView[] tvs;
    private ImageView[] ivs;
    private LinearLayout[] lls;
    /**
     * These lists are set from each query's parsed response and only tested for emptiness here;
     * the result screens parse the same JSON again on their own.
     */
    private List<BusTransferenceBean> busTransferenceDataList;
    private List<BusLineBean> busLineDataList;
    private List<BusStatsBean> busStatsDataList;
    private List<String> statsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_query);

        // The setting preference file keeps the cached station list under the stats key across
        // launches.
        sp = getSharedPreferences("setting", Context.MODE_PRIVATE);

        // initView has to run first, because initData attaches adapters to the input fields and
        // setShow indexes the arrays that initView builds.
        initView();
        initData();
        setShow(0);
    }

    // 加载站点列表（优先读缓存），用于输入框自动补全
    private void initData() {
        // The empty default makes a missing key fall through to the network fetch in the else
        // branch.
        String statsStr = sp.getString("stats", "");
        if (!TextUtils.isEmpty(statsStr)) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            Gson gson = new Gson();
            statsList = gson.fromJson(statsStr, type);
            if (statsList.size() > 0) {
                // toArray fills the presized array, and one adapter instance then serves all three
                // station inputs.
                String[] autoString = new String[statsList.size()];
                statsList.toArray(autoString);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_dropdown_item_1line, autoString);
                start_add.setAdapter(adapter);
                stop_add.setAdapter(adapter);
                zhandian_name.setAdapter(adapter);
            }
        } else {
            // Reached only when nothing is cached; the request sends an empty station parameter.
            FinalHttp http = new FinalHttp();
            String url = "http://203.0.113.10:81/smzj/GetStations?station=";
            http.get(url, new AjaxCallBack<Object>() {
                @Override
                public void onSuccess(Object t) {
                    String content = t.toString();
                    Type type = new TypeToken<List<String>>() {
                    }.getType();
                    Gson gson = new Gson();
                    statsList = gson.fromJson(content, type);
                    if (statsList != null && statsList.size() > 0) {

                        String[] autoString = new String[statsList.size()];
                        statsList.toArray(autoString);
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                BusQueryActivity.this,
                                android.R.layout.simple_dropdown_item_1line, autoString);
                        start_add.setAdapter(adapter);
                        stop_add.setAdapter(adapter);
                        zhandian_name.setAdapter(adapter);
                        // The raw response text is stored, not the parsed list, so the next launch
                        // takes the cached branch and parses it with the same type. It is written
                        // only when the list has entries, so an empty reply leads to another fetch
                        // next time.
                        sp.edit().putString("stats", content).commit();
                    }
                    super.onSuccess(t);
                }
            });
        }
    }

    private void initView() {
        tv1 = (TextView) findViewById(R.id.tv_1);
        tv2 = (TextView) findViewById(R.id.tv_2);
        tv3 = (TextView) findViewById(R.id.tv_3);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);

        iv1 = (ImageView) findViewById(R.id.iv_1);
        iv2 = (ImageView) findViewById(R.id.iv_2);
        iv3 = (ImageView) findViewById(R.id.iv_3);

        ll1 = (LinearLayout) findViewById(R.id.huancheng);
        ll2 = (LinearLayout) findViewById(R.id.xianlu);
        ll3 = (LinearLayout) findViewById(R.id.zhandian);

        tvs = new TextView[]{tv1, tv2, tv3};
        ivs = new ImageView[]{iv1, iv2, iv3};
        lls = new LinearLayout[]{ll1, ll2, ll3};

        start_add = (AutoCompleteTextView) findViewById(R.id.start_address);
        stop_add = (AutoCompleteTextView) findViewById(R.id.stop_address);
        // The field is typed TextView but holds the layout's EditText; only getText is called on
        // it.
        line_name = (EditText) findViewById(R.id.line_name);
        zhandian_name = (AutoCompleteTextView) findViewById(R.id.zhandian_name);
    }

    private void setShow(int index) {
        // A repeated tap on the current tab does nothing. Otherwise all three tabs are reset first
        // (grey label, invisible indicator, gone panel), and then only the chosen one is
        // highlighted. For example, setShow(1) from tab 0 dims tv1, shows iv2 and makes the xianlu
        // panel visible.
        if (currnetIndex != index) {
            for (int i = 0; i < 3; i++) {
                tvs[i].setTextColor(Color.parseColor("#666666"));
                ivs[i].setVisibility(View.INVISIBLE);
                lls[i].setVisibility(View.GONE);
            }

            tvs[index].setTextColor(Color.BLACK);
            ivs[index].setVisibility(View.VISIBLE);
            lls[index].setVisibility(View.VISIBLE);
            currnetIndex = index;
        }
    }

    /**
     * The View parameter matches the layout click-handler form; it simply closes this screen.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Transfer query. The dialog is shown before the inputs are checked, so the empty-input branch
     * has to dismiss it itself. The trimmed start and stop names are sent as start_stat and
     * end_stat.
     */
    public void query_huancheng(View view) {
        // Declared final so the asynchronous callbacks below can dismiss it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("正在查询...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
        String start = start_add.getText().toString().trim();
        String stop = stop_add.getText().toString().trim();
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(stop)) {
            FinalHttp http = new FinalHttp();
            AjaxParams params = new AjaxParams();
            params.put("start_stat", start);
            params.put("end_stat", stop);
            http.get("http://203.0.113.10:81/smzj/Buses", params,
                    new AjaxCallBack<Object>() {

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            dialog.dismiss();
                            Toast.makeText(getApplicationContext(), "网络出错",
                                    Toast.LENGTH_LONG).show();
                            super.onFailure(t, errorNo, strMsg);
                        }

                        @Override
                        public void onSuccess(Object t) {
                            dialog.dismiss();
                            String content = t.toString();

                            Type type = new TypeToken<List<BusTransferenceBean>>() {
                            }.getType();
                            Gson gson = new Gson();
                            // The parsed list only decides which branch runs; the result screen
                            // receives the raw content string.
                            busTransferenceDataList = gson.fromJson(content,
                                    type);
                            if (busTransferenceDataList != null && busTransferenceDataList.size() > 0) {
                                Intent intent = new Intent(BusQueryActivity.this,
                                        BusTransferenceQueryResultActivity.class);
                                // The result activity reads the extra named data and parses it
                                // with the matching bean type, so the key and the JSON shape must
                                // stay in step across both classes.
                                intent.putExtra("data", content);
                                startActivity(intent);
                            }else {
                                Toast.makeText(getApplicationContext(), "对不起，没有查询换乘线路", Toast.LENGTH_LONG).show();
                            }
                            super.onSuccess(t);
                        }

                    });
        } else {
            dialog.dismiss();
            Toast.makeText(this, "不允许为空，请输入数据", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Line query. Unlike the transfer query, validation happens before the dialog appears, so the
     * empty-input branch needs no dismiss. The trimmed line name goes out as the single q
     * parameter.
     */
    public void query_xianlu(View view) {
        String line = line_name.getText().toString().trim();
        if (TextUtils.isEmpty(line)) {
            Toast.makeText(this, "不允许为空，请输入数据", Toast.LENGTH_LONG).show();
        } else {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("正在查询...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
            FinalHttp http = new FinalHttp();
            AjaxParams params = new AjaxParams("q", line);
            http.get("http://203.0.113.10:81/smzj/Lines", params,
                    new AjaxCallBack<Object>() {

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            dialog.dismiss();
                            Toast.makeText(getApplicationContext(), "网络出错",
                                    Toast.LENGTH_LONG).show();
                            super.onFailure(t, errorNo, strMsg);
                        }

                        @Override
                        public void onSuccess(Object t) {
                            dialog.dismiss();
                            String content = t.toString();
                            Type type = new TypeToken<List<BusLineBean>>() {
                            }.getType();
                            Gson gson = new Gson();
                            // Only a non-empty list opens the result screen; an empty body parses to null.
                            busLineDataList = gson.fromJson(content, type);
                            if (busLineDataList != null && busLineDataList.size()>0) {
                                Intent intent =new Intent(BusQueryActivity.this, BusLineQueryResultActivity.class);
                                intent.putExtra("data", content);
                                startActivity(intent);
                            }else {
                                Toast.makeText(getApplicationContext(), "对不起，没有查询该路线的数据", Toast.LENGTH_LONG).show();
                            }

                            super.onSuccess(t);
                        }

                    });
        }
    }

    /**
     * Station query. It follows the same steps as the line query, but parses results as
     * BusStatsBean and shows them in BusStatsQueryActivity.
     */
    public void query_zhandian(View view) {
        String zhandian = zhandian_name.getText().toString().trim();
        if (TextUtils.isEmpty(zhandian)) {
            Toast.makeText(this, "不允许为空，请输入数据", Toast.LENGTH_LONG).show();
        } else {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("正在查询...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
            FinalHttp http = new FinalHttp();
            AjaxParams params = new AjaxParams("q", zhandian);
            http.get("http://203.0.113.10:81/smzj/Stations", params,
                    new AjaxCallBack<Object>() {

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            dialog.dismiss();
                            Toast.makeText(getApplicationContext(), "网络出错",
                                    Toast.LENGTH_LONG).show();
                            super.onFailure(t, errorNo, strMsg);
                        }

                        @Override
                        public void onSuccess(Object t) {
                            dialog.dismiss();
                            String content = t.toString();

                            Type type = new TypeToken<List<BusStatsBean>>() {
                            }.getType();
                            Gson gson = new Gson();
                            busStatsDataList = gson.fromJson(content, type);
                            if (busStatsDataList != null && busStatsDataList.size()>0) {
                                Intent intent =new Intent(BusQueryActivity.this, BusStatsQueryActivity.class);
                                intent.putExtra("data", content);
                                startActivity(intent);
                            }else {
                                Toast.makeText(getApplicationContext(), "对不起，没有查询该站点的数据", Toast.LENGTH_LONG).show();
                            }
                            super.onSuccess(t);
                        }

                    });
        }
    }

    @Override
    public void onClick(View v) {
        // Each label id maps to its index in tvs, ivs and lls; any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_1:
                setShow(0);
                break;
            case R.id.tv_2:
                setShow(1);
                break;
            case R.id.tv_3:
                setShow(2);
                break;
            default:
                break;
        }
    }


}
