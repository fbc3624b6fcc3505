/*
 * Binds the fifteen @BindView fields of CaringCardActivity to views inside a given source view and
 * clears them on unbind. The constructor looks each view up by id and expected type with
 * ButterKnife's findRequiredViewAsType, which throws with the quoted field description if the
 * layout lacks the id or holds another view type. unbind may run once; it drops the activity
 * reference and nulls every bound field.
 */
package com.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.view.AvatarImage;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

public class CaringCardActivity_ViewBinding implements Unbinder
{
    /**
     * Activity being bound; set to null by unbind, which is how a second unbind is detected.
     */
    private CaringCardActivity target;

    /**
     * Runs on the UI thread after the layout is inflated, since source must already contain every
     * bound id.
     */
    @UiThread
    public CaringCardActivity_ViewBinding(CaringCardActivity target, View source)
    {
        this.target = target;

        // The quoted description appears only in the exception raised for a missing or mistyped
        // view.
        target.aiAuthorAvatar = Utils.findRequiredViewAsType(source,R.id.ai_author_avatar,
                "field 'aiAuthorAvatar'",AvatarImage.class);
        target.tvNickname = Utils.findRequiredViewAsType(source,R.id.tv_nickname,
                "field 'tvNickname'",TextView.class);
        target.ivCard = Utils.findRequiredViewAsType(source,R.id.iv_card,
                "field 'ivCard'",ImageView.class);
        target.tvContent = Utils.findRequiredViewAsType(source,R.id.tv_content,
                "field 'tvContent'",TextView.class);
        target.aiAuthorAvatar1 = Utils.findRequiredViewAsType(source,R.id.ai_author_avatar1,
                "field 'aiAuthorAvatar1'",AvatarImage.class);
        target.tvNickname1 = Utils.findRequiredViewAsType(source,R.id.tv_nickname1,
                "field 'tvNickname1'",TextView.class);
        target.ivCard1 = Utils.findRequiredViewAsType(source,R.id.iv_card1,
                "field 'ivCard1'",ImageView.class);
        target.tvContent1 = Utils.findRequiredViewAsType(source,R.id.tv_content1,
                "field 'tvContent1'",TextView.class);
        target.llPic = Utils.findRequiredViewAsType(source,R.id.ll_pic,
                "field 'llPic'",LinearLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source,R.id.toolbar,
                "field 'toolbar'",CustomToolBar.class);
        target.tvTime = Utils.findRequiredViewAsType(source,R.id.tv_time,
                "field 'tvTime'",TextView.class);
        target.llCard = Utils.findRequiredViewAsType(source,R.id.ll_card,
                "field 'llCard'",LinearLayout.class);
        target.tvTime1 = Utils.findRequiredViewAsType(source,R.id.tv_time1,
                "field 'tvTime1'",TextView.class);
        target.llCard1 = Utils.findRequiredViewAsType(source,R.id.ll_card1,
                "field 'llCard1'",LinearLayout.class);
        target.llShareView = Utils.findRequiredViewAsType(source,R.id.ll_share_view,
                "field 'llShareView'",ScrollView.class);
    }

    @CallSuper
    @Override
    public void unbind()
    {
        CaringCardActivity target = this.target;
        if (target == null)
        {
            // A second unbind fails fast instead of clearing fields again.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The reference is dropped before the fields so this binding no longer keeps the activity
        // reachable.
        this.target = null;

        // Nulling every field lets the views be collected with the activity; the activity must not
        // touch them afterwards.
        target.aiAuthorAvatar = null;
        target.tvNickname = null;
        target.ivCard = null;
        target.tvContent = null;
        target.aiAuthorAvatar1 = null;
        target.tvNickname1 = null;
        target.ivCard1 = null;
        target.tvContent1 = null;
        target.llPic = null;
        target.toolbar = null;
        target.tvTime = null;
        target.llCard = null;
        target.tvTime1 = null;
        target.llCard1 = null;
        target.llShareView = null;
    }
}
