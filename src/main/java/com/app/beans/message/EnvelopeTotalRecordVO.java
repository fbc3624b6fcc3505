/*
 * Read-only pair of a sender summary and its list of sent envelopes. No code here assigns either
 * field, so both start null.
 */
package com.app.beans.message;

import java.io.Serializable;
import java.util.List;

public class EnvelopeTotalRecordVO implements Serializable {
    private EnvelopeUserInfoVO userInfos;
    private List<Envelope> sendList;

    public EnvelopeUserInfoVO getUserInfos() {
        return userInfos;
    }

    public List<Envelope> getSendList() {
        return sendList;
    }
}
