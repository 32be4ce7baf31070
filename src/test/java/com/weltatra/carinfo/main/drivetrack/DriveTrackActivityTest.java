package com.weltatra.carinfo.main.drivetrack;

import static com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest.CAR;
import static com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest.CAR1;
import static com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest.ME;
import static com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest.assertNear;
import static com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest.bd;
import static com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest.map;
import static com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest.marker;
import static com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest.openFromMain;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.google.gson.JsonArray;
import com.weltatra.carinfo.AppTestCase;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.whereiscar.WhereIsCarActivityTest;
import com.weltatra.carinfo.net.CarInfoHttpPost;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DriveTrackActivityTest extends AppTestCase {
    private static final String GPS = "/ios/getGpsData";

    @Before
    public void resetMaps() {
        WhereIsCarActivityTest.resetMapState();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A fresh view of one trip row, as the list would show it now. */
    private static View row(DriveTrackActivity screen, int position) {
        ListView list = screen.findViewById(R.id.lv_drive_track);
        return list.getAdapter().getView(position, null, list);
    }

    /** Lets the map's timers run (snapshots, the next trip's fetch) until the condition holds. */
    private static void runTimersUntil(java.util.function.BooleanSupplier condition) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void showsTheDaysTripsTheirTracksBySpeedAndATripsDetailAndChangesDay() {
        // yesterday's first trip has no GPS points
        server.data.getAsJsonObject("sampleCars").getAsJsonObject(CAR1).getAsJsonArray("gps").set(1, new JsonArray());
        bindCar(logon("13800000084", "secret1"), CAR1, "京A12345");
        DriveTrackActivity screen = openFromMain(CAR1, 2, DriveTrackActivity.class);
        BaiduMap map = map(screen);

        waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.tv_total_miles).equals("60.00"));
        View top = screen.getWindow().getDecorView();
        assertEquals("5.40", text(top, R.id.tv_total_oil));
        assertEquals("40.23", text(top, R.id.tv_total_spend));
        assertEquals("9.00", text(top, R.id.tv_oil_left));
        assertEquals(3, ((ListView) screen.findViewById(R.id.lv_drive_track)).getAdapter().getCount());
        assertEquals(" 07:48", text(row(screen, 0), R.id.tv_start_time));
        assertEquals("23.5KM", text(row(screen, 0), R.id.tv_drive_miles));

        // trip 0 (home in Wangjing to work in Dongcheng) is drawn: one line per run of a speed band
        waitUntil(() -> marker(map, "终点") != null && text(row(screen, 0), R.id.tv_drive_end).equals("北京市东城区王府井大街88号"));
        server.heldReplies.add(GPS); // trip 1's track is held while the snapshot timers run below
        assertNear(bd(CAR), marker(map, "起点").getPosition());
        assertNear(bd(ME), marker(map, "终点").getPosition());
        assertEquals("北京市朝阳区望京街9号", text(row(screen, 0), R.id.tv_drive_start));
        int[] bands = {R.color.speed_30, R.color.speed_30_60, R.color.speed_60_90, R.color.speed_90_120, R.color.speed_120};
        int[] runs = {2, 2, 2, 1, 1}; // speeds 0 20 35 52 68 95 124 88 62 40 18 0
        for (int i = 0; i < bands.length; i++) {
            int n = 0;
            for (Overlay o : map.getOverlays()) {
                if (o instanceof Polyline && ((Polyline) o).getColor() == screen.getResources().getColor(bands[i])) {
                    n++;
                }
            }
            assertEquals(runs[i], n);
        }

        runTimersUntil(() -> row(screen, 0).findViewById(R.id.pl_map_shot).getVisibility() == View.VISIBLE);
        row(screen, 0).findViewById(R.id.iv_map_shot).performClick();
        assertEquals(View.GONE, top.findViewById(R.id.pl_overview).getVisibility());
        assertEquals(" 07:48出发", text(top, R.id.tv_time_start));
        assertEquals(" 08:30到达", text(top, R.id.tv_time_arrive));
        assertEquals("平均时速：33.57KM/h", text(top, R.id.tv_average_speed));
        assertEquals("急加速：1次", text(top, R.id.tv_rapid_acc));
        assertEquals("急减速：0次", text(top, R.id.tv_rapid_dece));
        assertEquals("急转弯：0次", text(top, R.id.tv_rapid_turn));
        assertNear(bd(CAR), marker(map, "起点").getPosition());
        screen.onBackPressed();
        assertEquals(View.VISIBLE, top.findViewById(R.id.pl_overview).getVisibility());
        row(screen, 2).findViewById(R.id.pl_btn_expand).performClick(); // refused while trip 1's track is on its way
        assertEquals("正在请求数据", ShadowToast.getTextOfLatestToast());
        String today = text(top, R.id.tv_date);
        click(screen, R.id.iv_arrow_left); // so is another day, whose first trip the reply would land in
        assertEquals("正在请求，请稍后再操作", ShadowToast.getTextOfLatestToast());
        assertEquals(today, text(top, R.id.tv_date));

        // the other trips' tracks are fetched in turn, each once the trip before has its addresses
        server.heldReplies.remove(GPS);
        waitUntil(() -> !text(row(screen, 1), R.id.tv_drive_end).equals("终点"));
        // trip 2's fetch fails with the network down; once it is back, a tap on the row fetches it
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        System.setProperty(CarInfoHttpPost.SERVER_PROPERTY, "http://127.0.0.1:1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the poll that asks for trip 2
        waitForToast("网络不可用，请检查");
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        System.setProperty(CarInfoHttpPost.SERVER_PROPERTY, server.baseUrl());
        row(screen, 2).findViewById(R.id.pl_btn_expand).performClick();
        waitUntil(() -> !text(row(screen, 2), R.id.tv_drive_end).equals("终点"));

        // just after the third track came, while the chain's last poll is due, the previous day
        // (two trips) is asked for; its first track is held until that poll's time has passed
        server.heldReplies.add(GPS);
        click(screen, R.id.iv_arrow_left);
        String yesterday = text(top, R.id.tv_date);
        click(screen, R.id.iv_arrow_left); // refused while that day's request runs
        assertEquals("正在请求，请稍后再操作", ShadowToast.getTextOfLatestToast());
        assertEquals(yesterday, text(top, R.id.tv_date));
        waitUntil(() -> text(top, R.id.tv_total_miles).equals("49.20"));
        assertEquals(2, ((ListView) screen.findViewById(R.id.lv_drive_track)).getAdapter().getCount());
        assertEquals(" 07:52", text(row(screen, 0), R.id.tv_start_time));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        server.heldReplies.remove(GPS);
        runTimersUntil(() -> !text(row(screen, 1), R.id.tv_drive_end).equals("终点")); // not held up by the first trip, which has no points
        assertEquals("北京市朝阳区望京街9号", text(row(screen, 1), R.id.tv_drive_end)); // yesterday's second trip ends at the car
        click(screen, R.id.iv_arrow_right);
        waitUntil(() -> text(top, R.id.tv_total_miles).equals("60.00") && !text(row(screen, 0), R.id.tv_drive_end).equals("终点"));
        click(screen, R.id.iv_arrow_right);
        assertEquals("只能选择到今天的日期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDayWithoutTripsShowsTheNoDataHint() {
        bindCar(logon("13800000085", "secret1"), "LGBH52E09KY000123", "京B00001");
        DriveTrackActivity screen = openFromMain("LGBH52E09KY000123", 2, DriveTrackActivity.class);

        waitForToast("当天没有行程记录");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pl_no_gps).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.pl_overview).getVisibility());
    }
}
