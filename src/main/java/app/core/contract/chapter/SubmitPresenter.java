package app.core.contract.chapter;

import com.app.base.BasePresenter;

/**
 * Sends an application to lift a ban: on a whole book, or on one chapter, with the author's reason.
 */
public interface SubmitPresenter extends BasePresenter {
    void submitDraft(String novelId, String applyContent);

    void submitDraftWithTitle(String novelId, String chapterId, String applyContent);
}
