package com.app.view.customview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.beans.write.Chapter;
import com.app.beans.write.Novel;
import com.ixlefen.authorapp.R;

/**
 * The chapter editor's guides: with a novel, the new author's first-chapter guide; with a chapter,
 * the tools menu at the bottom, where a dot marks each tool the author has not opened yet. The
 * editor handles the taps (setOnClickListener) and hides a tool's dot once it is opened.
 */
public class GuideDialog extends Dialog {
    private static final int[] MENU_ITEMS = {R.id.ll_chapter_find_replace, R.id.ll_chapter_publish_remind,
            R.id.ll_chapter_outline, R.id.ll_chapter_settings, R.id.ll_lost_manuscript_help, R.id.ll_mouse_note,
            R.id.ll_novel_setting, R.id.ll_random_name, R.id.ll_read, R.id.ll_look, R.id.ll_role,
            R.id.ll_switch_skin, R.id.ll_writer_words, R.id.ll_restore, R.id.ll_delete};
    private final View root;
    private final boolean menu;

    /** The first-chapter guide of a new author. */
    public GuideDialog(Context context, Novel novel) {
        super(context);
        root = View.inflate(context, R.layout.dialog_newer_chapter_guide, null);
        menu = false;
        setContentView(root);
    }

    /** The tools menu of the chapter being edited. */
    public GuideDialog(Activity activity, Chapter chapter, boolean isDraft) {
        super(activity);
        root = View.inflate(activity, R.layout.dialog_chapter_tools_guide, null);
        menu = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public void display() {
        show();
    }

    /** Each tool of the menu, or the whole guide, reports its taps to the listener. */
    public void setOnClickListener(View.OnClickListener listener) {
        if (!menu) {
            root.setOnClickListener(listener);
            return;
        }
        for (int id : MENU_ITEMS) {
            root.findViewById(id).setOnClickListener(listener);
        }
    }

    /** Writer's words, history and delete: only the screens that manage a chapter show them. */
    public void setManageEntryVisibility(int visibility) {
        root.findViewById(R.id.ll_manage_entry).setVisibility(visibility);
    }

    /** The day/night switch offers the mode that is not on. */
    public void setDayNightItem(String text, int iconRes) {
        ((TextView) root.findViewById(R.id.tv_day_night)).setText(text);
        ((ImageView) root.findViewById(R.id.iv_day_night)).setImageResource(iconRes);
    }

    public void setOutlineGuideVisibility(int visibility) {
        root.findViewById(R.id.iv_guide_outline).setVisibility(visibility);
    }

    public void setMouseNoteGuideVisibility(int visibility) {
        root.findViewById(R.id.iv_guide_mouse_note).setVisibility(visibility);
    }

    public void setSettingGuideVisibility(int visibility) {
        root.findViewById(R.id.iv_guide_setting).setVisibility(visibility);
    }

    public void setRandomNameGuideVisibility(int visibility) {
        root.findViewById(R.id.iv_guide_random_name).setVisibility(visibility);
    }

    public void setReadGuideVisibility(int visibility) {
        root.findViewById(R.id.iv_guide_read).setVisibility(visibility);
    }

    public void setLookGuideVisibility(int visibility) {
        root.findViewById(R.id.iv_guide_look).setVisibility(visibility);
    }

    public void setRoleGuideVisibility(int visibility) {
        root.findViewById(R.id.iv_guide_role).setVisibility(visibility);
    }
}
