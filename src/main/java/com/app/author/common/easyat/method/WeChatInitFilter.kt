/*
 * A predicate that accepts only spans implementing DirtyAware.
 */
package com.app.author.common.easyat.method

import com.app.author.common.easyat.databinding.DirtyAware

internal object WeChatInitFilter : (Any) -> Boolean {
    override fun invoke(span: Any): Boolean = span is DirtyAware
}
