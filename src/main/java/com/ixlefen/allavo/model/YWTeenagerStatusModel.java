package com.ixlefen.allavo.model;

/**
 * The teenager-mode status that the SDK reports (YWCallBack.onTeenagerStatus); the app only
 * receives it.
 */
public class YWTeenagerStatusModel {
}
