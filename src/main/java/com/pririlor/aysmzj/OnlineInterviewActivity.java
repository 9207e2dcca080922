/*
 * Shows the latest interview summary and a list of recent interviews, and keeps the data for the
 * live interview button. onCreate finds the views, builds a loading dialog and a reload dialog,
 * then sends three GET requests whose callbacks fill fields on the activity. The summary and live
 * requests share the loading dialog and two flags, so the dialog closes only after both have
 * succeeded. A failure of either one shows the reload dialog, whose button repeats only the
 * requests whose flag is still false. Tapping a recent row or the live button opens other screens
 * with data from these responses, and leaving the screen dismisses the dialogs and shuts down the
 * HTTP connection manager.
 */
package com.pririlor.aysmzj;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pririlor.aysmzj.bean.InterviewNoticeBean;
import com.pririlor.aysmzj.utils.ImageLoaderUtil;
import com.pririlor.aysmzj.utils.LogUtils;
import com.pririlor.aysmzj.view.LoadingDialog;
import com.pririlor.aysmzj.view.ReloadDialog;

import java.lang.reflect.Type;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class OnlineInterviewActivity extends Activity implements View.OnClickListener{
    protected static final String TAG = "OnlineInterviewActivity";
    private FinalHttp http;
    private LoadingDialog loading_dialog;
    /**
     * The flags are set only in the success callbacks and are never reset, so a retry never sends
     * again a request that has already succeeded.
     */
    private boolean isLoadInterviewBriefData = false;//标记访谈基本数据是否已加载
    private boolean isLoadOnlineLiveData = false;//标记直播数据是否已加载
    private ImageView back;
    private TextView come_interview_live;
    private TextView come_history_interview;
    private TextView theme_name;
    private TextView time;
    private TextView guests;
    private TextView brief;
    private ImageView theme_icon;
    /**
     * Set only when the live response parses; it stays null after a failed or unparsable request,
     * and onClick checks for that.
     */
    private InterviewNoticeBean mInterivewLiveBean;
    private InterviewNoticeBean mInterviewNoticeBean;
    private SharedPreferences sp;
    private LinearLayout interview_list;
    private List<InterviewNoticeBean> recentInterviewData;
    private ReloadDialog reload_dialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_interview);
        http = new FinalHttp();
        // The keys written into these preferences are set in the summary success callback.
        sp = getSharedPreferences("ddd", MODE_PRIVATE);
        // Must run before any request, because the callbacks write straight into the views found
        // here.
        initView();
        // Both dialogs get a callback telling whether a touch at screen x,y falls on the back
        // icon, so the user can still leave while a dialog covers the screen.
        loading_dialog = new LoadingDialog(this, new LoadingDialog.Listener() {
            
            @Override
            public void backPressed() {
                back(null);
            }
            
            @Override
            public boolean checkIsClickBackButton(int x, int y) {                
                return checkIsClickBack(x, y);
            }
        });
        reload_dialog = new ReloadDialog(this, new ReloadDialog.OnClick() {
            
            @Override
            public void click() {    
                // Dismisses itself first; the repeated requests show the loading dialog again and
                // bring this dialog back if they fail again.
                reload_dialog.dismiss();
                //根据状态加载未加载的数据
                if(!isLoadInterviewBriefData){
                    initInterviewBriefData();
                }
                if(!isLoadOnlineLiveData){
                    loadOnlineLiveData();
                }
            }
            
            @Override
            public void backPressed() {
                back(null);
            }
            
            @Override
            public boolean checkIsClickBackButton(int x, int y) {
                return checkIsClickBack(x, y);
            }
        });
        initInterviewBriefData();
        // The recent list has no flag and is not retried, so after a failure or a parse error the
        // list stays empty.
        initRecentInterviewData();
        //加载直播数据
        loadOnlineLiveData();
    }

    /**
     * Asks for page 1 with 10 items, parses the JSON array into recentInterviewData and lets
     * addView inflate one row per item.
     */
    private void initRecentInterviewData() {
        AjaxParams params = new AjaxParams();
        params.put("page", "1");
        params.put("size", "10");
        http.get("http://interview.example:9099/AIF/History",params, new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
            @Override
            public void onSuccess(Object t) {
                String content = t.toString();
                try {
                    Type type = new TypeToken<List<InterviewNoticeBean>>() {
                    }.getType();
                    recentInterviewData = new Gson().fromJson(content,type);
                    addView();
                } catch (JsonSyntaxException e) {
                    LogUtils.putLog(TAG, "json error:" + e.getMessage());
                }
                super.onSuccess(t);
            }
        });
    }
    
    /**
     * 超级访谈基本数据
     */
    private void initInterviewBriefData() {
        // Both parallel requests call this, and the isShowing check keeps the second call from
        // showing the dialog again.
        if (loading_dialog != null && !loading_dialog.isShowing()) {
            loading_dialog.show();
        }
        http.get("http://interview.example:9099/AIF/New", new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {          
                if (loading_dialog != null && loading_dialog.isShowing()) {
                    loading_dialog.dismiss();
                }
                //显示重新加载对话框
                if(reload_dialog != null && !reload_dialog.isShowing()){
                    reload_dialog.show();
                }
                super.onFailure(t, errorNo, strMsg);
            }
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // The flag is set before the check, so whichever request finishes last sees both
                // flags true and closes the dialog; if the live data arrived first, this callback
                // is the one that dismisses it.
                isLoadInterviewBriefData = true;
                if (loading_dialog != null && loading_dialog.isShowing()&&isLoadInterviewBriefData && isLoadOnlineLiveData) {
                    loading_dialog.dismiss();
                }
                String content = t.toString();
                try {
                    Gson gson = new Gson();
                    mInterviewNoticeBean = gson.fromJson(content,InterviewNoticeBean.class);

                    theme_name.setText(mInterviewNoticeBean.title);
                    time.setText(mInterviewNoticeBean.interviewDate + " "
                            + mInterviewNoticeBean.startTime + "到"
                            + mInterviewNoticeBean.endTime);
                    guests.setText(mInterviewNoticeBean.guestPosition + " "
                            + mInterviewNoticeBean.guestName);
                    
                    // Intros longer than 54 characters are cut to their first 45 plus "......": a
                    // 60-character intro becomes 51 characters, while one of 50 stays whole.
                    if(mInterviewNoticeBean.interviewIntro.length()>54){
                        mInterviewNoticeBean.interviewIntro = mInterviewNoticeBean.interviewIntro.substring(0,45)+"......";
                    }
                    brief.setText(mInterviewNoticeBean.interviewIntro
                            );
                    ImageLoaderUtil.getImage(OnlineInterviewActivity.this, theme_icon,
                            mInterviewNoticeBean.guestPhoto,
                            R.drawable.default_useravatar,
                            R.drawable.default_useravatar);
                    // Stores the texts as shown, with the formatted time, the joined guest line
                    // and the shortened intro, plus the photo address; commit writes them
                    // synchronously.
                    sp.edit().putString("theme_name", mInterviewNoticeBean.title).putString("time", time.getText().toString())
                    .putString("guests", guests.getText().toString())
                    .putString("brief", brief.getText().toString()).putString("theme_icon", mInterviewNoticeBean.guestPhoto).commit();
                } catch (JsonSyntaxException e) {
                    LogUtils.putLog(TAG, "json error:" + e.getMessage());
                }
            }

        });
    }

    /**
     * 加载在线访谈直播数据
     */
    private void loadOnlineLiveData() {
        if (loading_dialog != null && !loading_dialog.isShowing()) {
            loading_dialog.show();
        }
        http.get("http://interview.example:9099/AIF/Tomlive", new AjaxCallBack<Object>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {          
                if (loading_dialog != null && loading_dialog.isShowing()) {
                    loading_dialog.dismiss();
                }
                //显示重新加载对话框
                if(reload_dialog != null && !reload_dialog.isShowing()){
                    reload_dialog.show();
                }
                super.onFailure(t, errorNo, strMsg);
            }
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                // Mirrors the summary callback: whichever of the two requests succeeds last closes
                // the loading dialog.
                isLoadOnlineLiveData = true;
                if (loading_dialog != null && loading_dialog.isShowing()&&isLoadInterviewBriefData && isLoadOnlineLiveData) {
                    loading_dialog.dismiss();
                }
                String content = t.toString();
                try {
                    Gson gson = new Gson();
                    // The live bean is only kept, not shown; onClick passes it whole as an intent
                    // extra.
                    mInterivewLiveBean = gson.fromJson(content,InterviewNoticeBean.class);
                } catch (JsonSyntaxException e) {
                    LogUtils.putLog(TAG, "json error:" + e.getMessage());
                }
            }

        });
    }
    

    private void initView(){
        interview_list = (LinearLayout) findViewById(R.id.recent_interview_ll);
        theme_name = (TextView) findViewById(R.id.theme_name);
        time = (TextView) findViewById(R.id.time);
        guests = (TextView) findViewById(R.id.guests);
        brief = (TextView) findViewById(R.id.brief);
        theme_icon = (ImageView) findViewById(R.id.theme_icon);
        come_history_interview = (TextView) findViewById(R.id.interview_history);
        come_history_interview.setOnClickListener(this);
        come_interview_live = (TextView) findViewById(R.id.come_interview);
        come_interview_live.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.back);
    }
    
    /**
     * 添加view
     */
    public void addView(){
        // Each row is inserted at position i, so the rows keep the server's order at the top of
        // interview_list.
        for(int i = 0;i<recentInterviewData.size();i++){
            // Final so that each row's click listener captures its own bean, then passes that
            // bean's id and intro to the details screen.
            final InterviewNoticeBean item = recentInterviewData.get(i);
            View view = getLayoutInflater().inflate(R.layout.interview_item, null);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            ImageLoaderUtil.getImage(this, icon, item.guestPhoto, R.drawable.temp2, R.drawable.temp2);
            TextView desc = (TextView) view.findViewById(R.id.desc);
            desc.setText(item.title);
            interview_list.addView(view,i,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            view.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OnlineInterviewActivity.this,OnlineInterviewDetailsActivity.class);
                    intent.putExtra("id", item.id);
                    intent.putExtra("interviewIntro",item.interviewIntro);
                    startActivity(intent);
                }
            });
        }
    }
    

    /**
     * Called with null by both dialogs; it nulls the dialogs so that onDestroy's checks skip them,
     * and it stops the connection manager before finishing.
     */
    public void back(View view) {
        if (loading_dialog != null) {
            loading_dialog.dismiss();
            loading_dialog = null;
        }
        if (reload_dialog != null) {
            reload_dialog.dismiss();
            reload_dialog = null;
        }
        //关闭网络连接
        if(http!=null)
        http.getHttpClient().getConnectionManager().shutdown();
        finish();
    }
    

    
    @Override
    protected void onDestroy() {
        
        if (loading_dialog != null) {
            loading_dialog.dismiss();
            loading_dialog = null;
        }
        if (reload_dialog != null) {
            reload_dialog.dismiss();
            reload_dialog = null;
        }
        //关闭网络连接
        if(http!=null)
        http.getHttpClient().getConnectionManager().shutdown();
        super.onDestroy();
    }

    /**
     * The test uses strict bounds: for an icon at (10,20) that is 40 wide and 30 high, x must be
     * 11 to 49 and y 21 to 49, so a touch on the edge counts as outside.
     */
    private boolean checkIsClickBack(int x, int y) {
        int[] location = new int[2];
        back.getLocationOnScreen(location);
        return (x > location[0] && x < location[0] + back.getWidth() && y > location[1] && y < location[1]
                + back.getHeight()) ? true : false;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.come_interview:
            //如果加载出现错误
            if(mInterivewLiveBean==null){
                Toast.makeText(this, "加载访谈直播数据出错", Toast.LENGTH_LONG).show();
                return;
            }
            Intent interview_live = new Intent(this, InterviewLiveActivity.class);
            interview_live.putExtra("interviewlive", mInterivewLiveBean);
            startActivity(interview_live);
            break;
        case R.id.interview_history:
            Intent history_interview = new Intent(this,OnlineInterviewHistoryActivity.class);
            startActivity(history_interview);
            break;
        }
    }


}
