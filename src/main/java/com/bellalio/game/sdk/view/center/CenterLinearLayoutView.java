/*
 * Base layout for the center screens. The constructor asks the subclass for its content view and
 * adds it filling the parent. It then binds the shared header (the back-to-game button and the
 * title) and finally calls the subclass's initView. Because setContentView and initView run inside
 * the super constructor, any subclass fields assigned in their declarations or in the subclass
 * constructor are not yet set when they run. Tapping the header button finishes the hosting
 * activity.
 */
package com.bellalio.game.sdk.view.center;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cd.ll.game.common.code.impl.JsonObjectCoder;
import com.cd.ll.game.common.code.impl.MD5Encode;
import com.cd.ll.game.common.util.UtilResources;

public abstract class CenterLinearLayoutView extends LinearLayout implements View.OnClickListener {

	public Activity activity;
	private Button btnToGame;
	public TextView titleTextView;
	public View convertView;
	public MD5Encode md5Encode;
	public JsonObjectCoder jsonObjectCoder;

	public CenterLinearLayoutView(Activity activity) {
		super(activity);
		this.activity = activity;
		md5Encode = new MD5Encode();
		jsonObjectCoder = new JsonObjectCoder();

		// The returned layout must contain "ll_to_game_button" and "ll_center_title". Without the
		// button, initHead fails with a NullPointerException.
		convertView = setContentView();
		LinearLayout.LayoutParams paramsConver = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		addView(convertView, paramsConver);
		initHead();
		initView();
	}


    public abstract View setContentView();

	private void initHead(){
		btnToGame = (Button) convertView.findViewById(UtilResources.getId(activity, "ll_to_game_button"));
		btnToGame.setOnClickListener(this);
		titleTextView = (TextView) convertView.findViewById(UtilResources.getId(activity, "ll_center_title"));
	}

    public abstract void initView();
	/**
	 * Only the header button is handled here. A subclass that overrides this must call super to
	 * keep the back-to-game behaviour.
	 */
	@Override
	public void onClick(View v) {
		if(v == btnToGame){
			activity.finish();
		}
	}
}
