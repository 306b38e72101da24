/*
 * Pairs a post id with an action type and serializes them as a 3006 line, for example post 12 and
 * type 2 give "3006,12,2".
 */
package com.milanix.itime.request.post;

/**
 * 帖子操作请求
 */
public class PostTypeRequest {

	//帖子ID
	private int postID;
	//类型
	private int type;

	public PostTypeRequest(int postID, int type) {
		this.postID = postID;
		this.type = type;
	}

	@Override
	public String toString() {
		return "3006,"+postID+","+type;
	}

	public int getPostID() {
		return postID;
	}

	public void setPostID(int postID) {
		this.postID = postID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
}
