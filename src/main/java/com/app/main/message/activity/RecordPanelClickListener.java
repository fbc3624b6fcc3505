package com.app.main.message.activity;

import com.app.view.write.AudioView;

/**
 * The recording panel's click listener of the question detail screen; it keeps a final reference
 * to the screen it was created with.
 */
final class RecordPanelClickListener implements AudioView.OnViewClickListener {
    final GodTalkDetailActivity activity;

    RecordPanelClickListener(GodTalkDetailActivity activity) {
        this.activity = activity;
    }
}
