/*
 * Shows a titled list of TagInfo entries in a dialog and marks with a filled radio image the entry
 * whose tag id matches the selected value. Callers set the items, the title and the selection
 * first, then call show or showHeight. Each of those calls inflates a fresh content view and
 * attaches a new SimpleListAdapter, which reads the items and selection fields directly. Item
 * clicks go to a ForwardingItemClickListener that is given this dialog, and the
 * OnItemSelectListener is stored for it.
 */
package com.milanix.itime.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milanix.itime.R;
import com.milanix.itime.model.profile.TagInfo;

import java.util.List;

public class SimpleListDialog {

    private Context context;
    private Dialog dialog;
    private List<TagInfo> items;
    private String title;
    /**
     * Holds a tag id, not a list position; with the default -1, no row is marked unless some
     * TagInfo has id -1.
     */
    private int selected = -1;
    OnItemSelectListener listener;

    public SimpleListDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(context, R.style.Dialog);
        this.dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Must be called before show or showHeight, because the adapter calls items.size() and
     * items.get() without a null check.
     */
    public void setValues(List<TagInfo> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Example: setSelect(5) marks whichever row's TagInfo returns 5 from getTagId(), wherever that
     * row sits in the list.
     */
    public void setSelect(int value) {
        selected = value;
    }

    /**
     * Reuses the one Dialog built in the constructor but replaces its content view on every call,
     * so title and items are read fresh each time.
     */
    public void show() {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_simple,
                null);
        ListView list = (ListView) v.findViewById(R.id.dialogsimple_list);
        TextView titlet = (TextView) v.findViewById(R.id.dialogsimple_title);
        titlet.setText(title);
        list.setAdapter(new SimpleListAdapter());
        list.setOnItemClickListener(new ForwardingItemClickListener(this));
        this.dialog.setContentView(v);
        this.dialog.show();
    }

    /**
     * 取消对话框
     */
    public void dismiss() {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    /**
     * Builds the same content as show, but also centres the window and sets its height from the
     * display before showing it.
     */
    public void showHeight() {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_simple,
                null);
        ListView list = (ListView) v.findViewById(R.id.dialogsimple_list);
        TextView titlet = (TextView) v.findViewById(R.id.dialogsimple_title);
        titlet.setText(title);
        list.setAdapter(new SimpleListAdapter());
        list.setOnItemClickListener(new ForwardingItemClickListener(this));
        this.dialog.setContentView(v);

        /** 设置Dialog的高度为屏幕的0.7 */
        Window dialogWindow = this.dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Example: on a display 1920 pixels tall, (int)(1920 * 0.7) sets the dialog height to 1344
        // pixels.
        p.height = (int) (d.getHeight() * 0.7); // 高度设置为屏幕的0.7
        dialogWindow.setAttributes(p);
        this.dialog.show();
    }

    /**
     * Inner class, so it reads the outer items, selected and context fields live rather than
     * keeping copies.
     */
    public class SimpleListAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(context);

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the list position as the id, so ids carry no link to the tag id.
            return i;
        }

        @Override
        public View getView(int i, View v, ViewGroup vg) {
            TagInfo entry = items.get(i);
            ViewHolder vh1 = null;
            // Standard holder pattern: views are looked up only when a row is first inflated, and
            // recycled rows read their cached views back from the tag.
            if (v == null) {
                vh1 = new ViewHolder();
                v = inflater.inflate(R.layout.item_spinner, null);
                vh1.label = (TextView) v.findViewById(R.id.spinnerItem_long);
                vh1.radio = (ImageView) v
                        .findViewById(R.id.spinnerItem_long_radio);
                v.setTag(vh1);
            } else {
                vh1 = (ViewHolder) v.getTag();
            }
            vh1.label.setText(entry.getTagName());
            // Each row, recycled or new, gets its radio background reset here, so a recycled row
            // never keeps a stale checked state.
            if (entry.getTagId() == selected) {
                vh1.radio.setBackgroundResource(R.drawable.v2_rb_checked);
            } else {
                vh1.radio.setBackgroundResource(R.drawable.v2_rb_uncheck);
            }
            return v;
        }

        class ViewHolder {
            private TextView label;
            private ImageView radio;
        }
    }

    public interface OnItemSelectListener {
        void onItem(int i);
    }

    /**
     * Only stores the listener; nothing in this class calls it.
     */
    public void setOnItemLister(OnItemSelectListener listener) {
        this.listener = listener;
    }
}
