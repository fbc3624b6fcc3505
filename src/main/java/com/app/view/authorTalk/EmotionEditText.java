/*
 * An edit text that shows emotions as inline images while keeping their bracketed text codes in
 * the underlying text. insertEmotion puts in one picked emotion as an image span. The paste
 * handler turns each [fn=N] code in clipboard text into an image span before inserting it, and
 * getEmojiEditTextLength counts each code or emoji as one character. A clipboard listener is
 * registered at construction and re-registered or removed as the view attaches to and detaches
 * from its window.
 */
package com.app.view.authorTalk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.appcompat.widget.AppCompatEditText;

import com.app.beans.authortalk.Emotion;
import com.app.beans.authortalk.EmotionData;
import com.app.utils.Logger;
import com.app.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionEditText extends AppCompatEditText implements TextWatcher,
        MenuItem.OnMenuItemClickListener {


    /**
     * Taken from getContext() during field initialisation. This works because field initialisers
     * run after the super constructor has stored the context.
     */
    private ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

    private ClipboardManager.OnPrimaryClipChangedListener clipListener;


    public EmotionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener only logs the first item of the new clip. It is kept in clipListener so the
        // attach and detach callbacks can remove that same instance.
        clipboardManager.addPrimaryClipChangedListener(clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                Logger.d("EmotionEditText","emotion clip change = "+clipboardManager.getPrimaryClip().getItemAt(0).getText());
            }
        });

    }

    public EmotionEditText(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        clipboardManager.addPrimaryClipChangedListener(clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                Logger.d("EmotionEditText","emotion clip change = "+clipboardManager.getPrimaryClip().getItemAt(0).getText());
            }
        });
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding keeps the listener registered only once, even though the
        // constructor already added it before the first attach.
        clipboardManager.removePrimaryClipChangedListener(clipListener);
        clipboardManager.addPrimaryClipChangedListener(clipListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        clipboardManager.removePrimaryClipChangedListener(clipListener);
        super.onDetachedFromWindow();
    }

    /**
     * Shows an emotion at the given character index. When a bitmap is available, the text "[name]"
     * is inserted with an image span covering it. Without one, the plain text is appended at the
     * end instead of at index. index must lie within the current text length.
     */
    public void insertEmotion(Emotion emotion, int index){
        Bitmap bitmap = EmotionData.convertBitmap(emotion);
        String emotionText = "["+emotion.getEmotionName()+"]";

        if (bitmap != null) {
            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            Logger.d("edit","baseline = " + getBaseline()+", line height="+getLineHeight());
            // Scales the image to the line height and keeps its aspect ratio. For example, a 64×32
            // bitmap with a line height of 40 gets bounds 80 wide and 40 high.
            drawable.setBounds(0, 0, (int) (((float) (bitmap.getWidth()) / (float) (bitmap.getHeight())) * (float) (getLineHeight())), getLineHeight());
            ImageSpan imageSpan = new ImageSpan(drawable);

            SpannableString spannableString = new SpannableString(emotionText);

            // The span runs from the '[' at position 0 to just past the first ']'. With a name
            // free of brackets, that is the whole inserted string.
            spannableString.setSpan(imageSpan, emotionText.indexOf('['), emotionText.indexOf(']') + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            Editable editable = getEditableText();
            editable.insert(index,spannableString);
        } else {
            append(emotionText);
        }
    }

    /**
     * Simulates pressing delete, so the key listener and input handling remove the character or
     * span before the cursor just like a real key press.
     */
    public void deleteBackward(){
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    /**
     * Counts the text's length with each [fn=N] code and each match of the listed character ranges
     * shrunk to one '*'. For example, "ab[fn=12]" counts as 3, not 9.
     */
    public int getEmojiEditTextLength() {
        String text = getText().toString();
        if(text == null){
            return  0;
        }
        String regexStr = "\\[fn=\\d+\\]|[\u1f300-\u1ffff]|[\ud83c\udf00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udcff]|[\ud83d\udd00-\ud83d\uddff]|[\ud83d\ude00-\ud83d\udeff]|[\ud83c\udf00-\ud83c\udfff]|[\u2600-\u27ff]";
        Pattern pattern = Pattern.compile(regexStr,Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(text);
        if(matcher.find()){
            text = matcher.replaceAll("*");
        }
        return text.length();

    }


    @Override
    public boolean onTextContextMenuItem(int id) {
        // For a paste, takes the first clip item's text and wraps every [fn=N] code that has a
        // stored image in an image span. If the clipboard is empty or its item has no text, the
        // default paste runs instead.
        if (id == android.R.id.paste) {
            //粘贴
            ClipData clip = clipboardManager.getPrimaryClip();
            CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
            if (text == null) {
                return super.onTextContextMenuItem(id);
            }


            Pattern pattern = Pattern.compile("\\[(fn=\\d+)\\]");
            Matcher matcher = pattern.matcher(text);
            SpannableString spannableString = new SpannableString(text);

            while(matcher.find()) {
                String emotionCode = matcher.group(1);

                String filePath = EmotionData.getINSTANCE().getEmotionPath(emotionCode);
                if (!StringUtils.isEmpty(filePath)) {
                    Bitmap emotionBitmap = EmotionData.getEmotionBitmap(filePath);
                    // A code with no known path or no decodable bitmap stays as plain text. The
                    // loop goes on with the next match.
                    if (emotionBitmap != null) {
                        Drawable drawable = new BitmapDrawable(getResources(), emotionBitmap);
                        drawable.setBounds(0, 0, (int) (((float) (emotionBitmap.getWidth()) / (float) (emotionBitmap.getHeight())) * (float) (getLineHeight())), getLineHeight());
                        ImageSpan imageSpan = new ImageSpan(drawable);
                        spannableString.setSpan(imageSpan, matcher.start(), matcher.start() + matcher.group().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            int selStart = getSelectionStart();
            int selEnd = getSelectionEnd();
            // Replaces the current selection, or inserts at the cursor when the selection is
            // empty. min and max cover a selection made right to left. Returning true stops the
            // framework's own paste from inserting the text a second time.
            getEditableText().replace(Math.min(selStart, selEnd), Math.max(selStart, selEnd), spannableString);

            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
