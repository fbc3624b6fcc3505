/*
 * Task whose run() first runs the base task, then asks the owning SuperEngineView's paragraph-end
 * signature controller to refresh signatures for the view's current book. With a chapterId it
 * refreshes that one chapter; with a null chapterId it refreshes every key of pageCache, which
 * must therefore be Long. Nothing is refreshed while the controller is null.
 */
package com.ixlefen.reader.framework.view;

import com.ixlefen.component.task.ordinal.ReaderNetTask;

import java.util.Map;

import paraend.ParaEndController;

class ChapterPageCacheTask extends ReaderNetTask {
    final SuperEngineView owner;
    final Long chapterId;
    final Map pageCache;

    @Override
    public void run() {
        super.run();
        ParaEndController para = owner.paraEndSignatureController;
        if (para != null) {

            if (chapterId == null) {
                for (Object item : pageCache.entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    owner.paraEndSignatureController.refreshSignatures(owner.bookInfo.bookId, (Long) entry.getKey());
                }
            } else {
                owner.paraEndSignatureController.refreshSignatures(owner.bookInfo.bookId, chapterId);
            }

        }
    }

    ChapterPageCacheTask(
            final SuperEngineView owner,
            final Long chapterId,
            final Map pageCache) {
        super();
        this.owner = owner;
        this.chapterId = chapterId;
        this.pageCache = pageCache;
    }
}
