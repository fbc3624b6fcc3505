package com.app.beans.diary;

import android.widget.FrameLayout;
import java.io.Serializable;

public class DiaryCardBean implements Serializable {
    private FrameLayout cardView;
    private DiaryTopicBean diaryTopicBean;

    public FrameLayout getCardView() {
        return cardView;
    }

    public DiaryTopicBean getDiaryTopicBean() {
        return diaryTopicBean;
    }
}
