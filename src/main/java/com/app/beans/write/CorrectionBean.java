package com.app.beans.write;

import java.io.Serializable;
import java.util.List;

public class CorrectionBean implements Serializable {
    private List<CorrectBean> userCorrect;

    public List<CorrectBean> getUserCorrect() {
        return userCorrect;
    }

    public static class CorrectBean implements Serializable {
    }
}
