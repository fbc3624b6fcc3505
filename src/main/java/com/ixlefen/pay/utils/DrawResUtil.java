/*
 * Builds the pay screens' theme-dependent colors and drawables in code rather than from XML. Each
 * builder first throws a RuntimeException on a null context. It then combines the theme's
 * ywpay_main_color attribute with resource colors. When bit 0x100 of YWPay.YWPayTheme is set, the
 * night variant of each gray or dark color is used instead of the day one. Results are new objects
 * on every call, so callers can hold or mutate them independently.
 */
package com.ixlefen.pay.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;

import androidx.annotation.AttrRes;

import com.ixlefen.pay.R;
import com.ixlefen.pay.YWPay;

public class DrawResUtil {
    /**
     * Resolves the attribute through the context's current theme, with resolveRefs set to true so
     * a reference chain is followed to its final value. It returns the raw data word, which is the
     * packed ARGB value when the attribute ends in a color.
     */
    public static int getAttrColor(Context context, @AttrRes int r){
        if(context == null){
            throw new RuntimeException("DrawResUtil context is null");
        }
        TypedValue typeValue = new TypedValue();
        context.getTheme().resolveAttribute(r, typeValue, true);
        return typeValue.data;
    }

    public static Drawable getMainBtn(Context context){
        if(context == null){
            throw new RuntimeException("DrawResUtil context is null");
        }
        GradientDrawable drawableSelected = new GradientDrawable();
        GradientDrawable drawableNormal = new GradientDrawable();
        Resources res = context.getResources();
        int mainBtnLineWidth = res.getDimensionPixelSize(R.dimen.length_1px);
        int mainBtnLineColor = res.getColor(R.color.yw_pay_color_main_btn_stroke);
        int mainBtnRadius = res.getDimensionPixelSize(R.dimen.length_3);
        drawableSelected.setColor(DrawResUtil.getAttrColor(context,R.attr.ywpay_main_color));
        // Bit 0x100 of the global theme flags picks the night gray for the disabled button. For
        // example, a theme value of 0x101 takes the night branch, while 0x001 takes the day
        // branch.
        if((YWPay.YWPayTheme & 0x100) != 0){
            drawableNormal.setColor(res.getColor(R.color.yw_pay_color_d0d0d0_night));
        }else {
            drawableNormal.setColor(res.getColor(R.color.yw_pay_color_d0d0d0));
        }
        drawableSelected.setStroke(mainBtnLineWidth,mainBtnLineColor);
        drawableNormal.setStroke(mainBtnLineWidth,mainBtnLineColor);
        drawableSelected.setCornerRadius(mainBtnRadius);
        drawableNormal.setCornerRadius(mainBtnRadius);
        // A negative attribute ID means that state is absent, so the first set matches disabled
        // views and the second matches enabled ones.
        int [][]state = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_enabled}
        };
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(state[0],drawableNormal);
        stateListDrawable.addState(state[1],drawableSelected);
        return stateListDrawable;
    }

    public static ColorStateList getVerCodeTextColor(Context context){
        if(context == null){
            throw new RuntimeException("DrawResUtil context is null");
        }
        // The colors are paired with the state sets by index: enabled gets the main color and
        // disabled gets the gray.
        int [][]state = new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}};
        int[] color;
        if((YWPay.YWPayTheme & 0x100) != 0){
            color = new int[]{
                    getAttrColor(context,R.attr.ywpay_main_color),
                    context.getResources().getColor(R.color.yw_pay_color_d0d0d0_night)
            };
        }else {
            color = new int[]{
                    DrawResUtil.getAttrColor(context,R.attr.ywpay_main_color),
                    context.getResources().getColor(R.color.yw_pay_color_d0d0d0)
            };
        }
        return new ColorStateList(state, color);
    }

    public static ColorStateList getAmountTextColor(Context context){
        if(context == null){
            throw new RuntimeException("DrawResUtil context is null");
        }
        // ColorStateList returns the first matching set, so a view that is both selected and
        // enabled gets the main color. An enabled view that is not selected gets the dark text
        // color. A view that is neither selected nor enabled matches neither entry.
        int [][]state = new int[][]{new int[]{android.R.attr.state_selected}, new int[]{android.R.attr.state_enabled}};
        int[] color;
        if((YWPay.YWPayTheme & 0x100) != 0){
            color = new int[]{
                    DrawResUtil.getAttrColor(context,R.attr.ywpay_main_color),
                    context.getResources().getColor(R.color.yw_pay_color_262626_night)
            };
        }else {
            color = new int[]{
                    DrawResUtil.getAttrColor(context,R.attr.ywpay_main_color),
                    context.getResources().getColor(R.color.yw_pay_color_262626)
            };
        }

        return new ColorStateList(state, color);
    }

    public static Drawable getCheckBoxCheckedBG(Context context){
        if(context == null){
            throw new RuntimeException("DrawResUtil context is null");
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        // A filled oval whose intrinsic size is length_16 on both sides, so it draws as a circle
        // in the main color.
        gradientDrawable.setShape(GradientDrawable.OVAL);
        int size = context.getResources().getDimensionPixelSize(R.dimen.length_16);
        gradientDrawable.setSize(size,size);
        gradientDrawable.setColor(DrawResUtil.getAttrColor(context,R.attr.ywpay_main_color));
        return gradientDrawable;
    }
}
