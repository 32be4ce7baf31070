package com.weltatra.carinfo.logon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.loxl.encrypt.Encrypt;
import com.android.loxl.utils.ShareSaveData;
import com.weltatra.carinfo.AppTestCase;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logon, auto logon, the 4S pick and the forced re-logon, through the screens. */
public class LogonTest extends AppTestCase {

    private static final String PHONE = "13800000001";
    /**
     * The same stored data the screens write to; the assertions read it back.
     */
    private final ShareSaveData saved = ShareSaveData.getsInstance();

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Waits until a toast with this text has been shown (later toasts may follow it). */
    public static void waitForShown(String text) {
        waitUntil(() -> ShadowToast.showedToast(text));
    }

    /** Taps the item at position in the list dialog shown last; the dialog closes. */
    public static void pickInDialog(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = (ListView) dialog.findViewById(R.id.lv_list);
        // Passes the position as both position and id, with no view.
        list.performItemClick(null, position, position);
        assertFalse(dialog.isShowing());
    }

    public static void logOnAs(LogonActivity activity, String phone, String password) {
        type(activity, R.id.et_phone, phone);
        type(activity, R.id.et_pwd, password);
        click(activity, R.id.btn_login);
    }

    /** Waits until the logon screen has opened the main screen and closed. */
    public static void waitForMain(Activity logon) {
        // isFinishing alone would pass for any exit, so the started intent is also checked for the
        // main screen.
        waitUntil(logon::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(logon).getComponent().getClassName());
    }

    @Test
    public void logonOpensMainAndNextStartLogsOnByItself() {
        register(PHONE, "secret1");
        LogonActivity activity = start(LogonActivity.class, null);
        logOnAs(activity, PHONE, "secret1");
        waitForMain(activity);
        // The password is kept only as its MD5 hash.
        assertEquals(PHONE, saved.getString("mb", null));
        assertEquals(Encrypt.md5("secret1"), saved.getString("psd", null));
        String first = saved.getString("auth", null);
        assertEquals(server.state.user(PHONE).token, first);

        // Nothing is typed: the saved phone and password log on by themselves.
        waitForMain(start(LogonActivity.class, null));
        // A different token shows a new logon request was made, not a reuse of the saved one.
        assertNotEquals(first, saved.getString("auth", null));
        assertEquals(server.state.user(PHONE).token, saved.getString("auth", null));
    }

    @Test
    public void checksAndWrongPasswordKeepTheScreen() {
        register(PHONE, "secret1");
        LogonActivity activity = start(LogonActivity.class, null);
        logOnAs(activity, "", "secret1");
        // These checks toast at once, before any request: phone first, then password.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        logOnAs(activity, PHONE, "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        logOnAs(activity, PHONE, "secret2");
        waitForShown("用户名或密码错误");
        assertFalse(activity.isFinishing());
        // A failed logon keeps no token.
        assertNull(saved.getString("auth", null));

        // "remember password" unticked: no password is kept, so the next start waits for the user
        activity.findViewById(R.id.cb_remeber_password).performClick();
        logOnAs(activity, PHONE, "secret1");
        waitForMain(activity);
        assertNull(saved.getString("psd", null));
        // Clears earlier toasts, so the wait below sees only those of the new screen.
        ShadowToast.reset();
        LogonActivity again = start(LogonActivity.class, null);
        // The shop toast marks that the screen finished its startup request; it still has not
        // closed, since no password is saved.
        waitForShown("获取4S店信息成功");
        assertFalse(again.isFinishing());
        // The phone is filled in from saved data.
        assertEquals(PHONE, ((TextView) again.findViewById(R.id.et_phone)).getText().toString());
    }

    @Test
    public void picked4SShopIsShownAndKeptByTheFirstLogon() {
        register(PHONE, "secret1");
        // The name at index 1 of the server's shop list is the one pickInDialog(1) should choose.
        String shop = server.data("shops4S").getAsJsonArray().get(1).getAsJsonObject().get("name").getAsString();
        LogonActivity activity = start(LogonActivity.class, null);
        // The list must arrive before the dialog can show it.
        waitForToast("获取4S店信息成功");
        click(activity, R.id.pl_get_4s_info);
        pickInDialog(1);
        assertEquals(shop, ((TextView) activity.findViewById(R.id.tv_4s)).getText().toString());
        assertEquals(shop, saved.getString("4s", null));
        // the first logon on this device clears the saved data of another phone, but not the pick
        logOnAs(activity, PHONE, "secret1");
        waitForMain(activity);
        assertEquals(shop, saved.getString("4s", null));
        LogonActivity again = start(LogonActivity.class, null);
        // Shown from saved data right away, before the auto logon closes the screen.
        assertEquals(shop, ((TextView) again.findViewById(R.id.tv_4s)).getText().toString());
        waitForMain(again);
    }

    @Test
    public void offlineAutoLogonLeavesNoDialogAndThePrefilledPasswordLogsOnLater() {
        logon(PHONE, "secret1");
        // logon() saves only phone and token, so the hashed password is added for the auto logon
        // to use.
        saved.putString("psd", Encrypt.md5("secret1"));
        ShadowConnectivityManager network = shadowOf(RuntimeEnvironment.getApplication()
                .getSystemService(ConnectivityManager.class));
        NetworkInfo mobile = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A null mobile network makes the app see no connection.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        LogonActivity activity = start(LogonActivity.class, null);
        // Reported at once on start, and no logon dialog may be left showing.
        assertEquals(activity.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog returns null when no dialog was shown.
        assertTrue(dialog == null || !dialog.isShowing());

        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // The fields were filled from saved data, so one tap logs on.
        click(activity, R.id.btn_login);
        waitForMain(activity);
    }

    @Test
    public void supersededTokenReturnsToLogon() {
        logon(PHONE, "secret1");
        saved.putString("psd", Encrypt.md5("secret1"));
        // the same account logs on on another phone
        call("userLogin", "{\"userPhone\":\"" + PHONE + "\",\"userPassword\":\"" + Encrypt.md5("secret1")
                + "\",\"deviceType\":1}");
        MainActivity main = start(MainActivity.class, null);
        // The main screen's request with the old token is refused; the screen closes, opens the
        // logon screen and clears both the token and the password.
        waitForShown("您账号已在别处登陆");
        assertTrue(main.isFinishing());
        assertEquals(LogonActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertNull(saved.getString("auth", null));
        assertNull(saved.getString("psd", null));
    }
}
