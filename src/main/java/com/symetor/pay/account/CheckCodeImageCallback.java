/*
 * Receives the loaded check-code image for AccountPayInputActivity and swaps its progress spinner
 * for the image; if setting the image throws, a fallback image is shown instead.
 */
package com.symetor.pay.account;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.symetor.pay.util.DrawableUtil;
import com.symetor.pay.util.ImageCallback;

final class CheckCodeImageCallback implements ImageCallback {
	final AccountPayInputActivity activity;

	private final Context context;

	CheckCodeImageCallback(AccountPayInputActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void onImageLoaded(Drawable drawable) {
		// With no image view, the drawable is ignored and checkCodeLoaded stays unchanged.
		if(activity.checkCodeImage != null) {
			try {
				activity.checkCodeImage.setImageDrawable(drawable);
				activity.checkCodeLoaded = true;
				// The spinner keeps its space in the layout.
				activity.checkCodeImage.setVisibility(View.VISIBLE);
				activity.checkCodeProgress.setVisibility(View.INVISIBLE);
			} catch (Exception exception) {
				activity.checkCodeImage.setImageDrawable(DrawableUtil.getDrawable(this.context,
						"image/ccb_pay_mcpfailcheckcode.png"));
				activity.checkCodeImage.setVisibility(View.VISIBLE);
				activity.checkCodeProgress.setVisibility(View.INVISIBLE);
				activity.checkCodeLoaded = true;
			}

		}
	}
}
