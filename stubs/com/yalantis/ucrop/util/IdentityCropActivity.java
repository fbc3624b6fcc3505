/*
 * Part of the stand-in for the app's uCrop fork (see IdentityCropHelper): uCrop's crop screen,
 * whose result also carries the photo's type, the web page's parameter and the output path.
 */
package com.yalantis.ucrop.util;

import android.content.Intent;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

public class IdentityCropActivity extends UCropActivity {

    @Override
    protected void setResultUri(Uri uri, float resultAspectRatio, int imageWidth, int imageHeight) {
        setResult(RESULT_OK, new Intent()
                .putExtra(UCrop.EXTRA_OUTPUT_URI, uri)
                .putExtra("mType", getIntent().getIntExtra("mType", 11))
                .putExtra("type", getIntent().getStringExtra("type"))
                .putExtra("image_path_gallary", uri.getPath()));
    }
}
