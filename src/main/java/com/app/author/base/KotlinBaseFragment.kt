/*
 * Drives a presenter-backed fragment through a fixed setup order once its view exists. In
 * onDestroy it detaches the presenter's view when the presenter is a BasePresenterImpl.
 */
package com.app.author.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.app.base.BasePresenter
import com.app.base.BasePresenterImpl
import com.app.fragment.BaseFragment2

abstract class KotlinBaseFragment<T : BasePresenter> : BaseFragment2<T>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the root's layout_ attributes from XML are not applied.
        return inflater.inflate(getLayoutId(), null)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.let {
            if (it is BasePresenterImpl<*>){
                it.detachView()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView and initData run before setPresenter, so they must not use the presenter;
        // initListener and loadData can.
        initView()
        initData()
        setPresenter(createPresenter())
        initListener()
        loadData()
    }

    abstract fun getLayoutId(): Int

    abstract fun createPresenter(): T

    abstract fun initView()

    abstract fun initData()

    abstract fun initListener()

    abstract fun loadData()
}
