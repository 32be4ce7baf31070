// Stand-in for the SwipeMenuListView library's list view. Each row is the adapter's view with a
// menu of the creator's items beside it, hidden until the row is swiped to the left. Swiping
// right closes it. Clicking an item closes the menu and reports
// (position, menu, index) to the OnMenuItemClickListener. getAdapter() returns a wrapper whose
// data methods delegate to the adapter that was set.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private int mOpenPosition = INVALID_POSITION;
    private float mDownX;
    private float mDownY;
    private int mDownPosition = INVALID_POSITION;
    private final int mSwipeSlop;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * Shows the menu of the row at position (closing any other), on a left swipe.
     */
    private void openMenu(int position) {
        mOpenPosition = position;
        updateMenus();
    }

    private void closeMenu() {
        mOpenPosition = INVALID_POSITION;
        updateMenus();
    }

    private void updateMenus() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof MenuRow) {
                ((MenuRow) getChildAt(i)).showMenu();
            }
        }
    }

    /**
     * Unlike the library, whose row content follows the finger and slides the menu in with
     * animation, nothing moves during the drag here. Only at ACTION_UP is the whole gesture
     * judged. Horizontal travel over twice the touch slop and longer than the vertical travel
     * shows the menu at once if it went left, or hides it if it went right.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - mDownX;
            if (mDownPosition != INVALID_POSITION && Math.abs(dx) > mSwipeSlop
                    && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                if (dx < 0) {
                    openMenu(mDownPosition);
                } else {
                    closeMenu();
                }
                // A swipe is not a row click: the list sees the gesture as cancelled.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * One list row: the adapter's view, then the menu buttons.
     */
    private class MenuRow extends LinearLayout {
        View mContent;
        LinearLayout mMenuView;
        SwipeMenu mMenu;
        SwipeMenuCreator mCreator;
        int mPosition;

        MenuRow(Context context) {
            super(context);
            mMenuView = new LinearLayout(context);
            addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        void showMenu() {
            // The menu appears by turning visible beside the content, which keeps weight 1 and so
            // narrows, rather than the content being pushed aside as in the library.
            mMenuView.setVisibility(mPosition == mOpenPosition ? VISIBLE : GONE);
        }

        void buildMenu() {
            mCreator = mMenuCreator;
            mMenu = new SwipeMenu();
            mMenuView.removeAllViews();
            if (mCreator == null) {
                return;
            }
            mCreator.create(mMenu);
            for (int i = 0; i < mMenu.mItems.size(); i++) {
                SwipeMenuItem item = mMenu.mItems.get(i);
                LinearLayout itemView = new LinearLayout(getContext());
                itemView.setOrientation(VERTICAL);
                itemView.setGravity(Gravity.CENTER);
                itemView.setBackground(item.mBackground);
                itemView.setContentDescription(item.mTitle);
                if (item.mIconRes != 0) {
                    ImageView icon = new ImageView(getContext());
                    icon.setImageResource(item.mIconRes);
                    itemView.addView(icon);
                }
                if (item.mTitle != null) {
                    TextView title = new TextView(getContext());
                    title.setText(item.mTitle);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.mTitleSize);
                    title.setTextColor(item.mTitleColor);
                    itemView.addView(title);
                }
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = mPosition;
                        closeMenu();
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(position, mMenu, index);
                        }
                    }
                });
                mMenuView.addView(itemView, new LayoutParams(item.mWidth > 0 ? item.mWidth
                        : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
    }

    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            View content = mAdapter.getView(position, row.mContent, parent);
            if (content != row.mContent) {
                if (row.mContent != null) {
                    row.removeView(row.mContent);
                }
                row.addView(content, 0, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                row.mContent = content;
            }
            if (row.mMenu == null || row.mCreator != mMenuCreator) {
                row.buildMenu();
            }
            row.mPosition = position;
            row.showMenu();
            return row;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }
    }
}
