/*
 * Drives the control center and the screens it opens against the test server. Each test logs a
 * fixed phone on, follows the intents the app really fires, and checks both the views and the
 * server's stored user record. openControlCenter starts at the main screen's profile button and
 * blocks until the photo-info reply reaches the CarInfoManager singleton. logOn clears that reply
 * beforehand, so the wait cannot pass on a reply left by an earlier test or account. The public
 * static helpers hold no state of their own.
 */
package com.weltatra.carinfo.main.controlcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.loxl.utils.ShareSaveData;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltatra.carinfo.AppTestCase;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.logon.LogonActivity;
import com.weltatra.carinfo.main.MainActivity;
import com.weltatra.carinfo.main.controlcenter.carauthorize.CarAuthorizeActivity;
import com.weltatra.carinfo.main.controlcenter.carmanage.CarManageActivity;
import com.weltatra.carinfo.main.controlcenter.personal.PersonalSettingActivity;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.share.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.State;

public class ControlCenterActivityTest extends AppTestCase {

    /**
     * The account each test logs on as in logOn. The logout test also expects this number to be
     * kept under the "mb" key.
     */
    private static final String PHONE = "13800000051";
    /**
     * Session token from logOn. The raw setUserAvatar calls send it so the avatar is stored for
     * this account.
     */
    private String auth;

    @Before
    public void logOn() {
        // Closes activities left by an earlier test. Both singleton replies are nulled so that
        // openControlCenter's wait on getmPhotoInfoSrvMsg can only end on a fresh reply.
        BaseActivity.finishAllActivity();
        CarInfoManager.getInstance().setmUserInfo(null);
        CarInfoManager.getInstance().setmPhotoInfoSrvMsg(null);
        auth = logon(PHONE, "abc123");
    }

    /** A small PNG, Base64-encoded as the app sends it. */
    public static String pngData() {
        // A 20x20 bitmap filled with one colour, compressed to PNG. It is Base64-encoded with the
        // JDK's basic encoder, which adds no line breaks, and the setUserAvatar calls put it in
        // imgData.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    public static String text(Activity activity, int id) {
        // Fails with ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static boolean avatarShown(Activity activity) {
        // True only once the image loader has set its rounded drawable on the portrait view. A
        // placeholder or no drawable gives false, so tests poll this with waitUntil.
        return ((ImageView) activity.findViewById(R.id.iv_portrait)).getDrawable()
                instanceof RoundedBitmapDisplayer.RoundedDrawable;
    }

