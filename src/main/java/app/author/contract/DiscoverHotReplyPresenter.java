/*
 * Declares the four actions a hot-reply screen can start on a post or reply. Each takes string ids
 * and a list of extras, and all but favoritePost also take text content.
 */
package app.author.contract;

import com.app.base.BasePresenter;

import java.util.List;

public interface DiscoverHotReplyPresenter extends BasePresenter {

    /**
     * Argument order differs between methods: extras comes second here, fifth in likeReply and
     * reportReply, and last in favoritePost.
     */
    void publishPost(String topicId,
                     List<Object> extras,
                     String postId,
                     String targetId,
                     String content);

    void likeReply(String topicId,
                   String postId,
                   String targetId,
                   String followed,
                   List<Object> extras,
                   String content);

    void favoritePost(String postId,
                      String targetId,
                      String type,
                      List<Object> extras);

    void reportReply(String topicId,
                     String postId,
                     String targetId,
                     String followed,
                     List<Object> extras,
                     String content);
}
