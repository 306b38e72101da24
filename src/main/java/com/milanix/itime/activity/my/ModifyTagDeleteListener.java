/*
 * Handles the delete button on a selected-tag view. It removes the view from selectFlow, drops the
 * tag from the activity's selects list, then posts a runnable that scrolls selectScroll to the
 * bottom.
 */
package com.milanix.itime.activity.my;

import android.view.View;

import com.milanix.itime.model.profile.TagInfo;

class ModifyTagDeleteListener implements View.OnClickListener {
	final ModifyTagActivity activity;
	private final View              itemView;
	private final TagInfo           tag;
	

	ModifyTagDeleteListener(ModifyTagActivity activity, View itemView,TagInfo tag) {
		this.activity = activity;
		this.itemView=itemView;
		this.tag=tag;
	}

	@Override
	public void onClick(View v) {
		activity.selectFlow.removeView(itemView);
		// the delete button
		if (tag.getTagType() == 0) {

			// Type 0 tags are matched by id, and the matching entry in tags is also reset to state
			// 0 before the tag adapter is refreshed. Other types are matched by name in selects
			// only.
			for (int i = 0; i < activity.selects.size(); i++) {
              if(activity.selects.get(i).getTagId()==tag.getTagId()){
            	  activity.selects.remove(i);
            	  break;
              }
			}

			for (int i = 0; i < activity.tags.size(); i++) {
				if (activity.tags.get(i).getTagId() == tag.getTagId()) {
					activity.tags.get(i).setState(0);
					break;
				}
			}

			activity.tagAdapter.update(activity.tags);
		} else {
			for (int i = 0; i < activity.selects.size(); i++) {
				if (activity.selects.get(i).getTagName()
						.equals(tag.getTagName())) {
					activity.selects.remove(i);
				}
			}
		}
		activity.handler.post(new ModifyTagScrollDownRunnable(this));
	}

}
