package com.app.main.common.other

import mention.Name

internal object WeChatInitPredicate : (Any) -> Boolean {
    /**
     * Accepts only spans that implement Name and rejects everything else.
     */
    override fun invoke(span: Any): Boolean {
        return span is Name
    }
}
