/*
 * Drives the roadside-rescue screen end to end against the test server. A user is logged on with
 * one car bound, the main screen loads that car, and the rescue screen then shows the car's plate,
 * its fault codes and four insurers. The test picks a service shop from the dialog list, ticks the
 * location and towing boxes, chooses an insurer and adds a note. It then submits and compares the
 * exact JSON the server recorded.
 */
package com.weltatra.carinfo.main.roadservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weltatra.carinfo.AppTestCase;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.MainActivityTest;
import com.weltatra.carinfo.model.CarInfoManager;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RoadServiceActivityTest extends AppTestCase {

    @Test
    public void sendsTheRescueWithTheCarsFaultCodesShown() {
        // Clears the process-wide car manager so the main screen loads the car bound below rather
        // than one cached by an earlier test.
        CarInfoManager.setsInstance(null);
        bindCar(logon("13800000075", "secret1"), "LSVAU2180N2183294", "浙A12345");
        MainActivityTest.openMain(true);

        RoadServiceActivity screen = start(RoadServiceActivity.class, new Intent());
        TextView faults = screen.findViewById(R.id.tv_car_fault_code);
        // The fault codes come from a server reply, so the test waits for the text instead of
        // reading it at once.
        waitUntil(() -> faults.getText().toString().equals("P0301,P0420"));
        assertEquals("浙A12345", ((TextView) screen.findViewById(R.id.tv_car)).getText().toString());
        Spinner insurers = screen.findViewById(R.id.sp_iInsurrance_co);
        assertEquals(4, insurers.getAdapter().getCount());

        click(screen, R.id.pl_get_4s_info);
        ListView shops = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
        assertEquals(4, shops.getAdapter().getCount());
        shadowOf(shops).performItemClick(1);
        assertEquals("宁波远途丰顺4S店", ((TextView) screen.findViewById(R.id.tv_net_point)).getText().toString());
        ((CheckBox) screen.findViewById(R.id.cb_position)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.cb_need_drag)).setChecked(true);
        insurers.setSelection(1);
        ((EditText) screen.findViewById(R.id.et_other_info)).setText("高速上爆胎");
        click(screen, R.id.btn_road_save);

        waitForToast("救援请求已提交，请保持电话畅通");
        JsonObject rescue = server.state.rescues.get(0);
        // The submit time differs on every run, so its field is cut out before comparing. The two
        // ticked boxes are sent as 1 and the unticked replace-car option as 0, and the insurer
        // chosen at index 1 is sent by its name.
        assertEquals("{\"carSn\":\"LSVAU2180N2183294\",\"Location\":1,\"Trailer\":1,\"replaceCar\":0,"
                + "\"insuranceCo\":\"中国平安财产保险\",\"otherMsg\":\"高速上爆胎\",\"phone\":\"13800000075\"}",
                rescue.toString().replaceAll(",\"time\":\"[^\"]*\"", ""));
    }
}
