/*
 * Shows a live interview's introduction, a guest description and a guest photo, all given to the
 * constructor. onCreateView inflates the layout. onActivityCreated then puts the two strings into
 * TextViews and passes the photo address to ImageLoaderUtil.
 */
package com.pririlor.aysmzj.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririlor.aysmzj.R;
import com.pririlor.aysmzj.utils.ImageLoaderUtil;

public class InterviewLiveBriefFragment extends Fragment {
	private Activity mActivity;
	private TextView interviewIntro;
	private String interviewIntroStr;

	private TextView guest_desc;
	private ImageView guest_photo;
	private String guest_photo_str;
	private String guest_desc_str;

	/**
	 * Arguments come as intro, photo, description, not in field order, so swapping photo and desc
	 * at a call site puts a text where an image address is expected.
	 */
	public InterviewLiveBriefFragment(String intro, String photo, String desc) {
		interviewIntroStr = intro;
		guest_desc_str = desc;
		guest_photo_str = photo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.interviewlive_brief_fragment,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		initView(getView());
	}

	private void initView(View view) {
		interviewIntro = (TextView) view.findViewById(R.id.interviewIntro);
		interviewIntro.setText(interviewIntroStr);

		guest_desc = (TextView) view.findViewById(R.id.guest_desc);
		guest_desc.setText(guest_desc_str);

		// The same default_useravatar drawable is given for both placeholder arguments.
		guest_photo = (ImageView) view.findViewById(R.id.guest_phonto);
		ImageLoaderUtil.getImage(mActivity, guest_photo, guest_photo_str,
				R.drawable.default_useravatar, R.drawable.default_useravatar);
	}
}
