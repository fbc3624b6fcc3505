/*
 * Supplies the page shown when a live broadcast ends. The constructor inflates the layout without
 * attaching it and wires the return button. startLoad later attaches the page to the dialog
 * container and fills in the host's name and avatar. Pressing return hands control back through
 * the room state control.
 */
package com.qq.reader.liveshow.views.customviews;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.utils.UIUtils;
import com.qq.reader.liveshow.views.roomdialog.LiveEnterRoomDialog;

/**
 * 直播结束frame的UI
 */
public class DefaultLiveEndFrame extends BaseLiveEndFrame {

    private ImageView mAvatarIm;
    private TextView mLiveHostName;
    private View rootView;

    public DefaultLiveEndFrame(final LiveEnterRoomDialog.LiveRoomStateChangeControl control, Activity activity, ViewGroup dialogContent) {
        super(control, activity, dialogContent);

        // attachToRoot is false, so the page stays detached until startLoad adds it to
        // mDialogContent.
        rootView = LayoutInflater.from(activity).inflate(R.layout.live_end_page_host_dialog, dialogContent, false);
        mLiveHostName = (TextView)rootView.findViewById(R.id.live_end_page_host_name);
        mAvatarIm = (ImageView)rootView.findViewById(R.id.live_end_page_host_head_icon);
        TextView returnBtn = (TextView)rootView.findViewById(R.id.btn_cancel);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends step 7 with a null payload; the control decides what that step does.
                control.doNextStep(7, null);
            }
        });
    }

    @Override
    public void startLoad() {
        // Base setup runs before this page is attached and populated.
        super.startLoad();
        mDialogContent.addView(rootView);
        UIUtils.showHeadIcon(mContext, mAvatarIm, getAvatarUrl(), true);
        mLiveHostName.setText(getName());
    }
}
