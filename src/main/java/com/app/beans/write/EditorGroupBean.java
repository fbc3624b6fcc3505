/*
 * Describes one novel group with its code, name, intro and a separate intro text for display.
 * Extending MultiTypeModel lets it be passed wherever a MultiTypeModel is expected.
 */
package com.app.beans.write;

import com.app.beans.me.MultiTypeModel;

import java.io.Serializable;

public class EditorGroupBean extends MultiTypeModel implements Serializable {
    private String novelGroup;
    private String novelGroupName;
    private String introShow;
    private String intro;

    public String getNovelGroup() {
        return novelGroup;
    }

    public String getNovelGroupName() {
        return novelGroupName;
    }

    public String getIntroShow() {
        return introShow;
    }

    public String getIntro() {
        return intro;
    }
}
