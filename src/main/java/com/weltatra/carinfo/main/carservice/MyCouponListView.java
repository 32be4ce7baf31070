/*
 * Shows one list of coupons for the selected car, chosen by mType. TYPE_ALL and TYPE_CAN_GET pages
 * load their list from the server through GetCouponRequest. A successful TYPE_ALL response is also
 * cached in CarInfoManager, and TYPE_USED and TYPE_UNUSED pages read their lists from that cache
 * instead of asking the server. On a TYPE_CAN_GET page, each row's claim button posts a
 * FetchCouponRequest whose reply reaches the same listener and triggers reloads. On the other
 * pages, tapping a row toggles its hasClick flag, which swaps the row between the coupon face and
 * its usage notes.
 */
package com.weltatra.carinfo.main.carservice;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.dialog.LoadingDialog;
import com.weltatra.carinfo.main.carservice.model.FetchCouponInfo;
import com.weltatra.carinfo.main.carservice.model.FetchCouponRequest;
import com.weltatra.carinfo.main.carservice.model.GetCouponRequest;
import com.weltatra.carinfo.main.carservice.model.GetCouponRequestInfo;
import com.weltatra.carinfo.main.carservice.model.GetCouponServerMessage;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.view.TabBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠劵展示列表
 */
public class MyCouponListView extends TabBaseView {
    /**
     * 类型:全部
     */
    public static final int TYPE_ALL = 0;
    /**
     * 类型:可领劵
     */
    public static final int TYPE_CAN_GET = 1;
    /**
     * 类型:已使用
     */
    public static final int TYPE_USED = 2;
    /**
     * 类型:未使用
     */
    public static final int TYPE_UNUSED = 3;
    private ListView mLvList;
    /**
     * One of the four TYPE_ constants. It decides whether onStart fetches or reads the cache,
     * whether rows toggle or offer a claim button, and how rows are drawn.
     */
    private int mType;

    private ListItemAdapter mListAdapter;

    /**
     * Last list response received by this page.
     */
    private GetCouponServerMessage mSrvMsg;

    public MyCouponListView(Context context, int type) {
        super(context);
        mType = type;
    }

