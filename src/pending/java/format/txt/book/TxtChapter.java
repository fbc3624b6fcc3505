/*
 * Carries a text chapter's charset, content, byte length, position, ids and download flag as
 * public mutable fields, and declares a parser type for content.
 */
package format.txt.book;

import com.ixlefen.reader.engine.model.Chapter;
import ni.FormatInfo;

public class TxtChapter extends Chapter {

    public String charset;
    public String content;
    public int buffLen; //内容对应 byte的长度
    public int position;

    public String bookId; //书籍id
    public long chapterId;//章节id
    public boolean success; //下载状态

    // 章节格式化后的内容信息
    public FormatInfo chapterFormatInfo;

    /**
     * Single-method callback mapping a content string to a FormatInfo.
     */
    public interface FormatInfoParser {
       FormatInfo parse(String content);
    }
}
