package com.qq.reader.liveshow.inject;

/** Receives data of type T that the host app looks up for the live room (e.g. the balance). */
public interface FillDataCallback<T> {
}
