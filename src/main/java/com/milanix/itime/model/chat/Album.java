/*
 * Serializable holder for one album entry: plain getters and setters over an id, a pid, page and
 * sort numbers, and cover path, image path and name strings. There is no logic or checking, so
 * every int field starts at 0 and every String at null until a setter runs.
 */
package com.milanix.itime.model.chat;

import java.io.Serializable;

//相册
public class Album implements Serializable {
	private int id;
	private int pid;
	private int page;
	private int sort;
	private String coverPath;
	private String imgPath;
	private String name;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	public String getCoverPath() {
		return coverPath;
	}
	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	
}
