/*
 * Stand-in for the reader engine's book entity (com.ixlefen.reader.framework.entity.YWReadBookInfo),
 * which no registry serves: the book that the engine opens. Only the members the app calls.
 */
package com.ixlefen.reader.framework.entity;

public class YWReadBookInfo {
    private boolean localBook;
    private String bookId;
    private String bookName;
    private String format;
    private int bookType;

    public boolean isLocalBook() {
        return localBook;
    }

    public void setLocalBook(boolean localBook) {
        this.localBook = localBook;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }
}
