/*
 * Base for the app's server calls. A subclass supplies the URL, the JSON body and a post() that
 * parses the reply. doPost runs post() on an AsyncTask worker and delivers the parsed message to
 * the listener on completion. Only one task per request object may be in flight at a time. A reply
 * with status 203 does not reach the listener: it clears the saved credentials, closes all
 * activities and opens the logon screen.
 */
package com.weltatra.carinfo.model;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.weltatra.carinfo.logon.LogonActivity;
import com.weltatra.carinfo.share.BaseActivity;

public abstract class CarInfoRequest {
    public static final String SERVER_URL_DOMAIN = "https://www.carinfo.example/ios/";
    /**
     * eRequesting means a post was already running. Every finished call other than a 203 reply is
     * reported as eSuccess.
     */
    public enum EnumPostState {
        eStart, eRequesting,
        eSuccess, eError
    }

    ;

    public interface OnRequestResultListener {
        public void onRequestResult(EnumPostState result, ServerMessage msg);
    }

    protected class AsyncPost extends
            AsyncTask<String, Integer, ServerMessage> {

        @Override
        protected ServerMessage doInBackground(String... params) {
            // The string parameters are ignored; the subclass's post() does the network call and
            // the parsing.
            return post();
        }

        @Override
        protected void onPostExecute(ServerMessage result) {
            // status 203: the account was logged in elsewhere, force a new logon
            if (result != null && result.getStatusCode() == 203) {
                // Shows a toast saying the account is logged in elsewhere.
                ToastUtil.sshow(mActivity, "您账号已在别处登陆");
                ShareSaveData.getsInstance().remove(ServerMessage.SAVE_PASSWORD);
                ShareSaveData.getsInstance().remove(ServerMessage.SAVE_AUTH);
                BaseActivity.finishAllActivity();
                Intent intent = new Intent(mActivity, LogonActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivity(intent);
                mActivity.finish();
            } else {
                // Clearing the task is what lets doPost start a new one.
                mAsyncPost = null;
                if (mRequestResultListener != null) {
                    // A null result, such as a failed parse, is still reported as eSuccess, so
                    // listeners must check msg for null and its status code.
                    mRequestResultListener
                            .onRequestResult(EnumPostState.eSuccess, result);
                }
            }
        }

    }

    protected AsyncPost mAsyncPost = null;
    protected OnRequestResultListener mRequestResultListener;
    protected Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    protected Object mObj;
    protected Activity mActivity;

    public CarInfoRequest(Activity activity) {
        mActivity = activity;
    }

    public void setEntityInfo(Object obj) {
        mObj = obj;
    }

    public void setOnRequestResult(OnRequestResultListener listener) {
        mRequestResultListener = listener;
    }

    public void doPost() {
        // mAsyncPost stays non-null while a post runs, so a repeated call only notifies the
        // listener.
        if (mAsyncPost != null) {
            if (mRequestResultListener != null) {
                mRequestResultListener.onRequestResult(EnumPostState.eRequesting,
                        null);
            }
        } else {
            mAsyncPost = new AsyncPost();
            // Runs post() in the background; onPostExecute then runs on the main thread, where
            // touching mActivity is allowed.
            mAsyncPost.execute("");
        }
    }

    public abstract String getJsonString();

    public abstract String getUrl();

    protected abstract ServerMessage post();

}
