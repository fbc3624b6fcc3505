/*
 * Wires AddBookCommentActivity's views into its fields and attaches its click and touch handlers,
 * as ButterKnife.bind(this) in that activity requires. The constructor looks up each required view
 * by id, assigns it, and keeps the views that carry listeners in its own fields so unbind can
 * detach them later. unbind clears the target's view fields and those listeners, and can run only
 * once.
 */
package com.app.activity.message.bookcomment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.view.RoundCornerImageView;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class AddBookCommentActivity_ViewBinding implements Unbinder{
    private AddBookCommentActivity target;

    private View llSelectBookViewS1;
    private View etBookTitleTouchView1;
    private View etBookContentTouchView1;

    @SuppressLint("ClickableViewAccessibility")
    @UiThread
    public AddBookCommentActivity_ViewBinding(AddBookCommentActivity target,View source){
        this.target = target;

        target.bookCover = Utils.findRequiredViewAsType(source,R.id.book_cover,"field 'bookCover'",
            RoundCornerImageView.class);
        target.bookTitle = Utils.findRequiredViewAsType(source,R.id.book_title,"field 'bookTitle'",
            TextView.class);
        // findRequiredView throws if the id is missing from the layout; the description string
        // names the field and method in that error.
        View view = Utils.findRequiredView(source,R.id.ll_select_book,"field \'llSelectBook\' and method 'onViewClicked'");
        target.llSelectBook = Utils.castView(view,R.id.ll_select_book,"field 'llSelectBook'",
            LinearLayout.class);

        llSelectBookViewS1 = view;
        // DebouncingOnClickListener ignores clicks arriving in quick succession, so one tap opens
        // the picker only once.
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override public void doClick(View source){
                target.onViewClicked();
            }
        });
        View view1 = Utils.findRequiredView(source,R.id.et_book_comment_title,"field \'etBookCommentTitle\' and method 'onViewTouched'");
        target.etBookCommentTitle = Utils.castView(view1,R.id.et_book_comment_title,"field 'etBookCommentTitle'",
            EditText.class);
        etBookTitleTouchView1 = view1;
        // Forwards to onViewTouched and returns its result, which decides whether the touch is
        // consumed.
        view1.setOnTouchListener(new View.OnTouchListener(){
            @Override public boolean onTouch(View view,MotionEvent event){
                return target.onViewTouched(view);
            }
        });
        View view2 = Utils.findRequiredView(source,R.id.et_book_comment_content,"field \'etBookCommentContent\' and method 'onViewTouched'");
        target.etBookCommentContent = Utils.castView(view2,R.id.et_book_comment_content,"field 'etBookCommentContent'",
            EditText.class);
        etBookContentTouchView1 = view2;
        view2.setOnTouchListener(new View.OnTouchListener(){
            @Override public boolean onTouch(View view,MotionEvent event){
                return target.onViewTouched(view);
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source,R.id.toolbar,"field 'toolbar'",
            CustomToolBar.class);
    }

    @Override
    @CallSuper
    public void unbind(){
        AddBookCommentActivity target = this.target;
        // Clearing target first makes a second unbind call fail here instead of working on fields
        // already cleared.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bookCover = null;
        target.bookTitle = null;
        target.llSelectBook = null;
        target.etBookCommentTitle = null;
        target.etBookCommentContent = null;
        target.toolbar = null;

        // Listeners are removed through the saved view references because the target's fields were
        // nulled above.
        llSelectBookViewS1.setOnClickListener(null);
        llSelectBookViewS1 = null;
        etBookTitleTouchView1.setOnTouchListener(null);
        etBookTitleTouchView1 = null;
        etBookContentTouchView1.setOnTouchListener(null);
        etBookContentTouchView1 = null;
    }
}
