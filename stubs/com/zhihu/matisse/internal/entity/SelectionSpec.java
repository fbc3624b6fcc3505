// Stand-in for the Matisse picker's SelectionSpec (com.zhihu.matisse, a locally modified library
// that no registry serves): the one shared set of options that a picker or preview request fills
// and that the screen it starts reads back.
package com.zhihu.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.util.List;
import java.util.Set;

public final class SelectionSpec {

    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public Set<MimeType> mimeTypeSet;
    public boolean mediaTypeExclusive;
    public boolean showSingleMediaType;
    public int orientation;
    public boolean countable;
    public int maxSelectable;
    public int maxImageSelectable;
    public int maxVideoSelectable;
    public List<Filter> filters;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public int spanCount;
    public int gridExpectedSize;
    public float thumbnailScale;
    public ImageEngine imageEngine;
    public boolean autoHideToobar;
    public boolean originalable;
    public int originalMaxSize;
    public OnSelectedListener onSelectedListener;
    public OnCheckedListener onCheckedListener;
    public boolean showPreview;
    public int themeId;
    /** Largest video a picker accepts, in MB; 0 for no limit. */
    public int vedioLimitSto;
    /** Shortest and longest video a picker accepts, in seconds; null for no limit. */
    public List<Integer> vedioLimitTime;

    // what the preview screen shows
    public int collectionType;
    public String coverImage;
    public String duration;
    public boolean hideDelete;
    public int imageX;
    public int imageY;
    public boolean isPreview;
    public String path;
    public String selectedAlbum;
    public String selectedItem;

    private SelectionSpec() {
        reset();
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }

    public static SelectionSpec getCleanInstance() {
        INSTANCE.reset();
        return INSTANCE;
    }

    private void reset() {
        mimeTypeSet = null;
        mediaTypeExclusive = true;
        showSingleMediaType = false;
        orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        countable = false;
        maxSelectable = 1;
        maxImageSelectable = 0;
        maxVideoSelectable = 0;
        filters = null;
        capture = false;
        captureStrategy = null;
        spanCount = 3;
        gridExpectedSize = 0;
        thumbnailScale = 0.5f;
        imageEngine = null;
        autoHideToobar = false;
        originalable = false;
        originalMaxSize = Integer.MAX_VALUE;
        onSelectedListener = null;
        onCheckedListener = null;
        showPreview = true;
        themeId = 0;
        vedioLimitSto = 0;
        vedioLimitTime = null;
        collectionType = 0;
        coverImage = null;
        duration = null;
        hideDelete = false;
        imageX = 0;
        imageY = 0;
        isPreview = false;
        path = null;
        selectedAlbum = null;
        selectedItem = null;
    }

    public boolean needOrientationRestriction() {
        return orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /** Whether the request asks for videos only. */
    public boolean onlyShowVideos() {
        if (mimeTypeSet == null || mimeTypeSet.isEmpty()) {
            return false;
        }
        for (MimeType type : mimeTypeSet) {
            if (!type.isVideo()) {
                return false;
            }
        }
        return true;
    }
}
