/*
 * An error dialog whose image acts as a retry button: tapping it calls the OnClick callback. The
 * back key and touches on a back button are routed as in the loading dialog, through
 * checkIsClickBackButton and the owning activity.
 */
package com.pririlor.aysmzj.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pririlor.aysmzj.R;

public class ReloadDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private OnClick onClick;
    private ImageView loading_error_img;
    private Activity activity;
	public ReloadDialog(Activity ctx,OnClick onClick) {
		super(ctx, R.style.loading_dialog);
		this.mContext = ctx;
        this.activity=ctx;
        this.onClick=onClick;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//对话框显示的界面上的内容
		setContentView(R.layout.loading_error);
        loading_error_img=(ImageView) findViewById(R.id.loading_error_img);
        // The dialog itself is the click listener, so onClick below relays the tap to the
        // callback's click method.
        loading_error_img.setOnClickListener(this);
		// Outside touches do not dismiss the dialog, and because onBackPressed is overridden, the
		// back key only reaches the callback.
		setCanceledOnTouchOutside(false);
	}


    @Override
    public void onClick(View v) {
        onClick.click();

    }

    //返回键交给监听处理
    @Override
    public void onBackPressed() {
        onClick.backPressed();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (activity != null) {
            if (onClick.checkIsClickBackButton((int) event.getX(), (int) event.getY())) {
            	//点击在返回按钮上时把事件同时分发给activity
                activity.dispatchTouchEvent(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }
    
    public static interface OnClick{
    	public void click();
        public void backPressed();
        public boolean checkIsClickBackButton(int eventX,int eventY);
    }
}
