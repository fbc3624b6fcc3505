package com.app.beans.diary;

import com.app.view.TouchableCardView;

/**
 * One card of the diary card stack: the card view and the topic it shows.
 */
public class DiaryCardBean {
    private TouchableCardView cardView;
    private DiaryTopicBean diaryTopicBean;

    public DiaryCardBean(TouchableCardView cardView, DiaryTopicBean diaryTopicBean) {
        this.cardView = cardView;
        this.diaryTopicBean = diaryTopicBean;
    }

    public TouchableCardView getCardView() {
        return cardView;
    }

    public DiaryTopicBean getDiaryTopicBean() {
        return diaryTopicBean;
    }
}
