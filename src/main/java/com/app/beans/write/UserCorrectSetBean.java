package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

/** The author's correction setting: the headcount in use and the headcounts that may be chosen. */
public class UserCorrectSetBean implements Serializable {
    private int useSet;
    private List<String> canSet;

    public int getUseSet() {
        return useSet;
    }

    public List<String> getCanSet() {
        return canSet;
    }
}
