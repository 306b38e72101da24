package com.milanix.lib.umeng;

/**
 * One share target in ShareDialog. The type is the platform code ShareManager reads: 0 Sina,
 * 2 QZone, 5 WeChat circle (the same codes as ControlDialog's share icons).
 */
public class ShareItem {
	private final int type;
	final String name;
	final int icon;

	public ShareItem(int type, String name, int icon) {
		this.type = type;
		this.name = name;
		this.icon = icon;
	}

	public int getType() {
		return type;
	}
}
