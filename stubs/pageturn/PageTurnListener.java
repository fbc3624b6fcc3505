/*
 * Stand-in for the reader engine's page-turn callbacks (pageturn.PageTurnListener), which no
 * registry serves.
 */
package pageturn;

import page.ReadPage;

public interface PageTurnListener {
    void onPageTurned(boolean next, ReadPage<?> current, ReadPage<?> target);

    void onChapterFirstPage();

    boolean checkModifyPage(ReadPage<?> page, PageModifyInfo info);

    void onChapterEndPage();

    void onBeforeTurnPage(boolean next, ReadPage<?> current, ReadPage<?> target);

    void onBookFirstPage();

    void onPageChanged(ReadPage<?> old, ReadPage<?> newPage);

    void onBookEndPage();
}
