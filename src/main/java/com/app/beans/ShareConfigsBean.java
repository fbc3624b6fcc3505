/*
 * Holds a list of share entries, each a name with a boolean status. No field has a setter, and
 * getters return the stored references.
 */
package com.app.beans;

import java.io.Serializable;
import java.util.List;

public class ShareConfigsBean implements Serializable {
    private List<ShareConfigsBean.ShareBean> share;

    public List<ShareConfigsBean.ShareBean> getShare() {
        return share;
    }

    public static class ShareBean implements Serializable {
        private String name;
        private boolean status;

        public String getName() {
            return name;
        }

        public boolean isStatus() {
            return status;
        }
    }
}
