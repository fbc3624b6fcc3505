package com.app.main.common.other

import com.app.author.common.easyat.databinding.DataBindingSpan

internal object WeChatInitPredicate : (Any) -> Boolean {
    /**
     * Accepts only spans that implement DataBindingSpan and rejects everything else.
     */
    override fun invoke(span: Any): Boolean {
        return span is DataBindingSpan
    }
}
