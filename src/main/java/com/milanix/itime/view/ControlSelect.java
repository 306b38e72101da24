package com.milanix.itime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * A title over one row of single-choice options; getSelect is the chosen option's index.
 */
public class ControlSelect extends LinearLayout {
	private final TextView titleView;
	private final RadioGroup group;
	private int select;

	public ControlSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		titleView = new TextView(context);
		addView(titleView);
		group = new RadioGroup(context);
		group.setOrientation(HORIZONTAL);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup g, int id) {
				select = g.indexOfChild(g.findViewById(id));
			}
		});
		addView(group);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/** Index to check; call before setValus. */
	public void setSelect(int select) {
		this.select = select;
	}

	public void setValus(String[] values) {
		group.removeAllViews();
		for (String value : values) {
			RadioButton button = new RadioButton(getContext());
			button.setText(value);
			group.addView(button, new RadioGroup.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		group.check(group.getChildAt(select).getId());
	}

	public int getSelect() {
		return select;
	}
}
