package module.core.contract.review;

import com.app.base.BaseView;
import com.app.beans.write.Novel;

import java.util.List;

/**
 * The book-comment screen: the author's books to pick from, the chosen one and the outcome.
 */
public interface BookCommentView extends BaseView<BookCommentPresenter> {
    void showLoading();

    void hideLoading();

    void showSelectedBook(Novel novel);

    void showCommentSuccess(String msg);

    void showNovels(List<Novel> novels);
}
