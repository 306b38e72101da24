/*
 * Holds a reply to a post, including the target user's uid and jid and the comment id, and
 * serializes it in toString as a 3004 line.
 */
package com.milanix.itime.request.post;

import java.net.URLEncoder;

/**
 * 回复帖子
 */
public class PostReplyRequest {

	private int postID;//帖子ID
	private String content;//回帖内容
	private int otherUid;//回复的用户Id
	private String otherJid;
	private int pid;//回复的贴子评论ID
	
	public PostReplyRequest(int postID, String content, int otherUid, String otherJid, int pid) {
		this.postID = postID;
		this.content = content;
		this.otherUid = otherUid;
		this.setOtherJid(otherJid);
		this.pid = pid;
	}

	//3004,帖子ID,回复内容,回复者的UID,回复者的评论ID
	@Override
	public String toString() {
		// Only content is URL-encoded, so it must be non-null. The ids go out as plain numbers,
		// for example post 5, content "hi", uid 9 and comment 0 give "3004,5,hi,9,0".
		return "3004,"+postID+","+URLEncoder.encode(content)+","
				+otherUid+","+pid;
	}

	public int getPostID() {
		return postID;
	}

	public String getContent() {
		return content;
	}

	public int getOtherUid() {
		return otherUid;
	}

	public int getPid() {
		return pid;
	}

	public String getOtherJid() {
		return otherJid;
	}

	public void setOtherJid(String otherJid) {
		this.otherJid = otherJid;
	}
	
}
