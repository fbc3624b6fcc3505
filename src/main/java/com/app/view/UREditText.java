/*
 * An EditText that records every edit through a TextWatcher, as a snapshot of the text before the
 * change plus the change's position and lengths. Recorded edits go to the undo list, and while the
 * recordingToRedo flag is set they go to the redo list. Every text change is also forwarded to an
 * optional OnTextChangeListener.
 */
package com.app.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class UREditText extends android.widget.EditText {
    
    /**
     * Each entry holds the whole text before the change together with start, count and after as
     * reported by beforeTextChanged.
     */
    private List<EditHistory> undoHistory;
    private List<EditHistory> redoHistory;
    
    /**
     * When true, only the next edit is stored in the redo list; the flag drops back to false after
     * that one edit.
     */
    private boolean recordingToRedo = false;
    
    /**
     * When false, the next undo-recorded edit leaves the redo list intact; it is reset to true
     * after that edit.
     */
    private boolean clearRedoOnEdit = true;
    
    public UREditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHistory();
    }
    
    public UREditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHistory();
    }
    
    private class EditHistory {
        public CharSequence text;
        public int          start;
        public int          count;
        public int          after;
        
        public EditHistory(CharSequence text, int start, int count, int after) {
            super();
            this.text = text;
            this.start = start;
            this.count = count;
            this.after = after;
        }
        
        @Override
        public String toString() {
            return "EditHistory [text=" + text + ", start=" + start + ", count=" + count + ", after=" + after + "]";
        }
        
    }
    
    private void initHistory() {
        undoHistory = new ArrayList<UREditText.EditHistory>();
        redoHistory = new ArrayList<UREditText.EditHistory>();
        addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textChangeListener != null) {
                    // Fires on every change, including programmatic setText, not only on typing.
                    textChangeListener.onTextChanged2(UREditText.this, s);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (recordingToRedo) {
                    // toString copies the text, because s changes once the edit is applied.
                    redoHistory.add(new EditHistory(s.toString(), start, count, after));
                    recordingToRedo = false;
                } else {
                    undoHistory.add(new EditHistory(s.toString(), start, count, after));
                    if (clearRedoOnEdit) {
                        redoHistory.clear();
                    }
                    clearRedoOnEdit = true;
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    
    public interface OnTextChangeListener {
        void onTextChanged2(UREditText view, CharSequence text);
    }
    
    private OnTextChangeListener textChangeListener;
    
    public OnTextChangeListener getOnTextChangeListener() {
        return textChangeListener;
    }
    
    public void setOnTextChangeListener(OnTextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }
    
    /**
     * Clears both lists but leaves both flags as they are.
     */
    public void clearHistory() {
        redoHistory.clear();
        undoHistory.clear();
    }
}
