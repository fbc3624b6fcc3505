/*
 * Stand-in for the TakePhoto library (not served by any registry), vendored by the account SDK
 * into this package: the base screen whose subclasses get the photo taker's result.
 */
package com.ixlefen.allavo.ui.takephoto.app;

import android.app.Activity;

public abstract class TakePhotoActivity extends Activity implements TakePhoto.TakeResultListener {
}
