/*
 * Robolectric tests of the driving statistics screen. Each test logs on with a car bound, lets the
 * main screen load, then opens the statistics screen and compares a text dump of its expandable
 * list with expected totals. shown renders each group's title and score and, for expanded groups
 * only, each child's title, score and detail, all through the adapter rather than laid-out views.
 * pick drives a date field through the dialog it opens, and the tests check that a start later
 * than the end is refused and leaves the rows unchanged.
 */
package com.weltatra.carinfo.main.drivedatacenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.weltatra.carinfo.AppTestCase;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.MainActivityTest;
import com.weltatra.carinfo.model.CarInfoManager;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DriveDataCenterActivityTest extends AppTestCase {

    /** Logs on with the sample car bound and lets the main screen load it (the day chosen there is today). */
    private void logonWithCar(String phone) {
        // Drops the CarInfoManager singleton so state cached by an earlier test cannot leak in.
        CarInfoManager.setsInstance(null);
        bindCar(logon(phone, "secret1"), "LSVAU2180N2183294", "浙A12345");
        MainActivityTest.openMain(true);
        // the main screen's own statistics reply toasts the same text as this screen's
        ShadowToast.reset();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Each group's title and total, and the rows of the expanded groups, as the adapter draws them. */
    private static String shown(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder sb = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // A null convert view makes the adapter build a fresh view each time.
            View group = adapter.getGroupView(g, false, null, list);
            sb.append(text(group, R.id.tv_title)).append(' ').append(text(group, R.id.tv_score)).append('\n');
            // Children are listed only for expanded groups, so the dump also shows which groups
            // the taps opened.
            for (int c = 0; list.isGroupExpanded(g) && c < adapter.getChildrenCount(g); c++) {
                View child = adapter.getChildView(g, c, false, null, list);
                sb.append("  ").append(text(child, R.id.tv_title)).append(' ').append(text(child, R.id.tv_score))
                        .append(' ').append(text(child, R.id.tv_detail)).append('\n');
            }
        }
        return sb.toString();
    }

    /** Taps a date field and sets the day in the picker that opens. */
    private static void pick(DriveDataCenterActivity screen, int id, LocalDate day) {
        screen.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0 and LocalDate months from 1, hence the minus one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the button posted to the main looper, so the date change has taken effect when
        // the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTotalsAndDailyRowsOverTheChosenDates() {
        logonWithCar("13800000073");

        DriveDataCenterActivity screen = start(DriveDataCenterActivity.class, new Intent());
        waitForToast("获取统计信息成功");
        ExpandableListView list = screen.findViewById(R.id.lv_data_center);
        // today's three trips: 60.0 km on 5.4 L at 7.45, scores 91, 87, 76
        assertEquals("总里程 60.00KM\n总油耗 5.40L\n总花费 40.23元\n平均油耗 9.00L/100KM\n平均驾驶得分 85.00分\n", shown(list));

        LocalDate start = LocalDate.now().minusDays(2);
        pick(screen, R.id.tv_start_time, start);
        // The start field shows year and month without padding and the day with two digits.
        assertEquals(start.getYear() + "-" + start.getMonthValue() + "-" + String.format("%02d", start.getDayOfMonth()),
                ((TextView) screen.findViewById(R.id.tv_start_time)).getText().toString());
        // Three days in the range give three child rows in group 0 once the new reply arrives.
        waitUntil(() -> list.getExpandableListAdapter().getChildrenCount(0) == 3);
        // Tapping a group's detail view expands it; group 0 is mileage and group 4 is driving
        // score.
        list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.tv_detail).performClick();
        list.getExpandableListAdapter().getGroupView(4, false, null, list).findViewById(R.id.tv_detail).performClick();
        String d2 = start.toString(), d1 = start.plusDays(1).toString(), d0 = LocalDate.now().toString();
        // Over three days: 24.6 + 49.2 + 60.0 = 133.8 km, 11.8 L x 7.45 = 87.91, 11.8 / 133.8 x
        // 100 = 8.82, and the score averages the day scores, (88 + 86 + 85) / 3 = 86.33.
        assertEquals("总里程 133.80KM\n"
                + "  " + d2 + " 行驶里程 24.6KM\n  " + d1 + " 行驶里程 49.2KM\n  " + d0 + " 行驶里程 60.0KM\n"
                + "总油耗 11.80L\n总花费 87.91元\n平均油耗 8.82L/100KM\n平均驾驶得分 86.33分\n"
                + "  " + d2 + " 平均得分 88分\n  " + d1 + " 平均得分 86分\n  " + d0 + " 平均得分 85分\n", shown(list));

        // a range without trips has no mileage or score to average over
        pick(screen, R.id.tv_end_time, LocalDate.now().minusDays(4));
        // An end four days ago, while the start is still two days ago, is refused.
        waitForToast("开始时间不能晚于结束时间");
        pick(screen, R.id.tv_start_time, LocalDate.now().minusDays(5));
        // Moving the start before that end gives a valid but empty range: the groups stay and
        // every value reads 0.00.
        waitForToast("该时间段没有行驶数据");
        assertEquals("总里程 0.00KM\n总油耗 0.00L\n总花费 0.00元\n平均油耗 0.00L/100KM\n平均驾驶得分 0.00分\n", shown(list));
    }

    @Test
    public void aStartAfterTheEndIsRefusedAndTheRowsStay() {
        logonWithCar("13800000074");
        DriveDataCenterActivity screen = start(DriveDataCenterActivity.class, new Intent());
        waitForToast("获取统计信息成功");
        ExpandableListView list = screen.findViewById(R.id.lv_data_center);
        String before = shown(list);

        // The end is set to yesterday while the start is still the day the screen opened with.
        pick(screen, R.id.tv_end_time, LocalDate.now().minusDays(1));

        waitForToast("开始时间不能晚于结束时间");
        // The refused pick must not reload anything: the dump equals the one taken before it.
        assertEquals(before, shown(list));
    }
}
