/*
 * Receives the topic list with a diary word for display, or a failure signal.
 */
package app.diary.calendar;

import com.app.base.BaseView;
import com.app.beans.diary.DiaryTopicBean;

import java.util.List;

public interface DiaryTopicView extends BaseView<DiaryTopicPresenter>{
    void showTopics(List<DiaryTopicBean> writeTopics,String diaryWord);
    void onFail();

}
