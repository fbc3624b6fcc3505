/*
 * Contract for requesting the writing topics for one diary date.
 */
package app.diary.calendar;

import com.app.base.BasePresenter;

public interface DiaryTopicPresenter extends BasePresenter {
    void loadTopic(String diaryDate);
}
