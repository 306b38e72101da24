/*
 * Holds paging, user, type and search text for a post query, and maps them in toString to one of
 * three request codes according to type.
 */
package com.milanix.itime.request.post;

import java.net.URLEncoder;

/**
 * 获取帖子列表
 */
public class PostActionRequest {

	private int pageindex;//当前页
	private int pagesize;//页长度
	private int uid;//用户UId
	private int type;//帖子类型
	private String content = "";//查询字符串
	
	public PostActionRequest(int pageindex, int pagesize, int uid,
			int type, String content) {
		this.pageindex = pageindex;
		this.pagesize = pagesize;
		this.uid = uid;
		this.type = type;
		this.content = content;
	}

	@Override
	public String toString() {
		String str = "";
		// Types 4 and 3 both use 12016, with 0 or the uid in the user slot. Types 1 and 2 use
		// 12010 without a uid, and -1 uses 12009 with only paging and uid. Any other type returns
		// an empty string. For example, type 3, page 1, size 20, uid 7 and content "a b" give
		// "12016,1,20,3,7,a+b".
		switch(type){
		case 4:
			str = "12016,"+pageindex+","+pagesize+","+type+",0,"
				+URLEncoder.encode(content);
			break;
		case 3:
			str = "12016,"+pageindex+","+pagesize+","+type+","+uid+","
				+URLEncoder.encode(content);
			break;
		case 1:
		case 2:
			str = "12010,"+pageindex+","+pagesize+","+type+","
				+URLEncoder.encode(content);
			break;
		case -1:
			str = "12009,"+pageindex+","+pagesize+","+uid;
			break;
		default:
			break;
		}
		return str;
	}

	public int getPageindex() {
		return pageindex;
	}

	public void setPageindex(int pageindex) {
		this.pageindex = pageindex;
	}

	public int getPagesize() {
		return pagesize;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getType() {
		return type;
	}
	
}
