package com.app.beans.message;

import java.io.Serializable;

public class CaringCardBean implements Serializable {
    private String card;
    private String avatar;
    private String authorname;

    public String getCard() {
        return card;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAuthorname() {
        return authorname;
    }
}
