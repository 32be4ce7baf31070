/*
 * Robolectric tests of the car-service screens: the service overview, maintenance appointments,
 * the order lists with their detail and item screens, insurance renewal, coupons and the web-page
 * tiles. Before each test a user logs on and binds the sample car, and the car list and selected
 * car are written straight into the CarInfoManager singleton, so the screens find the car without
 * MainActivity having run. Orders and coupons are made either through the UI or by calling the
 * server's endpoints with the same auth token. Results are checked both on screen and in the
 * server's user state.
 */
package com.weltatra.carinfo.main.carservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weltatra.carinfo.AppTestCase;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.carservice.warranty.AppointOrderInfoActivity;
import com.weltatra.carinfo.main.carservice.warranty.ItemListActivity;
import com.weltatra.carinfo.main.carservice.warranty.WarrantyOrderInfoActivity;
import com.weltatra.carinfo.main.model.CarBaseInfoServerMessage;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.InsuranceListServerMessage;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.State;

public class CarServiceTest extends AppTestCase {
    private static final String PHONE = "13800000061", CAR = "LSVAU2180N2183294";
    private String auth;

    /** A user with a bound sample car, which the app knows as MainActivity's car list would tell it. */
    @Before
    public void bindTheCar() {
        // The singleton is reset and then filled from the server's own getCarBaseInfo answer, so
        // the screens see the car list the main screen would load.
        CarInfoManager.setsInstance(null);
        auth = logon(PHONE, "secret1");
        bindCar(auth, CAR, "浙A12345");
        CarInfoManager.getInstance().setmCarBaseInfoserverMessage(new Gson().fromJson(
                call("getCarBaseInfo", "{\"auth\":\"" + auth + "\"}"), CarBaseInfoServerMessage.class));
        CarInfoManager.getInstance().setmSelectCarCode(CAR);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits for the screen to start another one, and returns that intent. */
    private static Intent started(Activity activity) {
        // A screen may start another only after a server reply, so this polls until one is queued;
        // nextStarted alone returns null when nothing was started yet.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return nextStarted(activity);
    }

    /**
     * Builds a fresh view for the position with nothing to reuse, so its texts show the adapter's
     * current data.
     */
    private static View cell(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private State.User user() {
        return server.state.user(PHONE);
    }

    private void order(String json) {
        // An order whose fragment has an insuranceCo key goes to insuranceRenewal, any other to
        // addReservation; the fragment is spliced after the auth and car fields, and a status
        // other than 200 fails the test.
        assertEquals(200, call(json.contains("insuranceCo") ? "insuranceRenewal" : "addReservation",
                "{\"auth\":\"" + auth + "\",\"carSn\":\"" + CAR + "\"," + json + "}").get("statusCode").getAsInt());
    }

    @Test
    public void serviceScreenShowsTheCarWithoutAppointmentAndItsTilesOpenTheirScreens() {
        CarServiceActivity service = start(CarServiceActivity.class, new Intent());

        // The appointment field is filled asynchronously, so the test waits for it before checking
        // the car's other figures.
        waitUntil(() -> text(service, R.id.tv_appoint_time).equals("暂无预约"));
        assertEquals("浙A12345", text(service, R.id.tv_choose_car));
        assertEquals("12563.5", text(service, R.id.tv_total_miles));
        assertEquals("2024-03-01", text(service, R.id.tv_last_mataince_time));
        assertEquals("2027-01-01", text(service, R.id.tv_presice_overdue_mataince_time));
        int[] tiles = {R.id.pl_appoint, R.id.pl_coupon, R.id.pl_mataince_volume, R.id.tv_continue_warranty};
        Class<?>[] screens = {AppointmentActivity.class, CouponActivity.class, BookOrderActivity.class, ContinueWarrantyActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            click(service, tiles[i]);
            Intent intent = nextStarted(service);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // The renewal tile also passes the overdue date shown above, under
            // continueWarrantyDate.
            if (i == 3) {
                assertEquals("2027-01-01", intent.getStringExtra("continueWarrantyDate"));
            }
        }
    }

    @Test
    public void anAppointmentIsSubmittedWithItsNoteAndCountedDown() {
        AppointmentActivity appoint = start(AppointmentActivity.class, new Intent());
        AdapterView<?> grid = appoint.findViewById(R.id.gv_appoint_items);
        // Six items load for the default type; selecting type 2 must replace them, which the test
        // detects through the first cell's text.
        waitUntil(() -> grid.getAdapter().getCount() == 6);
        ((Spinner) appoint.findViewById(R.id.sp_appointment_type)).setSelection(2);
        waitUntil(() -> text(cell(grid, 0), R.id.tv_value).equals("发动机检修"));
        // half a day away from now's hour, so the day count below cannot change while the test runs
        int hour = (LocalDateTime.now().getHour() + 12) % 24;
        LocalDateTime time = LocalDate.now().plusDays(3).atTime(hour, 0);
        click(appoint, R.id.pl_choose_appoint_time);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, hence the minus one.
        date.updateDate(time.getYear(), time.getMonthValue() - 1, time.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the date confirmation, which opens the
        // time picker fetched next.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        clock.updateTime(hour, 0);
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Ticking cells 0 and 2 of the engine-repair list picks the two items checked on the
        // stored order below.
        cell(grid, 0).findViewById(R.id.iv_checked).performClick();
        cell(grid, 2).findViewById(R.id.iv_checked).performClick();
        ((EditText) appoint.findViewById(R.id.et_other_info)).setText("下午到店");
        click(appoint, R.id.btn_appoint);

        Intent result = started(appoint);
        assertEquals(AppointSubmitResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("常规维修", result.getStringExtra("type"));
        State.Order order = user().orders.get(0);
        assertEquals(Arrays.asList("发动机检修", "更换刹车片"), order.items);
        assertEquals("下午到店", order.remark);
        // The server stores the hour with two digits and zeroed minutes and seconds, e.g. hour 3
        // becomes 03:00:00.
        assertEquals(time.toLocalDate() + " " + String.format("%02d", hour) + ":00:00", order.time);
        assertTrue(text(start(AppointSubmitResultActivity.class, result), R.id.tv_value).contains("常规维修"));

        CarServiceActivity service = start(CarServiceActivity.class, new Intent());
        // The countdown shows whole hours over 24, plus one: at 15:20 the target is three days on
        // at 03:00, 59 hours away, so 59 / 24 + 1 = 3 days; at 03:20 it is at 15:00, 83 hours
        // away, so 4 days.
        long hours = Duration.between(LocalDateTime.now(), time).toHours();
        waitUntil(() -> text(service, R.id.tv_appoint_time).equals("\n预约倒计时\n        " + (hours / 24 + 1) + " 天"));
    }

    @Test
    public void nothingTickedIsNotSentAndAReusedCellShowsItsOwnItem() {
        AppointmentActivity appoint = start(AppointmentActivity.class, new Intent());
        AdapterView<?> grid = appoint.findViewById(R.id.gv_appoint_items);
        waitUntil(() -> grid.getAdapter().getCount() == 6);
        // This cell is kept so that it can be passed back later as the view to reuse.
        View reused = cell(grid, 0);
        assertEquals("更换机油", text(reused, R.id.tv_value));

        click(appoint, R.id.btn_appoint);
        // With nothing ticked the screen refuses before sending, so the server holds no order.
        assertEquals("请选择选项", ShadowToast.getTextOfLatestToast());
        assertTrue(user().orders.isEmpty());

        ((Spinner) appoint.findViewById(R.id.sp_appointment_type)).setSelection(2);
        waitUntil(() -> text(cell(grid, 0), R.id.tv_value).equals("发动机检修"));
        // Passing the old cell as the reuse view must rebind it to the new list's first item
        // rather than keep the text it was built with.
        assertEquals("发动机检修", text(grid.getAdapter().getView(0, reused, grid), R.id.tv_value));
    }

    @Test
    public void ordersListByStateAndOpenTheirDetailsAndItems() {
        // The reservation dated yesterday ends up in the finished list, and the renewal dated
        // today in the unfinished one.
        order("\"time\":\"" + LocalDate.now().minusDays(1) + " 9:00:00\",\"reservationType\":\"常规保养\","
                + "\"reservationList\":\"更换机油,更换机油滤清器,\",\"remark\":\"上次保养\"");
        order("\"insuranceCo\":\"中国平安财产保险\",\"insuranceTime\":\"" + LocalDate.now() + "\","
                + "\"insuranceType\":[\"交强险\",\"第三者责任险\"],\"isExpress\":1,\"remark\":\"寄到公司\"");
        BookOrderActivity orders = start(BookOrderActivity.class, new Intent());
        ListView unfinished = orders.findViewById(R.id.lv_unfinish);
        waitUntil(() -> unfinished.getAdapter().getCount() == 1);
        View row = cell(unfinished, 0);
        assertEquals("车险续保", text(row, R.id.tv_appoint_type));
        assertEquals("浙A12345", text(row, R.id.tv_car_licence));
        assertEquals("未完成", text(row, R.id.tv_order_state));

        // pl_go switches to the finished list, which loads separately, hence the wait.
        click(orders, R.id.pl_go);
        ListView finished = orders.findViewById(R.id.lv_finish);
        waitUntil(() -> finished.getAdapter().getCount() == 1);
        assertEquals("常规保养", text(cell(finished, 0), R.id.tv_appoint_type));
        assertEquals("已完成", text(cell(finished, 0), R.id.tv_order_state));
        // The click passes the reservation's order number, which the server stored as the user's
        // first order.
        finished.performItemClick(cell(finished, 0), 0, 0);
        Intent intent = nextStarted(orders);
        assertEquals(user().orders.get(0).orderNum, intent.getStringExtra("orderNo"));
        AppointOrderInfoActivity appoint = start(AppointOrderInfoActivity.class, intent);
        waitUntil(() -> text(appoint, R.id.tv_appoint_type).equals("常规保养"));
        // The single-digit hour sent as 9:00:00 comes back as 09:00:00.
        assertEquals(LocalDate.now().minusDays(1) + " 09:00:00", text(appoint, R.id.tv_appoint_time));
        assertEquals("张三", text(appoint, R.id.tv_appoint_client));
        assertEquals("上次保养", text(appoint, R.id.tv_appoint_backup));
        click(appoint, R.id.iv_appoint_items);
        ItemListActivity items = start(ItemListActivity.class, nextStarted(appoint));
        ListView lines = items.findViewById(R.id.lv_items);
        assertEquals("预约项目", text(items, R.id.tv_title));
        assertEquals("更换机油滤清器", text(cell(lines, 1), R.id.tv_title));

        // The row built earlier still serves as the clicked view; a renewal opens the warranty
        // detail screen rather than the appointment one.
        unfinished.performItemClick(row, 0, 0);
        intent = nextStarted(orders);
        assertEquals(WarrantyOrderInfoActivity.class.getName(), intent.getComponent().getClassName());
        WarrantyOrderInfoActivity warranty = start(WarrantyOrderInfoActivity.class, intent);
        // The total appears only after the reply, so waiting on it gates the checks that follow;
        // the delivery field reflects the isExpress 1 sent above.
        waitUntil(() -> text(warranty, R.id.tv_warranty_pay_money).equals("2220.0"));
        assertEquals("未支付", text(warranty, R.id.tv_warranty_pay_state));
        assertEquals("是", text(warranty, R.id.tv_warranty_delivery));
        assertEquals("寄到公司", text(warranty, R.id.tv_warranty_backup));
        click(warranty, R.id.iv_warranty_items);
        items = start(ItemListActivity.class, nextStarted(warranty));
        lines = items.findViewById(R.id.lv_items);
        assertEquals("续保项目", text(items, R.id.tv_title));
        assertEquals("第三者责任险", text(cell(lines, 1), R.id.tv_title));
        assertEquals("1270.0", text(cell(lines, 1), R.id.tv_value));
    }

    @Test
    public void aRenewalIsSubmittedAndListsAsARenewalOrder() {
        ContinueWarrantyActivity renew = start(ContinueWarrantyActivity.class, new Intent());
        AdapterView<?> grid = renew.findViewById(R.id.gv_appoint_items);
        Spinner companies = renew.findViewById(R.id.sp_warranty_cos);
        // Both the insurance types and the companies load asynchronously, so the test waits for
        // all eight and all four.
        waitUntil(() -> grid.getAdapter().getCount() == 8 && companies.getAdapter().getCount() == 4);
        companies.setSelection(1);
        // with nothing ticked the server refuses, and the form stays with its message
        click(renew, R.id.btn_continue_warranty);
        waitForToast("请选择险种");
        assertFalse(renew.isFinishing());
        assertNull(nextStarted(renew));
        cell(grid, 0).findViewById(R.id.iv_checked).performClick();
        cell(grid, 2).findViewById(R.id.iv_checked).performClick();
        ((CheckBox) renew.findViewById(R.id.cb_dilivery)).setChecked(true);
        ((EditText) renew.findViewById(R.id.et_other_info)).setText("寄到公司");
        click(renew, R.id.btn_continue_warranty);

        assertEquals(ContinueWarantySuccessActivity.class.getName(), started(renew).getComponent().getClassName());
        State.Order order = user().orders.get(0);
        assertEquals("中国平安财产保险", order.insuranceCo);
        // A renewal's stored time is today's date alone, with no clock time.
        assertEquals(LocalDate.now().toString(), order.time);
        assertEquals(Arrays.asList("交强险", "第三者责任险"), order.items);
        assertEquals(1, order.isExpress);
        assertEquals("寄到公司", order.remark);
        // The server also lists the renewal under type 1 of getResOrderInfo, with the same type
        // name the order list shows.
        assertEquals("车险续保", call("getResOrderInfo", "{\"auth\":\"" + auth + "\",\"carSn\":\"" + CAR + "\",\"type\":1}")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("reservationType").getAsString());
    }

    @Test
    public void aCachedInsuranceListFillsTheRenewalForm() {
        // The list is cached before the screen starts, and the counts below are checked without
        // waiting, so the form must fill itself from the cache while starting.
        CarInfoManager.getInstance().setmInsuranceTypeSrvMsg(new Gson().fromJson(
                call("getInsuranceList", "{\"auth\":\"" + auth + "\"}"), InsuranceListServerMessage.class));

        ContinueWarrantyActivity renew = start(ContinueWarrantyActivity.class, new Intent());

        assertEquals(4, ((Spinner) renew.findViewById(R.id.sp_warranty_cos)).getAdapter().getCount());
        AdapterView<?> grid = renew.findViewById(R.id.gv_appoint_items);
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals("交强险", text(cell(grid, 0), R.id.tv_value));
    }

    /** The list of the coupon page on show. */
    private static ListView coupons(CouponActivity activity) {
        // Each tab shows its page as the first child of fl_content, so the list is looked up again
        // after every switch.
        return ((FrameLayout) activity.findViewById(R.id.fl_content)).getChildAt(0).findViewById(R.id.lv_list);
    }

    @Test
    public void aClaimedCouponMovesToTheUsersCoupons() {
        CouponActivity screen = start(CouponActivity.class, new Intent());
        // The default tab shows the user's own coupons, and with none yet its load ends in this
        // toast.
        waitForToast("暂无优惠劵");
        click(screen, R.id.tv_can_get);
        // Four coupons can be claimed; claiming the one at index 1 removes it from that list,
        // leaving three.
        waitUntil(() -> coupons(screen).getAdapter().getCount() == 4);
        View coupon = cell(coupons(screen), 1);
        assertEquals("编号:YH20240002", text(coupon, R.id.tv_sn));
        coupon.findViewById(R.id.tv_get).performClick();

        waitUntil(() -> coupons(screen).getAdapter().getCount() == 3);
        // The server records the claim under the car with state 0; the next test writes 1 there to
        // mark a coupon used.
        assertEquals(Integer.valueOf(0), user().coupons.get(CAR).get("YH20240002"));
        // the claim reloads the user's coupons too: 未使用 and 全部 list it on the same screen
        waitUntil(() -> CarInfoManager.getInstance().getmAllCouponSrvMsg().getList().size() == 1);
        // The unused tab shows the claimed coupon at once, from the reloaded cache, with no wait.
        click(screen, R.id.tv_unused);
        assertEquals("编号:YH20240002", text(cell(coupons(screen), 0), R.id.tv_sn));
        click(screen, R.id.tv_all);
        waitUntil(() -> coupons(screen).getAdapter().getCount() == 1);
        coupon = cell(coupons(screen), 0);
        assertEquals("维修", text(coupon, R.id.tv_title));
        assertEquals("未使用", text(coupon, R.id.tv_not_use));
        assertEquals("使用期限:" + LocalDate.now().minusDays(10) + "到" + LocalDate.now().plusDays(80), text(coupon, R.id.tv_use_date));
    }

    @Test
    public void usedAndUnusedTabsSplitTheUsersCouponsNotTheClaimableOnes() {
        // Two coupons are claimed through the server, then YH20240001 is marked used by writing 1
        // into the claimed map read from the server's state.
        call("addCoupon", "{\"auth\":\"" + auth + "\",\"carSn\":\"" + CAR + "\",\"sn\":\"YH20240001\"}");
        call("addCoupon", "{\"auth\":\"" + auth + "\",\"carSn\":\"" + CAR + "\",\"sn\":\"YH20240003\"}");
        Map<String, Integer> claimed = user().coupons.get(CAR);
        claimed.put("YH20240001", 1);
        CouponActivity screen = start(CouponActivity.class, new Intent());
        waitUntil(() -> coupons(screen).getAdapter().getCount() == 2);
        click(screen, R.id.tv_can_get);
        // The claimable list now holds two, the four less the two claimed, starting at YH20240002.
        waitUntil(() -> coupons(screen).getAdapter().getCount() == 2
                && text(cell(coupons(screen), 0), R.id.tv_sn).equals("编号:YH20240002"));

        // The used and unused tabs are checked with no wait, so they split the user's list that
        // was already loaded.
        click(screen, R.id.tv_unused);
        assertEquals(1, coupons(screen).getAdapter().getCount());
        assertEquals("编号:YH20240003", text(cell(coupons(screen), 0), R.id.tv_sn));
        click(screen, R.id.tv_used);
        assertEquals(1, coupons(screen).getAdapter().getCount());
        assertEquals("编号:YH20240001", text(cell(coupons(screen), 0), R.id.tv_sn));
    }

    @Test
    public void theWebTilesOpenTheirPages() {
        CarServiceActivity service = start(CarServiceActivity.class, new Intent());
        int[] tiles = {R.id.pl_emergency_call, R.id.pl_check_illegal, R.id.pl_car_assessment};
        // Each tile must load its own fixed address in the web view, and the back button must
        // finish the page.
        String[] urls = {"http://m.rescue-line.example/col.jsp?id=103", "http://m.weizhang8.cn/", "http://m.oocheoo.com"};
        for (int i = 0; i < tiles.length; i++) {
            click(service, tiles[i]);
            MyWebViewActivity page = start(MyWebViewActivity.class, nextStarted(service));
            assertEquals(urls[i], shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
            click(page, R.id.iv_back);
            assertTrue(page.isFinishing());
        }
    }
}
