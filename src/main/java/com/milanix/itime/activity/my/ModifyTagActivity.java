/*
 * Lets the user build a set of tags, either by choosing from a grid loaded by LoadTagListTask or
 * by typing their own, and then save them. Two lists are shared by all handlers: tags backs the
 * grid through TagAdapter, and selects holds the chosen tags, each shown as a removable chip in
 * selectFlow through AddView. Grid taps toggle a tag's state between 0 and 1 and keep selects in
 * step with it. The input panel adds a typed name either as a matching grid tag or as a new type 1
 * tag. Save joins type 0 ids and type 1 names into one request for SubmitTagTask, and close
 * returns selects to the caller as RESULT_OK.
 */
package com.milanix.itime.activity.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.adapter3.TagAdapter;
import com.milanix.itime.asyn.net.LoadTagListTask;
import com.milanix.itime.asyn.net.SubmitTagTask;
import com.milanix.itime.model.profile.TagInfo;
import com.milanix.itime.view.FlowLayout;
import com.milanix.lib.util.DensityUtil;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改个性标签页面
 */
public class ModifyTagActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	BaseApplication app;
	ScrollView selectScroll;
	FlowLayout selectFlow;
	TagAdapter tagAdapter;
	private Button saveButton, addButton, submitButton;
	private GridView tagGrid;
	private EditText tagEdit;
	private LinearLayout back;
	/**返回文本*/
	private TextView titleText;
	private RelativeLayout replying;
	InputMethodManager imm;
	private Context context;
	/**
	 * Chosen tags in chip order; the whole list can be replaced by the intent extra, by saved
	 * state or by updateGrid.
	 */
	List<TagInfo> selects = new ArrayList<TagInfo>();// 选中的数据
	/**
	 * Tags shown in the grid; onItemClick reads a state of 0 as unselected and any other value as
	 * selected.
	 */
	List<TagInfo> tags = new ArrayList<TagInfo>();// 标签数据
	/**
	 * Created on the main thread, so posted runnables run on it after the current event has
	 * finished.
	 */
	Handler handler = new Handler();

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Both lists are saved so that a recreated activity can restore them in onCreate.
		outState.putSerializable("selects", (Serializable) selects);
		outState.putSerializable("tags", (Serializable) tags);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_tag);
		context = this;
		app = (BaseApplication) this.getApplication();
		app.addClearActivity(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initViews();
		// 获取数据
		if (getIntent() != null) {
			selects = (List<TagInfo>) getIntent().getSerializableExtra("selects");
		}
		if (savedInstanceState != null) {
			selects = (List<TagInfo>) savedInstanceState.getSerializable("selects");
			tags = (List<TagInfo>) savedInstanceState.getSerializable("tags");
		}
		// The adapter starts with tags as they stand, empty on first launch and restored
		// otherwise, before the load task is started with the current selects.
		tagAdapter = new TagAdapter(context, tags);
		tagGrid.setAdapter(tagAdapter);
		new LoadTagListTask(context, selects).execute("2027,0");
	}

	/**
	 * Replaces both lists, refreshes the grid and rebuilds every chip from scratch, so selectFlow
	 * ends with one chip for each entry of selectList whose type is 0 or 1.
	 */
	public void updateGrid(List<TagInfo> data, List<TagInfo> selectList) {
		tags = data;
		selects = selectList;
		tagAdapter.update(tags);
		selectFlow.removeAllViews();
		for (int j = 0; j < selects.size(); j++) {
			AddView(selects.get(j));
		}
	}

	private void initViews() {
		titleText = (TextView) this.findViewById(R.id.appheader_lefttxt);
		back = (LinearLayout) this.findViewById(R.id.appheader_left);
		saveButton = (Button) this.findViewById(R.id.appheader_right);
		addButton = (Button) this.findViewById(R.id.modifytag_add);
		selectScroll = (ScrollView) this.findViewById(R.id.modifytag_select_scroll);
		selectFlow = (FlowLayout) this.findViewById(R.id.modifytag_select);
		tagGrid = (GridView) this.findViewById(R.id.modifytag_grid);
		replying = (RelativeLayout) this.findViewById(R.id.modifytag_reply);
		submitButton = (Button) this.findViewById(R.id.modifytag_btn);
		tagEdit = (EditText) this.findViewById(R.id.modifytag_edit);
		saveButton.setVisibility(View.VISIBLE);
		titleText.setText("个性标签");
		saveButton.setText("保存");
		back.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		tagGrid.setOnItemClickListener(this);
	}

	/**
	 * 添加一个布局
	 * 
	 * @param info
	 */
	public void AddView(final TagInfo info) {
		// Only types 0 and 1 get a chip; a tag of any other type stays in selects but is not
		// shown.
		if (info.getTagType() <= 1) {
			View convertView = LayoutInflater.from(context).inflate(R.layout.textview, null);
			convertView.findViewById(R.id.textview_point).setVisibility(View.INVISIBLE);
			ImageView img = (ImageView) convertView.findViewById(R.id.textview_remove);
			img.setVisibility(View.VISIBLE);
			TextView textView = (TextView) convertView.findViewById(R.id.textview);
			textView.setText(info.getTagName());

			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			textView.setPadding(DensityUtil.dip2px(context, 10), 10, 15, 10);
			// The chip's text view is tagged with the id for a type 0 tag and with the name for a
			// type 1 tag.
			if (info.getTagType() == 0) {
				textView.setTag(info.getTagId());
			} else {
				textView.setTag(info.getTagName());
			}
			// A tap anywhere on the chip hands the activity, the chip view and its TagInfo to
			// ModifyTagDeleteListener.
			convertView.setOnClickListener(new ModifyTagDeleteListener(this, convertView, info));
			selectFlow.addView(convertView);
			// Posted rather than run directly, so it executes after this addView has been handled.
			handler.post(new ModifyTagScrollRunnable(this));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appheader_left:
			finish();
			break;
		case R.id.modifytag_add:
			replying.setVisibility(View.VISIBLE);
			tagEdit.requestFocus();
			imm.showSoftInput(tagEdit, InputMethodManager.SHOW_FORCED); // 强制显示键盘
			break;
		case R.id.modifytag_btn:
			// Typed text is handled in three ways: a name already in selects is rejected, a name
			// matching a grid tag selects that tag, and anything else becomes a new tag. Names are
			// matched exactly with String.equals.
			if (tagEdit.getText() == null || TextUtils.isEmpty(tagEdit.getText().toString())) {
				ToastUtil.toastGolbalMsg(context, "要输入签名才能提交哦~");
			} else {
				for (int j = 0; j < selects.size(); j++) {
					if (tagEdit.getText().toString().equals(selects.get(j).getTagName())) {
						ToastUtil.toastGolbalMsg(context, "你已经选择了这项标签");
						return;
					}
				}
				// The first grid tag with the same name is selected, marked state 1 and the grid
				// refreshed, then the panel and keyboard are closed.
				for (int i = 0; i < tags.size(); i++) {
					if (tagEdit.getText().toString().equals(tags.get(i).getTagName())) {
						selects.add(tags.get(i));
						tags.get(i).setState(1);
						tags.set(i, tags.get(i));
						AddView(tags.get(i));
						tagAdapter.update(tags);
						replying.setVisibility(View.GONE);
						tagEdit.setText("");
						imm.hideSoftInputFromWindow(tagEdit.getWindowToken(), 0); // 隐藏键盘
						return;
					}
				}
				// A new custom tag carries only a name and type 1, so on save it goes into the
				// names part of the request and not the ids.
				TagInfo info = new TagInfo();
				info.setTagName(tagEdit.getText().toString());
				info.setTagType(1);
				selects.add(info);
				AddView(info);
				replying.setVisibility(View.GONE);
				tagEdit.setText("");
				imm.hideSoftInputFromWindow(tagEdit.getWindowToken(), 0); // 隐藏键盘
			}
			break;
		case R.id.appheader_right:
			if (!NetworkUtil2.isHasNetWork(context)) {
				ToastUtil.toastGolbalMsg(context, getResources().getString(R.string.app_nonetwork));
			} else {
				// Saving with nothing selected shows a toast and sends nothing.
				if (selects.size() == 0) {
					ToastUtil.toastGolbalMsg(context, "需要先选择标签哦~");
				} else {
					// Builds two pipe-separated lists and trims the trailing pipe from each. For
					// example, selects with type 0 ids 3 and 7 and a type 1 name run give tagIdStr
					// 3|7 and tagNameStr run, so the request string is 2014,3|7,run with the name
					// part URL-encoded. An empty list leaves its part empty, as in 2014,,run.
					StringBuffer tagIds = new StringBuffer();
					StringBuffer tagNames = new StringBuffer();
					for (int j = 0; j < selects.size(); j++) {
						if (selects.get(j).getTagType() == 0) {
							tagIds.append(selects.get(j).getTagId());
							tagIds.append("|");
						} else if (selects.get(j).getTagType() == 1) {
							tagNames.append(selects.get(j).getTagName());
							tagNames.append("|");
						}
					}
					String tagIdStr = "";
					String tagNameStr = "";
					if (tagIds.length() > 0) {
						tagIdStr = tagIds.substring(0, tagIds.length() - 1);
					}
					if (tagNames.length() > 0) {
						tagNameStr = tagNames.substring(0, tagNames.length() - 1);
					}
					new SubmitTagTask(context).execute("2014," + tagIdStr + "," + URLEncoder.encode(tagNameStr));
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TagInfo info = (TagInfo) tagAdapter.getItem(position);
		// A non-zero state means the tapped tag is selected: the first entry in selects with the
		// same tag id is removed, the tag is reset to 0 and all chips are rebuilt by updateGrid.
		// Otherwise the tag is appended to selects, marked 1 and given one new chip.
		if (info.getState() != 0) {
			for (int i = 0; i < selects.size(); i++) {
				if (selects.get(i).getTagId() == info.getTagId()) {
					selects.remove(i);
					break;
				}
			}
			tags.get(position).setState(0);
			updateGrid(tags, selects);
		} else {
			selects.add(info);
			info.setState(1);
			tags.set(position, info);
			AddView(info);
			tagAdapter.update(tags);
		}
	}

	/**
	 * 关闭页面
	 */
	public void close() {
		// Hands the current selects back to the caller as the result before finishing.
		Intent resultIntent = new Intent();
		resultIntent.putExtra("selects", (Serializable) selects);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the input panel is open, the first back press only hides the panel and the
		// keyboard; back reaches the default handling only when the panel is hidden.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (replying.getVisibility() == View.VISIBLE) {
				replying.setVisibility(View.GONE);
				imm.hideSoftInputFromWindow(tagEdit.getWindowToken(), 0); // 隐藏键盘
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ModifyTagActivity");
        MobclickAgent.onResume(context);
        FileUtil.writeRecord(ModifyTagActivity.this, "");
    }

    @Override
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("ModifyTagActivity");
        MobclickAgent.onPause(context);
    }
}
