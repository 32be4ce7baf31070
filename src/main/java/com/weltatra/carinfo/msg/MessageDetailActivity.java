/*
 * Shows one stored push message, chosen by the list position passed in the intent extra. It closes
 * itself when no position is given or when the back view is tapped.
 */
package com.weltatra.carinfo.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weltatra.carinfo.R;
import com.weltatra.carinfo.share.BaseActivity;
import com.weltatra.carinfo.share.model.JPushMessage;
import com.weltatra.carinfo.share.model.JPushMessageManager;

public class MessageDetailActivity extends BaseActivity {

    public static final String KEY_MSG_INDEX = "msgInex";
    private int mMsgIndex = 0;
    private TextView mTvTitle, mTvDate, mTvContent;
    private JPushMessage mMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // -1 marks a missing extra. Position 0 is the newest message, since addMessage inserts at
        // the front.
        mMsgIndex = getIntent().getIntExtra(KEY_MSG_INDEX, -1);
        if (mMsgIndex == -1) {
            finish();
        } else {
            // The position indexes the live shared list, so it must be in range when this runs.
            // Each message added after the caller picked the position shifts the list by one.
            mMsg = JPushMessageManager.getInstance().getMessages().get(mMsgIndex);
            mTvTitle = (TextView) findViewById(R.id.tv_msg_title);
            mTvDate = (TextView) findViewById(R.id.tv_msg_date);
            mTvContent = (TextView) findViewById(R.id.tv_msg_content);
            mTvTitle.setText(mMsg.getTitle());
            mTvDate.setText(mMsg.getDate());
            mTvContent.setText(mMsg.getMessage());
            findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
