/*
 * Stand-in for the reader engine's resource provider (readerkit.ReaderResourceProvider), which no
 * registry serves. The engine stand-in takes its resources from the views' own context.
 */
package readerkit;

import android.content.Context;

public class ReaderResourceProvider {
    public ReaderResourceProvider(Context context) {
    }
}
