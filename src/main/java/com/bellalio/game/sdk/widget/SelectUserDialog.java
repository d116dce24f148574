/*
 * Lets the user pick a saved login to reuse. onCreate inflates the account list layout and sizes
 * the window. initdata loads every LoginHistory from LoginHistoryService, and init shows them in
 * the list. A tap sends the account and its decoded password to the caller's Handler as message 1,
 * then closes; the exit row only closes.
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

import com.cd.ll.game.common.code.impl.MD5Decode;
import com.cd.ll.game.common.util.UtilDPI;
import com.cd.ll.game.common.util.UtilResources;
import com.bellalio.game.sdk.adapter.SelectHistoriesListAdapter;
import com.bellalio.game.sdk.data.LoginHistoryService;
import com.bellalio.game.sdk.data.bean.LoginHistory;
import com.bellalio.game.sdk.util.Utils;

import java.util.List;

public class SelectUserDialog extends Dialog implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private LayoutInflater layoutInflater;
	private View converView;
	private Activity activity;
	private WindowManager.LayoutParams layoutParams;
	private ListView lviLoginHistory;
	private List<LoginHistory> contentList;
	private LinearLayout layExit;
	private MD5Decode md5Decode;

	private Handler handler;

	public SelectUserDialog(Activity activity, Handler handler) {
		super(activity, UtilResources.getStyleId(activity, "ll_dialog_login"));
		this.activity = activity;
		this.handler = handler;
		// One decoder is made per dialog and reused for every tap.
		md5Decode = new MD5Decode();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(true);
		layoutInflater = LayoutInflater.from(activity);
		converView = layoutInflater.inflate(UtilResources.getLayoutId(activity,
				"ll_select_account"), null);
		setContentView(converView);

		layoutParams = getWindow().getAttributes();
		layoutParams.width = UtilDPI.getInt(activity, 460);
		getWindow().setAttributes(layoutParams);
		initdata();
		// initdata runs before init so that contentList is loaded before the adapter is built from
		// it.
		init();
	}

	private void initdata() {
		try {
			// If getAll throws, the trace is printed and contentList stays null, and init passes
			// that null to the adapter.
			contentList = new LoginHistoryService(activity).getAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		lviLoginHistory = (ListView) converView.findViewById(UtilResources
				.getId(activity, "ll_account"));
		lviLoginHistory.setAdapter(new SelectHistoriesListAdapter(activity,
				contentList, false));
		lviLoginHistory.setOnItemClickListener(this);
		layExit = (LinearLayout) converView.findViewById(UtilResources.getId(
				activity, "ll_exit"));
		layExit.setOnClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LoginHistory loginHistory = (LoginHistory) parent.getItemAtPosition(position);
		Message msg = handler.obtainMessage();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putString("account", loginHistory.getAccount());
		// The saved password goes through authcodeDecode with this device's id as the second
		// argument, so the handler receives the decoded value rather than the stored one.
		bundle.putString(
				"password",
				md5Decode.authcodeDecode(loginHistory.getPassword(),
						Utils.getInstance().getDeviceId(activity)));
		msg.setData(bundle);
		msg.sendToTarget();
		this.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v == layExit) {
			// Leaving through the exit row sends no message, so the handler hears nothing when no
			// account is chosen.
			this.dismiss();
		}
	}

}
