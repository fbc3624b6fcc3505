/*
 * Stand-in for the reader engine's paragraph action manager (readerkit.BookMarkLineManager), which
 * no registry serves: when the engine stand-in reports a line that is pressed long, it shows the
 * app's popup menu over it (edit that paragraph, or read aloud from there) and hands the choice to
 * the reading screen's listener.
 */
package readerkit;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.app.main.write.preview.view.PopupMenuWidget;

import java.util.Collections;

import bookdata.BookData;
import config.ReadConfig;
import markline.MarkLine;

public class BookMarkLineManager {
    /** The popup's items, as PopupMenuWidget names them. */
    private static final int ITEM_EDIT = 6;
    private static final int ITEM_READ_FROM_HERE = 7;

    private final Context context;
    private final ViewGroup rootView;
    private BookMarkLineListener listener;
    private PopupMenuWidget menu;

    public BookMarkLineManager(Context context, ReadConfig readConfig, BookData bookData, ViewGroup rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    public void setBookMarkLineListener(BookMarkLineListener listener) {
        this.listener = listener;
    }

    /** Offers the actions for the line at lineRect, which starts at offset and ends at endOffset. */
    public void onLineLongPressed(Rect lineRect, float lineHeight, long offset, long endOffset) {
        if (menu != null) {
            menu.dismiss();
        }
        menu = new PopupMenuWidget(context, rootView);
        menu.setOnItemClickListener((item, isMenuItem) -> {
            menu.dismiss();
            if (listener == null) {
                return;
            }
            if (item == ITEM_EDIT) {
                listener.onParaClick(offset, endOffset);
            } else if (item == ITEM_READ_FROM_HERE) {
                listener.onListenClick(offset);
            }
        });
        menu.show(lineRect, lineRect, Collections.singletonList(new MarkLine(lineHeight)));
    }

    public interface BookMarkLineListener {
        void onListenClick(long clickOffset);

        void onParaClick(long offset, long endOffset);
    }
}
