package com.bumptech.glide;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

/**
 * Tests only: the module that Glide looks up by this name, with no options and no components, as
 * the app runs without one. Without it Glide reads its modules from the manifest through the
 * package manager, which Robolectric empties between tests; an earlier test's image still decoding
 * then starts Glide in that gap, the read fails, and Glide 4.12 stays "initializing" for the next
 * test. The app's manifest names no Glide module, so skipping the read changes nothing else.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }
}
