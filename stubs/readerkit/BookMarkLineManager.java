/*
 * Stand-in for the reader engine's paragraph action manager (readerkit.BookMarkLineManager), which
 * no registry serves: holds the reading screen's listener, which the engine stand-in calls with the
 * range of a line that is pressed long (to edit that paragraph).
 */
package readerkit;

import android.content.Context;
import android.view.View;

import bookdata.BookData;
import config.ReadConfig;

public class BookMarkLineManager {
    private BookMarkLineListener listener;

    public BookMarkLineManager(Context context, ReadConfig readConfig, BookData bookData, View rootView) {
    }

    public void setBookMarkLineListener(BookMarkLineListener listener) {
        this.listener = listener;
    }

    public BookMarkLineListener getBookMarkLineListener() {
        return listener;
    }

    public interface BookMarkLineListener {
        void onListenClick(long clickOffset);

        void onParaClick(long offset, long endOffset);
    }
}
