/*
 * Fixes the setup order for fragments: onCreateView inflates getLayoutId, then onViewCreated
 * initialises arguments and views, attaches the presenter, and then sets listeners and loads data.
 * onDestroy detaches the presenter.
 */
package com.app.main.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.app.base.BasePresenter
import com.app.base.BasePresenterImpl

abstract class KotlinBaseFragment<T : BasePresenter> : BaseFragment2<T>() {
    var rootView: View? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null parent, the layout_ attributes on the layout's root element are not turned
        // into LayoutParams.
        rootView = inflater.inflate(getLayoutId(), null)
        return rootView
    }

    override fun onDestroy() {
        // Only BasePresenterImpl presenters get released.
        super.onDestroy()
        (presenter as? BasePresenterImpl<*>)?.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        initView()
        // Unlike the activity base, the presenter is attached only after initView, so initView
        // must not use it.
        setPresenter(createPresenter())
        initListeners()
        loadData()
    }

    abstract fun getLayoutId(): Int

    abstract fun createPresenter(): T

    abstract fun initArguments()

    abstract fun initListeners()

    abstract fun initView()

    abstract fun loadData()
}
