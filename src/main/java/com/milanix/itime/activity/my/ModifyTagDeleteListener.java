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

			for (int i = 0; i < activity.selectedTags.size(); i++) {
              if(activity.selectedTags.get(i).getTagId()==tag.getTagId()){
            	  activity.selectedTags.remove(i);
            	  break;
              }
			}

			for (int i = 0; i < activity.allTags.size(); i++) {
				if (activity.allTags.get(i).getTagId() == tag.getTagId()) {
					activity.allTags.get(i).setState(0);
					break;
				}
			}

			activity.tagAdapter.update(activity.allTags);
		} else {
			for (int i = 0; i < activity.selectedTags.size(); i++) {
				if (activity.selectedTags.get(i).getTagName()
						.equals(tag.getTagName())) {
					activity.selectedTags.remove(i);
				}
			}
		}
		activity.handler.post(new ModifyTagScrollDownRunnable(this));
	}

}
