/*
 * Lists either warranty reserve items or appointment insure items, chosen by the "type" intent
 * extra. onCreate reads the list that the previous screen stored in the CarInfoManager singleton.
 * It turns each entry into an ItemData title/value pair in mDatas and gives them to ItemAdapter,
 * which reuses row views through a Holder kept in each row's tag. Any type other than WARRANTY
 * falls back to the appointment list, and that includes a missing extra.
 */
package com.weltatra.carinfo.main.carservice.warranty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltatra.carinfo.R;
import com.weltatra.carinfo.main.carservice.warranty.module.WarrantyDetailServerMessgae;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.share.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ItemListActivity extends BaseActivity {
	
	/**
	 * Extra key; its value, WARRANTY or APPOINT, selects the title and the source list.
	 */
	public static final String TYPE = "type";
	public static final String WARRANTY = "warranty";
	public static final String APPOINT = "appoint";
	
	private TextView mTvTitle;
	private ListView mLvItems;
	private BaseAdapter mAdapter;
	private List<ItemData> mDatas;
	private boolean mIsWarranty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);
        
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        Intent intent = getIntent();
        String type = intent.getStringExtra(TYPE);
        // The comparison is called on the constant, so a null extra simply gives false instead of
        // throwing.
        if (WARRANTY.equals(type)) {
        	mIsWarranty = true;
        } else {
        	mIsWarranty = false;
        }
        mDatas = new ArrayList<ItemData>();
        if (mIsWarranty) {
        	mTvTitle.setText(R.string.warranty_items);
        	List<WarrantyDetailServerMessgae.ReserveListBean> beans = CarInfoManager.getInstance().getmReserveListBeans();
        	// A null or empty list leaves mDatas empty, and the screen shows no rows.
        	if (beans != null && !beans.isEmpty()) {
            	for (WarrantyDetailServerMessgae.ReserveListBean bean : beans) {
            		ItemData itemData = new ItemData();
            		itemData.mTitle = bean.getName();
            		// Concatenating with an empty string turns the price into its string form for
            		// the value column.
            		itemData.mValue = "" + bean.getPrice();
            		mDatas.add(itemData);
            	}
        	}
        } else {
        	mTvTitle.setText(R.string.appoint_items);
        	List<String> strs = CarInfoManager.getInstance().getmInsureList();
        	if (strs != null && !strs.isEmpty()) {
        		for (String str : strs) {
            		ItemData itemData = new ItemData();
            		itemData.mTitle = str;
            		// Insure entries carry only a name, so the value column is left blank.
            		itemData.mValue = "";
            		mDatas.add(itemData);
            	}
        	}
        }
        mLvItems = (ListView) findViewById(R.id.lv_items);
        mAdapter = new ItemAdapter();
        mLvItems.setAdapter(mAdapter);
    }
    
    /**
     * Caches a row's two text views so that recycled rows skip findViewById.
     */
    private class Holder {
    	TextView mTvTitle;
    	TextView mTvValue;
    }
    
    private class ItemData {
    	String mTitle;
    	String mValue;
    }
    
    /**
     * Rows map one-to-one onto mDatas, and each item id is simply its position.
     */
    private class ItemAdapter extends BaseAdapter {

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
			Holder holder = null;
			if (convertView == null) {
				// A row is inflated, with no parent, only when the ListView has no recycled view
				// to pass in.
				convertView = View.inflate(ItemListActivity.this, R.layout.activity_item_list_item, null);
				holder = new Holder();
				holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
				holder.mTvValue = (TextView) convertView.findViewById(R.id.tv_value);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			ItemData data = (ItemData) getItem(position);
			holder.mTvTitle.setText(data.mTitle);
			// A null value is shown as empty text.
			holder.mTvValue.setText(data.mValue == null ? "" : data.mValue);
			return convertView;
		}
    	
    }
   
}
