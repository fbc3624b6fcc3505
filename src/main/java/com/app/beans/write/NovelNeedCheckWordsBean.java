package com.app.beans.write;

import java.io.Serializable;

public class NovelNeedCheckWordsBean implements Serializable {
    private boolean preCollection;
    private boolean needShowPreCollectionTips;
    private int status;
    private boolean need;

    public boolean isPreCollection() {
        return preCollection;
    }

    public void setPreCollection(boolean preCollection) {
        this.preCollection = preCollection;
    }

    public boolean isNeedShowPreCollectionTips() {
        return needShowPreCollectionTips;
    }

    public void setNeedShowPreCollectionTips(boolean needShowPreCollectionTips) {
        this.needShowPreCollectionTips = needShowPreCollectionTips;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isNeed() {
        return need;
    }

    public void setNeed(boolean need) {
        this.need = need;
    }
}
