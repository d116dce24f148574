package com.bellalio.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.UUID;

/**
 * SDK 工具: network check, toasts, the progress dialog, the device id and the form checks of the
 * login and account views (each check toasts what is wrong and returns false).
 */
public class Utils {

	private static final String DEVICE_PREFERENCES = "ll_sdk_device";

	private static Utils utils;

	/**
	 * Holds the last progress shown, and dissmissProgress closes only that one.
	 */
	private BellaLioProgress bellaLioProgress;

	/**
	 * Created lazily. The method is synchronized so two threads cannot each create an instance.
	 */
	public static synchronized Utils getInstance() {
		if (null == utils) {
			utils = new Utils();
		}
		return utils;
	}

	/**
	 * @return true when a network is connected; otherwise toasts and returns false
	 */
	public boolean checkNet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (null != info && info.isConnected()) {
			return true;
		}
		toast(context, "网络不可用，请检查网络设置");
		return false;
	}

	/**
	 * Shows the message on the UI thread, whatever thread calls.
	 */
	public void toast(final Context context, final String msg) {
		// Posting to the main looper lets background callbacks toast. The toast appears after this
		// method returns, not during it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showProgress(Context context, String msg) {
		bellaLioProgress = BellaLioProgress.getInstance(context);
		bellaLioProgress.showProgress(msg);
	}

	/**
	 * Closes the progress of showProgress; does nothing when none was shown.
	 */
	public void dissmissProgress() {
		if (null != bellaLioProgress) {
			bellaLioProgress.dissmissProgress();
		}
	}

	/**
	 * @return true when the text is null or empty (not set)
	 */
	public boolean isEmpty(String text) {
		return TextUtils.isEmpty(text);
	}

	/**
	 * 设备id: ANDROID_ID, or when the device has none a random id kept in the preferences.
	 */
	public String getDeviceId(Context context) {
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ANDROID_ID is used whenever present. The stored fallback is read only when it is null or
		// empty.
		if (TextUtils.isEmpty(deviceId)) {
			SharedPreferences preferences = context.getSharedPreferences(DEVICE_PREFERENCES, Context.MODE_PRIVATE);
			deviceId = preferences.getString("deviceId", null);
			if (null == deviceId) {
				// This gives 32 hex characters: a UUID with its four dashes removed. It is stored
				// once and reused, so the id stays the same across launches while the app's data
				// is kept.
				deviceId = UUID.randomUUID().toString().replace("-", "");
				preferences.edit().putString("deviceId", deviceId).commit();
			}
		}
		return deviceId;
	}

	/**
	 * @return the logged-in user's id, or null when no user is logged in
	 */
	public String getLoginUserid(Context context) {
		UserCookies userCookies = UserCookies.getInstance(context);
		return userCookies.isLogin() ? userCookies.getUserID() : null;
	}

	/**
	 * @return Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE
	 */
	public int getScreenOrientation(Activity activity) {
		return activity.getResources().getConfiguration().orientation;
	}

	/**
	 * 用户名: not empty, no spaces.
	 */
	public boolean formatUser(Context context, String user) {
		if (TextUtils.isEmpty(user)) {
			toast(context, "请输入用户名");
			return false;
		}
		if (user.contains(" ")) {
			toast(context, "用户名不能有空格");
			return false;
		}
		return true;
	}

	/**
	 * 密码: 6-20 characters, no spaces.
	 */
	public boolean formatPass(Context context, String pass) {
		if (TextUtils.isEmpty(pass)) {
			toast(context, "请输入密码");
			return false;
		}
		if (pass.contains(" ")) {
			toast(context, "密码不能有空格");
			return false;
		}
		// Length counts chars: 6 and 20 pass, 5 and 21 fail.
		if (pass.length() < 6 || pass.length() > 20) {
			toast(context, "密码要求6-20位之间");
			return false;
		}
		return true;
	}

	/**
	 * 新密码与确认密码: the password passes formatPass and the second entry equals it.
	 */
	public boolean formatPassAgain(Context context, String pass, String passAgain) {
		// The first entry is checked first, so its toast is shown when both entries are wrong.
		if (!formatPass(context, pass)) {
			return false;
		}
		if (TextUtils.isEmpty(passAgain)) {
			toast(context, "请再次输入密码");
			return false;
		}
		if (!pass.equals(passAgain)) {
			toast(context, "两次输入的密码不一致");
			return false;
		}
		return true;
	}

	/**
	 * 手机号码: 11 digits starting with 1.
	 */
	public boolean formatPhone(Context context, String phone) {
		if (TextUtils.isEmpty(phone)) {
			toast(context, "请输入手机号码");
			return false;
		}
		// matches must cover the whole string: 12345678901 passes, while +8612345678901 and
		// 1234567890 fail.
		if (!phone.matches("1\\d{10}")) {
			toast(context, "手机号码格式不正确");
			return false;
		}
		return true;
	}

	/**
	 * 短信验证码: digits only.
	 */
	public boolean formatPhoneCode(Context context, String code) {
		if (TextUtils.isEmpty(code)) {
			toast(context, "请输入验证码");
			return false;
		}
		// One or more digits of any length. The count of digits is not checked here.
		if (!code.matches("\\d+")) {
			toast(context, "验证码格式不正确");
			return false;
		}
		return true;
	}

	/**
	 * 手机注册时设置的密码: the rules of formatPass.
	 */
	public boolean formatPhonePassword(Context context, String pass) {
		// This has its own empty-text toast, then formatPass checks spaces and length.
		if (TextUtils.isEmpty(pass)) {
			toast(context, "请设置登录密码");
			return false;
		}
		return formatPass(context, pass);
	}
}
