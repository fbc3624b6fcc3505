/*
 * A shortcut bar for a bound EditText that inserts full-width punctuation at the cursor, moves the
 * cursor one step left or right, and hides the soft keyboard together with the activity's
 * panel_root view. onClick handles the comma, exclamation, question, colon and quotation buttons
 * itself and passes every other id to handleControlKey. After each insert or cursor move, the
 * VoiceCallback is told through onInputAction. bindEditText must run before any button is tapped,
 * because onClick reads the bound EditText first.
 */
package com.app.view.write;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.report.EventTracker;
import com.ixlefen.authorapp.R;

public class EditBarView extends LinearLayout implements View.OnClickListener {

    private KeyboardDownCallback downCallback;
    private VoiceCallback voiceCallback;

    private Context context;
    /**
     * Obtained by casting the constructor's context, so the view must be created with an Activity
     * context; it is used to hide the keyboard and to find panel_root.
     */
    private Activity activity;
    public ImageView keyboardDownIcon;
    public ImageView commaButton;
    public ImageView fullStopButton;
    public ImageView exclamationButton;
    public ImageView questionButton;
    public ImageView colonButton;
    public ImageView quotationButton;
    public ImageView leftButton;
    public ImageView rightButton;
    public View voiceContainer;
    public ImageView addCloseIcon;
    public ImageView voiceSmallIcon;
    public LinearLayout shortcutKeyContainer;
    /** The bar shown while the keyboard is up, and the one shown while a panel (voice) stands in for it. */
    public View keyboardBar;
    public View panelBar;
    /** Starts a new paragraph while the keyboard is hidden behind a panel. */
    public ImageView ivWrap;

    public EditBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        activity = (Activity) context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout to the bar and returns the bar itself,
        // which is why the result is a LinearLayout.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.shortcut_key, this);
        keyboardDownIcon = (ImageView) view.findViewById(R.id.iv_keyboard_down);
        commaButton = (ImageView) view.findViewById(R.id.iv_comma);
        fullStopButton = (ImageView) view.findViewById(R.id.iv_full_stop);
        exclamationButton = (ImageView) view.findViewById(R.id.iv_exclamation_mark);
        questionButton = (ImageView) view.findViewById(R.id.iv_question_mark);
        colonButton = (ImageView) view.findViewById(R.id.iv_colon);
        quotationButton = (ImageView) view.findViewById(R.id.iv_quotation);
        leftButton = (ImageView) view.findViewById(R.id.iv_left);
        rightButton = (ImageView) view.findViewById(R.id.iv_right);
        voiceContainer = view.findViewById(R.id.rl_voice);
        addCloseIcon = (ImageView) view.findViewById(R.id.iv_add_close);
        voiceSmallIcon = (ImageView) view.findViewById(R.id.iv_voice_small);
        shortcutKeyContainer = (LinearLayout) view.findViewById(R.id.ll_short_cut_key);
        keyboardBar = view.findViewById(R.id.ll_keyboard_bar);
        panelBar = view.findViewById(R.id.ll_panel_bar);
        ivWrap = (ImageView) view.findViewById(R.id.iv_wrap);

