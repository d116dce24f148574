/*
 * Base for SDK screens. The constructor asks the subclass for its content view, adds it at full
 * size, calls initView, and then binds the shared header title, back button and error layer from
 * that content view before attaching the back listener that the subclass supplies.
 */
package com.bellalio.game.sdk.view.user;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.code.impl.MD5Encode;
import com.cd.ll.game.common.util.UtilResources;

/**
 * SDK 界面基类,统一加载内容视图和头部返回栏
 */
public abstract class SdkLinearLayoutView extends LinearLayout{

	public Activity activity;
	
	public View convertView;
	
	public MD5Encode md5Encode;
	
	public JsonObjectCoder jsonObjectCoder;
	
	public TextView txtHead;
	
	public TextView txtErrorMsg;
	
	public LinearLayout layBack;
	
	public RelativeLayout layErrorLayer;
	
	/**
	 * setContentView and initView run inside this constructor, before the subclass's own field
	 * initializers, so they can rely only on the fields set above them here.
	 */
	public SdkLinearLayoutView(Activity activity) {
		super(activity);
		this.activity = activity;
		md5Encode = new MD5Encode();
		jsonObjectCoder = new JsonObjectCoder();
		//初始化界面
		convertView = setContentView();
		LinearLayout.LayoutParams paramsConver = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		addView(this.convertView, paramsConver);
		initView();
		// Lookups run on convertView after initView, so the subclass layout must contain the
		// ll_head_back view for the listener call below.
		txtHead = (TextView) convertView.findViewById(UtilResources.getId(activity,"ll_head_title"));
		layBack = (LinearLayout) convertView.findViewById(UtilResources.getId(activity,"ll_head_back"));
		layErrorLayer = (RelativeLayout) convertView.findViewById(UtilResources.getId(activity,"ll_error_layer"));
		txtErrorMsg = (TextView) convertView.findViewById(UtilResources.getId(activity,"ll_error_message"));
		layBack.setOnClickListener(layBackListener());
	}
	
	public abstract View setContentView();
	
	public abstract void initView();
	
	public abstract View.OnClickListener layBackListener();
	
}
