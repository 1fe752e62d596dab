/*
 * Tests registration, password change and forgotten-password reset against the local server
 * started by ContentServer. SMS codes are taken from the server's console output by swapping
 * System.out while a tap runs. Helpers post forms straight to the server, create users stored as
 * logged in, and check a password by logging in. The remaining tests cover the send button's
 * 60-second countdown and the toasts for the server's result codes.
 */
package com.dalnetix.mzdd.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dalnetix.mzdd.R;
import com.dalnetix.mzdd.activity.Activity_ChangePD;
import com.dalnetix.mzdd.activity.Activity_ForgetPD;
import com.dalnetix.mzdd.activity.Activity_Regist;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.host.AppStart;
import stubs.server.ContentServer;

/** Change password, register and forgotten password against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** Runs the main looper until cond holds (10 s at most). */
	static void waitFor(Callable<Boolean> cond) throws Exception {
		// Each round sleeps 50 ms and then runs the main looper's queued work, so 200 rounds give
		// about 10 s.
		for (int i = 0; i < 200 && !cond.call(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// The condition is checked once more after the loop, so work done in the final round still
		// counts.
		assertTrue("timed out", cond.call());
	}

	/** A form POST straight to the server stand-in, as a second phone would send it. */
	static JSONObject post(String endpoint, String form) throws Exception {
		// Started on every post, so any test can call post before touching a screen.
		ContentServer.start();
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.storyapp.example/storynew/" + endpoint).openConnection();
		// setDoOutput makes this a POST whose body is the form string in UTF-8.
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes("UTF-8"));
		// With \A as delimiter the Scanner returns the whole body as one token; an empty body
		// makes next() throw NoSuchElementException.
		return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	/** Runs a tap that asks for an SMS code and reads the code the server prints on its console. */
	static String smsCode(String phone, Callable<?> tap) throws Exception {
		PrintStream out = System.out;
		final ByteArrayOutputStream console = new ByteArrayOutputStream();
		// Autoflush makes each println visible in the buffer at once; the original stream is put
		// back in finally, even on a timeout.
		System.setOut(new PrintStream(console, true));
		final Pattern p = Pattern.compile("SMS code for " + phone + ": (\\d+)");
		try {
			tap.call();
			// Runs work the tap posted to the main looper before polling starts.
			ShadowLooper.idleMainLooper();
			waitFor(() -> p.matcher(console.toString()).find());
		} finally {
			System.setOut(out);
		}
		// find() returns the first match, so when a phone got several codes the earliest one is
		// returned.
		Matcher m = p.matcher(console.toString());
		m.find();
		return m.group(1);
	}

	/** A new user with password 123456, stored as the logged-in user in the "login" preferences. */
	static int newUser(final String phone) throws Exception {
		// The code request is posted directly, without any screen.
		String code = smsCode(phone, () -> post("usersendCode", "user.name=" + phone));
		int id = post("userregist", "user.name=" + phone + "&user.passWord=123456&code=" + code).getInt("userId");
		// commit writes synchronously, so a screen opened right afterwards reads this userId.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putInt("userId", id).commit();
		return id;
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean loginWorks(String phone, String password) throws Exception {
		// A login counts as working only when the server's result is "0".
		return post("useruserlogin", "userName=" + phone + "&password=" + password + "&ios=0").getString("result").equals("0");
	}

	@Test
	public void changePasswordChecksTheOldOneThenStoresTheNewOne() throws Exception {
		newUser("13913000001");
		final Activity a = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), Activity_ChangePD.class));
		type(a, R.id.ed_oldpd, "wrong1");
		type(a, R.id.ed_newpd, "654321");
		type(a, R.id.ed_newpdmore, "654321");
		a.findViewById(R.id.rl_surechang).performClick();
		// A wrong old password gives the error toast and leaves the screen open.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());

		type(a, R.id.ed_oldpd, "123456");
		a.findViewById(R.id.rl_surechang).performClick();
		waitFor(a::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The new password is also saved under passWord in the login preferences.
		assertEquals("654321", a.getSharedPreferences("login", 0).getString("passWord", null));
		assertTrue(loginWorks("13913000001", "654321"));
	}

	@Test
	public void registerWithTheSmsCode() throws Exception {
		final Activity a = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), Activity_Regist.class));
		type(a, R.id.ed_registphone, "13913000002");
		String code = smsCode("13913000002", () -> a.findViewById(R.id.btn_getcode).performClick());
		// Right after the code is requested the button shows 60秒.
		assertEquals("60秒", text(a, R.id.btn_getcode));
		type(a, R.id.ed_code, code);
		type(a, R.id.ed_pd_re, "abc123");
		type(a, R.id.ed_pd_remore, "abc123");
		a.findViewById(R.id.rl_regist).performClick();
		waitFor(a::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(loginWorks("13913000002", "abc123"));
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		newUser("13913000003");
		final Activity a = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), Activity_ForgetPD.class));
		assertEquals("忘记密码", text(a, R.id.tv_titlefpd));
		type(a, R.id.ed_registphone, "13913000003");
		String code = smsCode("13913000003", () -> a.findViewById(R.id.btn_getcode).performClick());
		type(a, R.id.ed_code, code);
		type(a, R.id.ed_pd_re, "xyz789");
		type(a, R.id.ed_pd_remore, "xyz789");
		a.findViewById(R.id.rl_regist).performClick();
		waitFor(a::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(loginWorks("13913000003", "xyz789"));
	}

	/** Activity_Regist left its send button dead after a tap with no phone number. */
	@Test
	public void registSendButtonStaysLiveAfterAnEmptyPhoneAndAfterTheCountdown() throws Exception {
		final Activity a = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), Activity_Regist.class));
		// A tap with an empty phone field sends nothing.
		a.findViewById(R.id.btn_getcode).performClick();
		ShadowLooper.idleMainLooper();
		// The label is unchanged, so no countdown started.
		assertEquals("获取验证码", text(a, R.id.btn_getcode));

		type(a, R.id.ed_registphone, "13913000004");
		smsCode("13913000004", () -> a.findViewById(R.id.btn_getcode).performClick());
		// One second in, the label has counted down to 59秒.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("59秒", text(a, R.id.btn_getcode));
		// After another 60 s (61 s in all) the countdown has ended and the label offers a resend.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("点击重发", text(a, R.id.btn_getcode));
		// A resend starts again from 60秒.
		smsCode("13913000004", () -> a.findViewById(R.id.btn_getcode).performClick());
		assertEquals("60秒", text(a, R.id.btn_getcode));
	}

	/** Activity_ForgetPD started another countdown (and SMS) on every tap. */
	@Test
	public void forgetPdRunsOneCountdownHowEverOftenTapped() throws Exception {
		newUser("13913000005");
		final Activity a = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), Activity_ForgetPD.class));
		type(a, R.id.ed_registphone, "13913000005");
		// Taps twice in a row; smsCode keeps the first code printed for this phone.
		smsCode("13913000005", () -> {
			a.findViewById(R.id.btn_getcode).performClick();
			return a.findViewById(R.id.btn_getcode).performClick();
		});
		// After one second the label reads 59秒, consistent with a single countdown and not two
		// overlapping ones.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("59秒", text(a, R.id.btn_getcode));
	}

	/** The result codes of the code requests and of register, as the server answers them. */
	@Test
	public void resultCodesShowTheirMessages() throws Exception {
		newUser("13913000006");
		Activity r = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), Activity_Regist.class));
		type(r, R.id.ed_registphone, "13913000006");
		// The phone was registered by newUser, so the request is refused with a toast and the
		// button label stays unchanged.
		r.findViewById(R.id.btn_getcode).performClick();
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("获取验证码", text(r, R.id.btn_getcode));
		type(r, R.id.ed_registphone, "13913000007");
		// No code was ever requested for this phone, so "0000" cannot match.
		type(r, R.id.ed_code, "0000");
		type(r, R.id.ed_pd_re, "p1");
		type(r, R.id.ed_pd_remore, "p1");
		r.findViewById(R.id.rl_regist).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// With the phone cleared, the empty-name message appears and the screen stays open.
		type(r, R.id.ed_registphone, "");
		r.findViewById(R.id.rl_regist).performClick();
		waitFor(() -> "用户名不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(r.isFinishing());

		// No such user: the reset screen said "already registered".
		Activity f = AppStart.open(new Intent(RuntimeEnvironment.getApplication(), Activity_ForgetPD.class));
		// A phone that no test registers.
		type(f, R.id.ed_registphone, "13913000099");
		f.findViewById(R.id.btn_getcode).performClick();
		waitFor(() -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("获取验证码", text(f, R.id.btn_getcode));
	}
}
