package com.app.beans.write;

import java.io.Serializable;

public class ShareBookPosterBean implements Serializable {
    private String size;

    public String getSize() {
        return size;
    }
}
