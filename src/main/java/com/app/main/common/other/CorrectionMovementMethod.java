package com.app.main.common.other;

import android.text.method.ArrowKeyMovementMethod;

/**
 * The editor's movement method while correction marks are shown: the text stays selectable and
 * editable as with an EditText's own method; taps on a mark reach it through the editor's touch
 * listener.
 */
public class CorrectionMovementMethod extends ArrowKeyMovementMethod {

    private static CorrectionMovementMethod instance;

    public static CorrectionMovementMethod getInstance() {
        if (instance == null) {
            instance = new CorrectionMovementMethod();
        }
        return instance;
    }
}
