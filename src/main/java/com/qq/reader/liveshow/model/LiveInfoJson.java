package com.qq.reader.liveshow.model;

/**
 * One live room in the live list reply's recordList (LiveListInfo.LiveData). No code reads a
 * member of it, so it holds none.
 */
public class LiveInfoJson {
}
