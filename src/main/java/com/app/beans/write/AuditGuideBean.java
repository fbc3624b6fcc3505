/*
 * Holds audit-word guide data as three Strings, the has-flag included, so a caller tests
 * hasAuditWordsGuide by comparing text, and any getter may return null.
 */
package com.app.beans.write;

import java.io.Serializable;

public class AuditGuideBean implements Serializable {
    private String hasAuditWordsGuide;
    private String allWords;
    private String auditWords;

    public String getHasAuditWordsGuide() {
        return hasAuditWordsGuide;
    }

    public String getAllWords() {
        return allWords;
    }

    public String getAuditWords() {
        return auditWords;
    }
}
