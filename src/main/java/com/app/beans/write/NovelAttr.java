package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class NovelAttr implements Serializable {
    private String pagemess;
    private String novelGroup;
    private DialogTitleBean dialogTitle;
    private DialogIntroBean dialogIntro;
    private String site;
    private String intro;
    private String salePurpose;
    private PreCollectionIntroBean preCollectionIntro;

    public String getPagemess() {
        return pagemess;
    }

    public String getNovelGroup() {
        return novelGroup;
    }

    public DialogTitleBean getDialogTitle() {
        return dialogTitle;
    }

    public DialogIntroBean getDialogIntro() {
        return dialogIntro;
    }

    public String getSite() {
        return site;
    }

    public String getIntro() {
        return intro;
    }

    public String getSalePurpose() {
        return salePurpose;
    }

    public PreCollectionIntroBean getPreCollectionIntro() {
        return preCollectionIntro;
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
