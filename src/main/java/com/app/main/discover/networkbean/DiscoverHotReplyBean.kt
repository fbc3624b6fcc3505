/*
 * Holds one hot reply as plain data: the content is a list of type/content maps in the shape that
 * DiscoverTextFormatter reads, and like and likeNum are var so the liked state can be changed in
 * place.
 */
package com.app.main.discover.networkbean

import androidx.annotation.Keep
import com.app.beans.me.MultiTypeModel

@Keep
data class DiscoverHotReplyBean(
    val sourceId: String? = null,
    val dealContent: String? = null,
    var like: Boolean = false,
    val myself: Boolean? = null,
    val cauthorid: String? = null,
    val portrait: String? = null,
    val context: List<HashMap<String, String>>? = null,
    var likeNum: Int = 0,
    val replyCount: Int = 0,
    /**
     * 用户名字
     */
    val authorname: String? = null,
    val replyId: String? = null,
    val guid: String? = null,
    val reviewId: String? = null,
    val authorIdentityIcon: String? = null,
    val repRid: String? = null,

    val setTurnAdopt: String? =null,

    val repGuid: String? =null,

    val newType: Int = 0
): MultiTypeModel()
