package book;

/**
 * The book (in the chapter preview: the chapter) that the reader shows and read-aloud plays.
 */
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

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }
}
