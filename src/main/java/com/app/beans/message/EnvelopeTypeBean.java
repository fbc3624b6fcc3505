package com.app.beans.message;

import java.io.Serializable;
import java.util.List;

public class EnvelopeTypeBean implements Serializable {
    private List<EnvelopeTypeBean.TypeItemsBean> items;
    private String bottomLabel;

    public List<EnvelopeTypeBean.TypeItemsBean> getItems() {
        return items;
    }

    public String getBottomLabel() {
        return bottomLabel;
    }

    public static class TypeItemsBean implements Serializable {
    }
}
