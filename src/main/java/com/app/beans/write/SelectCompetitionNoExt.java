/*
 * Holds only a selected competition entry, with no extension part.
 */
package com.app.beans.write;

import java.io.Serializable;

public class SelectCompetitionNoExt implements Serializable {
    private Competition selectedEssay;

    public Competition getSelectedEssay() {
        return selectedEssay;
    }
}
