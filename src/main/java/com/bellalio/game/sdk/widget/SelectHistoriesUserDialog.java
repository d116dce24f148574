/*
 * Shows the saved login histories in a dialog and returns the picked account to the caller through
 * a Handler. The caller supplies the Activity, the Handler and the list. onCreate sizes the window
 * and builds the list. A tap sends a message carrying the account and its decoded password, then
 * closes the dialog. The exit row closes the dialog without sending anything.
 */
package com.bellalio.game.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cd.ll.game.common.code.impl.MD5Decode;
import com.cd.ll.game.common.util.UtilDPI;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.adapter.SelectHistoriesListAdapter;
import com.bellalio.game.sdk.data.bean.LoginHistory;
import com.bellalio.game.sdk.util.Utils;

import java.util.List;

/**
 * 选择登录账户对话框
 */
public class SelectHistoriesUserDialog extends Dialog implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private Activity activity;
	private List<LoginHistory> contentList;
	private Handler handler;
	private MD5Decode md5Decode;

	private LinearLayout layExit;

	public SelectHistoriesUserDialog(Activity activity, Handler handler,
			List<LoginHistory> list) {
		super(activity, UtilResources.getStyleId("ll_dialog_login"));
		this.activity = activity;
		this.handler = handler;
		this.contentList = list;
		md5Decode = new MD5Decode();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taps outside the dialog do not close it, but the back key still does because the dialog
		// stays cancelable.
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		setContentView(UtilResources.getLayoutId("ll_select_account"));
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		// Only the width is changed, to UtilDPI.getInt(activity, 460); the height keeps what the
		// window already had.
		wl.width = UtilDPI.getInt(activity, 460);
		getWindow().setAttributes(wl);
		init();
	}

	private void init() {
		ListView lviLoginHistory = (ListView) findViewById(UtilResources.getId("ll_account"));
		lviLoginHistory.setAdapter(new SelectHistoriesListAdapter(activity, contentList, true));
		lviLoginHistory.setOnItemClickListener(this);
		layExit = (LinearLayout) findViewById(UtilResources.getId("ll_exit"));
		layExit.setOnClickListener(this);
	}

	@Override
	public void onItemClick(@SuppressWarnings("rawtypes") AdapterView parent,
			View view, int position, long id) {
		LoginHistory account = (LoginHistory) parent
				.getItemAtPosition(position);
		// obtainMessage binds the message to the caller's Handler, so sendToTarget below queues it
		// there. UserLoginView's SelectHandler ignores what and reads only the Bundle.
		Message msg = handler.obtainMessage();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putString("account", account.getAccount());
		// The stored password goes through authcodeDecode keyed by the device id before it is
		// handed back, so the receiver can put it straight into a text field.
		bundle.putString("password", md5Decode.authcodeDecode(account.getPassword(), Utils.getInstance().getDeviceId(activity)));
		msg.setData(bundle);
		msg.sendToTarget();
		// The message is already queued when dismiss runs, and it is handled later on the
		// handler's looper.
		dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v == layExit)
			dismiss();
	}
}
