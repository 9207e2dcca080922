/*
 * Shows one interview in three tabs (intro, messages and images), built from the id and intro text
 * passed in the intent. initView styles the first tab as selected, creates the three fragments and
 * shows the intro fragment. onClick restyles the three tab labels and sets index, then
 * switchFragment hides the fragment on screen and shows the chosen one, adding it to the container
 * the first time it is chosen. currentIndex tracks the fragment on screen and index tracks the one
 * last asked for.
 */
package com.pririlor.aysmzj;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririlor.aysmzj.fragment.InterviewBriefFragment;
import com.pririlor.aysmzj.fragment.InterviewImageFragment;
import com.pririlor.aysmzj.fragment.InterviewMessageFragment;

@SuppressLint("NewApi")
public class OnlineInterviewDetailsActivity extends FragmentActivity implements View.OnClickListener{

    private ImageView back;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private int currentIndex = 0;
    private int index = 0;
    private String id;
    private String interviewIntro;
    private InterviewBriefFragment interviewBriefFragment;
    private InterviewMessageFragment interviewMessageFragment;
    private InterviewImageFragment interviewImageFragment;
    private Fragment fragments[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are built anew in initView, so saved fragments are not handed back: they would
        // stand twice in the container, and they have no empty constructors to be made again with.
        super.onCreate(null);
        // The keys match the extras put by the interview list screen; a missing extra gives null,
        // which is then passed on to the fragments.
        id = getIntent().getStringExtra("id");
        interviewIntro = getIntent().getStringExtra("interviewIntro");
        setContentView(R.layout.activity_online_interview_details);
        initView();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        
        // Same styling as the tv1 branch of onClick, so the first tab looks selected when the
        // screen opens.
        tv1.setBackgroundResource(R.drawable.onlineinterview_details_btn1_bg);
        tv2.setBackgroundColor(Color.WHITE);
        tv3.setBackgroundResource(R.drawable.onlineinterview_details_btn3_white_bg);
        tv1.setTextColor(Color.WHITE);
        tv2.setTextColor(Color.parseColor("#246F93"));
        tv3.setTextColor(Color.parseColor("#246F93"));
        
        interviewBriefFragment = new InterviewBriefFragment(interviewIntro);
        interviewMessageFragment= new InterviewMessageFragment(id);
        interviewImageFragment = new InterviewImageFragment(id);
         // 添加显示第一个fragment
        fragments = new Fragment[] { interviewBriefFragment,interviewMessageFragment,interviewImageFragment };
        // The message fragment is not added here; switchFragment adds it the first time its tab is
        // chosen, through the isAdded check.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, interviewBriefFragment)
                .add(R.id.fragment_container, interviewImageFragment)
                .hide(interviewImageFragment)
                .hide(interviewMessageFragment)
                .show(fragments[index]).commit();
        // Keeps currentIndex equal to the fragment on screen, so the first switch hides the right
        // one.
        currentIndex = index;
    }

    /**
     * Uses the same strict bounds as the list screen: a touch exactly on the back icon's edge
     * counts as outside.
     */
    private boolean checkIsClickBack(int x, int y) {
        int[] location = new int[2];
        back.getLocationOnScreen(location);
        return (x > location[0] && x < location[0] + back.getWidth()
                && y > location[1] && y < location[1] + back.getHeight()) ? true
                : false;
    }

    /**
     * Only finishes; this screen holds no dialogs or connections to release.
     */
    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv1:
            tv1.setBackgroundResource(R.drawable.onlineinterview_details_btn1_bg);
            tv2.setBackgroundColor(Color.WHITE);
            tv3.setBackgroundResource(R.drawable.onlineinterview_details_btn3_white_bg);
            tv1.setTextColor(Color.WHITE);
            tv2.setTextColor(Color.parseColor("#246F93"));
            tv3.setTextColor(Color.parseColor("#246F93"));
            index = 0;
            switchFragment();
            break;
        case R.id.tv2:
            tv1.setBackgroundResource(R.drawable.onlineinterview_details_btn1_white_bg);
            tv2.setBackgroundColor(Color.parseColor("#246F93"));
            tv3.setBackgroundResource(R.drawable.onlineinterview_details_btn3_white_bg);
            tv1.setTextColor(Color.parseColor("#246F93"));
            tv2.setTextColor(Color.WHITE);
            tv3.setTextColor(Color.parseColor("#246F93"));
            
            index = 1;
            switchFragment();
            break;
        case R.id.tv3:
            tv1.setBackgroundResource(R.drawable.onlineinterview_details_btn1_white_bg);
            tv2.setBackgroundColor(Color.WHITE);
            tv3.setBackgroundResource(R.drawable.onlineinterview_details_btn3_bg);
            tv1.setTextColor(Color.parseColor("#246F93"));
            tv2.setTextColor(Color.parseColor("#246F93"));
            tv3.setTextColor(Color.WHITE);
            index = 2;
            switchFragment();
            break;
        }
    }

    /**
     * Tapping the tab already shown does nothing. Going from 0 to 2 hides the intro and shows the
     * image fragment, which is already added, while going from 0 to 1 first adds the message
     * fragment and then shows it.
     */
    private void switchFragment() {
        if (currentIndex != index) {
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.hide(fragments[currentIndex]); // 隐藏当前Fragment
            if (!fragments[index].isAdded()) { // 判断是否添加
                ft.add(R.id.fragment_container, fragments[index]);// 添加
            }
            ft.show(fragments[index]).commit(); // 显示
            currentIndex = index;
        }
    }
}
