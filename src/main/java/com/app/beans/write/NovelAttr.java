/*
 * Groups several form-field rule objects with the site number they apply to; each FieldBean holds
 * a show value, a limitWords list and a defaultTxt, all read through getters only since nothing
 * here sets them.
 */
package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

/**
 * One site's rules for the novel form: whether each field is shown (show == 1) and its word
 * limits as [min, max].
 */
public class NovelAttr implements Serializable {
    private FieldBean pagemess;
    private FieldBean novelGroup;
    private FieldBean dialogTitle;
    private FieldBean dialogIntro;
    /**
     * A plain int with no setter; an unfilled value reads as 0.
     */
    private int site;
    private FieldBean intro;
    private FieldBean salePurpose;
    private FieldBean preCollectionIntro;

    public FieldBean getPagemess() {
        return pagemess;
    }

    public FieldBean getNovelGroup() {
        return novelGroup;
    }

    public FieldBean getDialogTitle() {
        return dialogTitle;
    }

    public FieldBean getDialogIntro() {
        return dialogIntro;
    }

    public int getSite() {
        return site;
    }

    public FieldBean getIntro() {
        return intro;
    }

    public FieldBean getSalePurpose() {
        return salePurpose;
    }

    public FieldBean getPreCollectionIntro() {
        return preCollectionIntro;
    }

    public static class FieldBean implements Serializable {
        private int show;
        /**
         * Read by index, so getting [min, max] needs two elements; a null list makes get(0) throw
         * NullPointerException and a shorter list makes get(1) throw IndexOutOfBoundsException.
         */
        private List<Integer> limitWords;
        private String defaultTxt;

        public int getShow() {
            return show;
        }

        public List<Integer> getLimitWords() {
            return limitWords;
        }

        public String getDefaultTxt() {
            return defaultTxt;
        }
    }
}
