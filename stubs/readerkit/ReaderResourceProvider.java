/*
 * Stand-in for the reader engine's resource provider (readerkit.ReaderResourceProvider), which no
 * registry serves: the context the engine takes its resources from.
 */
package readerkit;

import android.content.Context;

public class ReaderResourceProvider {
    private final Context context;

    public ReaderResourceProvider(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