    /** Starts the screen the activity started last, checking it is cls. */
    public static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent intent = nextStarted(from);
        // The target class is asserted before starting, so a wrong screen fails on its name rather
        // than on a later view lookup. getComponent assumes an explicit intent.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    public static void tapRow(Activity activity, int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        // Builds the row through the adapter with no recycled view instead of reading a laid-out
        // child, so it works before layout. The position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The control center from the main screen's profile button, once its replies have landed. */
    private ControlCenterActivity openControlCenter() {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.iv_user_profile);
        ControlCenterActivity center = open(main, ControlCenterActivity.class);
        // The control center's photo-info request is asynchronous, which is why logOn nulls this
        // field first.
        waitUntil(() -> CarInfoManager.getInstance().getmPhotoInfoSrvMsg() != null);
        return center;
    }

    @Test
    public void controlCenterShowsProfileAndOpensEachRow() {
        State.User user = server.state.user(PHONE);
        user.signatureLine = "一路平安";
        // Stores an avatar on the server before the screen opens, so the reply carries a URL to
        // compare with user.avatarUrl.
        call("setUserAvatar", "{\"auth\":\"" + auth + "\",\"imgType\":\"png\",\"imgData\":\"" + pngData() + "\"}");

        ControlCenterActivity center = openControlCenter();
        assertEquals("账号：" + PHONE, text(center, R.id.tv_phone));
        assertEquals("一路平安", text(center, R.id.tv_nickname));
        assertEquals(user.avatarUrl, CarInfoManager.getInstance().getmPhotoInfoSrvMsg().getAvatarUrl());
        waitUntil(() -> avatarShown(center));
        // displayedImages records the URLs the listener has shown, so this proves the URL went
        // through the control center's own loader.
        assertTrue(ControlCenterActivity.AnimateFirstDisplayListener.displayedImages.contains(user.avatarUrl));

        // Indexed by row position. Row 4 is null because tapping it logs out, which the next test
        // covers; every other row must start the named screen.
        Class<?>[] screens = {PersonalSettingActivity.class, CarAuthorizeActivity.class, CarManageActivity.class,
                MessgaeSettingActivity.class, null, FeedbackActivity.class, AboutActivity.class};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != null) {
                tapRow(center, R.id.lv_control_center, i);
                assertEquals(screens[i].getName(), nextStarted(center).getComponent().getClassName());
            }
        }
    }

    @Test
    public void logOutKeepsPhoneAndClearCacheClearsAll() {
        // A stored password, to show that logging out removes it.
        ShareSaveData.getsInstance().putString("psd", "abc123");
        ControlCenterActivity center = openControlCenter();
        click(center, R.id.btn_exit);
        Intent intent = nextStarted(center);
        assertEquals(LogonActivity.class.getName(), intent.getComponent().getClassName());
        // Masked so that other flags on the intent do not matter; only CLEAR_TOP has to be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(center.isFinishing());
        // Logging out keeps the phone under "mb" but removes "psd" and "auth".
        assertEquals(PHONE, ShareSaveData.getsInstance().getString("mb", null));
        assertEquals(null, ShareSaveData.getsInstance().getString("psd", null));
        assertEquals(null, ShareSaveData.getsInstance().getString("auth", null));

        // the next account sees its own avatar, not the one cached for the last
        String other = logon("13800000052", "abc123");
        // The second account gets its own avatar. A "personal_signed" value is also stored so the
        // row-4 path can be seen removing it.
        call("setUserAvatar", "{\"auth\":\"" + other + "\",\"imgType\":\"png\",\"imgData\":\"" + pngData() + "\"}");
        ShareSaveData.getsInstance().putString("personal_signed", "旧签名");
        center = openControlCenter();
        assertEquals(server.state.user("13800000052").avatarUrl, CarInfoManager.getInstance().getmPhotoInfoSrvMsg().getAvatarUrl());
        // Row 4 goes further than the exit button: it also clears "mb" and "personal_signed", and
        // still ends at the logon screen.
        tapRow(center, R.id.lv_control_center, 4);
        assertEquals(LogonActivity.class.getName(), nextStarted(center).getComponent().getClassName());
        assertTrue(center.isFinishing());
        assertEquals(null, ShareSaveData.getsInstance().getString("mb", null));
        assertEquals(null, ShareSaveData.getsInstance().getString("auth", null));
        assertEquals(null, ShareSaveData.getsInstance().getString("personal_signed", null));

        // Back on the first account, the reply must again hold this account's avatar URL and not
        // the second account's.
        logon(PHONE, "abc123");
        openControlCenter();
        assertEquals(server.state.user(PHONE).avatarUrl, CarInfoManager.getInstance().getmPhotoInfoSrvMsg().getAvatarUrl());
    }

    @Test
    public void aboutShowsPhoneSignatureAndAvatar() {
        server.state.user(PHONE).signatureLine = "开车不喝酒";
        // The signature and avatar are set on the server first. Row 6 leads to the about screen,
        // which must show the same phone, signature and portrait as the control center.
        call("setUserAvatar", "{\"auth\":\"" + auth + "\",\"imgType\":\"png\",\"imgData\":\"" + pngData() + "\"}");
        ControlCenterActivity center = openControlCenter();
        tapRow(center, R.id.lv_control_center, 6);
        AboutActivity about = open(center, AboutActivity.class);
        assertEquals("账号：" + PHONE, text(about, R.id.tv_phone));
        assertEquals("开车不喝酒", text(about, R.id.tv_nickname));
        waitUntil(() -> avatarShown(about));
    }

    @Test
    public void messageSettingsLoadAndSave() {
        // Opened directly, without the control center. The screen loads its settings itself, and
        // the first toast marks the reply.
        MessgaeSettingActivity settings = start(MessgaeSettingActivity.class, new Intent());
        waitForToast("获取消息设置成功");
        CheckBox msg = (CheckBox) settings.findViewById(R.id.cb_msg);
        CheckBox call = (CheckBox) settings.findViewById(R.id.cb_call);
        // Both boxes start checked, matching what the server holds for a new user.
        assertTrue(msg.isChecked());
        assertTrue(call.isChecked());

        // Unchecking cb_msg and saving writes isUseMsm 0 and leaves isUsePhone 1. The screen stays
        // open after saving.
        msg.performClick();
        click(settings, R.id.tv_finish);
        waitForToast("消息设置已保存");
        assertFalse(settings.isFinishing());
        assertEquals(0, server.state.user(PHONE).isUseMsm);
        assertEquals(1, server.state.user(PHONE).isUsePhone);

        // A fresh instance reloads from the server, so the saved values must come back.
        MessgaeSettingActivity again = start(MessgaeSettingActivity.class, new Intent());
        waitForToast("获取消息设置成功");
        assertFalse(((CheckBox) again.findViewById(R.id.cb_msg)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_call)).isChecked());
    }

    @Test
    public void feedbackIsCheckedThenStoredWithTheUser() {
        ControlCenterActivity center = openControlCenter();
        tapRow(center, R.id.lv_control_center, 5);
        FeedbackActivity feedback = open(center, FeedbackActivity.class);
        // Reset so the latest toast can only come from the empty-text check, which is shown before
        // any request.
        ShadowToast.reset();
        click(feedback, R.id.tv_finish);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // Empty feedback never reaches the server.
        assertTrue(server.state.user(PHONE).feedback.isEmpty());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望增加夜间模式");
        click(feedback, R.id.tv_finish);
        waitForToast("感谢您的反馈");
        assertTrue(feedback.isFinishing());
        assertEquals(1, server.state.user(PHONE).feedback.size());
        // Element 1 of the stored feedback entry holds the submitted text.
        assertEquals("希望增加夜间模式", server.state.user(PHONE).feedback.get(0)[1]);
    }
}
