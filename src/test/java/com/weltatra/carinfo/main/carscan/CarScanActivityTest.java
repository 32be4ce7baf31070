/*
 * Robolectric tests of the car-scan screens: the scan result with its per-system readings, the
 * verdicts for one reading, and the fault-code list with its search and definition screen.
 * logonWithCar binds the sample car and runs the main screen, so the CarInfoManager singleton
 * holds the selected car before a scan screen starts. text and rows turn views into strings for
 * comparison.
 */
package com.weltatra.carinfo.main.carscan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltatra.carinfo.AppTestCase;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.MainActivityTest;
import com.weltatra.carinfo.model.CarInfoManager;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CarScanActivityTest extends AppTestCase {
    static final String CAR1 = "LSVAU2180N2183294";

    /** Logs on with the sample car bound and lets the main screen load it, as before any tile. */
    void logonWithCar(String phone) {
        // Resetting the singleton before the main screen loads keeps an earlier test's car data
        // from satisfying openMain's wait.
        CarInfoManager.setsInstance(null);
        bindCar(logon(phone, "secret1"), CAR1, "浙A12345");
        MainActivityTest.openMain(true);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of a list's rows as its adapter draws them, each row's views joined by "|". */
    static String rows(ListView list, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            for (int id : ids) {
                // getView builds a fresh row for every id; within a row the texts are joined by |,
                // and the last id ends the line, so two ids give lines such as 电源系统|12.6V.
                sb.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText()).append(id == ids[ids.length - 1] ? "\n" : "|");
            }
        }
        return sb.toString();
    }

    @Test
    public void scanShowsTheReadingsAndARowOpensItsVerdicts() {
        logonWithCar("13800000071");

        CarScanActivity scan = start(CarScanActivity.class, new Intent());
        waitForToast("扫描完成");

        assertEquals("浙A12345", text(scan, R.id.tv_choose_car));
        assertEquals(LocalDate.now() + " 07:47:20", text(scan, R.id.tv_scan_time));
        ImageView result = scan.findViewById(R.id.iv_result);
        assertEquals(R.mipmap.ic_car_scan_wrong, shadowOf(result.getDrawable()).getCreatedFromResId());
        ListView list = scan.findViewById(R.id.lv_car_scaninfo);
        assertEquals("故障检测|P0301,P0420\n电源系统|12.6V\n进气系统|7%\n怠速控制系统|1250r/min\n冷却系统|96℃\n",
                rows(list, R.id.tv_title, R.id.tv_value));

        // Row 3 of the list above opens its detail screen.
        shadowOf(list).performItemClick(3);
        Intent intent = nextStarted(scan);
        assertEquals(CarScanDetailActivity.class.getName(), intent.getComponent().getClassName());
        CarScanDetailActivity detail = start(CarScanDetailActivity.class, intent);
        assertEquals("怠速控制系统", text(detail, R.id.tv_title));
        assertEquals("853-1142r/min", text(detail, R.id.tv_normal_range));
        // average of the three readings 820, 860, 1250
        assertEquals("976.67r/min", text(detail, R.id.tv_avg_value));
        assertEquals("发动机转速正常", text(detail, R.id.tv_avg_result));
        assertEquals("1250.00r/min", text(detail, R.id.tv_cur_value));
        // The current reading 1250 lies above the shown range 853-1142 and is marked in red, while
        // the average 976.67 lies inside it.
        assertEquals("不正常", text(detail, R.id.tv_cur_result));
        assertEquals(detail.getColor(R.color.red), ((TextView) detail.findViewById(R.id.tv_cur_result)).getCurrentTextColor());
    }

    @Test
    public void listsTheCarsCodesSearchesAndOpensADefinition() {
        logonWithCar("13800000072");

        FalutCodeListActivity codes = start(FalutCodeListActivity.class, new Intent());
        ListView list = codes.findViewById(R.id.lv_fault_code);
        // The car's two fault codes load asynchronously, so the count is awaited.
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("P0301\nP0420\n", rows(list, R.id.tv_title));

        shadowOf(list).performItemClick(0);
        Intent intent = nextStarted(codes);
        // The code travels in the KEY_CODE extra and is looked up once the definition screen
        // starts.
        assertEquals("P0301", intent.getStringExtra(FaultCodeActivity.KEY_CODE));
        FaultCodeActivity code = start(FaultCodeActivity.class, intent);
        waitForToast("查询成功");
        assertEquals("P0301", text(code, R.id.tv_code));
        assertEquals("通用", text(code, R.id.tv_suit_range));
        assertEquals("检测到1缸失火", text(code, R.id.tv_ch_def));
        assertEquals("Cylinder 1 Misfire Detected", text(code, R.id.tv_cn_def));
        assertEquals("动力系统-点火系统", text(code, R.id.tv_range));

        click(codes, R.id.tv_search);
        // An empty search field is refused with a toast.
        assertEquals("请输入错误码", ShadowToast.getTextOfLatestToast());
        EditText search = codes.findViewById(R.id.et_search);
        // The lowercase prefix p030 still finds the three codes starting with P030, so the search
        // does not depend on case.
        search.setText("p030");
        click(codes, R.id.tv_search);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("P0300\nP0301\nP0302\n", rows(list, R.id.tv_title));
        // a fifth character searches at once
        search.setText("P0999");
        waitForToast("未找到数据");
        // A search with no match empties the list as well as toasting.
        assertEquals(0, list.getAdapter().getCount());
    }
}
