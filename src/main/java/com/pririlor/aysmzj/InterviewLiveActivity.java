/*
 * Shows an online interview's details as three tabs over one fragment container, built from the
 * InterviewNoticeBean passed in the "interviewlive" intent extra. initView creates all three
 * fragments, adds them together and shows only the first. After that, tab clicks only hide and
 * show fragments, so each tab keeps its own view state. onClick restyles the three tab labels and
 * stores the chosen position in index. switchFragment then hides fragments[currentIndex], shows
 * fragments[index] and records the new position, so the two fields and the array order must stay
 * in step with the tab order.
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

import com.pririlor.aysmzj.bean.InterviewNoticeBean;
import com.pririlor.aysmzj.fragment.InterviewImageFragment;
import com.pririlor.aysmzj.fragment.InterviewLiveBriefFragment;
import com.pririlor.aysmzj.fragment.InterviewLiveMessageFragment;

/**
 * 在线访谈活动详情（实况）
 */
@SuppressLint( "NewApi" )
public class InterviewLiveActivity extends FragmentActivity implements
		View.OnClickListener {

	/**
	 * Set in onCreate before initView runs, because initView reads its fields to build the
	 * fragments.
	 */
	private InterviewNoticeBean bean;
	private ImageView back;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;

	/**
	 * Array positions 0, 1 and 2 are the tab indices that onClick assigns for tv1, tv2 and tv3.
	 */
	private Fragment[] fragments;
	/**
	 * Position of the fragment now visible; it starts at 0 because initView shows the brief
	 * fragment first.
	 */
	private int currentIndex = 0;
	/**
	 * Position asked for by the latest tab click; switchFragment compares it with currentIndex.
	 */
	private int index = 0;
	private InterviewLiveBriefFragment interviewLiveBriefFragment;// 活动简介
	private InterviewLiveMessageFragment interviewLiveMessageFragment;// 实况消息
	private InterviewImageFragment interviewImageFragment;//图文直播

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		// The tabs are built anew in initView, so saved fragments are not handed back: they would
		// stand twice in the container, and they have no empty constructors to be made again with.
		super.onCreate( null );
		this.bean = (InterviewNoticeBean) getIntent().getSerializableExtra( "interviewlive" );
		setContentView( R.layout.activity_interview_live );
		initView();
	}
	
	public void back( View view ) {
		this.finish();
	}

	private void initView() {
		back = (ImageView) findViewById( R.id.back );
		tv1 = (TextView) findViewById( R.id.tv1 );
		tv2 = (TextView) findViewById( R.id.tv2 );
		tv3 = (TextView) findViewById( R.id.tv3 );
		tv1.setOnClickListener( this );
		tv2.setOnClickListener( this );
		tv3.setOnClickListener( this );
		// Same styling as the tv1 branch of onClick, so the first tab starts out highlighted to
		// match the fragment shown first.
		tv1.setBackgroundResource( R.drawable.onlineinterview_details_btn1_bg );
		tv2.setBackgroundColor( Color.WHITE );
		tv3.setBackgroundResource( R.drawable.onlineinterview_details_btn3_white_bg );
		tv1.setTextColor( Color.WHITE );
		tv2.setTextColor( Color.parseColor( "#246F93" ) );
		tv3.setTextColor( Color.parseColor( "#246F93" ) );

		// The guest line joins name and position with a full-width colon, e.g. name "A" and
		// position "B" give "A：B".
		interviewLiveBriefFragment = new InterviewLiveBriefFragment( bean.interviewIntro, bean.guestPhoto, bean.guestName + "：" + bean.guestPosition );
		interviewLiveMessageFragment = new InterviewLiveMessageFragment(bean.id);
		interviewImageFragment= new InterviewImageFragment(bean.id);
		fragments = new Fragment[] { interviewLiveBriefFragment,interviewLiveMessageFragment,interviewImageFragment };
		// Adding all three in one transaction and hiding two means later switches never recreate a
		// fragment.
		getSupportFragmentManager()
				.beginTransaction()
				.add( R.id.fragment_container, interviewLiveBriefFragment )
				.add( R.id.fragment_container, interviewLiveMessageFragment )
				.add(R.id.fragment_container, interviewImageFragment )
				.hide( interviewImageFragment )
				.hide( interviewLiveMessageFragment )
				.show( interviewLiveBriefFragment ).commit();
	}
	

	@SuppressWarnings( "unused" )
	private boolean checkIsClickBack( int x, int y ) {
		int[] location = new int[2];
		back.getLocationOnScreen( location );
		if ( x > location[0] && x < location[0] + back.getWidth() ) {
			if ( y > location[1] && y < location[1] + back.getHeight() ) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick( View v ) {
		// Each branch restyles all three labels, not just the clicked one, so only one tab looks
		// selected.
		switch ( v.getId() ) {
		case R.id.tv1:// 活动简介
			tv1.setBackgroundResource( R.drawable.onlineinterview_details_btn1_bg );
			tv2.setBackgroundColor( Color.WHITE );
			tv3.setBackgroundResource( R.drawable.onlineinterview_details_btn3_white_bg );
			
			tv1.setTextColor( Color.WHITE );
			tv2.setTextColor( Color.parseColor( "#246F93" ) );
			tv3.setTextColor( Color.parseColor( "#246F93" ) );
			index = 0;
			switchFragment();
			break;
		case R.id.tv2:// 实况消息
			tv1.setBackgroundResource( R.drawable.onlineinterview_details_btn1_white_bg );
			tv2.setBackgroundColor( Color.parseColor( "#246F93" ) );
			tv3.setBackgroundResource( R.drawable.onlineinterview_details_btn3_white_bg );
			
			tv1.setTextColor( Color.parseColor( "#246F93" ) );
			tv2.setTextColor( Color.WHITE );
			tv3.setTextColor( Color.parseColor( "#246F93" ) );
			index = 1;
			switchFragment();
			break;
		case R.id.tv3:// 图文直播
			tv1.setBackgroundResource( R.drawable.onlineinterview_details_btn1_white_bg );
			tv2.setBackgroundColor( Color.WHITE );
			tv3.setBackgroundResource( R.drawable.onlineinterview_details_btn3_bg );
			
			tv1.setTextColor( Color.parseColor( "#246F93" ) );
			tv2.setTextColor( Color.parseColor( "#246F93" ) );
			tv3.setTextColor( Color.WHITE );
			index = 2;
			switchFragment();
			break;
		default:
			break;
		}
	}

	private void switchFragment() {
		// A click on the tab already shown changes nothing and commits no transaction.
		if ( currentIndex == index ) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.hide( fragments[currentIndex] );
		// Normally skipped, since initView already added every fragment; this guard keeps a
		// fragment from being added twice.
		if ( !fragments[index].isAdded() ) {
			ft.add( R.id.fragment_container, fragments[index] );
		}
		ft.show( fragments[index] ).commit();
		// Updated after commit so the next switch hides the fragment shown now.
		currentIndex = index;
	}
}
