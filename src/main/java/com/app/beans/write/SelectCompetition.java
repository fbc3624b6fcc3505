package com.app.beans.write;

import java.io.Serializable;

public class SelectCompetition implements Serializable {
    private String selectedEssay;
    private SelectedExtBean selectedExt;

    public String getSelectedEssay() {
        return selectedEssay;
    }

    public SelectedExtBean getSelectedExt() {
        return selectedExt;
    }

    public static class SelectedExtBean implements Serializable {
        private String extname;

        public String getExtname() {
            return extname;
        }
    }
}
