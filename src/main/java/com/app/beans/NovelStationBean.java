package com.app.beans;

import java.io.Serializable;

public class NovelStationBean implements Serializable {

    public static class TargetChooseBean implements Serializable {
    }
}
