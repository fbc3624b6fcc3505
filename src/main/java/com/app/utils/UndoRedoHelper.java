package com.app.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.NonNull;

import java.util.Stack;

/**
 * Records EditText changes as insert and delete actions on two stacks. Actions with the same group
 * number are applied together, and group numbers come from actionCount, which only grows.
 */
public class UndoRedoHelper {
    private EditText editText;
    private Editable editable;
    Stack<EditAction> undoStack = new Stack<>();
    Stack<EditAction> redoStack = new Stack<>();
    private boolean applyingHistory = false;
    int actionCount;
    public boolean groupingEnabled = false;

    public UndoRedoHelper(@NonNull EditText editText) {
        // A null EditText raises IllegalStateException, not NullPointerException.
        checkNotNull(editText, "EditText不能为空");
        this.editable = editText.getText();
        this.editText = editText;
        this.editText.addTextChangedListener(new EditTextWatcher());
    }

    private static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new IllegalStateException(message);
        }
    }

    public boolean canRedo() {
        return !redoStack.empty();
    }

    public boolean canUndo() {
        return !undoStack.empty();
    }

    public final void clearHistory() {
        undoStack.clear();
        redoStack.clear();
    }

    /**
     * redo() replays entries from redoStack, which undo() fills as it reverts edits. An insertion
     * is inserted again and a deletion is deleted again. It then recurses while the next entry has
     * the same group, so a replacement comes back as one step.
     */
    public final void redo() {
        if (redoStack.empty()) return;
        // Set so the watcher ignores the text changes made here.
        applyingHistory = true;
        EditAction edit = redoStack.pop();
        undoStack.push(edit);
        if ((edit.isInsert)) {
            // reapply insertion
            editable.insert(edit.start, edit.text);
            if (edit.end == edit.start) {
                editText.setSelection(edit.start + edit.text.length());
            } else {
                editText.setSelection(edit.start, edit.end);
            }
        } else {
            // reapply deletion
            editable.delete(edit.start, edit.start + edit.text.length());
            editText.setSelection(edit.start, edit.start);
        }
        applyingHistory = false;
        if (!redoStack.empty() && redoStack.peek().group == edit.group) {
            redo();
        }
    }

    /** While suspended, changes to the text (a reload of the text with its marks) are not recorded. */
    public void setSuspended(boolean suspended) {
        applyingHistory = suspended;
    }

    /** 设置是否用分类管理， 如果用缓存中只存放一次操作 */
    public void setGroupingEnabled(boolean groupingEnabled) {
        this.groupingEnabled = groupingEnabled;
    }

    /**
     * undo() reverts the newest recorded edit and moves it to redoStack. Entries that share its
     * group are reverted with it.
     */
    public final void undo() {
        if (undoStack.empty()) return;
        applyingHistory = true;
        EditAction edit = undoStack.pop();
        redoStack.push(edit);
        if ((edit.isInsert)) {
            // revert insertion
            editable.delete(edit.start, edit.start + edit.text.length());
            editText.setSelection(edit.start, edit.start);
        } else {
            // revert deletion
            editable.insert(edit.start, edit.text);
            if (edit.end == edit.start) {
                editText.setSelection(edit.start + edit.text.length());
            } else {
                editText.setSelection(edit.start, edit.end);
            }
        }
        applyingHistory = false;
        if (!undoStack.empty() && undoStack.peek().group == edit.group) {
            undo();
        }
    }

    private class EditAction {
        CharSequence text;
        int start, end;
        int group;
        /**
         * A boolean to decide if perform insert or delete operation on
         * {@link UndoRedoHelper#undo()} or {@link UndoRedoHelper#redo()}
         */
        boolean isInsert;

        public EditAction(CharSequence text, int start, boolean isInsert) {
            this.text = text;
            this.start = start;
            this.end = start;
            this.isInsert = isInsert;
        }

        public void setGroup(int group) {
            this.group = group;
        }

        public void extendEnd(int addLen) {
            this.end += addLen;
        }
    }

    private class EditTextWatcher implements TextWatcher {
        @Override
        public final void afterTextChanged(Editable newEditable) {
            if (applyingHistory) return;
            // setText() can swap in a new Editable. The reference is kept current so history is
            // applied to the text on screen.
            if (newEditable != editable) {
                editable = newEditable;
                onEditableChanged(newEditable);
            }
            onEditableChanged2(newEditable);
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

            if (applyingHistory) return;
            // If the text gets deleted (by user or selection is replaced)
            int end = start + count;
            // Example: selecting "abc" and typing "x" first records the deletion of "abc" here
            // with a new group n. onTextChanged then sees before = 3 and gives the insertion of
            // "x" the same group n.
            if (end > start && end <= s.length()) {
                CharSequence deletedSequence = s.subSequence(start, end);
                if (deletedSequence.length() > 0) {
                    EditAction edit = new EditAction(deletedSequence, start, false);
                    // end moves past the text only for multi-character deletions or a one-for-one
                    // replacement. A single-character deletion keeps end == start, so restoring it
                    // puts the cursor after the text instead of selecting it.
                    if (count > 1) {
                        edit.extendEnd(count);
                    } else if (count == 1 && count == after) {
                        edit.extendEnd(count);
                    }
                    undoStack.push(edit);
                    // Any new edit clears redoStack, so after typing, reverted edits can no longer
                    // be replayed.
                    redoStack.clear();
                    actionCount++;
                    edit.setGroup(actionCount);
                }
            }
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            if (applyingHistory) return;
            if (groupingEnabled) {
                int end = start + count;
                if (end > start) {
                    // If text is inserted or characters are changed (by user or selection is replaced)
                    CharSequence insertedSequence = s.subSequence(start, end);
                    if (insertedSequence.length() > 0) {
                        EditAction edit = new EditAction(insertedSequence, start, true);
                        // grouping mode keeps only the latest insertion in the undo stack
                        undoStack.clear();
                        undoStack.push(edit);
                        redoStack.clear();
                        if (before > 0) {
                            // set the same group for which is committed before and now
                            edit.setGroup(actionCount);
                        } else {
                            actionCount++;
                            edit.setGroup(actionCount);
                        }
                    }
                }
            } else {
                if (applyingHistory) return;
                int end = start + count;
                if (end > start) {
                    // If text is inserted or characters are changed (by user or selection is replaced)
                    CharSequence insertedSequence = s.subSequence(start, end);
                    if (insertedSequence.length() > 0) {
                        EditAction edit = new EditAction(insertedSequence, start, true);
                        undoStack.push(edit);
                        redoStack.clear();
                        if (before > 0) {
                            // set the same group for which is committed before and now
                            edit.setGroup(actionCount);
                        } else {
                            actionCount++;
                            edit.setGroup(actionCount);
                        }
                    }
                }
            }
        }
    }

    /**
     * Called when the {@link Editable} of the {@link EditText} is replaced
     *
     * @param editable - the updated {@link Editable}
     */
    protected void onEditableChanged(Editable editable) {
    }

    /**
     * Called after every text change of the {@link EditText}
     *
     * @param editable - the current {@link Editable}
     */
    protected void onEditableChanged2(Editable editable) {
    }
}
