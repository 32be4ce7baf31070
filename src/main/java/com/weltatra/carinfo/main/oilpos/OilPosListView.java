/*
 * Shows a list of Baidu POI results for oil positions. Each row shows an index, the name, the
 * distance from the user and the address. setDatas appends results and setMyLatLng stores the
 * user's position, and both refresh the list. Each row's go and pos views carry their row position
 * as a tag and send clicks back to this class. The click handler passes the matching PoiInfo to
 * the activity's startNavi or showPoi.
 */
package com.weltatra.carinfo.main.oilpos;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.loxl.utils.Utils;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.weltatra.carinfo.R;

import java.util.ArrayList;
import java.util.List;

public class OilPosListView implements View.OnClickListener {

    private OilPositionActivity mActivity;

    private OilPositionItemAdapter mAdapter;

    private List<PoiInfo> mPois;

    public View mMainView;
    public ListView mLvOilPos;

    private LatLng mMyLatlng;

    /**
     * The main view must contain R.id.lv_oil_pos. The adapter reads mPois, which starts empty.
     */
    public OilPosListView(OilPositionActivity activity, View mainView) {
        mActivity = activity;
        mPois = new ArrayList<PoiInfo>();
        mMainView = mainView;

        mLvOilPos = (ListView) mMainView.findViewById(R.id.lv_oil_pos);

        mAdapter = new OilPositionItemAdapter();
        mLvOilPos.setAdapter(mAdapter);

    }

    /**
     * A null location is ignored. Otherwise notifyDataSetChanged rebinds the visible rows so their
     * distances are worked out again from the new position.
     */
    public void setMyLatLng(LatLng latLng) {
        if (latLng != null) {
            mMyLatlng = latLng;
            mAdapter.notifyDataSetChanged();
        }
    }

    private String getDistance(LatLng poiLatlng) {

        // The distance in meters is cut to an int. For example, 2345 shows as 2.345 formatted plus
        // "km", and 850 shows as "850m".
        int distance = (int) DistanceUtil.getDistance(poiLatlng, mMyLatlng);
        if (distance >= 1000) {
            return Utils.float22Str(distance / 1000f) + "km";
        } else {

            return distance + "m";
        }

    }

    /**
     * Appends and never clears, so passing the same results twice lists them twice.
     */
    public void setDatas(List<PoiInfo> pois) {
        if (pois != null) {
            mPois.addAll(pois);
            mAdapter.notifyDataSetChanged();
        }
    }

    private class OilPositionItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPois.size();
        }

        @Override
        public Object getItem(int position) {
            return mPois.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PoiInfo poiInfo = mPois.get(position);

            Holder holder;

            // A new row inflates its views once and keeps them in a Holder stored as the row's
            // tag. A recycled row reads that Holder back.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.view_oil_pos_item, null);

                TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                TextView tvPosNameAndDis = (TextView) convertView
                        .findViewById(R.id.tv_pos_name_dis);
                TextView tvAddress = (TextView) convertView.findViewById(R.id.tv_address);

                holder = new Holder();
                holder.tvTitle = tvTitle;

                holder.tvPosNameAndDis = tvPosNameAndDis;

                holder.tvAddress = tvAddress;

                convertView.setTag(holder);

                holder.goView = convertView.findViewById(R.id.pl_go);
                holder.posView = convertView.findViewById(R.id.pl_pos);

            } else {
                holder = (Holder) convertView.getTag();
            }

            // The displayed number is the raw position, so the first row is labelled 0.
            holder.tvTitle.setText(position + "、" + poiInfo.name);
            holder.tvPosNameAndDis.setText(getDistance(poiInfo.location));
            holder.tvAddress.setText(poiInfo.address);

            // Listeners and tags are set on every bind, because a recycled row may still hold the
            // tag of an earlier position.
            holder.goView.setOnClickListener(OilPosListView.this);
            holder.goView.setTag(Integer.valueOf(position));
            holder.posView.setOnClickListener(OilPosListView.this);
            holder.posView.setTag(Integer.valueOf(position));

            return convertView;
        }

        class Holder {

            public TextView tvTitle;
            public TextView tvPosNameAndDis;
            public TextView tvAddress;
            public View goView;
            public View posView;
        }

    }

    @Override
    public void onClick(View v) {

        // The tag is the Integer position set in getView and indexes mPois directly. A click from
        // a view without that tag is not handled here.
        Integer pos = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.pl_go:
                mActivity.startNavi(mPois.get(pos));
                break;

            case R.id.pl_pos:
                mActivity.showPoi(mPois.get(pos));
                break;
        }
    }
}
