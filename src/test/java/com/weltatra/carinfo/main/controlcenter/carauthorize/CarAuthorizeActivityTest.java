/*
 * Checks the car-authorization screen: granting one of the logged-on user's bound cars to another
 * registered phone with an SMS code, revoking such a grant, browsing a bound car, and the input
 * checks that run before a grant. Each test starts from the @Before state of two bound cars. Each
 * opens the screen through open, which resets the CarInfoManager singleton and goes through the
 * main screen first. Frames are paused, so the lists are laid out only when frames or await move
 * the clock. Results are read back from the server state, or by calling the API as the friend.
 */
package com.weltatra.carinfo.main.controlcenter.carauthorize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.weltatra.carinfo.main.MainActivityTest.text;
import static com.weltatra.carinfo.main.controlcenter.carmanage.CarManageActivityTest.await;
import static com.weltatra.carinfo.main.controlcenter.carmanage.CarManageActivityTest.awaitToast;
import static com.weltatra.carinfo.main.controlcenter.carmanage.CarManageActivityTest.confirm;
import static com.weltatra.carinfo.main.controlcenter.carmanage.CarManageActivityTest.frames;
import static com.weltatra.carinfo.main.controlcenter.carmanage.CarManageActivityTest.startPaused;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.weltatra.carinfo.AppTestCase;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.MainActivityTest;
import com.weltatra.carinfo.main.controlcenter.BrowserCarActivity;
import com.weltatra.carinfo.model.CarInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CarAuthorizeActivityTest extends AppTestCase {
    private static final String CAR1 = MainActivityTest.CAR1, CAR2 = MainActivityTest.CAR2;
    /**
     * Registered but owning no cars; grants are made to this phone.
     */
    private static final String FRIEND = "13800000032";
    private String auth;

    /** 13800000031 is logged on with CAR1 and CAR2 bound; FRIEND is registered. */
    @Before
    public void twoCarsAndAFriend() {
        register(FRIEND, "secret1");
        auth = logon("13800000031", "secret1");
        bindCar(auth, CAR1, "浙A12345");
        bindCar(auth, CAR2, "浙A67890");
    }

    private CarAuthorizeActivity open() {
        // Drops the cached CarInfoManager so no car lists from an earlier test are reused.
        CarInfoManager.setsInstance(null);
        MainActivityTest.openMain(true);
        return startPaused(CarAuthorizeActivity.class, new Intent());
    }

    private static void checkRow(CarAuthorizeActivity screen, int position) {
        ListView list = screen.findViewById(R.id.lv_can_add_car_list);
        // Runs paused frames so the list has children; before layout, getChildAt returns null.
        // Each call toggles the box.
        frames();
        ((CheckBox) list.getChildAt(position).findViewById(R.id.cb_check)).performClick();
    }

    private static void type(CarAuthorizeActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void grantsAFreeCarToAnotherPhone() {
        CarAuthorizeActivity screen = open();
        // btn_authorize switches the list to free cars. Checking row 0 (CAR1) and pressing OK
        // shows the phone-and-code panel pl_confirm.
        click(screen, R.id.btn_authorize);
        checkRow(screen, 0);
        click(screen, R.id.btn_ok);
        assertTrue(screen.findViewById(R.id.pl_confirm).isShown());
        type(screen, R.id.et_mobile_number, FRIEND);
        click(screen, R.id.get_msg_valid_code);
        awaitToast("验证码已发送");
        // The code is read from the server's record for FRIEND, which the click above caused to be
        // sent.
        type(screen, R.id.et_msg_valid_code, server.state.verifyCode(FRIEND));
        click(screen, R.id.btn_confirm);

        awaitToast("授权成功");
        await(screen::isFinishing);
        // Logs on as FRIEND through the raw API to see the grant from the receiving side.
        // empowerCarList must then hold exactly CAR1.
        String friendAuth = call("userLogin", "{\"userPhone\":\"" + FRIEND + "\",\"userPassword\":\""
                + server.state.user(FRIEND).password + "\"}").get("auth").getAsString();
        JsonArray lent = call("getCarBaseInfo", "{\"auth\":\"" + friendAuth + "\"}").getAsJsonArray("empowerCarList");
        assertEquals(1, lent.size());
        assertEquals(CAR1, lent.get(0).getAsJsonObject().get("carSn").getAsString());
    }

    @Test
    public void revokesAGrant() {
        // Grants CAR2 through the API before the screen opens, so the screen starts with one
        // existing grant.
        call("getVerifyCode", "{\"userPhone\":\"" + FRIEND + "\"}");
        call("carEmpower", "{\"auth\":\"" + auth + "\",\"empowerUser\":\"" + FRIEND + "\",\"verifyCode\":\""
                + server.state.verifyCode(FRIEND) + "\",\"carSn\":[\"" + CAR2 + "\"]}");
        CarAuthorizeActivity screen = open();
        // a free car checked for granting and given up leaves the grant's row unchecked
        click(screen, R.id.btn_authorize);
        // Checking a free car and pressing back leaves authorize mode. Cancel mode then lists
        // grants, and its row 0 is the CAR2 grant, labelled with FRIEND's phone in
        // tv_install_time.
        checkRow(screen, 0);
        screen.onBackPressed();
        click(screen, R.id.btn_cancel_authorize);
        checkRow(screen, 0);
        ListView list = screen.findViewById(R.id.lv_can_add_car_list);
        assertEquals("授权用户：" + FRIEND, ((TextView) list.getChildAt(0).findViewById(R.id.tv_install_time)).getText().toString());
        click(screen, R.id.btn_ok);
        // Revoking asks for confirmation through the shared dialog helper.
        confirm(screen);

        awaitToast("取消授权成功");
        assertTrue(server.state.cars.get(CAR2).empowerPhone.isEmpty());
        await(screen::isFinishing);

        // opened again (from the control center): the revoked row is gone and the car can be granted
        CarAuthorizeActivity again = startPaused(CarAuthorizeActivity.class, new Intent());
        // With no grants left, cancel mode shows a toast at once instead of a list. Both cars are
        // free again, with CAR2 in row 1.
        click(again, R.id.btn_cancel_authorize);
        assertEquals("没有已授权车辆", ShadowToast.getTextOfLatestToast());
        click(again, R.id.btn_authorize);
        ListView free = again.findViewById(R.id.lv_can_add_car_list);
        frames();
        assertEquals(2, free.getChildCount());
        assertEquals("车牌号：浙A67890", ((TextView) free.getChildAt(1).findViewById(R.id.tv_car_licenceplate)).getText().toString());
    }

    @Test
    public void tappingABoundCarBrowsesIt() {
        CarAuthorizeActivity screen = open();
        // The bound-car list; frames lay out its two rows before the click.
        ListView cars = screen.findViewById(R.id.lv_addcar);
        frames();
        assertEquals(2, cars.getChildCount());
        cars.performItemClick(cars.getChildAt(1), 1, 1);

        // Row 1 opens the browser on CAR2.
        BrowserCarActivity browser = start(BrowserCarActivity.class, nextStarted(screen));
        assertEquals(CAR2, text(browser, R.id.tv_car_code));
        assertEquals("浙A67890", text(browser, R.id.tv_car_licence_plate));
    }

    @Test
    public void checksTheCarPhoneAndCodeAndShowsAWrongCode() {
        CarAuthorizeActivity screen = open();
        click(screen, R.id.btn_authorize);
        // These checks run before any request: nothing checked fails, then two checked fails, then
        // unchecking row 1 leaves only CAR1 and OK passes.
        click(screen, R.id.btn_ok);
        assertEquals("请选中一辆车", ShadowToast.getTextOfLatestToast());
        checkRow(screen, 0);
        checkRow(screen, 1);
        click(screen, R.id.btn_ok);
        assertEquals("只能选中一辆车", ShadowToast.getTextOfLatestToast());
        checkRow(screen, 1);
        click(screen, R.id.btn_ok);

        // The phone is checked before the code. Empty fails when sending a code, the 5-digit value
        // fails the format check, then a valid phone with no code fails.
        type(screen, R.id.et_mobile_number, "");
        click(screen, R.id.get_msg_valid_code);
        assertEquals("请输入推荐人账号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_mobile_number, "12345");
        click(screen, R.id.btn_confirm);
        assertEquals("请输入正确推荐人账号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_mobile_number, FRIEND);
        click(screen, R.id.btn_confirm);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // A well-formed but wrong code reaches the server, which rejects it. The screen stays open
        // and CAR1 gets no grant.
        type(screen, R.id.et_msg_valid_code, "000000");
        click(screen, R.id.btn_confirm);

        awaitToast("验证码错误");
        assertFalse(screen.isFinishing());
        assertTrue(server.state.cars.get(CAR1).empowerPhone.isEmpty());
    }
}
