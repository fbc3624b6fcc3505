/*
 * Pairs a followed user with a display label; both are set once by the constructor and only read
 * afterwards through getters.
 */
package app.follow;

import com.app.beans.discover.FollowedUser;

public class FollowedUserItem {
    private FollowedUser user;
    private String label;

    public FollowedUserItem(FollowedUser user, String label) {
        this.user = user;
        this.label = label;
    }

    public FollowedUser getUser() {
        return user;
    }

    public String getLabel() {
        return label;
    }
}
