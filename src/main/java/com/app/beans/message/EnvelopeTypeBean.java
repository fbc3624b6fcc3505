/*
 * Holds a list of envelope-type entries and one bottom label, read through getters only. Nothing
 * here sets a field, so items and bottomLabel start null and every int in TypeItemsBean starts at
 * 0.
 */
package com.app.beans.message;

import java.io.Serializable;
import java.util.List;

public class EnvelopeTypeBean implements Serializable {
    private List<EnvelopeTypeBean.TypeItemsBean> items;
    private String bottomLabel;

    public List<EnvelopeTypeBean.TypeItemsBean> getItems() {
        return items;
    }

    public String getBottomLabel() {
        return bottomLabel;
    }

    public static class TypeItemsBean implements Serializable {
        private int ruletype;
        private String name;
        private String actUrl;
        private String desc;
        private int temptype;
        /**
         * Kept as an int rather than a boolean. This class gives its values no meaning, so callers
         * decide which number counts as enabled.
         */
        private int enabled;

        public int getRuletype() {
            return ruletype;
        }

        public String getName() {
            return name;
        }

        public String getActUrl() {
            return actUrl;
        }

        public String getDesc() {
            return desc;
        }

        public int getTemptype() {
            return temptype;
        }

        public int getEnabled() {
            return enabled;
        }
    }
}
