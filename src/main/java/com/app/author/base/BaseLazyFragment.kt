/*
 * Gives fragments one visible/invisible signal, merged from the ViewPager user-visible hint,
 * show/hide transactions and pause/resume. Every path goes through dispatchUserVisibleHint, which
 * keeps the last state in userVisible and ignores repeats. The first switch to visible calls
 * loadData once, and each switch calls onVisible or onInvisible. Hints that arrive before
 * onCreateView are ignored, and the state is checked again once the view exists.
 */
package com.app.author.base

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.app.fragment.BaseFragment

/**
 * 支持Fragment懒加载基类
 */
abstract class BaseLazyFragment : BaseFragment() {

    /**
     * 懒加载数据
     */
    protected abstract fun loadData()

    /**
     * 获取Fragment布局id
     */
    protected abstract fun getLayoutId(): Int

    /**
     * Kept across view destruction, so a recreated view reuses the same inflated layout, though
     * initViews still runs again.
     */
    private var rootView: View? = null
    private var viewCreated = false
    private var userVisible = false
    protected open fun onVisible() {}
    private var firstVisit = true

    protected open fun onInvisible() {}

    /**
     * For example, hiding and then showing gives false then true, so onInvisible runs and then
     * onVisible. A second true in a row does nothing.
     */
    private fun dispatchUserVisibleHint(visible: Boolean) {
        Log.d("LazyFragment", "dispatchUserVisibleHint: ")
        if (userVisible == visible) {
            return
        }
        userVisible = visible
        if (visible) {
            if (firstVisit) {
                firstVisit = false
                loadData()
            }
            onVisible()
        } else {
            onInvisible()
        }
    }

    /**
     * 初始化Fragment Views
     * @param rootView
     */
    protected abstract fun initViews(rootView: View)


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false)
        }
        initViews(rootView!!)
        viewCreated = true
        if (!isHidden && userVisibleHint)
            dispatchUserVisibleHint(true)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCreated = false
        // Cleared so that a recreated view does not trigger loadData a second time.
        firstVisit = false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        Log.d("LazyFragment", "onHiddenChanged: ")
        super.onHiddenChanged(hidden)
        if (hidden) {
            dispatchUserVisibleHint(false)
        } else {
            dispatchUserVisibleHint(true)
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d("LazyFragment", "onPause: ")
        if (userVisible && userVisibleHint) { //只需要在切出当前的可见fragment时才进行分发，默认不可见
            dispatchUserVisibleHint(false)
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d("LazyFragment", "onResume: ")
        // Only re-announces a page that was seen before, is not hidden, is marked visible by its
        // hint and was turned off in onPause.
        if (!firstVisit && !isHidden && !userVisible && userVisibleHint) {//只需要在切回之前可见的fragment的时候分发，默认可见
            dispatchUserVisibleHint(true)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.d("LazyFragment", "setUserVisibleHint: ")
        if (viewCreated) {//必须确保onCreateView已经走了之后，因为对于刚进入ViewPager时候，setUserVisibleHint会优先生命周期函数执行，所以当第一次isVisibleToUser=false
            if (isVisibleToUser && !userVisible) {
                dispatchUserVisibleHint(true)
            } else if (!isVisibleToUser && userVisible) {
                dispatchUserVisibleHint(false)
            }
        }
    }
}
