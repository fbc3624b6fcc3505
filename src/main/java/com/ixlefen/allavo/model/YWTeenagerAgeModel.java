package com.ixlefen.allavo.model;

/**
 * The teenager-mode age answer of the SDK; the app's callbacks only receive it.
 */
public class YWTeenagerAgeModel {
}
