package module.core.contract.review;

import com.app.base.BasePresenter;
import com.app.beans.write.Novel;

/**
 * What the book-comment screen asks of its presenter: publish a comment on the chosen book.
 */
public interface BookCommentPresenter extends BasePresenter {
    void publishComment(Novel novel, String title, String content);
}
