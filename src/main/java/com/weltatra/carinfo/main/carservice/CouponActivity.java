/*
 * Hosts four coupon pages in one FrameLayout and shows one at a time. onClick maps a tapped tab to
 * an index shared by the parallel TAB_IDS and TYPES arrays. onTabSelected then refuses the used
 * and unused pages until CarInfoManager holds the all-coupon reply, recolours the tabs, builds the
 * page for that index if needed, swaps it into the frame and restarts it.
 */
package com.weltatra.carinfo.main.carservice;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.loxl.utils.ToastUtil;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.share.BaseActivity;

/**
 * 我的优惠劵：可领劵、全部、已使用、未使用四个标签页，每页是一个MyCouponListView，
 * 第一次选中时创建，每次选中时调用其onStart。
 */
public class CouponActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tab ids, in the same order as TYPES.
     */
    private static final int[] TAB_IDS = {R.id.tv_can_get, R.id.tv_all, R.id.tv_used, R.id.tv_unused};
    private static final int[] TYPES = {MyCouponListView.TYPE_CAN_GET, MyCouponListView.TYPE_ALL,
            MyCouponListView.TYPE_USED, MyCouponListView.TYPE_UNUSED};

    /**
     * One slot per tab index; a built page is kept, so returning to a tab reuses the same view
     * instead of building it again.
     */
    private MyCouponListView[] mPages = new MyCouponListView[TYPES.length];
    private FrameLayout mFlContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        mFlContent = (FrameLayout) findViewById(R.id.fl_content);
        findViewById(R.id.iv_back).setOnClickListener(this);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // The used and unused pages read the cached all-coupon reply, so the all page opens first.
        onTabSelected(1);
    }

    private void onTabSelected(int index) {
        // 全部优惠劵还未取到时，已使用/未使用页无数据可分
        if (TYPES[index] >= MyCouponListView.TYPE_USED && CarInfoManager.getInstance().getmAllCouponSrvMsg() == null) {
            ToastUtil.sshow(this, "未获取到数据");
            return;
        }
        // Only the selected tab uses top_panel_color. For example, index 2 colours tv_used and
        // turns the other three black.
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(getResources().getColor(i == index ? R.color.top_panel_color : R.color.black));
        }
        if (mPages[index] == null) {
            mPages[index] = new MyCouponListView(this, TYPES[index]);
        }
        // Clearing first matters because a kept page view may still be attached from an earlier
        // visit, and adding a view that already has a parent throws.
        mFlContent.removeAllViews();
        mFlContent.addView(mPages[index].getView());
        mPages[index].onStart();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
            return;
        }
        // Tab ids are distinct, so at most one index matches, even without a break.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                onTabSelected(i);
            }
        }
    }
}
