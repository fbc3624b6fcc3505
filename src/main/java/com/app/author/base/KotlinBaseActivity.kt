/*
 * Fixes the setup order for activities: the layout is set and the presenter bound before
 * initParams, initData, initView and initListener run in that order, so each hook can use views
 * and the presenter.
 */
package com.app.author.base

import android.os.Bundle
import com.app.base.BasePresenter
import com.app.base.RxBaseActivity

abstract class KotlinBaseActivity<P : BasePresenter> : RxBaseActivity<P>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        bindPresenter(createPresenter())
        initParams()
        initData()
        initView()
        initListener()
    }

    abstract fun getLayoutId(): Int

    abstract fun createPresenter(): P

    abstract fun initParams()

    abstract fun initData()

    abstract fun initView()

    abstract fun initListener()
}
