/*
 * Lists the stored push messages through an inner BaseAdapter. The adapter works over its own copy
 * of JPushMessageManager's list, taken again each time the screen resumes. Tapping a row opens
 * MessageDetailActivity with the row's position, and the back icon closes the screen.
 */
package com.weltatra.carinfo.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltatra.carinfo.R;
import com.weltatra.carinfo.share.BaseActivity;
import com.weltatra.carinfo.share.model.JPushMessage;
import com.weltatra.carinfo.share.model.JPushMessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：列出收到的推送消息，新的在前，点击一条进入消息详情。
 */
public class MessageHistoryActivity extends BaseActivity {

    private MessageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_history);
        ListView lvMsg = (ListView) findViewById(R.id.lv_msg);
        mAdapter = new MessageAdapter();
        lvMsg.setAdapter(mAdapter);
        lvMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the index in the manager's list, which the detail screen reads.
                Intent intent = new Intent(MessageHistoryActivity.this, MessageDetailActivity.class);
                intent.putExtra(MessageDetailActivity.KEY_MSG_INDEX, position);
                startActivity(intent);
                animateJump();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Refreshing on every resume also picks up messages that arrived while the detail screen was
     * on top.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The messages are read from the file in the background, so the list is taken again here.
        mAdapter.setDatas(JPushMessageManager.getInstance().getMessages());
    }

    private class MessageAdapter extends BaseAdapter {
        // A copy, so messages added while the screen shows do not change the adapter behind the
        // list's back.
        private List<JPushMessage> mDatas = new ArrayList<JPushMessage>();

        public void setDatas(List<JPushMessage> datas) {
            // getCount, getItem and getView all read mDatas, so they agree with each other until
            // the next setDatas replaces the copy.
            mDatas = new ArrayList<JPushMessage>(datas);
            // This makes the ListView ask again for the count and the rows, now from the new copy.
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
            // Ids are plain positions, so a row's id changes whenever a refresh shifts the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a row is inflated only when the ListView has none to reuse, and
            // its three TextViews are looked up once and kept in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(MessageHistoryActivity.this).inflate(
                        R.layout.item_message_history, parent, false);
                holder = new ViewHolder();
                holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_msg_title);
                holder.tvDate = (TextView) convertView.findViewById(R.id.tv_msg_date);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_msg_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // All three texts are set on every call, because a recycled row still shows the
            // previous message until they are overwritten.
            JPushMessage msg = mDatas.get(position);
            holder.tvTitle.setText(msg.getTitle());
            holder.tvDate.setText(msg.getDate());
            holder.tvContent.setText(msg.getMessage());
            return convertView;
        }
    }

    /**
     * Static so that holders keep no reference to the activity; only getView fills and reads them.
     */
    private static class ViewHolder {
        TextView tvTitle;
        TextView tvDate;
        TextView tvContent;
    }
}
