package com.app.beans.discover;

import java.util.ArrayList;

/**
 * The users found by a discover search, in the order the server lists them.
 */
public class DiscoverSearchUserBean extends ArrayList<FollowedUser> {
}
