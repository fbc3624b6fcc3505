/*
 * Host detail dialog: the constructor sets a fixed layout and looks up its action, name and avatar
 * views once, and each show() fills in the name and avatar from the base dialog's getters before
 * displaying it.
 */
package com.qq.reader.liveshow.views.customviews;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.utils.UIUtils;

public class DefaultAuthorDetailDialog extends BaseAuthorDetailDialog {

    private View mReportTv;
    private View mFollowTv;
    private TextView mShutUpTv;
    private ImageView mAvatarTv;
    private TextView mNameTv;
    private View mKickOutTv;

    public DefaultAuthorDetailDialog(Activity activity, int mediaType) {
        super(activity, mediaType);

        setContentView(R.layout.host_info_layout);
        mReportTv = findViewById(R.id.host_detail_dialog_report_tv);
        mFollowTv = findViewById(R.id.host_detail_dialog_follow_tv);
        mShutUpTv = (TextView)findViewById(R.id.host_detail_dialog_shut_up);
        mAvatarTv = (ImageView)findViewById(R.id.host_info_avatar);
        mNameTv = (TextView)findViewById(R.id.host_info_name);
        mKickOutTv = findViewById(R.id.host_detail_dialog_kick_out);
    }


    @Override
    public void show() {
        // The name and avatar are filled in just before super.show(), so every showing uses the
        // current name and avatar URL. The flag passed to showHeadIcon is true here, while the
        // member dialog passes false.
        mNameTv.setText(getName());
        UIUtils.showHeadIcon(getContext(), mAvatarTv, getAvatarUrl(), true);
        super.show();
    }
}
