/*
 * Receives the outcome of the hot-reply actions: a reply bean for a post id, a bare failure
 * signal, or an error with a message.
 */
package app.author.contract;

import com.app.base.BaseView;
import com.app.main.discover.networkbean.DiscoverHotReplyBean;

public interface DiscoverHotReplyView extends BaseView<DiscoverHotReplyPresenter> {

    void showHotReplies(String postId,
                        DiscoverHotReplyBean replies);

    void onFail();

    void showError(String error, String message);
}
