/*
 * Robolectric tests of the two-step registration screen, run against the test server whose state
 * the tests read directly. firstStep and secondStep drive the screen as a user would, in that
 * order: phone, code, password and agreement first, then the personal-details panel and the final
 * submit. One test walks the whole flow and then starts the logon screen from the intent the
 * finished screen started. One walks each local check in turn, and one sends a wrong code and
 * expects the server's refusal.
 */
package com.weltatra.carinfo.logon.register;

import static com.weltatra.carinfo.logon.LogonTest.pickInDialog;
import static com.weltatra.carinfo.logon.LogonTest.type;
import static com.weltatra.carinfo.logon.LogonTest.waitForMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.loxl.encrypt.Encrypt;
import com.android.loxl.utils.ShareSaveData;
import com.weltatra.carinfo.AppTestCase;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.logon.LogonActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.State;

public class RegisterActivityTest extends AppTestCase {

    private static final String PHONE = "13800000002";

    /** Step 1 with a code the server sent to the phone (or that code changed when wrong), then on. */
    private String firstStep(RegisterActivity activity, String phone, boolean wrongCode) {
        type(activity, R.id.mobile_number, phone);
        click(activity, R.id.get_msg_valid_code);
        waitForToast("验证码已发送");
        String code = server.state.verifyCode(phone);
        if (wrongCode) {
            // Adds one modulo a million and pads to six digits, so the wrong code keeps a valid
            // form: 012345 becomes 012346 and 999999 wraps to 000000.
            code = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
        }
        type(activity, R.id.password, "secret1");
        type(activity, R.id.confirm_password, "secret1");
        type(activity, R.id.msg_valid_code, code);
        // A click toggles the box, so it is clicked only when unchecked; clicking an already
        // ticked box would untick it and stop the step at the agreement check.
        if (!((CheckBox) activity.findViewById(R.id.agree)).isChecked()) {
            click(activity, R.id.agree);
        }
        click(activity, R.id.btn_check_first);
        // The code is not checked here: the details panel opens even with a wrong code, which the
        // server rejects only at the final submit.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pl_fufill_info).getVisibility());
        return code;
    }

    private static void secondStep(RegisterActivity activity) {
        type(activity, R.id.et_name, "张三");
        type(activity, R.id.et_id, "110101199001011234");
        type(activity, R.id.et_address, "北京");
        type(activity, R.id.et_email, "a@b.cn");
        click(activity, R.id.tv_gender);
        pickInDialog(1);
        click(activity, R.id.register);
    }

    @Test
    public void registerReturnsToLogonWhichLogsOn() {
        RegisterActivity activity = start(RegisterActivity.class, null);
        firstStep(activity, PHONE, false);
        assertEquals("完善个人信息", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        secondStep(activity);
        waitUntil(activity::isFinishing);
        State.User user = server.state.user(PHONE);
        // The server keeps the MD5 hash of the password, not the password itself.
        assertEquals(Encrypt.md5("secret1"), user.password);
        assertEquals("张三 北京 110101199001011234 女 a@b.cn",
                String.join(" ", user.trueName, user.city, user.idCard, user.sex, user.mailAddr));

        // The finished screen starts the logon screen, and starting that screen with the same
        // intent must log on by itself and store the user's token under the auth key.
        Intent logon = nextStarted(activity);
        assertEquals(LogonActivity.class.getName(), logon.getComponent().getClassName());
        waitForMain(start(LogonActivity.class, logon));
        assertEquals(user.token, ShareSaveData.getsInstance().getString("auth", null));
    }

    @Test
    public void stepChecksToastTheirMessages() {
        RegisterActivity activity = start(RegisterActivity.class, null);
        // Each row fills one more field and expects the next failing check's message, which fixes
        // the check order: phone empty, not 11 digits, password empty, confirmation empty, length
        // outside 6 to 20, mismatch, code empty, agreement unticked. 12345 in both fields fails on
        // length; 123456 against 12345 then fails on the mismatch.
        Object[][] first = {
                {0, "", "手机号码不能为空，请输入手机号"},
                {R.id.mobile_number, "1380000000", "手机号码不为11位，请确认"},
                {R.id.mobile_number, PHONE, "密码不能为空，请输入密码"},
                {R.id.password, "12345", "确认密码不能为空，请输入确认密码"},
                {R.id.confirm_password, "12345", "密码长度长度为6-20，请重新输入"},
                {R.id.password, "123456", "密码跟确认密码不一致，请重新输入"},
                {R.id.confirm_password, "123456", "验证码不能为空，请输入验证码"},
                {R.id.msg_valid_code, "123456", "同意用户协议请打勾"}};
        checks(activity, first, R.id.btn_check_first);
        assertEquals(View.GONE, activity.findViewById(R.id.pl_fufill_info).getVisibility());

        click(activity, R.id.agree);
        click(activity, R.id.btn_check_first);
        // The 17-digit ID fails the format check and the 18-digit one passes; the email is still
        // empty when the gender message appears.
        Object[][] second = {
                {0, "", "请输入姓名"},
                {R.id.et_name, "张三", "请输入身份证"},
                {R.id.et_id, "11010119900101123", "请输入正确的身份证"},
                {R.id.et_id, "110101199001011234", "地址信息不能为空"},
                {R.id.et_address, "北京", "请输入性别"}};
        checks(activity, second, R.id.register);
        assertTrue(server.state.users.isEmpty());
    }

    /** Types each row's text into its field (0: none), taps the button and expects the row's toast. */
    private static void checks(RegisterActivity activity, Object[][] rows, int button) {
        for (Object[] row : rows) {
            // A 0 in the first column means the button is tapped without typing anything first.
            if ((int) row[0] != 0) {
                type(activity, (int) row[0], (String) row[1]);
            }
            click(activity, button);
            assertEquals(row[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void wrongCodeShowsTheServersMessage() {
        RegisterActivity activity = start(RegisterActivity.class, null);
        firstStep(activity, PHONE, true);
        secondStep(activity);
        waitForToast("验证码错误");
        assertNull(server.state.user(PHONE));

        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pl_first_step).getVisibility());
    }
}
