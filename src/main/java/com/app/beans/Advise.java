/*
 * Holds a reply message and its formatted time as text; the class has setters but no getters.
 */
package com.app.beans;

import java.io.Serializable;

public class Advise implements Serializable {
    private String reMessage;
    private String r_formatTime;

    public void setReMessage(String reMessage) {
        this.reMessage = reMessage;
    }

    public void setR_formatTime(String r_formatTime) {
        this.r_formatTime = r_formatTime;
    }
}
