package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class CorrectionBean implements Serializable {
    private List<CorrectBean> userCorrect;
    private List<CorrectBean> correct;

    public List<CorrectBean> getUserCorrect() {
        return userCorrect;
    }

    public List<CorrectBean> getCorrect() {
        return correct;
    }

    public static class CorrectBean implements Serializable {
    }
}
