/*
 * Stand-in for the reader engine's chapter list item (chapter.ChapterItem2), which no registry
 * serves. Only the members the app calls.
 */
package chapter;

public class ChapterItem2 {
    private long chapterId;
    private String title;

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
