/*
 * Stand-in for the reader engine's content provider for a chapter preview
 * (previewcontent.PreviewContentProvider), which no registry serves: the text of the one chapter
 * that the app hands the engine, its title on the first line.
 */
package previewcontent;

import bookdata.BookData;

public class PreviewContentProvider {
    public String getChapterText(BookData bookData) {
        String name = bookData.getChapterName() == null ? "" : bookData.getChapterName();
        String content = bookData.getChapterContent() == null ? "" : bookData.getChapterContent();
        return name + "\n" + content;
    }
}
