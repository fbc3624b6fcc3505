package com.app.beans.write;

import java.io.Serializable;

public class SelectCompetition implements Serializable {
    private String selectedEssay;
    private String selectedExt;

    public String getSelectedEssay() {
        return selectedEssay;
    }

    public String getSelectedExt() {
        return selectedExt;
    }
}
