/*
 * Lists an author's novels from the draft recycle data, each with its CBID, title, cover, a status
 * text and a clear time. All item fields are Strings, the clear time included, so the time is
 * shown as given rather than computed. The list is null when the data omits it.
 */
package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class DraftRecycleBean implements Serializable {
    private List<DraftRecycleBeanItem> authorNovels;

    public List<DraftRecycleBeanItem> getAuthorNovels() {
        return authorNovels;
    }

    public static class DraftRecycleBeanItem implements Serializable {
        private String CBID;
        private String title;
        private String cover;
        private String statusText;
        private String clearTime;

        public String getCBID() {
            return CBID;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getStatusText() {
            return statusText;
        }

        public String getClearTime() {
            return clearTime;
        }
    }
}
