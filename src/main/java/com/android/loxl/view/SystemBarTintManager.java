/*
 * Colours the areas behind translucent system bars by adding coloured views to the window's decor
 * view, one at the top for the status bar and one at the bottom for the navigation bar. Each view
 * is created once, on the first enable, and later calls only show or hide it. setTintColor
 * recolours the views that exist, and a view created later takes the stored colour.
 */
package com.android.loxl.view;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 给半透明的系统栏着色：在窗口的 DecorView 顶部（状态栏）和底部（导航栏）各放一个纯色 View，
 * 高度取系统栏的高度，透过半透明的系统栏显示出来。
 * 须在 setContentView 之后创建，着色 View 才会画在内容之上。
 */
public class SystemBarTintManager {

    private final Activity mActivity;
    private View mStatusBarTintView;
    private View mNavBarTintView;
    /**
     * Stays 0, which is transparent, until setTintColor is called, so a view created before that
     * shows no colour.
     */
    private int mTintColor;

    public SystemBarTintManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * 打开或关闭状态栏着色，第一次打开时创建着色 View
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        if (enabled && mStatusBarTintView == null) {
            // The starting height is the framework's status_bar_height, which the insets listener
            // below replaces.
            mStatusBarTintView = addTintView("status_bar_height", Gravity.TOP);
            // As tall as the status bar the window really has, where it gives insets (API 21+)
            ViewCompat.setOnApplyWindowInsetsListener(mActivity.findViewById(android.R.id.content),
                    new OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                            // The insets are returned unconsumed, so the content view still
                            // receives them.
                            mStatusBarTintView.getLayoutParams().height = insets.getSystemWindowInsetTop();
                            return insets;
                        }
                    });
        }
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 打开或关闭导航栏着色，第一次打开时创建着色 View；设备没有导航栏（用实体键）时不着色
     */
    public void setNavigationBarTintEnabled(boolean enabled) {
        // Whether a navigation bar exists is checked only when the view is first created; without
        // one, the view is never made and later calls do nothing.
        if (enabled && mNavBarTintView == null && hasNavigationBar()) {
            mNavBarTintView = addTintView("navigation_bar_height", Gravity.BOTTOM);
        }
        if (mNavBarTintView != null) {
            mNavBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置状态栏和导航栏的着色
     */
    public void setTintColor(int color) {
        mTintColor = color;
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setBackgroundColor(color);
        }
        if (mNavBarTintView != null) {
            mNavBarTintView.setBackgroundColor(color);
        }
    }

    // The framework's own setting for whether the device shows an on-screen navigation bar.
    private boolean hasNavigationBar() {
        Resources res = mActivity.getResources();
        // getIdentifier returns 0 when no such resource exists, which counts as no navigation bar.
        int resId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return resId > 0 && res.getBoolean(resId);
    }

    // Adds a view of the framework dimen's height to the decor view, at the given edge.
    private View addTintView(String heightDimen, int gravity) {
        Resources res = mActivity.getResources();
        int resId = res.getIdentifier(heightDimen, "dimen", "android");
        // A missing dimen gives a zero-height, invisible view.
        int height = resId > 0 ? res.getDimensionPixelSize(resId) : 0;
        View view = new View(mActivity);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height,
                gravity));
        // Uses whatever colour was last set, so setTintColor before enabling still applies.
        view.setBackgroundColor(mTintColor);
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(view);
        // The decor view is a FrameLayout, so the gravity in the LayoutParams pins the view to its
        // edge.
        return view;
    }
}