        // Only these nine buttons route to onClick. addCloseIcon and voiceSmallIcon get the
        // listener passed to bindEditText, and ivWrap gets no listener here.
        keyboardDownIcon.setOnClickListener(this);
        commaButton.setOnClickListener(this);
        fullStopButton.setOnClickListener(this);
        exclamationButton.setOnClickListener(this);
        questionButton.setOnClickListener(this);
        colonButton.setOnClickListener(this);
        quotationButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Second half of the dispatch from onClick, covering keyboard-down, full stop and the two
     * arrow keys; text is the EditText content read in onClick.
     */
    private void handleControlKey(int id, CharSequence text) {
        switch (id) {
            case R.id.iv_keyboard_down:
                // The callback runs before the keyboard and panel are hidden. The activity layout
                // must contain panel_root for the findViewById below to return a view.
                if (downCallback != null) downCallback.onKeyboardDown();
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                //隐藏键盘
                inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);

                activity.findViewById(R.id.panel_root).setVisibility(View.GONE);
                setVisibility(GONE);
                break;
            case R.id.iv_full_stop://句号
                EventTracker.trackClick("ZJ_C117");
                insertText("。");
                if (voiceCallback != null) {
                    voiceCallback.onInputAction();
                }
                break;
            case R.id.iv_left: //左箭头光标左移
                EventTracker.trackClick("ZJ_C93");
                // Setting a single index collapses any selection to a plain cursor; at 0 nothing
                // moves. Example: a cursor at 3 moves to 2.
                if (text instanceof Spannable) {
                    Spannable spannable = (Spannable) text;
                    int curPosition = editText.getSelectionStart();
                    if (curPosition > 0) {
                        Selection.setSelection(spannable, curPosition - 1);
                    }
                }
                if (voiceCallback != null) {
                    voiceCallback.onInputAction();
                }
                break;
            case R.id.iv_right:  //右箭头光标右移
                EventTracker.trackClick("ZJ_C94");
                if (text instanceof Spannable) {
                    Spannable spannable = (Spannable) text;
                    // Stops at the end of the text: with length 5, a cursor at 5 stays where it
                    // is.
                    if (editText.getSelectionStart() < editText.length()) {
                        Selection.setSelection(spannable, editText.getSelectionStart() + 1);
                    }
                }
                if (voiceCallback != null) {
                    voiceCallback.onInputAction();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Inserts at the selection start and does not replace a selected range. No cursor (-1) or a
     * cursor at the end appends. Example: inserting X into "ab" with the cursor at 1 gives "aXb",
     * and at 2 gives "abX".
     */
    public void insertText(String text) {
        int index = editText.getSelectionStart();
        Editable editable = editText.getEditableText();
        if (index < 0 || index >= editable.length()) {
            editable.append(text);
        } else {
            editable.insert(index, text);
        }
    }

    /**
     * Set by bindEditText and null until then.
     */
    private EditText editText;

    public void bindEditText(EditText editText, View.OnClickListener onClickListener) {
        this.editText = editText;

        // Both icons forward to the caller's listener rather than to this class.
        addCloseIcon.setOnClickListener(v -> onClickListener.onClick(v));
        voiceSmallIcon.setOnClickListener(v -> onClickListener.onClick(v));
    }

    @Override
    public void onClick(View v) {
        // Read before the switch and handed to handleControlKey, so the cursor keys act on the
        // same text that the inserts change.
        CharSequence text = editText.getText();
        switch (v.getId()) {
            case R.id.iv_comma: //逗号
                EventTracker.trackClick("ZJ_C116");
                insertText("，");
                if (voiceCallback != null) {
                    voiceCallback.onInputAction();
                }
                break;

            case R.id.iv_exclamation_mark://感叹号
                EventTracker.trackClick("ZJ_C143");
                insertText("！");
                if (voiceCallback != null) {
                    voiceCallback.onInputAction();
                }
                break;
            case R.id.iv_question_mark://问号
                EventTracker.trackClick("ZJ_C144");
                insertText("？");
                if (voiceCallback != null) {
                    voiceCallback.onInputAction();
                }
                break;
            case R.id.iv_colon://冒号
                EventTracker.trackClick("ZJ_C118");
                insertText("：");
                if (voiceCallback != null) {
                    voiceCallback.onInputAction();
                }
                break;
            case R.id.iv_quotation: //引号 注：一对引号，中间放置光标
                EventTracker.trackClick("ZJ_C119");
                // Relies on the cursor ending up just behind the closing quote after the insert;
                // stepping one back from the selection start then places it between the quotes.
                // Example: inserting at 4 leaves the cursor at 6, which then moves to 5.
                insertText("“”");
                if (text instanceof Spannable) {
                    Spannable spannable = (Spannable) text;
                    Selection.setSelection(spannable, editText.getSelectionStart() - 1);
                }
                if (voiceCallback != null) {
                    voiceCallback.onInputAction();
                }
                break;
            default:
                // Any id not handled above, including full stop, keyboard-down and the arrows,
                // goes to handleControlKey.
                handleControlKey(v.getId(), text);
                break;
        }
    }

    public void setDownCallback(KeyboardDownCallback callback) {
        this.downCallback = callback;
    }

    public void setVoiceCallback(VoiceCallback callback) {
        this.voiceCallback = callback;
    }

    public void setWrapIconVisibility(int visibility) {
        ivWrap.setVisibility(visibility);
    }

    public void setVoiceVisibility(int visibility) {
        voiceContainer.setVisibility(visibility);
    }


    /**
     * Told when the keyboard-down button is tapped, before the keyboard and panel are hidden.
     */
    public interface KeyboardDownCallback {
        void onKeyboardDown();
    }

    /**
     * Told after every punctuation insert and every cursor move made from this bar, but not on
     * keyboard-down.
     */
    public interface VoiceCallback {
        void onInputAction();
    }
}
