/*
 * Robolectric tests of the password-reset screen against the test server, each starting from a
 * user registered with an old password. One test completes a reset and starts the logon screen
 * from the intent the reset screen started, which must log on with the user's token. The other
 * walks the local checks and a wrong code, and confirms that the stored hash stays the old one.
 */
package com.weltatra.carinfo.logon.register;

import static com.weltatra.carinfo.logon.LogonTest.type;
import static com.weltatra.carinfo.logon.LogonTest.waitForMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.android.loxl.encrypt.Encrypt;
import com.android.loxl.utils.ShareSaveData;
import com.weltatra.carinfo.AppTestCase;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.logon.LogonActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ResetPasswordActivityTest extends AppTestCase {

    private static final String PHONE = "13800000004";

    @Test
    public void afterResetTheLogonScreenLogsOnWithTheNewPassword() {
        register(PHONE, "oldpass1");
        ResetPasswordActivity activity = start(ResetPasswordActivity.class, null);
        type(activity, R.id.mobile_number, PHONE);
        click(activity, R.id.get_msg_valid_code);
        waitForToast("验证码已发送");
        // The code is read from the server's state only after the sent toast shows that the
        // request reached the server.
        type(activity, R.id.msg_valid_code, server.state.verifyCode(PHONE));
        type(activity, R.id.et_new_password, "newpass1");
        click(activity, R.id.btn_reset_password);
        waitUntil(activity::isFinishing);
        // The server keeps the MD5 hash of the new password.
        assertEquals(Encrypt.md5("newpass1"), server.state.user(PHONE).password);

        // Finishing starts the logon screen, which must log on with the new password on its own
        // and store the token under auth.
        Intent intent = nextStarted(activity);
        assertEquals(LogonActivity.class.getName(), intent.getComponent().getClassName());
        LogonActivity logon = start(LogonActivity.class, intent);
        waitForMain(logon);
        assertEquals(server.state.user(PHONE).token, ShareSaveData.getsInstance().getString("auth", null));
    }

    @Test
    public void checksAndWrongCodeKeepTheOldPassword() {
        register(PHONE, "oldpass1");
        ResetPasswordActivity activity = start(ResetPasswordActivity.class, null);
        // Each tap stops at the first failing check, in this order: phone not 11 digits, code
        // empty, new password empty.
        type(activity, R.id.mobile_number, "1380000000");
        click(activity, R.id.btn_reset_password);
        assertEquals("手机号输入有误，请检查", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.mobile_number, PHONE);
        click(activity, R.id.btn_reset_password);
        assertEquals("验证码输入请输入", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.msg_valid_code, "123456");
        click(activity, R.id.btn_reset_password);
        assertEquals("验证码新密码", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.get_msg_valid_code);
        waitForToast("验证码已发送");
        String code = server.state.verifyCode(PHONE);
        // One plus the real code, modulo a million and padded to six digits, gives a wrong code of
        // valid form, e.g. 999999 becomes 000000.
        type(activity, R.id.msg_valid_code, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        type(activity, R.id.et_new_password, "newpass1");
        click(activity, R.id.btn_reset_password);
        waitForToast("验证码错误");
        // The server's refusal leaves the screen open and the old hash in place.
        assertFalse(activity.isFinishing());
        assertEquals(Encrypt.md5("oldpass1"), server.state.user(PHONE).password);
    }
}
