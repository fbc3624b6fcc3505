/*
 * Carries a block reason, block time, application tips and the chapter and book ids, all as
 * read-only strings. CCID is upper case and cbid is lower case, and each getter follows its
 * field's spelling.
 */
package com.app.beans.write;

import java.io.Serializable;

public class RemoveBanInfo implements Serializable {
    private String blockReason;
    private String blockTime;
    private String applyTips;
    private String CCID;
    private String cbid;

    public String getBlockReason() {
        return blockReason;
    }

    public String getBlockTime() {
        return blockTime;
    }

    public String getApplyTips() {
        return applyTips;
    }

    public String getCCID() {
        return CCID;
    }

    public String getCbid() {
        return cbid;
    }
}
