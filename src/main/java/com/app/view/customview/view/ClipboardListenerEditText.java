/*
 * Hooks the text context menu: the base class performs the action first, then the menu id is
 * mapped to a listener callback. The base class's result is returned unchanged.
 */
package com.app.view.customview.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that tells its listener when text is cut, copied or pasted through the context menu.
 */
public class ClipboardListenerEditText extends AppCompatEditText {
    private ClipboardListener clipboardListener;

    public ClipboardListenerEditText(Context context) {
        super(context);
    }

    public ClipboardListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClipboardListener(ClipboardListener listener) {
        this.clipboardListener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The action runs before the listener is told, so a listener that reads the text or the
        // clipboard in onCut or onPaste sees the updated state. The callbacks fire whether or not
        // the base class consumed the id.
        boolean consumed = super.onTextContextMenuItem(id);
        if (clipboardListener != null) {
            switch (id) {
                case android.R.id.cut:
                    clipboardListener.onCut();
                    break;
                case android.R.id.copy:
                    clipboardListener.onCopy();
                    break;
                case android.R.id.paste:
                // A paste as plain text is reported as a paste too. Other ids, such as select all,
                // fire no callback.
                case android.R.id.pasteAsPlainText:
                    clipboardListener.onPaste();
                    break;
            }
        }
        return consumed;
    }

    public interface ClipboardListener {
        void onCut();

        void onPaste();

        void onCopy();
    }
}
