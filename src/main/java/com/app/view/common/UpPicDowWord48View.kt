/*
 * Builds a compound view with an icon inside a round frame, a text label and a red-dot badge,
 * inflated from up_pic_dow_text_48_layout into this LinearLayout. Construction runs init, which
 * calls initView; initView finds the four child views by id and then calls applyAttributes to copy
 * the XML attribute values onto them. After that, the public setters change the icon, text and
 * sizes at runtime, and redPoint reports the badge state. If inflation throws, the exception is
 * only printed and every child reference stays null.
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

class UpPicDowWord48View @JvmOverloads constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var iconView: AppCompatImageView? = null
    private var contentView: AppCompatTextView? = null
    private var redPointView: AppCompatImageView? = null
    private var circleView: RCRelativeLayout? = null
    private var rootView: View? = null
    private var context: Context? = null
    /**
     * Expects View.VISIBLE, INVISIBLE or GONE, and does nothing if the badge was never found.
     */
    fun setRedPointVisibility(show: Int) {
        redPointView?.setVisibility(show)
    }

    /**
     * Returns View.GONE when the badge view is missing, so a failed lookup reads the same as a
     * hidden badge.
     */
    val redPoint: Int
        get() = if (redPointView != null) {
            redPointView!!.visibility
        } else View.GONE

    /**
     * Reads attributes by index from the UpPicDowWordView styleable, with -1 meaning an absent
     * resource id. Every value is pulled out before recycle, because the array must not be read
     * afterwards. Index 5 is read both as a resource and as a string, and the string is applied
     * second, so it wins. Any exception stops the remaining steps.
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
            // The icon is tinted only when both an icon and a colour are given. With only an icon
            // it is set untinted, and with no icon the layout's own image stays.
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
        // Must run before applyAttributes, because that method force-unwraps the child views found
        // here.
        if (context != null && attrs != null) {
            try {
                // Passing this with attachToRoot true makes the returned root this view, so the
                // lookups search its new children.
                rootView = LayoutInflater.from(context).inflate(R.layout.up_pic_dow_text_48_layout, this, true)
                iconView = rootView?.findViewById(R.id.iv_icon)
                contentView = rootView?.findViewById(R.id.tv_content)
                circleView = rootView?.findViewById(R.id.rcl_circle)
                redPointView = rootView?.findViewById(R.id.iv_red_point)
                applyAttributes(attrs)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun setIcon(iconId: Int) {
        // -1 is ignored, matching the absent value used in applyAttributes.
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
        // Replaces the frame's params with new square RelativeLayout params in pixels, so margins
        // and rules from the layout are not kept.
        circleView!!.layoutParams = RelativeLayout.LayoutParams(DensityUtils2.dp2px(circleSize), DensityUtils2.dp2px(circleSize))
    }

    fun setIconSize(iconSize: Float) {
        iconView!!.layoutParams = RelativeLayout.LayoutParams(DensityUtils2.dp2px(iconSize), DensityUtils2.dp2px(iconSize))
    }

    init {
        this.context = context
        // Both constructor arguments are force-unwrapped, so building this view without a context
        // or attribute set throws before anything is inflated.
        initView(context!!, attrs!!)
    }
}
