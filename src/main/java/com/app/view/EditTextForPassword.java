/*
 * Makes the field single-line and masks its text as a password. These are set after super applies
 * the XML, so they replace any inputType given there.
 */
package com.app.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A single-line EditText whose text is hidden as a password.
 */
public class EditTextForPassword extends AppCompatEditText {
    public EditTextForPassword(Context context) {
        this(context, null);
    }

    public EditTextForPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
