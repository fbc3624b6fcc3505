/*
 * Provides an empty or error placeholder view that inflates its layout into itself and sets up an
 * icon, a title, a subtitle and an action text view. The XML attributes are applied once, during
 * construction; after that, the public setters change texts, colours, click handling and
 * visibility. All child views are bound inside initView, so every setter depends on that binding
 * having succeeded; if inflation threw there, the lateinit fields stay unset.
 */
package com.app.view.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.utils.StringUtils
import com.ixlefen.authorapp.R
import com.ixlefen.authorapp.R.styleable as Styleables

class DefaultEmptyNewView : LinearLayout {
    /**
     * Both constructors set this before initView, so the null checks in the setters below always
     * pass.
     */
    private var context: Context? = null
    private lateinit var rootView: View
    private lateinit var mainLayout: RelativeLayout
    private lateinit var emptyIcon: ImageView
    private lateinit var titleView: TextView
    private lateinit var subTitleView: TextView
    private lateinit var errorView: TextView

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.context = context
        initView(attrs)
    }

    private fun bindViews() {
        mainLayout = rootView.findViewById(R.id.rl_main)
        emptyIcon = rootView.findViewById(R.id.iv_empty)
        titleView = rootView.findViewById(R.id.tv_empty_title)
        subTitleView = rootView.findViewById(R.id.tv_empty_subTitle)
        errorView = rootView.findViewById(R.id.tv_empty_error)
    }

    private fun initView(attrs: AttributeSet?) {
        try {
            // Because this view is passed as the parent, the layout is attached to this
            // LinearLayout and the returned view is this view itself, which bindViews then
            // searches.
            rootView =
                LayoutInflater.from(getContext()).inflate(R.layout.view_default_empty_new, this)
            bindViews()
            val typedArray =
                context!!.obtainStyledAttributes(attrs, Styleables.DefaultEmptyNewView)
            // Attributes are read by index within the DefaultEmptyNewView styleable; missing
            // booleans default to true, so every part is shown unless the XML hides it.
            val bgColor = typedArray.getColor(0, -0x1)
            val errorText = typedArray.getString(6)
            val subTitle = typedArray.getString(4)
            val buttonText = typedArray.getString(1)
            val errorIsShow = typedArray.getBoolean(2, true)
            val iconInShow = typedArray.getBoolean(3, true)
            val subTitleIsShow = typedArray.getBoolean(5, true)
            typedArray.recycle()
            // -0x1 is both the default and the value that skips this step, so an XML colour of
            // exactly that value leaves the background as inflated.
            if (bgColor != -0x1) {
                mainLayout.setBackgroundColor(bgColor)
            }
            // The errorText attribute fills the title and buttonText fills errorView; empty or
            // missing strings keep the layout's own texts.
            if (!StringUtils.isEmpty(errorText)) {
                titleView.text = errorText
            }
            if (!StringUtils.isEmpty(subTitle)) {
                subTitleView.text = subTitle
            }
            if (subTitleIsShow) {
                subTitleView.visibility = View.VISIBLE
            } else {
                subTitleView.visibility = View.GONE
            }
            if (!StringUtils.isEmpty(buttonText)) {
                errorView.text = buttonText
            }
            if (errorIsShow) {
                errorView.visibility = View.VISIBLE
            } else {
                errorView.visibility = GONE
            }
            if (iconInShow) {
                emptyIcon.visibility = View.VISIBLE
            } else {
                emptyIcon.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setErrorStyle(errorResid: Int, textColor: Int, text: String) {
        if (null != context) {
            errorView.setBackgroundResource(errorResid)
            errorView.setTextColor(textColor)
            errorView.text = text
        }
    }

    fun setErrorClickListener(clickListener: OnClickListener?) {
        errorView.setOnClickListener(clickListener)
    }

    fun setBgColor(bgRes: Int) {
        if (null != context) {
            // bgRes is a colour resource id, not a colour value; it is resolved through the
            // context's resources.
            mainLayout.setBackgroundColor(context!!.resources.getColor(bgRes))
        }
    }

    fun setErrorText(text: String?) {
        if (text != null) {
            errorView.text = text
        }
    }

    fun setErrorText(resId: Int) {
        if (null != context) {
            errorView.text = context!!.resources.getString(resId)
        }
    }

    /**
     * A null text is ignored; an empty one is set and also hides the subtitle, while the resource
     * overload never changes visibility.
     */
    fun setSubTitle(text: String?) {
        if (text != null) {
            subTitleView.text = text
            if (StringUtils.isEmpty(text)) {
                subTitleView.visibility = View.GONE
            } else {
                subTitleView.visibility = View.VISIBLE
            }
        }
    }

    fun setSubTitle(resId: Int) {
        if (null != context) {
            subTitleView.text = context!!.resources.getString(resId)
        }
    }

    fun setTitle(text: String?) {
        if (text != null) {
            titleView.text = text
            if (StringUtils.isEmpty(text)) {
                titleView.visibility = View.GONE
            } else {
                titleView.visibility = View.VISIBLE
            }
        }
    }

    fun setTitle(resId: Int) {
        if (null != context) {
            titleView.text = context!!.resources.getString(resId)
        }
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and passes it straight
     * through.
     */
    fun setErrorBtnIsShow(isShow: Int){
        errorView.visibility = isShow
    }


    fun setIconIsShow(isShow: Int){
        emptyIcon.visibility = isShow
    }

}
