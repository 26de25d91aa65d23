/*
 * Drives the account screens under Robolectric against the server reached through Platform. The
 * tests cover opening the control platform with a bad and a good token, logging in, registering
 * and resetting a password with the SMS code, and the input checks of each form. Each test builds
 * its activities, types into fields and clicks buttons, either by id or by their visible text
 * through click. It then reads the latest toast and the next started activity from Robolectric's
 * shadows, and checks effects on the server by posting to it directly through Platform.post. The
 * token in the shared preferences carries over between tests, so tests that depend on it write or
 * clear it first.
 */
package com.example.administrator.jarol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** Jobs 6-9 and 27: entering the control platform, log in, register, password reset, plain pages. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs once, before any test. The same call later gives the object whose sms(phone) returns
     * the code sent to that phone.
     */
    @BeforeClass
    public static void stands() throws Exception {
        Platform.server();
    }

    /** Clicks the button showing the text (many buttons here have no id). */
    private static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matching is by contained text, so "注册" can match more than one view; the first
        // qualifying button wins.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // CheckBox extends Button, so without this check a checkbox whose text contains the
            // words could be clicked instead.
            if (view instanceof Button && !(view instanceof CheckBox)) {
                view.performClick();
                Platform.idle();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static String toast() {
        // This returns the latest toast of the run. A step that shows no toast leaves the earlier
        // text here.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String next(Activity activity) {
        // Each call takes one intent off the queue of started activities. When none was started it
        // returns null, and getComponent then throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void controlPlatformNeedsAValidToken() throws Exception {
        // A token is present but invalid, so MainActivity has one to send while the control
        // platform still refuses entry.
        Platform.prefs().edit().putString("token", "bad").commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Platform.idle();
        click(home, "控制平台");
        assertEquals("请先登录", toast());
        assertEquals(Login.class.getName(), next(home));

        // After Platform.login() the same click opens controlPlatform, which shows the check goes
        // by the token's validity and not only by its presence.
        Platform.login();
        click(home, "控制平台");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(controlPlatform.class.getName(), intent.getComponent().getClassName());
        controlPlatform platform = Robolectric.buildActivity(controlPlatform.class, intent).setup().get();
        Platform.idle();
        // All five entries of the platform must be on screen.
        for (int id : new int[] {R.id.creat, R.id.dtu, R.id.bianpinqi, R.id.PLC, R.id.kongyaji}) {
            assertTrue(platform.findViewById(id).isShown());
        }
        platform.findViewById(R.id.dtu).performClick();
        assertEquals(DTUcontrol.class.getName(), next(platform));
    }

    @Test
    public void loginSavesTheTokenAndLinksOn() throws Exception {
        // Cleared so that the token read below can only come from this login.
        Platform.prefs().edit().clear().commit();
        String phone = Platform.user();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Platform.type(login, R.id.login_phone, phone);
        Platform.type(login, R.id.login_paw, "wrong");
        login.findViewById(R.id.login_btn).performClick();
        // The server's errmsg for the "false" branch is shown, and no screen opens.
        assertEquals("用户名或密码错误", toast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The account from Platform.user() logs in with "secret", which the reset test also relies
        // on.
        Platform.type(login, R.id.login_paw, "secret");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(MainActivity.class.getName(), next(login));
        assertTrue(login.isFinishing());
        String token = Platform.prefs().getString("token", "");
        // The stored token is checked against the server itself, not only for being present.
        assertTrue(Platform.post("/v1/user/token/inspect", token).getBoolean("success"));

        // A fresh Login, because the first one is finishing.
        login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.login_reg).performClick();
        assertEquals(RegUserActivity.class.getName(), next(login));
        login.findViewById(R.id.login_forget).performClick();
        assertEquals(Regpaw.class.getName(), next(login));
    }

    @Test
    public void registeringWithTheSmsCodeLeadsToLogin() throws Exception {
        String phone = Platform.phone();
        RegUserActivity reg = Robolectric.buildActivity(RegUserActivity.class).setup().get();
        Platform.type(reg, R.id.editTextphone, phone);
        Button send = (Button) reg.findViewById(R.id.btn_send_smscode);
        send.performClick();
        String code = Platform.server().sms(phone);
        Platform.idle();
        // The first tick shows Math.round(60000 / 1000.0) = 60, and after one second 59000 ms
        // gives 59. The button stays disabled while the countdown runs.
        assertEquals("60秒", send.getText().toString());
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒", send.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the code comes by SMS only", "获取验证码成功，稍后请查看手机信息", toast());

        Platform.type(reg, R.id.sms_code, code);
        Platform.type(reg, R.id.sms_paw, "pass1");
        Platform.type(reg, R.id.sms_paws, "pass1");
        ((CheckBox) reg.findViewById(R.id.xieyibox)).setChecked(true);
        click(reg, "注册");
        Intent intent = shadowOf(reg).getNextStartedActivity();
        assertEquals(activity_regs.class.getName(), intent.getComponent().getClassName());
        // The new account logs in on the server with the password chosen here.
        assertTrue(Platform.post("/v1/user/login", "", "username", phone, "password", "pass1")
                .getBoolean("success"));
        activity_regs done = Robolectric.buildActivity(activity_regs.class, intent).setup().get();
        done.findViewById(R.id.regs_login).performClick();
        assertEquals(Login.class.getName(), next(done));
    }

    @Test
    public void resetPasswordWithTheSmsCode() throws Exception {
        String phone = Platform.user();
        Regpaw regpaw = Robolectric.buildActivity(Regpaw.class).setup().get();
        Platform.type(regpaw, R.id.phone, phone);
        regpaw.findViewById(R.id.btn_send_smscode).performClick();
        // Two seconds of main-looper time let the request answer and its toast appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("获取验证码成功，稍后请查看手机信息", toast());
        Platform.type(regpaw, R.id.sms_code, Platform.server().sms(phone));
        click(regpaw, "下一步");
        Intent intent = shadowOf(regpaw).getNextStartedActivity();
        assertEquals(Regpaws.class.getName(), intent.getComponent().getClassName());
        // The phone is handed on to Regpaws as the "username" extra.
        assertEquals(phone, intent.getStringExtra("username"));

        Regpaws regpaws = Robolectric.buildActivity(Regpaws.class, intent).setup().get();
        ((TextInputLayout) regpaws.findViewById(R.id.pawd)).getEditText().setText("fresh");
        ((TextInputLayout) regpaws.findViewById(R.id.pawds)).getEditText().setText("fresh");
        click(regpaws, "确定");
        assertEquals(MainActivity.class.getName(), next(regpaws));
        // The new password works and the old "secret" no longer does.
        assertTrue(Platform.post("/v1/user/login", "", "username", phone, "password", "fresh")
                .getBoolean("success"));
        assertFalse(Platform.post("/v1/user/login", "", "username", phone, "password", "secret")
                .getBoolean("success"));
    }

    @Test
    public void registrationRefusesBadInput() {
        RegUserActivity reg = Robolectric.buildActivity(RegUserActivity.class).setup().get();
        // "12345" is refused before any request: the button keeps its text and stays enabled, so
        // no countdown started.
        Platform.type(reg, R.id.editTextphone, "12345");
        Button send = (Button) reg.findViewById(R.id.btn_send_smscode);
        send.performClick();
        Platform.idle();
        assertEquals("手机号格式有误", toast());
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());

        // Each row gives code, password, repeat and the expected toast, in the order the screen
        // checks them. The agreement box stays unchecked during the loop, so the last row fails
        // only on it.
        String[][] cases = {
            {"", "a", "a", "验证码不能为空"},
            {"123456", "", "", "请输入密码"},
            {"123456", "a", "b", "密码必须相同"},
            {"123456", "a", "a", "请同意协议内容后再注册"},
        };
        for (String[] c : cases) {
            Platform.type(reg, R.id.sms_code, c[0]);
            Platform.type(reg, R.id.sms_paw, c[1]);
            Platform.type(reg, R.id.sms_paws, c[2]);
            click(reg, "注册");
            assertEquals(c[3], toast());
        }
        // all fields pass the app's checks: the server's refusal is shown
        ((CheckBox) reg.findViewById(R.id.xieyibox)).setChecked(true);
        // The phone is still "12345", so this time the server refuses it, with the same text as
        // the app's own format check.
        click(reg, "注册");
        assertEquals("手机号格式有误", toast());
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test
    public void passwordResetRefusesBadInput() throws Exception {
        Regpaw regpaw = Robolectric.buildActivity(Regpaw.class).setup().get();
        Platform.type(regpaw, R.id.phone, Platform.user());
        Button send = (Button) regpaw.findViewById(R.id.btn_send_smscode);
        // After a failed send, the progress dialog must be closed and the button must keep its
        // idle text and stay enabled.
        Platform.unreachable(send::performClick);
        Platform.idle();
        assertFalse("no progress dialog left", ShadowDialog.getLatestDialog().isShowing());
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());
        click(regpaw, "下一步");
        assertEquals("验证码不能为空", toast());
        Platform.type(regpaw, R.id.sms_code, "abc");
        click(regpaw, "下一步");
        assertEquals("验证码错误", toast());
        assertNull(shadowOf(regpaw).getNextStartedActivity());

        // Regpaws is started with hand-made extras; only its local checks run before anything
        // would start.
        Intent intent = new Intent().putExtra("username", "13900000000").putExtra("code", "1");
        Regpaws regpaws = Robolectric.buildActivity(Regpaws.class, intent).setup().get();
        click(regpaws, "确定");
        assertEquals("密码不能为空", toast());
        ((TextInputLayout) regpaws.findViewById(R.id.pawd)).getEditText().setText("a");
        ((TextInputLayout) regpaws.findViewById(R.id.pawds)).getEditText().setText("b");
        click(regpaws, "确定");
        assertEquals("密码必须相同", toast());
        assertNull(shadowOf(regpaws).getNextStartedActivity());
    }

    @Test
    public void plainPagesCloseOrLeadOn() {
        // "返回" finishes the page.
        xinchangfang page = Robolectric.buildActivity(xinchangfang.class).setup().get();
        click(page, "返回");
        assertTrue(page.isFinishing());

        Regpawss done = Robolectric.buildActivity(Regpawss.class).setup().get();
        click(done, "去登录");
        assertEquals(Login.class.getName(), next(done));
        assertTrue(done.isFinishing());
        done = Robolectric.buildActivity(Regpawss.class).setup().get();
        click(done, "返回");
        // "返回" on Regpawss leads to Regpaws.
        assertEquals(Regpaws.class.getName(), next(done));
    }
}
