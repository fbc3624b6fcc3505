/*
 * Carries one banner's data with plain getters and setters and no logic of its own. The data
 * covers an id, text, image and link addresses, a device value, start and end times as strings,
 * and two integer counts.
 */
package com.app.beans.message;

import java.io.Serializable;

public class ScreenBanner implements Serializable {

	public static final String TAG = "";

	/**
	 * A fixed UID keeps serialized instances readable after compatible field changes, since Java
	 * then skips computing one from the class.
	 */
	private static final long serialVersionUID = 1L;

	public ScreenBanner() {

	}

	/**
	 * idx is a long and waits and curDayMax are ints defaulting to 0, while every String field
	 * starts null.
	 */
	private long idx;
	private String title;
	private String desc;
	private String rpic;
	private String rurl;
	private String device;
	/**
	 * Start and end times are kept as strings exactly as set; nothing here parses or compares
	 * them.
	 */
	private String starttime;
	private String endtime;
	private int waits;
	private String slcoverurl;
	private String ico_pic;
	private int curDayMax;

	public int getCurDayMax() {
		return curDayMax;
	}


	public String getDesc() {
		return desc;
	}

	public String getDevice() {
		return device;
	}

	public String getEndtime() {
		return endtime;
	}


	public String getIco_pic() {
		return ico_pic;
	}


	public long getIdx() {
		return idx;
	}

	public String getRpic() {
		return rpic;
	}

	public String getRurl() {
		return rurl;
	}


	public String getSlcoverurl() {
		return slcoverurl;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getTitle() {
		return title;
	}

	public int getWaits() {
		return waits;
	}

	public void setCurDayMax(int curDayMax) {
		this.curDayMax = curDayMax;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}


	public void setIco_pic(String ico_pic) {
		this.ico_pic = ico_pic;
	}


	public void setIdx(long idx) {
		this.idx = idx;
	}

	public void setRpic(String rpic) {
		this.rpic = rpic;
	}

	public void setRurl(String rurl) {
		this.rurl = rurl;
	}

	public void setSlcoverurl(String slcoverurl) {
		this.slcoverurl = slcoverurl;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setWaits(int waits) {
		this.waits = waits;
	}

	/**
	 * Lists every field except curDayMax, so log lines built from it do not show that value.
	 */
	@Override
	public String toString() {
		return "ScreenBanner [idx=" + idx + ", title=" + title + ", desc="
				+ desc + ", rpic=" + rpic + ", rurl=" + rurl + ", device="
				+ device + ", starttime=" + starttime + ", endtime=" + endtime
				+ ", waits=" + waits + ", slcoverurl=" + slcoverurl
				+ ", ico_pic=" + ico_pic + "]";
	}

}
