package com.ixlefen.pay.widget;

import android.text.TextWatcher;

/**
 * A TextWatcher for the pay forms that only need afterTextChanged.
 */
public abstract class YWSimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
