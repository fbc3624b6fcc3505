/*
 * Groups two FollowedUser lists, followedUsers and recentAtUsers, into one value.
 */
package com.app.beans.discover

data class RelationUsersBean(val followedUsers: List<FollowedUser>, val recentAtUsers: List<FollowedUser>)
