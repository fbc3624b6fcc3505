/*
 * Member info dialog: the constructor sets the layout and caches the report, shut-up, kick-out,
 * name and avatar views, and show() refreshes the name and avatar from the base class before
 * displaying.
 */
package com.qq.reader.liveshow.views.customviews;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.utils.UIUtils;

public class DefaultMemberInfoDialog extends BaseMemberInfoDialog {

    private View mReportView;
    private View mShutUpView;
    private View mKickOutView;
    private TextView mNameTv;
    private ImageView mAvaterIm;

    public DefaultMemberInfoDialog(Activity activity, int anim) {
        super(activity, anim);

        setContentView(R.layout.member_info_dialog);
        mReportView = findViewById(R.id.member_info_report);
        mShutUpView = findViewById(R.id.member_info_shut_up);
        mKickOutView = findViewById(R.id.member_info_kick_out);
        mNameTv = (TextView)findViewById(R.id.member_info_name);
        mAvaterIm = (ImageView)findViewById(R.id.member_info_avatar);
    }


    @Override
    public void show() {
        // Populated right before super.show(), so reopening the dialog picks up a changed name or
        // avatar URL. showHeadIcon gets false here, unlike the host dialog's true.
        mNameTv.setText(getName());
        UIUtils.showHeadIcon(getContext(), mAvaterIm, getAvatarUrl(), false);
        super.show();
    }
}
