package com.app.beans.message;

import java.io.Serializable;
import java.util.List;

public class EnvelopeSingleTakeResultBean implements Serializable {
    private HongbaoBean hongbao;
    private List<TakelistBean> takelist;

    public HongbaoBean getHongbao() {
        return hongbao;
    }

    public List<TakelistBean> getTakelist() {
        return takelist;
    }

    public static class HongbaoBean implements Serializable {
    }

    public static class TakelistBean implements Serializable {
    }
}
