/*
 * Keeps a reference to the detail activity as a listener for an AudioView. The class has no click
 * callback bodies; it only stores the activity it was given.
 */
package com.app.activity.message.godtalk;

import com.app.view.write.AudioView;

public final class GodTalkAudioListener implements AudioView.OnViewClickListener {
    public final GodTalkDetailActivity activity;

    public GodTalkAudioListener(GodTalkDetailActivity activity) {
        this.activity = activity;
    }
}
