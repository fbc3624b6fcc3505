/*
 * Carries two option lists for a consultation question form. The first holds sites, each a name
 * with an int site code. The second holds question types, each a name with an int value. The
 * nested classes are plain holders filled through their setters.
 */
package com.app.beans.message;

import java.io.Serializable;
import java.util.List;

public class ConsultQuestion implements Serializable {

    private List<QsitesBean> qsites;
    private List<QtypesBean> qtypes;

    public List<QtypesBean> getQtypes() {
        return qtypes;
    }

    public void setQtypes(List<QtypesBean> qtypes) {
        this.qtypes = qtypes;
    }

    public List<QsitesBean> getQsites() {
        return qsites;
    }

    public void setQsites(List<QsitesBean> qsites) {
        this.qsites = qsites;
    }

    /**
     * Pairs a site name with its int site code.
     */
    public static class QsitesBean {

        private String sitename;
        private int site;

        public String getSitename() {
            return sitename;
        }

        public void setSitename(String sitename) {
            this.sitename = sitename;
        }

        public int getSite() {
            return site;
        }

        public void setSite(int site) {
            this.site = site;
        }
    }

    /**
     * Pairs a question type name with the int valId that identifies it.
     */
    public static class QtypesBean {

        private String quesName;
        private int valId;

        public String getQuesName() {
            return quesName;
        }

        public void setQuesName(String quesName) {
            this.quesName = quesName;
        }

        public int getValId() {
            return valId;
        }

        public void setValId(int valId) {
            this.valId = valId;
        }
    }
}
