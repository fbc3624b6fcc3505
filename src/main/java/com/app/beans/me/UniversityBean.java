package com.app.beans.me;

import java.io.Serializable;

public class UniversityBean implements Serializable {
    private String university_name;

    public String getUniversity_name() {
        return university_name;
    }
}
