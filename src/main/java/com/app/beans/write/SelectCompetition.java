/*
 * Holds a selected competition entry plus an extension object that carries only a name.
 * SelectCompetitionNoExt has the same entry without the extension.
 */
package com.app.beans.write;

import java.io.Serializable;

public class SelectCompetition implements Serializable {
    private Competition selectedEssay;
    private SelectedExtBean selectedExt;

    public Competition getSelectedEssay() {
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
