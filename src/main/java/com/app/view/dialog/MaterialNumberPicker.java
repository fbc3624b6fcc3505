/*
 * A NumberPicker whose text color, text size, divider color and divider height are set by writing
 * its private fields through reflection. The constructor first applies defaults, then overrides
 * them with the write_MaterialNumberPicker XML attributes. The defaults are range 1–10, value 1, a
 * white background, a transparent divider, black 20px text, no wrapping and children that cannot
 * take focus. Text settings are cached in fields and pushed to both the wheel paint and the inner
 * EditText. Reflection failures are only printed, which leaves the stock look in place.
 */
package com.app.view.dialog;

import com.ixlefen.authorapp.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.annotation.ColorInt;


import java.lang.reflect.Field;

public class MaterialNumberPicker extends NumberPicker {

  private Builder builder;
  /**
   * Cached because applyPaintToEditTexts reads them; textSize is in pixels.
   */
  private int textColor;
  private float textSize;
  private int separatorColor;

  public MaterialNumberPicker(Context context, AttributeSet attrs) {
    super(context, attrs);

    initDefaults();

    //custom attrs
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.write_MaterialNumberPicker);

    // getIndexCount visits only the attributes actually set in XML, so every other attribute keeps
    // its value from initDefaults.
    for (int i = 0; i < a.getIndexCount(); i++) {
      int attr = a.getIndex(i);

      // The attr values are indices into R.styleable.write_MaterialNumberPicker and must
      // match its order.
      if (attr == 4) {
        setMinValue(a.getInt(attr, 1));
      } else if (attr == 3) {
        setMaxValue(a.getInt(attr, 10));
      } else if (attr == 1) {
        setValue(a.getInt(attr, 1));
      } else if (attr == 8) {
        setTextSize(a.getDimension(attr, 20));
      } else if (attr == 7) {
        setTextColor(a.getColor(attr, Color.BLACK));
      } else if (attr == 5) {
        setSeparatorColor(a.getColor(attr, Color.TRANSPARENT));
      } else if (attr == 6) {
        setSelectionDividerHeight(a.getDimension(attr, 1));
      } else if (attr == 0) {
        setBackgroundColor(a.getColor(attr, Color.WHITE));
      } else if (attr == 2) {
        setFocusability(a.getBoolean(attr, false));
      } else if (attr == 9) {
        setWrapSelectorWheel(a.getBoolean(attr, false));
      }
    }

    // Must come after all reads, because a recycled TypedArray cannot be read again.
    a.recycle();
  }

  private void initDefaults() {
    setMinValue(1);
    setMaxValue(10);
    setValue(1);
    setBackgroundColor(Color.WHITE);
    setSeparatorColor(Color.TRANSPARENT);
    setTextColor(Color.BLACK);
    setTextSize(20);
    setWrapSelectorWheel(false);
    setFocusability(false);

    //clear the input filters of the picker's inner EditText
    try {
      // Sets an empty filter array on the inner EditText, so no input filter applies to it.
      final Field inputText = NumberPicker.class.getDeclaredField("mInputText");
      inputText.setAccessible(true);
      ((EditText) inputText.get(MaterialNumberPicker.this)).setFilters(new InputFilter[0]);
    } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
      e.printStackTrace();
    }
  }

  private float pxToSp(Context context, float px) {
    // Converts pixels to sp by dividing by scaledDensity; for example, 40px at a scaledDensity of
    // 2 gives 20sp.
    return px / context.getResources().getDisplayMetrics().scaledDensity;
  }

  private void applyPaintToEditTexts() {
    // Returns after the first EditText child. Both the wheel paint and that EditText get the color
    // and size, because the picker draws the wheel with the paint while the EditText is a separate
    // child view.
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);

      if (child instanceof EditText) {
        try {
          Field selectorWheelPaintField = NumberPicker.class.getDeclaredField("mSelectorWheelPaint");
          selectorWheelPaintField.setAccessible(true);
          ((Paint) selectorWheelPaintField.get(this)).setColor(textColor);
          ((Paint) selectorWheelPaintField.get(this)).setTextSize(textSize);
          ((EditText) child).setTextColor(textColor);
          ((EditText) child).setTextSize(pxToSp(this.getContext(), textSize));
          // Redraws the wheel with the changed paint.
          invalidate();

          return;
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
          e.printStackTrace();
        }
      }
    }
  }

  private void setFocusability(boolean flag) {
    // When the flag is false, focus is blocked from reaching children, so the inner EditText
    // cannot take focus.
    setDescendantFocusability(flag ? FOCUS_AFTER_DESCENDANTS : FOCUS_BLOCK_DESCENDANTS);
  }

  public final Builder getBuilder() {
    return this.builder;
  }

  public int getSeparatorColor() {
    return separatorColor;
  }

  @Override public int getTextColor() {
    return textColor;
  }

  public void setSelectionDividerHeight(float height) {
    // Fields are matched by name in a loop rather than through getDeclaredField, so a missing
    // field simply ends the loop without an exception.
    Field[] pickerFields = NumberPicker.class.getDeclaredFields();

    for (Field pf : pickerFields) {
      if (pf.getName().equals("mSelectionDividerHeight")) {
        pf.setAccessible(true);
        try {
          // The cast truncates the value: 1.5f becomes 1 and 0.9f becomes 0.
          pf.set(this, (int) height);
          invalidate();
        } catch (IllegalAccessException | IllegalArgumentException e) {
          e.printStackTrace();
        }
        break;
      }
    }
  }

  public void setSeparatorColor(@ColorInt int separatorColor) {
    // The color is stored before reflection runs, so getSeparatorColor returns the last requested
    // color even if the field write fails.
    this.separatorColor = separatorColor;

    Field[] pickerFields = NumberPicker.class.getDeclaredFields();

    for (Field pf : pickerFields) {
      if (pf.getName().equals("mSelectionDivider")) {
        pf.setAccessible(true);
        try {
          pf.set(this, new ColorDrawable(separatorColor));
        } catch (IllegalAccessException | IllegalArgumentException e) {
          e.printStackTrace();
        }
        break;
      }
    }
  }

  @Override public void setTextColor(@ColorInt int color) {
    // Both setters store their value first, because applyPaintToEditTexts reads the cached fields.
    this.textColor = color;
    applyPaintToEditTexts();
  }

  @Override public void setTextSize(float size) {
    this.textSize = size;
    applyPaintToEditTexts();
  }

  //region [Builder Class]-----------------------------------------------------------------------------------------------------
  public static class Builder {


  }
  //endregion
}
