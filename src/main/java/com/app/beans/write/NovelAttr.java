package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class NovelAttr implements Serializable {
    private String pagemess;
    private NovelGroupBean novelGroup;
    private DialogTitleBean dialogTitle;
    private DialogIntroBean dialogIntro;
    private int site;
    private IntroBean intro;
    private String salePurpose;
    private PreCollectionIntroBean preCollectionIntro;

    public String getPagemess() {
        return pagemess;
    }

    public NovelGroupBean getNovelGroup() {
        return novelGroup;
    }

    public DialogTitleBean getDialogTitle() {
        return dialogTitle;
    }

    public DialogIntroBean getDialogIntro() {
        return dialogIntro;
    }

    public int getSite() {
        return site;
    }

    public IntroBean getIntro() {
        return intro;
    }

    public String getSalePurpose() {
        return salePurpose;
    }

    public PreCollectionIntroBean getPreCollectionIntro() {
        return preCollectionIntro;
    }

    /**
     * Whether the editor-group row is shown (show == 1).
     */
    public static class NovelGroupBean implements Serializable {
        private int show;

        public int getShow() {
            return show;
        }
    }

    /**
     * The brief row: shown when show == 1, limitWords holds the minimum and maximum length, and
     * defaultTxt is the brief used when the author writes none.
     */
    public static class IntroBean implements Serializable {
        private int show;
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

    public static class DialogTitleBean implements Serializable {
        private List<Object> limitWords;

        public List<Object> getLimitWords() {
            return limitWords;
        }
    }

    public static class DialogIntroBean implements Serializable {
        private List<Object> limitWords;

        public List<Object> getLimitWords() {
            return limitWords;
        }
    }

    public static class PreCollectionIntroBean implements Serializable {
        private List<Object> limitWords;

        public List<Object> getLimitWords() {
            return limitWords;
        }
    }
}
