/*
 * Keeps received push messages in a newest-first in-memory list and mirrors them in a file of one
 * JSON object per line, under the app folder on external storage. addMessage inserts at the front
 * and queues an append. readFromFile clears the list once and rebuilds it from the file in a
 * background task, reversing file order. Both kinds of work are AsyncTasks, whose background steps
 * run one at a time in the order queued. The list itself is changed in onPostExecute and by
 * callers of addMessage.
 */
package com.weltatra.carinfo.share.model;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.weltatra.carinfo.share.BaseActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class JPushMessageManager {
    /**
     * Computed once at class load from the external storage root. AsyncWriteFile creates this
     * folder before creating the file.
     */
    private static final String FILE_MESSAGE_FILE_FOLDER = Environment.getExternalStorageDirectory() + File.separator + BaseActivity.SDCARD_DIR + File.separator;
    //文件路径名
    private static final String FILE_MESSAGE_FILE = FILE_MESSAGE_FILE_FOLDER + "JPushMsg.dat";
    /**
     * Created on the first getInstance call. Every caller then shares one list and one pair of
     * read flags.
     */
    private static JPushMessageManager sInstance;
    private List<JPushMessage> mMessages;
    /**
     * Set only when a read completes. From then on, readFromFile does nothing.
     */
    private boolean mHasFinishRead = false;
    /**
     * Set when a read is queued and never cleared. It blocks further reads while the first is
     * pending.
     */
    private boolean mReading = false;
    private Gson mGson;

    private JPushMessageManager() {
        mGson = new Gson();
        mMessages = new ArrayList<JPushMessage>();
    }

    public static JPushMessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new JPushMessageManager();
        }
        return sInstance;
    }

    public void addMessage(JPushMessage message) {
        // Index 0 keeps the list newest first. This matches the reader, which puts the file's last
        // line first.
        this.mMessages.add(0, message);
        writeToFile(message);
    }

    /**
     * Returns the live list itself, not a copy. Screens that index into it see every later
     * insertion.
     */
    public List<JPushMessage> getMessages() {
        return this.mMessages;
    }

    /**
     * Reads the file once: calls made while the read is queued or running start no other. Tasks
     * run one at a time in order, so the file then holds every message added so far and the list
     * is rebuilt from it; messages added while it is read stay above the file's.
     */
    public void readFromFile() {
        if (!mHasFinishRead && !mReading) {
            mReading = true;
            // Messages already in memory are dropped here. Each one was queued for appending when
            // added, and those appends run before this read, so the file brings them back.
            mMessages.clear();
            // The string argument is not read by the task.
            new AsyncReadFile().execute("");
        }
    }

    private void writeToFile(JPushMessage msg) {
        if (msg != null) {
            new AsyncWriteFile().execute(msg);
        }
    }

    class AsyncReadFile extends AsyncTask<String, String, List<JPushMessage>> {
        @Override
        protected List<JPushMessage> doInBackground(String... params) {
            // Read into a list of its own: the manager's list is changed on the UI thread only.
            List<JPushMessage> messages = new ArrayList<JPushMessage>();
            File file = new File(FILE_MESSAGE_FILE);
            // A missing file yields an empty list, and the read is still marked finished.
            if (file.exists()) {
                try {
                    String line;
                    InputStream in = new FileInputStream(FILE_MESSAGE_FILE);
                    if (in != null) {
                        InputStreamReader inputreader = new InputStreamReader(in);
                        BufferedReader buffreader = new BufferedReader(inputreader);
                        // readLine splits on the CRLF ending each record. Escaped line breaks
                        // inside values never split a record.
                        while ((line = buffreader.readLine()) != null) {
                            JPushMessage msg;
                            try {
                                msg = mGson.fromJson(line, JPushMessage.class);
                            } catch (JsonSyntaxException e) {
                                // A line cut short, as when the app was killed while writing it.
                                continue;
                            }
                            // Inserting at 0 reverses file order: lines A, B, C (oldest first)
                            // become C, B, A.
                            messages.add(0, msg);
                            Log.d("msg", line);
                        }
                        buffreader.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return messages;
        }

        /**
         * Runs on the UI thread. addAll appends the file's messages after any added during the
         * read, and only now does readFromFile stop ignoring calls for good.
         */
        protected void onPostExecute(List<JPushMessage> result) {
            mMessages.addAll(result);
            JPushMessageManager.this.mHasFinishRead = true;
        }
    }

    class AsyncWriteFile extends AsyncTask<JPushMessage, String, String>{
        @Override
        protected String doInBackground(JPushMessage... params) {
            // Each task carries exactly one message, since writeToFile passes one.
            JPushMessage msg = params[0];
            if(msg != null){
                try {
                    File fileFolder = new File(FILE_MESSAGE_FILE_FOLDER);
                    if(!fileFolder.exists()){
                        // mkdir makes only the final folder; its parent is the external storage
                        // root.
                        fileFolder.mkdir();
                    }
                    File file = new File(FILE_MESSAGE_FILE);
                    if(!file.exists()){
                        file.createNewFile();
                    }

                    String str = msg.toJsonString();
                    // Append mode adds each record at the end, so earlier lines are never
                    // rewritten. The finally block closes the writer even when the write throws.
                    FileWriter writer = new FileWriter(FILE_MESSAGE_FILE, true);
                    try {
                        writer.write(str);
                    } finally {
                        writer.close();
                    }
                } catch (IOException e) {
                    // A failed write is only logged. The message stays in memory but is missing
                    // from the file, so a later read in a new process will not restore it.
                    e.printStackTrace();
                }
            }
            return null;
        }
        protected void onPostExecute(String result) {

        }
    }
}
