package com.bellalio.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Html;
import android.view.View;

import com.bellalio.game.sdk.widget.AutoScrollTextView;
import com.bellalio.game.sdk.widget.SlipSwitch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Walks the resource names the SDK looks up through UtilResources: every layout inflates and holds
 * each id the code finds in it, with the class the code casts it to.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/** SdkLinearLayoutView's header ids, found inside each of its screens' layouts. */
	private static final String HEAD = "HEAD";
	private static final String[] HEAD_IDS = {"ll_head_title:TextView", "ll_head_back:LinearLayout",
			"ll_error_layer:RelativeLayout", "ll_error_message:TextView"};

	/** layout, then "id:Class" or "parent/id:Class" for ids the code finds inside a parent view. */
	private static final String[][] LAYOUTS = {
		{"ll_balance_pay", "ll_pay_password:EditText", "ll_cancel_button:Button", "ll_recharge_and_pay:Button",
				"ll_forget_password:TextView"},
		{"ll_bind_tips_view", "tv_bindTips:TextView", "btn_bindSub:Button", "iv_close:ImageView", "cb_prompt:CheckBox"},
		{"ll_binding_phone", HEAD, "ll_phone_number_et:EditText", "ll_get_code:TextView", "ll_code_et:EditText",
				"ll_binding_ok:Button", "ll_phone_num_label:TextView", "ll_notice_text:TextView"},
		{"ll_center_user", "ll_to_game_button:Button", "ll_center_title:TextView",
				"ll_ucenter_change_password:RelativeLayout", "ll_user_name_text:TextView", "ll_last_sign_time:TextView",
				"ll_phone_bound:TextView", "ll_pay_password_set:TextView", "ll_account_balance_text:TextView",
				"ll_recharge_money_suffix:TextView", "ll_ucenter_binding_phone_number:RelativeLayout",
				"ll_ucenter_set_pay_password:RelativeLayout", "ll_bellalio_recharge_item_port:LinearLayout"},
		{"ll_change_password", HEAD, "ll_new_password:EditText", "ll_enter_password_again:EditText",
				"ll_real_change_bt:Button"},
		{"ll_check_password", HEAD, "ll_check_password:EditText", "ll_check_pass_bt:Button", "ll_notice_text:TextView"},
		{"ll_dialog_bulletin", "wv_bulletinContent:WebView", "rl_topContainer:RelativeLayout",
				"fl_footerContainer:FrameLayout", "cb_prompt:CheckBox", "view_closeHotSpot:View"},
		{"ll_dialog_bulletin_details", "ll_tv_dialog_bulletin_title:TextView", "iv_close:View", "wv_content:WebView"},
		{"ll_floating_item_view", "ll_ivIcon:ImageView", "ll_tvName:TextView", "ll_viewNewMsgTips:View",
				"ll_itemContainer:View"},
		{"ll_init_view", "ll_init_bg:ImageView"},
		{"ll_login_auto_view", "tv_loginAccount:TextView", "tv_switchAccount:TextView",
				"btn_switchLoginAccountSubmit:Button"},
		{"ll_login_choose_view", "tv_loginRegister:TextView", "tv_loginPhone:TextView", "tv_loginUser:TextView"},
		{"ll_login_main", "ll_txt_login_title:TextView", "ll_content_user_login:View",
				"ll_content_user_login/ll_edt_login_user_username:EditText",
				"ll_content_user_login/ll_edt_login_user_password:EditText",
				"ll_content_user_login/ll_btn_login_user_submit:Button",
				"ll_content_user_login/ll_img_login_user_other:ImageView",
				"ll_content_user_login/ll_txt_login_user_to_register:TextView",
				"ll_content_user_login/ll_password_switch:SlipSwitch",
				"ll_content_user_login/ll_select_name:LinearLayout", "ll_content_user_login/ll_forget_pass:LinearLayout",
				"ll_content_phone_login:View", "ll_content_phone_login/ll_edt_login_phone:EditText",
				"ll_content_phone_login/ll_lay_phone_resend:LinearLayout",
				"ll_content_phone_login/ll_txt_phone_resend:TextView",
				"ll_content_phone_login/ll_edt_login_phone_verify:EditText",
				"ll_content_phone_login/ll_btn_login_phone_submit:Button",
				"ll_content_phone_login/ll_img_login_phone_other:ImageView",
				"ll_content_phone_login/ll_txt_login_phone_to_register:TextView",
				"ll_content_register_succ:View", "ll_content_register_succ/ll_txt_res_succ_account:TextView",
				"ll_content_register_succ/ll_edt_res_succ_password:EditText",
				"ll_content_register_succ/ll_register_succ_to_game:Button",
				"ll_content_register_succ/ll_res_succ_update_pass:LinearLayout"},
		{"ll_login_main_view", "ll_back:ImageView", "tv_LoginMainTitle:TextView", "fl_subView:FrameLayout"},
		{"ll_login_phone_view", "edt_loginPhone:EditText", "edt_loginPhoneVerify:EditText",
				"edt_loginPhonePassword:EditText", "btn_phoneResendVerify:Button", "btn_loginPhone:Button"},
		{"ll_login_progressbar"},
		{"ll_login_user_view", "edt_loginUserUsername:EditText", "edt_loginUserPassword:EditText",
				"btn_loginUserSubmit:Button", "tv_keFuQQ:TextView", "tv_loginVersionName:TextView",
				"ll_selectName:LinearLayout", "ll_forgetPassword:LinearLayout"},
		{"ll_login_visitor_view", "btn_bindVisitorSubmit:Button", "btn_loginVisitorGameSuccessSubmit:Button",
				"tv_bindPromptContent:TextView"},
		{"ll_notify_view", "lay_notify:RelativeLayout", "ll_txt_notify:AutoScrollTextView"},
		{"ll_pay_balance_user_enter", "ll_recharge_user_enger_exit:LinearLayout", "ll_user_enter_value:EditText",
				"ll_cancel_button:Button", "ll_confirm_button:Button"},
		{"ll_pay_notify_band_phone", "ll_band_fl_group_01:LinearLayout", "ll_band_fl_group_02:LinearLayout",
				"ll_band_fl_group_03:LinearLayout", "ll_band_frame:FrameLayout", "ll_band_frame/ll_cancel_progress:ProgressBar"},
		{"ll_recharge_user_enter", "ll_recharge_user_enger_exit:LinearLayout", "ll_user_enter_value:EditText",
				"ll_cancel_button:Button", "ll_confirm_button:Button"},
		{"ll_retrieve_password_main", "ll_back:LinearLayout", "ll_step_1:TextView", "ll_step_2:TextView",
				"ll_step_3:TextView", "ll_step_4:TextView", "ll_step_5:TextView", "ll_input_account:View",
				"ll_name:EditText", "ll_next_step:Button", "ll_select_name:TextView", "ll_no_verify:View",
				"ll_back_to_login:Button", "ll_select_method:View", "ll_by_phone:LinearLayout",
				"ll_by_question:LinearLayout", "ll_method_phone:View", "ll_method_phone/ll_phone_number:EditText",
				"ll_method_phone/ll_get_code:TextView", "ll_method_phone/ll_code:EditText",
				"ll_method_phone/ll_next_step:Button", "ll_method_question:View", "ll_method_question/ll_ask:TextView",
				"ll_method_question/ll_answer:EditText", "ll_method_question/ll_next_step:Button",
				"ll_method_question/ll_select_question:LinearLayout", "ll_new_password:View",
				"ll_new_password/ll_password:EditText", "ll_new_password/ll_password_again:EditText",
				"ll_new_password/ll_next_step:Button", "ll_complete:View", "ll_complete/ll_name:TextView",
				"ll_complete/ll_password:TextView", "ll_complete/ll_phone_number:TextView", "ll_complete/ll_finish:Button"},
		{"ll_security_question", HEAD, "ll_question_label:TextView", "ll_question_edittext:EditText",
				"ll_select_question:LinearLayout", "ll_answer_label:TextView", "ll_answer:EditText",
				"ll_security_notice_text:TextView", "ll_set_ok:Button"},
		{"ll_select_account", "ll_account:ListView", "ll_exit:LinearLayout"},
		{"ll_select_account_item", "ll_name:TextView", "ll_delete:LinearLayout"},
		{"ll_select_anth_method", HEAD, "ll_by_pass:LinearLayout", "ll_by_phone:LinearLayout",
				"ll_by_question:LinearLayout"},
		{"ll_select_pay_pass_anth_method", HEAD, "ll_by_pass:LinearLayout", "ll_by_phone:LinearLayout"},
		{"ll_select_security_question", "ll_question:ListView", "ll_exit:LinearLayout"},
		{"ll_select_security_question_item", "ll_security_question:TextView"},
		{"ll_set_pay_password", HEAD, "ll_enter_password_et:EditText", "ll_enter_repeat_password_et:EditText",
				"ll_set_payment_ok:Button"},
		{"ll_tencent_login_main", "qq_login:ImageView", "wx_login:ImageView"},
		{"ll_trading_record", "ll_trading_record_back:LinearLayout", "ll_action_xiala:LinearLayout",
				"ll_trading_list:ListView", "ll_no_pay_record:TextView"},
		{"ll_trading_record_popmenu", "ll_pay:LinearLayout", "ll_recharge:LinearLayout", "ll_pay_checked:ImageView",
				"ll_recharge_checked:ImageView"},
		{"ll_update_pay_password", HEAD, "ll_old_password_et:EditText", "ll_enter_password_et:EditText",
				"ll_enter_repeat_password_et:EditText", "ll_update_payment_ok:Button"},
		{"ll_xiaomi_notify", "ll_notify_close:ImageView"},
	};

	private static final String[] DRAWABLES = {"floating_main_icon", "floating_main_icon_close_left",
			"floating_main_icon_close_right", "floating_menu_bg_left", "floating_menu_bg_right", "floating_menu_def_icon",
			"ll_get_code_btn_bg_down", "ll_get_code_btn_bg_normal", "ll_init_logo_h", "ll_init_logo_p",
			"ll_login_box_bg", "ll_shape_red_dot", "ll_slipswitch_on", "ll_slipswitch_off", "ll_floating_icon_normal",
			"ll_floating_icon_pressed", "ll_step_focus_1", "ll_step_focus_2", "ll_step_focus_3", "ll_step_bg_2",
			"ll_step_bg_3"};

	private Activity activity;
	private Resources res;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		res = activity.getResources();
	}

	private int id(String name, String type) {
		int id = res.getIdentifier(name, type, activity.getPackageName());
		assertNotEquals(type + "/" + name + " missing", 0, id);
		return id;
	}

	private View inflate(String layout) {
		return View.inflate(activity, id(layout, "layout"), null);
	}

	private static Class<?> viewClass(String name) throws ClassNotFoundException {
		String[] packages = {"android.widget.", "android.webkit.", "android.view.", "com.bellalio.game.sdk.widget."};
		for (String p : packages) {
			try {
				return Class.forName(p + name);
			} catch (ClassNotFoundException e) {
				// next package
			}
		}
		throw new ClassNotFoundException(name);
	}

	@Test
	public void everyLayoutHoldsTheIdsTheCodeFindsWithTheirClasses() throws Exception {
		for (String[] row : LAYOUTS) {
			View root = inflate(row[0]);
			List<String> ids = new ArrayList<String>();
			for (int i = 1; i < row.length; i++) {
				if (HEAD.equals(row[i])) {
					for (String h : HEAD_IDS) ids.add(h);
				} else {
					ids.add(row[i]);
				}
			}
			for (String entry : ids) {
				String path = entry.substring(0, entry.indexOf(':'));
				View parent = root;
				if (path.contains("/")) {
					parent = root.findViewById(id(path.substring(0, path.indexOf('/')), "id"));
					path = path.substring(path.indexOf('/') + 1);
				}
				View v = parent.findViewById(id(path, "id"));
				String where = row[0] + ": " + entry;
				assertNotNull(where + " not found", v);
				assertTrue(where + " is " + v.getClass().getName(),
						viewClass(entry.substring(entry.indexOf(':') + 1)).isInstance(v));
			}
		}
		// RetrievePasswordView finds ll_name and ll_next_step from the root: they must be the
		// account panel's own
		View root = inflate("ll_retrieve_password_main");
		View account = root.findViewById(id("ll_input_account", "id"));
		assertSame(account.findViewById(id("ll_name", "id")), root.findViewById(id("ll_name", "id")));
		assertSame(account.findViewById(id("ll_next_step", "id")), root.findViewById(id("ll_next_step", "id")));
	}

	@Test
	public void stringsStylesAndDrawablesResolve() {
		assertEquals("进入游戏(3)", res.getString(id("ll_login_switch_account", "string"), 3));
		String prompt = res.getString(id("ll_bind_phone_prompt", "string"));
		assertTrue(prompt, prompt.contains("<font"));
		assertTrue(!Html.fromHtml(prompt).toString().contains("<"));
		assertEquals("v2.1.3", res.getString(id("ll_sdk_version", "string")));
		for (String s : new String[] {"ll_pay_cancel", "ll_main_login_phone_text", "ll_main_login_user_text"}) {
			assertTrue(s, res.getString(id(s, "string")).length() > 0);
		}

		for (String s : new String[] {"ll_dialog_login", "ll_full_screen_dialog"}) {
			TypedArray a = activity.obtainStyledAttributes(id(s, "style"),
					new int[] {android.R.attr.windowNoTitle});
			assertTrue(s + " has a title", a.getBoolean(0, false));
			a.recycle();
		}
		for (String s : new String[] {"ll_floating_menu_anim_style_left", "ll_floating_menu_anim_style_right"}) {
			TypedArray a = activity.obtainStyledAttributes(id(s, "style"),
					new int[] {android.R.attr.windowEnterAnimation, android.R.attr.windowExitAnimation});
			assertNotEquals(s, 0, a.getResourceId(0, 0));
			assertNotEquals(s, 0, a.getResourceId(1, 0));
			a.recycle();
		}

		for (String d : DRAWABLES) {
			assertNotNull(d, res.getDrawable(id(d, "drawable"), null));
		}
	}
}
