/*
 * Holds three option lists, each made of ItemBean label and id pairs; there are no setters, so
 * each list is whatever was written into its field, and a getter returns null if its list was
 * never filled.
 */
package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class NamesSearchConfBean implements Serializable {
    private List<ItemBean> language_search;
    private List<ItemBean> gender_search;
    private List<ItemBean> wordsnum_search;

    public List<ItemBean> getLanguage_search() {
        return language_search;
    }

    public List<ItemBean> getGender_search() {
        return gender_search;
    }

    public List<ItemBean> getWordsnum_search() {
        return wordsnum_search;
    }

    public static class ItemBean implements Serializable {
        private String label;
        private String id;

        public String getLabel() {
            return label;
        }

        public String getId() {
            return id;
        }
    }
}
