/*
 * Connects the views of an AuthorDetailDialog to its public fields by id and clears them again on
 * unbind. The constructor looks up each of the fourteen views inside source and assigns it to the
 * target. unbind nulls the same fields and may be called only once.
 */
package com.app.live.AuthorCard;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.AvatarImage;
import com.ixlefen.authorapp.R;

public class AuthorDetailDialog_ViewBinding implements Unbinder {
    /**
     * Holds the dialog whose fields are bound. It becomes null once unbind has run, which is how a
     * second call to unbind is detected.
     */
    private AuthorDetailDialog target;

    @UiThread
    public AuthorDetailDialog_ViewBinding(AuthorDetailDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from source or the view has another
        // type; the quoted field name goes into that error message.
        target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
        target.authorContent = Utils.findRequiredViewAsType(source, R.id.author_content, "field 'authorContent'", TextView.class);
        target.totalWords = Utils.findRequiredViewAsType(source, R.id.totalWords, "field 'totalWords'", TextView.class);
        target.totalWordsUnit = Utils.findRequiredViewAsType(source, R.id.totalWordsUnit, "field 'totalWordsUnit'", TextView.class);
        target.categoryName = Utils.findRequiredViewAsType(source, R.id.categoryName, "field 'categoryName'", TextView.class);
        target.fansCount = Utils.findRequiredViewAsType(source, R.id.fansCount, "field 'fansCount'", TextView.class);
        target.fansCountUnit = Utils.findRequiredViewAsType(source, R.id.fansCountUnit, "field 'fansCountUnit'", TextView.class);
        target.addBlack = Utils.findRequiredViewAsType(source, R.id.addblack, "field 'addBlack'", TextView.class);
        target.report = Utils.findRequiredViewAsType(source, R.id.report, "field 'report'", TextView.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", AvatarImage.class);
        // This id comes from a different R class than the other views.
        target.actionLayout = Utils.findRequiredViewAsType(source, com.ixlefen.push.R.id.action, "field 'actionLayout'", RelativeLayout.class);
        target.bookLayout = Utils.findRequiredViewAsType(source, R.id.book_layout, "field 'bookLayout'", LinearLayout.class);
        target.multipuleBookLayout = Utils.findRequiredViewAsType(source, R.id.multi_book_layout, "field 'multipuleBookLayout'", RelativeLayout.class);
        target.singleBookLayout = Utils.findRequiredViewAsType(source, R.id.single_book_layout, "field 'singleBookLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copying the field to a local lets the field be cleared first, so a repeated call hits
        // the null check and throws IllegalStateException.
        AuthorDetailDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the dialog's references to its views; the dialog must not use
        // them after unbind.
        target.authorName = null;
        target.authorContent = null;
        target.totalWords = null;
        target.totalWordsUnit = null;
        target.categoryName = null;
        target.fansCount = null;
        target.fansCountUnit = null;
        target.addBlack = null;
        target.report = null;
        target.avatar = null;
        target.actionLayout = null;
        target.bookLayout = null;
        target.multipuleBookLayout = null;
        target.singleBookLayout = null;
    }
}
