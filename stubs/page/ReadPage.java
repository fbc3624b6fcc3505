/*
 * Stand-in for the reader engine's page model (page.ReadPage), which no registry serves: the lines
 * of one page of a chapter, the character range they cover in the chapter's text and where the
 * page stands among the chapter's pages. Only the members the app calls.
 */
package page;

import java.util.List;

import chapter.ChapterItem2;
import position.ChapterPosition;

public class ReadPage<T> {
    private final List<String> lines;
    private final int startOffset;
    private final int endOffset;
    private final ChapterItem2 chapter;
    private ChapterPosition pageIndexInfo;
    private T content;

    public ReadPage(ChapterItem2 chapter, List<String> lines, int startOffset, int endOffset) {
        this.chapter = chapter;
        this.lines = lines;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    /** The lines drawn on the page, top to bottom. */
    public List<String> getPageItems() {
        return lines;
    }

    /** Offset of the page's first character in the chapter's text. */
    public int getStartOffset() {
        return startOffset;
    }

    /** Offset just past the page's last character in the chapter's text. */
    public int getEndOffset() {
        return endOffset;
    }

    public ChapterItem2 getChapter() {
        return chapter;
    }

    public ChapterPosition getPageIndexInfo() {
        return pageIndexInfo;
    }

    public void setPageIndexInfo(ChapterPosition pageIndexInfo) {
        this.pageIndexInfo = pageIndexInfo;
    }

    /** The page's special content (a specialpage.SpecialPage2); null on a text page. */
    public T pageContent() {
        return content;
    }

    public boolean isHeaderHidden() {
        return false;
    }

    public boolean isPageHidden() {
        return false;
    }

    public boolean isSecondaryPageHidden() {
        return false;
    }
}
