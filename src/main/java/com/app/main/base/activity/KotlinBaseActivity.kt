/*
 * Fixes the setup order for activities: onCreate runs the pre-content hook, sets the layout from
 * getLayoutId, attaches the presenter, then initialises arguments, listeners, views and data. A
 * throw in any step is printed and the remaining steps are skipped.
 */
package com.app.main.base.activity

import android.os.Bundle
import com.app.base.BasePresenter

abstract class KotlinBaseActivity<P : BasePresenter> : RxBaseActivity<P>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            beforeSetContentView()
            setContentView(getLayoutId())
            // The presenter is attached before initArguments, so every later hook can use it.
            setPresenter(createPresenter())
            initArguments()
            initListeners()
            initView()
            loadData()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    open fun beforeSetContentView() {}

    abstract fun getLayoutId(): Int

    abstract fun createPresenter(): P

    abstract fun initArguments()

    abstract fun initListeners()

    abstract fun initView()

    abstract fun loadData()
}
