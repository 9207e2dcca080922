/*
 * A non-cancelable dialog that shows an image spinning endlessly about its centre. The back key
 * goes to the listener instead of closing the dialog. Each touch is also offered to the owning
 * activity when the listener says it lands on a back button, so that button stays usable while the
 * dialog covers the screen.
 */
package com.pririlor.aysmzj.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.pririlor.aysmzj.R;

public class LoadingDialog extends Dialog{

    private Context mContext;
    private Listener listener;
    private ImageView loading_img;
    private RotateAnimation ra;
    private Activity activity;
	
	/**
	 * The activity is kept so touches can be forwarded to it. The listener has to be non-null,
	 * because back presses and every touch call it directly.
	 */
	public LoadingDialog(Activity ctx,Listener listener) {
		super(ctx, R.style.loading_dialog);
		this.mContext = ctx;
        this.activity=ctx;
        this.listener=listener;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//对话框显示的界面上的内容
		setContentView(R.layout.loading_dialog);
        loading_img=(ImageView) findViewById(R.id.loading_img);
        //创建绕自身中心无限旋转的动画
        ra=new RotateAnimation(0f,360f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        ra.setDuration(1500);
        ra.setRepeatCount(Animation.INFINITE);
        loading_img.setAnimation(ra);
        setCancelable(false);
	}
	
	/**
	 * 显示自定义的对话框
	 */
	@Override
	public void show() {
		// Before the first show onCreate has not run, so the image is null and the animation is
		// attached in onCreate instead; on later shows it is set on the image again.
		if(loading_img!=null){
			loading_img.setAnimation(ra);
		}
		super.show();
	}
	
	 //返回键交给监听处理
    @Override
    public void onBackPressed() {
        listener.backPressed();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With no activity, nothing is forwarded. In every case the dialog still handles the event
        // itself and returns its own result.
        if (activity != null) {
            if (listener.checkIsClickBackButton((int) event.getX(), (int) event.getY())) {
            	//点击在返回按钮上时把事件同时分发给activity
                activity.dispatchTouchEvent(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }
    
    public static interface Listener{
        public void backPressed();
        public boolean checkIsClickBackButton(int eventX,int eventY);
    }
}
