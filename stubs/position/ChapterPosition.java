/*
 * Stand-in for the reader engine's page position (position.ChapterPosition), which no registry
 * serves: where a page stands among the pages of its chapter.
 */
package position;

public class ChapterPosition {
    public final int pageIndex;
    public final int pageCount;
    public final int secondaryPageIndex;
    public final int secondaryPageCount;

    public ChapterPosition(int pageIndex, int pageCount) {
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
        this.secondaryPageIndex = pageIndex;
        this.secondaryPageCount = pageCount;
    }
}
