/*
 * Reuses the parent chapter screen, setting keyboardPending true before the parent's onCreate
 * runs.
 */
package com.app.activity.write;

import android.os.Bundle;

public class ManageNewChapterActivity extends ManageChapterActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned first so the flag already holds during the parent's setup.
		keyboardPending = true;
		super.onCreate(savedInstanceState);
	}
}
