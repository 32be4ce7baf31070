package com.weltatra.carinfo.addcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.weltatra.carinfo.AppTestCase;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.MainActivityTest;
import com.weltatra.carinfo.model.CarInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.State;

public class AddCarActivityTest extends AppTestCase {

    @Before
    public void resetCache() {
        // Clears the car cache, so data loaded by an earlier test does not reach this one.
        CarInfoManager.setsInstance(null);
    }

    /** Opens the screen to add a car and waits for the car and insurer lists. */
    static AddCarActivity openAdd() {
        // The "add" type opens an empty, editable form; without it the screen shows a car
        // read-only, as the second test checks.
        AddCarActivity add = start(AddCarActivity.class, new Intent().putExtra("type", "add"));
        // Both lists come from the server; the counts mark that the car types and insurers have
        // arrived.
        waitUntil(() -> spinner(add, R.id.sp_car_type).getCount() == 3 && spinner(add, R.id.sp_iInsurrance_co).getCount() == 4);
        return add;
    }

    public static Spinner spinner(AddCarActivity add, int id) {
        return add.findViewById(id);
    }

    /** Picks an item as a user does, and lets the screen's listener refill the lists below it. */
    public static void pick(AddCarActivity add, int id, int position) {
        spinner(add, id).setSelection(position);
        // Waiting lets the selection listener run on the main looper before the next step.
        waitUntil(() -> spinner(add, id).getSelectedItemPosition() == position);
    }

    static void type(AddCarActivity add, int id, String text) {
        ((EditText) add.findViewById(id)).setText(text);
    }

    @Test
    public void addsACarWithTheListsAndDatePickers() {
        logon("13800000011", "secret1");
        AddCarActivity add = openAdd();

        // The checks run in order and toast at once: frame number first, then plate.
        click(add, R.id.btn_add_car);
        assertEquals("请填写车架号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_car_code, "LSVAU2180N2183294");
        click(add, R.id.btn_add_car);
        assertEquals("请填写车牌号", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_car_licence_plate, "浙A12345");
        pick(add, R.id.sp_car_type, 1);
        // Picking a type refills the series list, and picking a series refills the volumes, so
        // each step waits for its new entries.
        waitUntil(() -> "凯美瑞".equals(spinner(add, R.id.sp_car_serices).getItemAtPosition(1)));
        pick(add, R.id.sp_car_serices, 1);
        waitUntil(() -> "2.5L".equals(spinner(add, R.id.sp_car_swept_vollume).getItemAtPosition(1)));
        pick(add, R.id.sp_car_swept_vollume, 1);
        pick(add, R.id.sp_iInsurrance_co, 2);
        click(add, R.id.tv_car_tcitme);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument starts at zero, so 2 is shown as 3; the field shows that month
        // without a leading zero.
        picker.updateDate(2027, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "2027-3-07".equals(((TextView) add.findViewById(R.id.tv_car_tcitme)).getText().toString()));
        // another type: its own series and volumes are shown, and sent
        pick(add, R.id.sp_car_type, 2);
        // Changing the type replaces the series and volume lists, and their selections move to
        // entries of the new type.
        waitUntil(() -> "思域".equals(spinner(add, R.id.sp_car_serices).getSelectedItem())
                && "1.5T".equals(spinner(add, R.id.sp_car_swept_vollume).getSelectedItem()));
        click(add, R.id.btn_add_car);

        waitForToast("绑定车辆成功");
        // The server keeps cars by frame number, each with the phone of the user that bound it.
        State.Car car = server.state.cars.get("LSVAU2180N2183294");
        assertEquals("13800000011", car.owner);
        // The listing is requested with the user's token taken from the server's state.
        JsonObject listed = call("getCarBaseInfo", "{\"auth\":\"" + server.state.user("13800000011").token + "\"}")
                .getAsJsonArray("bindCarList").get(0).getAsJsonObject();
        StringBuilder shown = new StringBuilder();
        for (String key : new String[] {"licensePlate", "carType", "carSeries", "sweptVolume", "tciTime", "insuranceCo"}) {
            shown.append(listed.get(key).getAsString()).append('/');
        }
        // The date comes back with its month zero-padded, and the insurer is the one at position
        // 2.
        assertEquals("浙A12345/本田/思域/1.5T/2027-03-07/太平洋财产保险/", shown.toString());
    }

    @Test
    public void withoutATypeShowsTheSelectedCarReadOnly() {
        bindCar(logon("13800000014", "secret1"), "LFA8I27Z3Z4293010", "浙A67890");
        // The main screen opens first; the read-only form then fills from the car bound above.
        MainActivityTest.openMain(true);

        AddCarActivity show = start(AddCarActivity.class, new Intent());

        assertEquals("LFA8I27Z3Z4293010", ((EditText) show.findViewById(R.id.et_car_code)).getText().toString());
        assertEquals("浙A67890", ((EditText) show.findViewById(R.id.et_car_licence_plate)).getText().toString());
        assertEquals("朗逸", spinner(show, R.id.sp_car_serices).getSelectedItem());
        assertEquals("1.4T", spinner(show, R.id.sp_car_swept_vollume).getSelectedItem());
        assertEquals("2026-05-01", ((TextView) show.findViewById(R.id.tv_car_tcitme)).getText().toString());
        // Read-only mode disables the text fields, the spinners and the date fields alike.
        assertFalse(show.findViewById(R.id.et_car_code).isEnabled());
        assertFalse(spinner(show, R.id.sp_car_type).isEnabled());
        assertFalse(show.findViewById(R.id.tv_car_last_maintain).isEnabled());
    }
}
