package com.app.beans.me;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "UniversityBean")
public class UniversityBean implements Serializable {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "university_name")
    private String university_name;

    public String getUniversity_name() {
        return university_name;
    }
}
