/*
 * Shows a list of security questions for the user to pick from. The caller supplies the question
 * maps and a Handler. onCreate builds the view and sizes the window, and init binds the list. A
 * tap sends the chosen id and name to the Handler as message 1, then closes the dialog.
 */
package com.bellalio.game.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cd.ll.game.common.util.UtilDPI;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.adapter.SelectSecurityQuestionListAdapter;

import java.util.List;
import java.util.Map;

public class SelectSecurityQuestionDialog extends Dialog implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private LayoutInflater layoutInflater;
	private View converView;
	private Activity activity;
	private WindowManager.LayoutParams layoutParams;
	private ListView lviQuestion;
	private List<Map<String, Object>> contentList;
	private LinearLayout layExit;

	private Handler handler;

	public SelectSecurityQuestionDialog(Activity activity, Handler handler,
			List<Map<String, Object>> list) {
		super(activity, UtilResources.getStyleId(activity, "ll_dialog_login"));
		this.activity = activity;
		this.handler = handler;
		this.contentList = list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(false);
		// The back key can close the dialog, but touches outside it can't; closing this way sends
		// nothing to the handler.
		this.setCancelable(true);
		layoutInflater = LayoutInflater.from(activity);
		converView = layoutInflater.inflate(
				UtilResources.getLayoutId(activity,
						"ll_select_security_question"), null);
		setContentView(converView);

		layoutParams = getWindow().getAttributes();
		// Only the width is overridden, to what UtilDPI.getInt gives for 460; the height stays as
		// the theme sets it.
		layoutParams.width = UtilDPI.getInt(activity, 460);
		getWindow().setAttributes(layoutParams);
		initdata();
		// init must run after inflation because it looks up its views inside converView.
		init();
	}

	private void initdata() {

	}

	private void init() {
		lviQuestion = (ListView) converView.findViewById(UtilResources.getId(
				activity, "ll_question"));
		lviQuestion.setAdapter(new SelectSecurityQuestionListAdapter(activity,
				contentList));
		lviQuestion.setOnItemClickListener(this);
		layExit = (LinearLayout) converView.findViewById(UtilResources.getId(
				activity, "ll_exit"));
		layExit.setOnClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each row's values under "id" and "name" must be Strings, since they are read as Strings
		// and put into the Bundle.
		Map<String, String> map = (Map<String, String>) parent
				.getItemAtPosition(position);
		Message msg = handler.obtainMessage();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putString("ID", map.get("id"));
		bundle.putString("name", map.get("name"));
		msg.setData(bundle);
		// sendToTarget queues the message for the handler's own thread; the dialog closes right
		// after, so each one sends at most one selection.
		msg.sendToTarget();
		this.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v == layExit) {
			this.dismiss();
		}
	}

}
