/*
 * Collects a question to send: site and type codes, the message text and a list of cbids.
 */
package com.app.beans.message;

import java.io.Serializable;
import java.util.List;

public class ConsultSubmitBean implements Serializable {
    private int qsite;
    private int qtype;
    /**
     * message has a setter but no getter.
     */
    private String message;
    /**
     * No setter or constructor assigns cbids, so getCbids returns null unless the list is filled
     * from outside.
     */
    private List<Object> cbids;

    public int getQsite() {
        return qsite;
    }

    public void setQsite(int qsite) {
        this.qsite = qsite;
    }

    public int getQtype() {
        return qtype;
    }

    public void setQtype(int qtype) {
        this.qtype = qtype;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Object> getCbids() {
        return cbids;
    }
}
