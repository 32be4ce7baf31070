/*
 * Builds a titled list dialog of strings and passes the tap on to the caller's listener.
 */
package com.weltatra.carinfo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltatra.carinfo.R;

import java.util.List;

/**
 * 带标题的单选列表对话框。适配器里放的就是传入的字符串，
 * 所以 parent.getAdapter().getItem(position) 取到的是所选的字符串。
 * 回调之后对话框自己关闭。
 */
public class ListDialog {

    public static Dialog createListDialog(Context context, String title, List<String> items,
                                          final AdapterView.OnItemClickListener listener) {
        final Dialog dialog = new Dialog(context);
        // Must come before setContentView, since Android rejects requesting window features once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list);
        ((TextView) dialog.findViewById(R.id.tv_list_title)).setText(title);
        ListView listView = (ListView) dialog.findViewById(R.id.lv_list);
        // simple_list_item_1 shows each string as one line of text.
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Called before dismiss, so the listener still sees the dialog showing; a null
                // listener only throws here, on the first tap.
                listener.onItemClick(parent, view, position, id);
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
