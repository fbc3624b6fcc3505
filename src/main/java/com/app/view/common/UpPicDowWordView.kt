/*
 * Builds a compound view from up_pic_dow_text_layout: an icon in a round frame, a text label below
 * it, and a red-dot badge. init calls initView, which inflates the layout into this LinearLayout
 * and looks up the four children by id. It then calls applyAttributes, which styles those children
 * from XML. The public setters later replace the icon, text and sizes, and redPoint reads the
 * badge's visibility. Failures during inflation or styling are printed and swallowed, which leaves
 * later setters to work against null children.
 */
package com.app.view.common

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.app.utils.DensityUtils2
import com.app.utils.DrawableUtils
import com.app.utils.StringUtils
import com.app.view.RCView.RCRelativeLayout
import com.ixlefen.authorapp.R
import com.ixlefen.authorapp.R.styleable as Styleables

class UpPicDowWordView @JvmOverloads constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var iconView: AppCompatImageView? = null
    private var contentView: AppCompatTextView? = null
    private var redPointView: AppCompatImageView? = null
    private var circleView: RCRelativeLayout? = null
    private var rootView: View? = null
    private var context: Context? = null
    /**
     * Reports View.GONE when the badge view could not be found, so callers never see an exception
     * from this getter.
     */
    val redPoint: Int
        get() = if (redPointView != null) {
            redPointView!!.visibility
        } else View.GONE


    /**
     * Every value is read by its styleable index before recycle, with -1 as the missing-resource
     * default. Index 5 may hold a string resource or literal text. The literal string is applied
     * after the resource, so it overrides it. A null child view throws inside the try, which skips
     * every later step.
     */
    private fun applyAttributes(attrs: AttributeSet) {
        try {
            val typedArray = getContext().obtainStyledAttributes(attrs, Styleables.UpPicDowWordView)
            val iconSrc = typedArray.getResourceId(3, -1)
            val content = typedArray.getResourceId(5, -1)
            val contentTxt = typedArray.getString(5)
            val txtSize = typedArray.getDimension(7, 18f)
            val txtColor = typedArray.getResourceId(6, -1)
            val circleBg = typedArray.getResourceId(0, -1)
            val circleColor = typedArray.getResourceId(4, -1)
            val allPic = typedArray.getBoolean(2, false)
            val picSize = typedArray.getDimension(1, 40f)
            typedArray.recycle()
            if (txtColor != -1) {
                contentView!!.setTextColor(resources.getColor(txtColor))
            }
            if (circleBg != -1) {
                circleView!!.setBackgroundResource(circleBg)
            }
            if (content != -1) {
                contentView!!.setText(content)
            }
            if (!StringUtils.isEmpty(contentTxt)) {
                contentView!!.text = contentTxt
            }
            // Tinting needs both an icon and a colour, for example icon set and colour set gives a
            // tinted drawable. An icon with no colour is set as is, and no icon leaves the
            // layout's image.
            if (circleColor != -1 && iconSrc != -1) {
                iconView!!.setImageDrawable(DrawableUtils.getTintedDrawable(context, iconSrc, circleColor))
            } else {
                if (iconSrc != -1) {
                    iconView!!.setImageResource(iconSrc)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initView(context: Context, attrs: AttributeSet) {
        try {
            // Attaches the inflated layout to this view. The four lookups must finish before
            // applyAttributes, which force-unwraps them.
            rootView = LayoutInflater.from(context).inflate(R.layout.up_pic_dow_text_layout, this, true)
            iconView = rootView?.findViewById(R.id.iv_icon)
            contentView = rootView?.findViewById(R.id.tv_content)
            circleView = rootView?.findViewById(R.id.rcl_circle)
            redPointView = rootView?.findViewById(R.id.iv_red_point)
            applyAttributes(attrs)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setIcon(iconId: Int) {
        // Treats -1 as no icon and leaves the current image unchanged.
        if (iconId != -1) {
            iconView!!.setImageResource(iconId)
        }
    }

    fun setText(txtStr: String) {
        if (contentView != null) {
            contentView!!.text = txtStr
        }
    }

    fun setIcon(iconDrawable: Drawable) {
        if (iconView != null) {
            iconView!!.setImageDrawable(iconDrawable)
        }
    }

    private fun setCircleColor(txtStr: String) {
        contentView!!.text = txtStr
    }

    private fun setTxtColor(txtStr: String) {
        contentView!!.text = txtStr
    }

    fun setCircleSize(circleSize: Float) {
        // Converts dp to pixels for both sides, producing square params that discard any margins
        // or alignment rules from the layout.
        circleView!!.layoutParams = RelativeLayout.LayoutParams(DensityUtils2.dp2px(circleSize), DensityUtils2.dp2px(circleSize))
    }

    fun setIconSize(iconSize: Float) {
        iconView!!.layoutParams = RelativeLayout.LayoutParams(DensityUtils2.dp2px(iconSize), DensityUtils2.dp2px(iconSize))
    }

    init {
        this.context = context
        // Throws immediately if the context or attribute set is null, so this view cannot be
        // created from code without attributes.
        initView(context!!, attrs!!)
    }
}
