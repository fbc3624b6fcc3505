/*
 * Describes one extension by its IDX, name and description, all Strings that are null when the
 * data leaves them out.
 */
package com.app.beans.write;

import java.io.Serializable;

public class Extension implements Serializable {
    private String extname;
    private String IDX;
    private String extdescription;

    public String getExtname() {
        return extname;
    }

    public String getIDX() {
        return IDX;
    }

    public String getExtdescription() {
        return extdescription;
    }
}
