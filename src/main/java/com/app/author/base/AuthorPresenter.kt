package com.app.author.base

import com.app.base.BasePresenter
import com.app.base.BasePresenterImpl
import com.app.base.BaseView

/**
 * The view is passed unchanged to BasePresenterImpl and may be a BaseView of any presenter type.
 */
abstract class AuthorPresenter <T:BaseView<out BasePresenter>> constructor(view: T) : BasePresenterImpl<T>(view) {
    /**
     * The view, or null once detachView has run.
     */
    protected val mView: T?
        get() = view
}
