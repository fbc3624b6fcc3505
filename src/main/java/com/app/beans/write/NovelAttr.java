package com.app.beans.write;

import java.io.Serializable;

public class NovelAttr implements Serializable {
    private String pagemess;
    private String novelGroup;
    private String dialogTitle;
    private String dialogIntro;
    private String site;
    private String intro;
    private String salePurpose;
    private String preCollectionIntro;

    public String getPagemess() {
        return pagemess;
    }

    public String getNovelGroup() {
        return novelGroup;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getDialogIntro() {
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

    public String getPreCollectionIntro() {
        return preCollectionIntro;
    }
}
