/*
 * Shows an interview's introduction text, given when the fragment is built, in one TextView.
 * onCreateView inflates the layout, and onActivityCreated fills it once getView returns that
 * layout.
 */
package com.pririlor.aysmzj.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pririlor.aysmzj.R;

public class InterviewBriefFragment extends Fragment {
	private Activity mActivity;
	private TextView interviewIntro;
	private String interviewIntroStr;
	
	public InterviewBriefFragment(String intro){
		interviewIntroStr=intro;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.interviewbrief_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity=getActivity();
		initView(getView());
	}

	/**
	 * The inflated layout must contain interviewIntro, or the cast view is null and setText
	 * throws; a null intro shows an empty view.
	 */
	private void initView(View view) {
		interviewIntro=(TextView)view.findViewById(R.id.interviewIntro);
		interviewIntro.setText(interviewIntroStr);
	}
}
