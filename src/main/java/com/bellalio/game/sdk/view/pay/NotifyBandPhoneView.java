/*
 * Dialog content that asks the user to bind a phone number and dismisses itself after a short
 * countdown. init inflates the layout, wires three clickable groups and starts a worker thread.
 * Each second the thread lowers the shared lenth counter and posts a progress step to the main
 * handler. When lenth reaches 1, it removes the progress bar and dismisses the dialog. The first
 * group opens the binding screen, the second closes the dialog, and the third closes it only when
 * CenterUserView.isPhoneBound is set.
 */
package com.bellalio.game.sdk.view.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cd.ll.game.common.util.CommonUtils;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.activity.SDKActivity;
import com.bellalio.game.sdk.util.data.SdkPosition;
import com.bellalio.game.sdk.view.user.CenterUserView;
import com.bellalio.game.sdk.widget.SdkDialog;

public class NotifyBandPhoneView implements View.OnClickListener {

	private Activity activity;
	private SdkDialog sdkDialog;
	private View convertMainView;
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs this view, so every
	 * posted runnable runs there rather than on the worker thread.
	 */
	private Handler handler = new Handler();
	private LinearLayout layBandGroup01;
	private LinearLayout layBandGroup02;
	private LinearLayout layBandGroup03;
	private FrameLayout frameLayout;
	private ProgressBar my_progress;// 进度条栏

	public NotifyBandPhoneView(Activity activity, SdkDialog sdkDialog) {
		this.activity = activity;
		this.sdkDialog = sdkDialog;
		init();
	}

	private void init() {
		convertMainView = LayoutInflater.from(activity).inflate(
				UtilResources.getLayoutId(activity, "ll_pay_notify_band_phone"), null);
		layBandGroup01 = (LinearLayout) convertMainView.findViewById(UtilResources.getId(activity, "ll_band_fl_group_01"));
		layBandGroup02 = (LinearLayout) convertMainView.findViewById(UtilResources.getId(activity, "ll_band_fl_group_02"));
		layBandGroup03 = (LinearLayout) convertMainView.findViewById(UtilResources.getId(activity, "ll_band_fl_group_03"));
		frameLayout = (FrameLayout)convertMainView.findViewById(UtilResources.getId(activity, "ll_band_frame"));
		my_progress = (ProgressBar) convertMainView.findViewById(UtilResources.getId(activity, "ll_cancel_progress"));
		
		layBandGroup01.setOnClickListener(this);
		layBandGroup02.setOnClickListener(this);
		layBandGroup03.setOnClickListener(this);
		new Thread() {
			@Override
			public void run() {

				// Trace: lenth starts at 6, and each doWork call sleeps one second and returns 5,
				// 4, 3, 2, 1. That gives five iterations of about one second each. On the last one
				// the removal and close are posted before the final progress step, and the loop
				// ends because 1 is not greater than 1.
				while (lenth > 1) {
					lenth = doWork();
					if (lenth == 1) {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								// The bar is taken out of frameLayout first. close() then queues
								// the dismiss as a further task on the same handler.
								my_progress.setFocusable(false);
								my_progress.setClickable(false);
								frameLayout.removeView(my_progress);
								
								close();
							}
						});
					}
					handler.post(progressRunnable);
				}
			}
		}.start();
		
	}

	// 获取视图对象
	public View getMainView() {

		return convertMainView;
	}
	
	/**
	 * 跳转到绑定手机号界面
	 */
	private void boundPhone() {

		Intent intent = new Intent(activity, SDKActivity.class);
		intent.putExtra(SdkPosition.KEY_POSITION, 6);
		intent.putExtra(SDKActivity.KEY_POSITION_STRING,"手机号码绑定");
		activity.startActivity(intent);
	}

	/**
	 * Dismissal is posted instead of called directly, so this can be used from the worker thread
	 * as well as from click handlers.
	 */
	public void close() {
		handler.post(mRunnable);
	}

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			sdkDialog.dismiss();
		}
	};

	/**
	 * Field initializers run before the constructor body, so lenth is already 6, and both
	 * runnables exist, when init starts the thread.
	 */
	private int lenth =  6;

	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {

			// Each tick lowers the bar by 20, so the five ticks remove 100 in total.
			my_progress.incrementProgressBy(-20);

		}
	};

	/**
	 * The shared field is both decremented here and returned. The loop reads the return value and
	 * also tests the field.
	 */
	private int doWork() {
		lenth--;

		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return lenth;
	}
	@Override
	public void onClick(View view) {
		if(view == layBandGroup01){// 绑定手机号
			boundPhone();
		}else if(view == layBandGroup02){
			close();
		}else if(view == layBandGroup03){
			// The static flag decides whether the third choice may close the dialog. If it is not
			// set, the user only sees a toast.
			if(CenterUserView.isPhoneBound){
				close();
			}else{
				CommonUtils.getInstance().toast(activity, "手机号码未绑定，请先绑定手机");
			}
		}
	}
}
