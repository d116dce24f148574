/*
 * Each path is registered through post, whose handler merges the query string and the form body
 * into one map, checks the appid and the sign, and runs the path's Api under the server's lock. It
 * replies HTTP 200 with a JSON object, and an exception thrown inside becomes status 0 with its
 * text. The pay page and the /page/ paths answer HTML instead. The constructor is private, so
 * instances come from start, which also redirects the six SdkUrl fields, and stop frees the port.
 */
package com.bellalio.game.sdk.stub;

import com.cd.ll.game.common.SdkUrl;
import com.cd.ll.game.common.code.impl.MD5Decode;
import com.cd.ll.game.common.code.impl.MD5Encode;
import com.cd.ll.game.common.util.Md5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the SDK's own server, the sign-in and billing service the SDK posts to (new user and
 * pay API, and the old /sdk/... user and pay servers). It runs in-process on 127.0.0.1 and keeps
 * everything in memory: accounts, the SMS codes it "sends" (read them from {@link #smsCodes}),
 * security questions, pay passwords, reported roles and orders. Orders stay unpaid: only coins a test
 * gives an account, spent through the old balance pay, pay one.
 * <p>Every answer is a JSON object with status (1 = success) and msg; a wrong appid or sign gets
 * status 0. Passwords travel encoded with {@code MD5Encode.authEncode(plain, null)}.
 */
public class StubServer {

	/** The app the server accepts: set them the same as the game's BellalioSdkSetting. */
	public volatile String appId = "100001";
	public volatile String privateKey = "stub-private-key";
	public volatile String gameName = "示例游戏";

	/** Channel settings that /init answers with. */
	public volatile int loginMode = 1;
	public volatile int floatingMode = 1;
	public volatile String splashP = "";
	public volatile String splashH = "";
	public volatile String bulletinUrl = "";
	public volatile String forgotPwdUrl;
	public volatile String loginFbTips = "";
	/** Page a visitor is sent to for binding a phone (also the link of the bind tips). */
	public volatile String bindPhoneUrl;
	/** When true, logins of accounts without a phone carry dialogTips. */
	public volatile boolean bindPhoneTips = true;
	/** Floating menu items given with each login: maps of name, icon, linkUrl, newMsg. */
	public final List<Map<String, Object>> floatingItems = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

	/** What /init/paymode answers: 1 the SDK's own pay page, any other value the channel SDK. */
	public volatile int payMode = 1;

	/** Last SMS code "sent" to each phone. */
	public final Map<String, String> smsCodes = Collections.synchronizedMap(new HashMap<String, String>());
	/** Accounts by user id. */
	public final Map<String, Account> accounts = Collections.synchronizedMap(new LinkedHashMap<String, Account>());
	/** Orders by order number. */
	public final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<String, Order>());
	/** Reported roles: the fields of each role update request. */
	public final List<Map<String, String>> roles = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/** http://127.0.0.1:port */
	public final String baseUrl;

	private final HttpServer server;
	private final Random random = new Random();
	/** Users who proved who they are (phone code or security question) and may set a new password. */
	private final Set<String> mayResetPassword = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * Handlers advance these counters only under the StubServer lock, and addAccount is
	 * synchronized for the same reason.
	 */
	private int nextUserId = 10001;
	private int nextOrder = 1;

	public static class Account {
		public String userId;
		public String account;
		public String password;
		public String phone;
		public String payPassword;
		public String openId;
		/** Balance in cents, spent by the old balance pay; only a test gives coins. */
		public int coin;
		public String lastLogin = "";
		public final List<Question> questions = new ArrayList<Question>();
	}

	public static class Question {
		public final String id;
		public final String name;
		public final String answer;

		public Question(String id, String name, String answer) {
			this.id = id;
			this.name = name;
			this.answer = answer;
		}
	}

	public static class Order {
		public String orderNum;
		public String userId;
		public String money;
		public String product;
		public String serverId;
		public String roleId;
		public String roleName;
		public String extInfo;
		public String payWayCode;
		public volatile boolean paid;
		/** The msg of the last /game/nosuccess report for it. */
		public volatile String noSuccessMsg;
	}

	/** The answer of one path, computed from the request's fields. */
	private interface Api {
		Map<String, Object> answer(Map<String, String> p) throws Exception;
	}

	/**
	 * Starts the server on 127.0.0.1 at a free port and points the six SdkUrl base URLs at it.
	 */
	public static StubServer start() throws IOException {
		StubServer stubServer = new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
		stubServer.server.start();
		SdkUrl.USER_URL = stubServer.baseUrl;
		SdkUrl.PAY_URL = stubServer.baseUrl;
		SdkUrl.DEBUG_USER_URL = stubServer.baseUrl;
		SdkUrl.DEBUG_PAY_URL = stubServer.baseUrl;
		SdkUrl.OLD_USER_URL = stubServer.baseUrl;
		SdkUrl.OLD_PAY_URL = stubServer.baseUrl;
		return stubServer;
	}

	public void stop() {
		server.stop(0);
	}

	private StubServer(HttpServer server) {
		this.server = server;
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		forgotPwdUrl = baseUrl + "/page/forgot_password";
		bindPhoneUrl = baseUrl + "/page/bind_phone";
		floatingItems.add(floatingItem("用户中心", baseUrl + "/page/icon_user_center.png", baseUrl + "/page/user_center"));
		floatingItems.add(floatingItem("礼包", baseUrl + "/page/icon_gift.png", baseUrl + "/page/gift"));

		// new user API
		post("/init", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				Map<String, Object> a = result(1, "成功");
				a.put("gameName", gameName);
				a.put("loginMode", loginMode);
				a.put("floatingMode", floatingMode);
				a.put("splash_p", splashP);
				a.put("splash_h", splashH);
				a.put("forgotPwdUrl", forgotPwdUrl);
				a.put("loginFbTips", loginFbTips);
				a.put("bulletinUrl", bulletinUrl);
				return a;
			}
		});
		post("/register/auto", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				// Creates a visitor account named "yk" plus its user id, with a random 8-digit
				// password that the client learns only, encoded, from the login answer.
				Map<String, Object> a = login(newAccount(null, randomDigits(8), null));
				a.put("bindPhoneUrl", bindPhoneUrl);
				return a;
			}
		});
		post("/register/get_phone", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				if (!isPhone(p.get("phone"))) return result(0, "手机号码格式不正确");
				if (null != byPhone(p.get("phone"))) return result(0, "该手机号已注册");
				return sendCode(p.get("phone"));
			}
		});
		post("/register/auth_phone", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				String phone = p.get("phone");
				if (!codeOk(phone, p.get("phoneCode"))) return result(0, "验证码错误");
				if (null != byPhone(phone)) return result(0, "该手机号已注册");
				String password = decode(p.get("password"));
				if (password.isEmpty()) return result(0, "密码不能为空");
				smsCodes.remove(phone);
				return login(newAccount(phone, password, phone));
			}
		});
		post("/login", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				Account account = byName(p.get("userName"));
				// byName also matches a bound phone, so userName may be a phone number.
				if (null == account || !account.password.equals(decode(p.get("password")))) {
					return result(0, "账号或密码错误");
				}
				return login(account);
			}
		});
		post("/platform/login", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				if (empty(p.get("openId"))) return result(0, "openId不能为空");
				return login(byOpenId(p.get("openId")));
			}
		});
		post("/role/update", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				if (null == accounts.get(p.get("userId"))) return result(0, "用户不存在");
				roles.add(new HashMap<String, String>(p));
				return result(1, "成功");
			}
		});

		// new pay API
		post("/init/paymode", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				if (null == accounts.get(p.get("userId"))) return result(0, "用户不存在");
				Map<String, Object> a = result(1, "成功");
				a.put("payMode", payMode);
				return a;
			}
		});
		// PlatformPay signs only these fields, before payWayCode, product and the common ones
		post("/game/platform/order", new String[] {"userId", "money", "serverId", "roleId", "roleName", "extInfo"}, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				if (null == accounts.get(p.get("userId"))) return result(0, "用户不存在");
				// parseMoney gives 0 for null or unparsable text, so such money is refused; the
				// negated comparison also refuses NaN.
				if (!(parseMoney(p.get("money")) > 0)) return result(0, "金额错误");
				Order order = newOrder(p.get("userId"), p.get("money"), p.get("product"), p.get("serverId"),
						p.get("roleId"), p.get("roleName"), p.get("extInfo"), p.get("payWayCode"));
				Map<String, Object> orderInfo = new LinkedHashMap<String, Object>();
				orderInfo.put("orderNum", order.orderNum);
				orderInfo.put("money", order.money);
				Map<String, Object> a = result(1, "成功");
				a.put("orderInfo", orderInfo);
				return a;
			}
		});
		post("/game/nosuccess", new String[] {"userId", "orderNum"}, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				Order order = orders.get(p.get("orderNum"));
				if (null == order || !order.userId.equals(p.get("userId"))) return result(0, "订单不存在");
				order.noSuccessMsg = p.get("msg");
				return result(1, "成功");
			}
		});
		server.createContext("/game/center_6lyx_init_home", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange, "text/html; charset=utf-8", payPage(form(exchange.getRequestURI().getRawQuery())));
			}
		});

		// old user server
		post("/sdk/login", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				Account account = byName(p.get("username"));
				if (null == account || !account.password.equals(decode(p.get("password")))) {
					return result(-1, "账号或密码错误");
				}
				return oldLogin(account);
			}
		});
		post("/sdk/login/get_phone_code", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				if (!isPhone(p.get("phone"))) return result(0, "手机号码格式不正确");
				return sendCode(p.get("phone"));
			}
		});
		post("/sdk/login/auth_phone_code", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				String phone = p.get("phone");
				if (!codeOk(phone, p.get("code"))) return result(0, "验证码错误");
				smsCodes.remove(phone);
				Account account = byPhone(phone);
				return oldLogin(null != account ? account : newAccount(phone, randomDigits(8), phone));
			}
		});
		post("/sdk/regist2", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				return oldLogin(newAccount(null, randomDigits(8), null));
			}
		});
		post("/sdk/regist2/update", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				Account account = accounts.get(p.get("userid"));
				if (null == account) return result(0, "用户不存在");
				String password = decode(p.get("password"));
				if (password.isEmpty()) return result(0, "密码不能为空");
				account.password = password;
				return oldLogin(account);
			}
		});
		post("/sdk/userinfo", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				Account account = accounts.get(p.get("userid"));
				if (null == account) return result(0, "用户不存在");
				Map<String, Object> a = result(1, "成功");
				a.put("account", account.account);
				a.put("coin", account.coin);
				a.put("date", account.lastLogin);
				a.put("phone", null != account.phone ? account.phone : "");
				// the client counts a pay password as set when this is 48 characters long
				a.put("pay_pass", null != account.payPassword
						? Md5.MD5(account.userId + account.payPassword + privateKey) + Md5.MD5(privateKey + account.payPassword).substring(0, 16) : "");
				return a;
			}
		});
		post("/sdk/user/update_password", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				Account account = accounts.get(p.get("userid"));
				if (null == account) return result(0, "用户不存在");
				String password = decode(p.get("newPassword"));
				if (password.isEmpty()) return result(0, "密码不能为空");
				account.password = password;
				return result(1, "修改成功");
			}
		});
		post("/sdk/user/check_password", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				Account account = accounts.get(p.get("userid"));
				if (null == account) return result(0, "用户不存在");
				if (!account.password.equals(decode(p.get("password")))) return result(0, "密码错误");
				return result(1, "成功");
			}
		});
		post("/sdk/user/get_phone_code", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				Map<String, Object> refused = refusePhone(p);
				return null != refused ? refused : sendCode(p.get("phone"));
			}
		});
		post("/sdk/user/auth_phone_code", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				Map<String, Object> refused = refusePhone(p);
				if (null != refused) return refused;
				if (!codeOk(p.get("phone"), p.get("code"))) return result(0, "验证码错误");
				smsCodes.remove(p.get("phone"));
				// binding 1 binds the phone; 2 only proves the account's own phone
				accounts.get(p.get("userid")).phone = p.get("phone");
				return result(1, "成功");
			}
		});
		post("/sdk/user/set_pay_password", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				Account account = accounts.get(p.get("userid"));
				if (null == account) return result(0, "用户不存在");
				String password = decode(p.get("password"));
				if (password.isEmpty()) return result(0, "密码不能为空");
				account.payPassword = password;
				return result(1, "设置成功");
			}
		});
		post("/sdk/user/update_pay_password", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				Account account = accounts.get(p.get("userid"));
				if (null == account) return result(0, "用户不存在");
				if (null == account.payPassword || !account.payPassword.equals(decode(p.get("oldPassword")))) {
					return result(0, "原支付密码错误");
				}
				String password = decode(p.get("newPassword"));
				if (password.isEmpty()) return result(0, "密码不能为空");
				account.payPassword = password;
				return result(1, "修改成功");
			}
		});
		post("/sdk/question/my_question", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				Account account = userOrAccount(p);
				if (null == account) return result(0, "用户不存在");
				if (account.questions.isEmpty()) return result(0, "未设置密保问题");
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Question question : account.questions) {
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("id", question.id);
					item.put("question_id", question.id);
					item.put("name", question.name);
					list.add(item);
				}
				Map<String, Object> a = result(1, "成功");
				a.put("question", list);
				return a;
			}
		});
		post("/sdk/question/check", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				Account account = userOrAccount(p);
				if (null == account) return result(0, "用户不存在");
				for (Question question : account.questions) {
					if (question.id.equals(p.get("questionId")) && question.answer.equals(p.get("answer"))) {
						mayResetPassword.add(account.userId);
						return result(1, "成功");
					}
				}
				return result(0, "密保答案错误");
			}
		});
		post("/sdk/password/type", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				Account account = byName(p.get("account"));
				if (null == account) return result(0, "账号不存在");
				Map<String, Object> a = result(1, "成功");
				a.put("phone", null != account.phone ? "1" : "0");
				a.put("question", account.questions.isEmpty() ? "0" : "1");
				return a;
			}
		});
		post("/sdk/phonecode/get", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				Account account = byName(p.get("account"));
				if (null == account || null == account.phone || !account.phone.equals(p.get("phone"))) {
					return result(0, "手机号码与账号不符");
				}
				return sendCode(p.get("phone"));
			}
		});
		post("/sdk/phonecode/auth", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				Account account = byName(p.get("account"));
				if (null == account || null == account.phone || !account.phone.equals(p.get("phone"))) {
					return result(0, "手机号码与账号不符");
				}
				if (!codeOk(p.get("phone"), p.get("code"))) return result(0, "验证码错误");
				smsCodes.remove(p.get("phone"));
				mayResetPassword.add(account.userId);
				return result(1, "成功");
			}
		});
		post("/sdk/password/set", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				Account account = byName(p.get("account"));
				// Removing the entry both checks the proof and uses it up, so each identity check
				// allows exactly one reset.
				if (null == account || !mayResetPassword.remove(account.userId)) return result(0, "请先验证身份");
				String password = decode(p.get("password"));
				if (password.isEmpty()) return result(0, "密码不能为空");
				account.password = password;
				return result(1, "重置成功");
			}
		});
		post("/sdk/msdk/login", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				if (empty(p.get("openid"))) return result(-1, "openid不能为空");
				// This is checked before byOpenId, because byOpenId creates the account on a first
				// login.
				boolean registered = null != byOpenIdOrNull(p.get("openid"));
				Map<String, Object> a = oldLogin(byOpenId(p.get("openid")));
				// a channel user does not know the password of its account
				a.remove("password");
				a.put("isRegist", registered ? "1" : "0");
				return a;
			}
		});

		// old pay server
		post("/sdk/pay/game/coin", new String[0], new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				// BalancePay signs userid#payPassword#orderNum#privateKey itself
				if (!Md5.MD5(p.get("userid") + "#" + p.get("payPassword") + "#" + p.get("orderNum") + "#" + privateKey)
						.equals(p.get("sign"))) {
					return result(0, "签名错误");
				}
				Account account = accounts.get(p.get("userid"));
				if (null == account) return result(0, "用户不存在");
				if (null == account.payPassword || !account.payPassword.equals(decode(p.get("payPassword")))) {
					return result(0, "支付密码错误");
				}
				Order order = orders.get(p.get("orderNum"));
				if (null == order || !order.userId.equals(account.userId) || order.paid) return result(0, "订单不存在");
				// Converts yuan to cents with rounding: "6.00" costs 600 coins and "0.1" costs 10.
				int cost = Math.round(parseMoney(order.money) * 100);
				if (account.coin < cost) return result(0, "余额不足");
				account.coin -= cost;
				order.paid = true;
				// PayGameCenterWebView reports the paid order (223) by this number
				Map<String, Object> a = result(1, "支付成功");
				a.put("orderNum", order.orderNum);
				return a;
			}
		});
		post("/sdk/check/user", null, new Api() {
			public Map<String, Object> answer(Map<String, String> p) {
				return null == accounts.get(p.get("userid")) ? result(0, "用户不存在") : result(1, "成功");
			}
		});

		// pages the settings link to (bind phone, forgot password, floating items)
		server.createContext("/page/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange, "text/html; charset=utf-8",
						"<html><body><p>" + exchange.getRequestURI().getPath() + "</p></body></html>");
			}
		});
	}

	/** Creates an account that logs in with the given name (or phone) and password. */
	public synchronized Account addAccount(String account, String password, String phone) {
		return newAccount(account, password, phone);
	}

	/** The account with this name or bound phone, or null. */
	public Account findAccount(String nameOrPhone) {
		return byName(nameOrPhone);
	}

	/**
	 * Registers a POST path: checks the appid and the sign, then answers. signedFields null: the sign
	 * covers every field but sign; otherwise it covers only the listed ones, and an empty list leaves
	 * the check to the handler.
	 */
	private void post(String path, final String[] signedFields, final Api api) {
		server.createContext(path, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> p = form(readBody(exchange));
				Map<String, Object> answer;
				try {
					// signOk is computed first, but the appid test below runs before it, so a
					// wrong appid is reported even when the sign is also wrong.
					boolean signOk = null == signedFields ? sign(p, null).equals(p.get("sign"))
							: signedFields.length == 0 || sign(p, signedFields).equals(p.get("sign"));
					// The new API sends appId and the old one sends appid; when appId is present,
					// that key is the one checked.
					if (!appId.equals(p.containsKey("appId") ? p.get("appId") : p.get("appid"))) {
						answer = result(0, "appId错误");
					} else if (!signOk) {
						answer = result(0, "签名错误");
					} else {
						// HttpServer runs handlers on its own threads, and this lock serialises
						// them with addAccount and with payPage's order creation.
						synchronized (StubServer.this) {
							answer = api.answer(p);
						}
					}
				} catch (Exception e) {
					answer = result(0, e.toString());
				}
				reply(exchange, "application/json; charset=utf-8", new JSONObject(answer).toString());
			}
		});
	}

	/**
	 * The sign rule of SdkUrl.getSign: the fields (null: all but sign) sorted by key, k=v joined with
	 * &, then &key=privateKey, MD5. A missing field counts as empty.
	 */
	private String sign(Map<String, String> p, String[] fields) {
		Map<String, String> signed = new TreeMap<String, String>();
		// Example: userId=7, money=6 and privateKey k sort to money=6&userId=7&key=k, which is
		// then MD5-hashed.
		for (String field : null == fields ? fieldsBut(p, "sign") : fields) {
			signed.put(field, p.containsKey(field) ? p.get(field) : "");
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : signed.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return Md5.MD5(sb.append("&key=").append(privateKey).toString());
	}

	private static Map<String, Object> result(int status, String msg) {
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("status", status);
		a.put("msg", msg);
		return a;
	}

	/** A login answer of the new API. */
	private Map<String, Object> login(Account account) {
		// Each login stamps lastLogin, and the answer's sign covers only userId and account, made
		// by the same rule and privateKey as request signs.
		account.lastLogin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		Map<String, String> signed = new HashMap<String, String>();
		signed.put("userId", account.userId);
		signed.put("account", account.account);
		Map<String, Object> a = result(1, "登录成功");
		a.put("userId", account.userId);
		a.put("account", account.account);
		a.put("gameName", gameName);
		a.put("password", new MD5Encode().authEncode(account.password, null));
		a.put("sign", sign(signed, new String[] {"userId", "account"}));
		a.put("isBindPhone", null != account.phone ? 1 : 0);
		a.put("floatingItems", new ArrayList<Map<String, Object>>(floatingItems));
		if (null == account.phone && bindPhoneTips) {
			Map<String, Object> tips = new LinkedHashMap<String, Object>();
			tips.put("isCancelTips", true);
			tips.put("type", 1);
			tips.put("msg", "您的账号尚未绑定手机，绑定后可用手机找回密码");
			tips.put("btnText", "绑定手机");
			tips.put("linkUrl", bindPhoneUrl);
			a.put("dialogTips", tips);
		}
		return a;
	}

	/** A login answer of the old API, which names the user id userid. */
	private Map<String, Object> oldLogin(Account account) {
		Map<String, Object> a = login(account);
		a.put("userid", account.userId);
		return a;
	}

	private Map<String, Object> sendCode(String phone) {
		// A new code replaces the phone's previous one, and a code stays valid until a successful
		// check removes it.
		smsCodes.put(phone, randomDigits(6));
		return result(1, "验证码已发送");
	}

	private boolean codeOk(String phone, String code) {
		return null != phone && null != code && code.equals(smsCodes.get(phone));
	}

	/** Checks a logged-in user's phone request: binding 1 a phone no other account holds, 2 its own. */
	private Map<String, Object> refusePhone(Map<String, String> p) {
		Account account = accounts.get(p.get("userid"));
		if (null == account) return result(0, "用户不存在");
		String phone = p.get("phone");
		if (!isPhone(phone)) return result(0, "手机号码格式不正确");
		if ("2".equals(p.get("binding"))) {
			if (!phone.equals(account.phone)) return result(0, "手机号码与账号不符");
		} else {
			// A phone that the same account already holds may be bound again.
			Account holder = byPhone(phone);
			if (null != holder && holder != account) return result(0, "该手机号已被绑定");
		}
		return null;
	}

	private Account newAccount(String name, String password, String phone) {
		Account account = new Account();
		account.userId = String.valueOf(nextUserId++);
		// Example: the first account gets user id 10001 and, with no name, the account name
		// yk10001.
		account.account = null != name ? name : "yk" + account.userId;
		account.password = password;
		account.phone = phone;
		accounts.put(account.userId, account);
		return account;
	}

	private Account byName(String nameOrPhone) {
		if (empty(nameOrPhone)) return null;
		synchronized (accounts) {
			for (Account account : accounts.values()) {
				if (nameOrPhone.equals(account.account)) return account;
			}
		}
		// Names are searched before phones, so an account whose name equals another account's
		// phone is found first.
		return byPhone(nameOrPhone);
	}

	private Account byPhone(String phone) {
		synchronized (accounts) {
			for (Account account : accounts.values()) {
				if (null != phone && phone.equals(account.phone)) return account;
			}
		}
		return null;
	}

	private Account byOpenIdOrNull(String openId) {
		synchronized (accounts) {
			for (Account account : accounts.values()) {
				if (openId.equals(account.openId)) return account;
			}
		}
		return null;
	}

	/** The account of a channel user, created at its first login. */
	private Account byOpenId(String openId) {
		Account account = byOpenIdOrNull(openId);
		if (null == account) {
			account = newAccount(null, randomDigits(8), null);
			account.openId = openId;
		}
		return account;
	}

	private Account userOrAccount(Map<String, String> p) {
		return p.containsKey("userid") ? accounts.get(p.get("userid")) : byName(p.get("account"));
	}

	private Order newOrder(String userId, String money, String product, String serverId, String roleId,
			String roleName, String extInfo, String payWayCode) {
		Order order = new Order();
		// The number is a 14-digit yyyyMMddHHmmss stamp followed by the counter padded to four
		// digits, so the fifth order ends in 0005; past 9999 the suffix grows to five digits.
		order.orderNum = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
		order.userId = userId;
		order.money = money;
		order.product = product;
		order.serverId = serverId;
		order.roleId = roleId;
		order.roleName = roleName;
		order.extInfo = extInfo;
		order.payWayCode = payWayCode;
		orders.put(order.orderNum, order);
		return order;
	}

	/**
	 * The SDK's own pay page (GET, fields signed by SdkUrl.genParamsStr): places an unpaid order and
	 * offers the channel SDK's pay or cancel through the page's appAndroidJS bridge.
	 */
	private String payPage(Map<String, String> p) {
		String error = null;
		if (!appId.equals(p.get("appId"))) {
			error = "appId错误";
		} else if (!sign(p, null).equals(p.get("sign"))) {
			error = "签名错误";
		} else if (null == accounts.get(p.get("userId"))) {
			error = "用户不存在";
		} else if (!(parseMoney(p.get("orderMoney")) > 0)) {
			error = "金额错误";
		}
		if (null != error) {
			return "<html><body><p>" + error + "</p></body></html>";
		}
		Order order;
		synchronized (this) {
			order = newOrder(p.get("userId"), p.get("orderMoney"), p.get("product"), p.get("serverId"),
					p.get("roleId"), p.get("roleName"), p.get("extInfo"), "sdk");
		}
		String pay = "appAndroidJS.platformSdkPay('" + order.orderNum + "','" + order.money + "')";
		return "<html><head><meta charset=\"utf-8\"><script>function closePayNative(){appAndroidJS.payCancel();}</script></head>"
				+ "<body><p>" + escape(p.get("product")) + " " + escape(order.money) + "元</p><p>订单号 " + order.orderNum + "</p>"
				+ "<button onclick=\"" + pay + "\">支付</button> <button onclick=\"closePayNative()\">取消</button></body></html>";
	}

	private static String[] fieldsBut(Map<String, String> p, String left) {
		Set<String> fields = new HashSet<String>(p.keySet());
		fields.remove(left);
		return fields.toArray(new String[0]);
	}

	private static String escape(String text) {
		return null == text ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, Object> floatingItem(String name, String icon, String linkUrl) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("name", name);
		item.put("icon", icon);
		item.put("linkUrl", linkUrl);
		item.put("newMsg", false);
		return item;
	}

	private String decode(String cipher) {
		if (empty(cipher)) return "";
		String plain = new MD5Decode().authcodeDecode(cipher, null);
		// A cipher that fails to decode, or an empty one, gives "", which the handlers refuse as
		// an empty password or treat as a wrong one.
		return null == plain ? "" : plain;
	}

	private String randomDigits(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	private static boolean isPhone(String phone) {
		return null != phone && phone.matches("1\\d{10}");
	}

	private static boolean empty(String text) {
		return null == text || text.isEmpty();
	}

	private static float parseMoney(String money) {
		try {
			return Float.parseFloat(money);
		} catch (Exception e) {
			return 0;
		}
	}

	private static String readBody(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// The loop ends when read returns -1 at the end of the stream, and also on a read of 0
		// bytes.
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		String query = exchange.getRequestURI().getRawQuery();
		String body = out.toString("UTF-8");
		// Body fields come after query fields, so form keeps the body's value when a key appears
		// in both.
		return null == query ? body : query + "&" + body;
	}

	/** Decodes k=v&k=v (URL-encoded UTF-8). */
	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		if (null == text) return fields;
		for (String pair : text.split("&")) {
			// Empty pairs, such as those from "&&" or a trailing "&", are skipped, and a pair
			// without "=" maps to an empty value.
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return fields;
	}

	private static void reply(HttpExchange exchange, String contentType, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