    @Override
    protected void initView() {
        // Builds the list and its adapter; rows stay empty until onStart supplies data.
        mView = View.inflate(mContext, R.layout.view_coupon_list, null);
        mLvList = (ListView) mView.findViewById(R.id.lv_list);
        mListAdapter = new ListItemAdapter();
        mLvList.setAdapter(mListAdapter);
        mLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mType != TYPE_CAN_GET) { // 不是可领劵
                    GetCouponServerMessage.ListBean data = (GetCouponServerMessage.ListBean) parent.getAdapter().getItem(position);
                    // The flag lives on the shared ListBean, and redrawing makes getView switch
                    // that row between the coupon face and the notes.
                    if (!data.hasClick) {
                        data.hasClick = true;
                        mListAdapter.notifyDataSetChanged();
                    } else {
                        data.hasClick = false;
                        mListAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onStart() {

        // TYPE_CAN_GET fetches only while mSrvMsg is null, so calling onStart again keeps the
        // loaded list; TYPE_ALL fetches each time, so claimed coupons show. mType is sent as the
        // server-side filter.
        if (mType == TYPE_ALL || mType == TYPE_CAN_GET) {
            if (mSrvMsg == null || mType == TYPE_ALL) {
                // The request carries the auth token and the selected car code along with the type
                // filter.
                GetCouponRequestInfo info = new GetCouponRequestInfo();
                info.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
                info.setCarSn(CarInfoManager.getInstance().getmSelectCarCode());
                info.setType(mType);
                GetCouponRequest request = new GetCouponRequest((Activity) mContext);
                request.setOnRequestResult(mRequestListener);
                request.setEntityInfo(info);
                request.doPost();

                // Kept in the inherited field so that mRequestListener can cancel it.
                mLoadingDialog = LoadingDialog.createLoadingDialog(mContext, "正在请求...");
                mLoadingDialog.show();
            }
        } else { // 从全部优惠劵里面拿
            // These lists come from the cache that a successful TYPE_ALL response stores, so a
            // TYPE_ALL page has to load before this runs.
            GetCouponServerMessage srvMsg = CarInfoManager.getInstance().getmAllCouponSrvMsg();
            List<GetCouponServerMessage.ListBean> listBean = null;
            if (mType == TYPE_CAN_GET) {
                listBean = srvMsg.getCanGetdList();
            } else if (mType == TYPE_USED) {
                listBean = srvMsg.getUsedList();
            } else if (mType == TYPE_UNUSED) {
                listBean = srvMsg.getUnusedList();
            }
            // A null or empty list only shows a toast and leaves the adapter's earlier rows in
            // place.
            if (listBean != null && !listBean.isEmpty()) {
                mListAdapter.setDatas(listBean);
                mListAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.sshow(mContext, "未获取到数据");
            }
        }
    }

    private CarInfoRequest.OnRequestResultListener mRequestListener = new CarInfoRequest.OnRequestResultListener() {
        @Override
        public void onRequestResult(CarInfoRequest.EnumPostState postState, ServerMessage result) {
            // Cancelled before any branch, so failures close the dialog too. Claims open no
            // dialog, so this only closes one left by a list request.
            if (mLoadingDialog != null) {
                mLoadingDialog.cancel();
            }
            if (result == null) {
                if (!SystemTools.isNetworkEnabled(mContext)) {
                    ToastUtil.sshow(mContext, "网络不可用，请检查");
                }
            } else if (postState == CarInfoRequest.EnumPostState.eSuccess) {
                // Shown for every success-state result; only REQUEST_SUCCESS results go on to
                // change the list.
                ToastUtil.sshow(mContext, result.getMessage());
                if (result.getStatusCode() == ServerMessage.REQUEST_SUCCESS) {
                    if (result instanceof GetCouponServerMessage) {
                        onGetSrvMsg((GetCouponServerMessage) result);
                        // 缓存所有优惠劵数据
                        if (mType == TYPE_ALL) CarInfoManager.getInstance().setmAllCouponSrvMsg((GetCouponServerMessage) result);
                    } else if (mType == TYPE_CAN_GET) { // 领取优惠劵,重新获取
                        // A non-list response is a claim result. Clearing mSrvMsg makes onStart
                        // fetch the list again, and a TYPE_ALL page refetches the cached
                        // all-coupon list that TYPE_USED and TYPE_UNUSED read.
                        mSrvMsg = null;
                        onStart();
                        new MyCouponListView(mContext, TYPE_ALL).onStart();
                    }
                }
            }
        }
    };

    /**
     * 获取到数据
     */
    private void onGetSrvMsg(GetCouponServerMessage srvMsg) {
        // setDatas copies the entries into the adapter's own list and notifies it.
        mSrvMsg = srvMsg;
        mListAdapter.setDatas(srvMsg.getList());
    }

    private class ListItemAdapter extends BaseAdapter {

        private List<GetCouponServerMessage.ListBean> mDatas = new ArrayList<>();

        /**
         * Only the references are copied, so a page built from the cache shares ListBean objects
         * with it. A hasClick toggle on one page shows on any other page that uses the same
         * objects.
         */
        public void setDatas(List<GetCouponServerMessage.ListBean> data) {
            mDatas.clear();
            mDatas.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through Holder. The child views are looked up again on each bind,
            // and every visible field is set each time.
            GetCouponServerMessage.ListBean data = (GetCouponServerMessage.ListBean) getItem(position);
            Holder holder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.view_coupon_list_item, null);
                holder = new Holder();
                holder.plCouponItem = convertView.findViewById(R.id.pl_coupon_item); // 优惠劵背景
                holder.ivUsedIcon = (ImageView) convertView.findViewById(R.id.iv_used_icon);
                holder.tvGet = (TextView) convertView.findViewById(R.id.tv_get);  // 领取按钮
                // Re-tagged on every bind, so a claim always uses the coupon the row currently
                // shows.
                holder.tvGet.setTag(data);
                // The listener is attached only when the row is inflated; this works because mType
                // never changes for a given view.
                if (mType == TYPE_CAN_GET) { // 只有可以领取的地方才会给添加点击事件
                    holder.tvGet.setOnClickListener(mOnClick);
                }

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
                holder.tvGet.setTag(data);
            }

            holder.tvCost = (TextView) convertView.findViewById(R.id.tv_cost);// 费用
            int money = data.getMoney();
            String moneyStr = "￥" + money;
            // Trailing spaces pad shorter amounts: 5 gets four spaces, 25 gets three ("￥25   "),
            // 250 gets two, and 1000 or more gets none.
            if (money < 10) {
                moneyStr += "    ";
            } else if (money < 100) {
                moneyStr += "   ";
            } else if (money < 1000) {
                moneyStr += "  ";
            }
            holder.tvCost.setText(moneyStr);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_title); // 类型
            holder.tvType.setText(data.getType());
            holder.tvUseDate = (TextView) convertView.findViewById(R.id.tv_use_date);// 使用期限
            holder.tvUseDate.setText("使用期限:" + data.getStartTime() + "到" + data.getEndTime());
            holder.tvSn = (TextView) convertView.findViewById(R.id.tv_sn);// 编号
            holder.tvSn.setText("编号:" + data.getCouponSn());
            holder.tvCanUse = (TextView) convertView.findViewById(R.id.tv_not_use);

            // Claimable rows hide both the status text and the used stamp and keep their claim
            // button.
            if (mType == TYPE_CAN_GET) { // 类型为可领取
                holder.tvCanUse.setVisibility(View.INVISIBLE);
                holder.ivUsedIcon.setVisibility(View.GONE);
            } else {
                holder.tvCanUse.setVisibility(View.VISIBLE);
                holder.tvGet.setVisibility(View.GONE);// 隐藏领取按钮
                // In the expanded state, the same four text fields hold a label, the coupon type,
                // "其他说明" and the limit type in place of the coupon face.
                if (data.hasClick) {
                    holder.tvCost.setText("使 用\n注 意");
                    holder.tvType.setText("使用项目类型");
                    holder.tvUseDate.setText(data.getType());
                    holder.tvSn.setText("其他说明");
                    holder.tvCanUse.setText(data.getLimitType());
                } else {
                    holder.tvCanUse.setText("未使用");
                }
                // An isUse of 0 gets the unused background; any other value gets the used
                // background and stamp and hides the status text.
                if (data.getIsUse() == 0) {
                    holder.plCouponItem.setBackgroundResource(R.mipmap.ic_coupon_unuse_bg);
                    holder.ivUsedIcon.setVisibility(View.GONE);
                } else {
                    holder.tvCanUse.setVisibility(View.GONE);
                    holder.plCouponItem.setBackgroundResource(R.mipmap.ic_coupon_used_bg);
                    holder.ivUsedIcon.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        /**
         * Claims one coupon by its number. The reply goes to mRequestListener, which reloads the
         * TYPE_CAN_GET list and the all-coupon list.
         */
        private View.OnClickListener mOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetCouponServerMessage.ListBean data = (GetCouponServerMessage.ListBean) v.getTag();
                FetchCouponInfo info = new FetchCouponInfo();
                info.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
                info.setCarSn(CarInfoManager.getInstance().getmSelectCarCode());
                info.setSn(data.getCouponSn());
                FetchCouponRequest request = new FetchCouponRequest((Activity) mContext);
                request.setEntityInfo(info);
                request.setOnRequestResult(mRequestListener);
                // No loading dialog opens for a claim; the reply is handled only by
                // mRequestListener.
                request.doPost();
            }
        };
    }

    /**
     * Child views of one coupon row. The text fields are reassigned on every bind, not only when
     * the row is inflated.
     */
    private class Holder {
        View plCouponItem;
        ImageView ivUsedIcon;
        TextView tvCost;
        TextView tvType;
        TextView tvUseDate;
        TextView tvSn;
        TextView tvGet;
        TextView tvCanUse;
    }
}
