/*
 * Stand-in for the reader engine's book model (book.BookInfo), which no registry serves: the id,
 * name and chapter title of the book that the preview opens. Only the members the app calls.
 */
package book;

public class BookInfo {
    private Long bookId;
    private String bookName;
    private String chapterTitle;

    public Long getBookId() {
        return bookId;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    /** The title of the chapter with the given id; the preview holds one chapter. */
    public String getChapterTitle(long chapterId) {
        return chapterTitle;
    }
}
