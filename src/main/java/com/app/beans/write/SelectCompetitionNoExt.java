package com.app.beans.write;

import java.io.Serializable;

public class SelectCompetitionNoExt implements Serializable {
    private String selectedEssay;

    public String getSelectedEssay() {
        return selectedEssay;
    }
}
