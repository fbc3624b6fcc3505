/*
 * Stand-in for the reader engine's book data (bookdata.BookData), which no registry serves: the
 * chapter that the app hands the reader (title and text) and its paragraph table, which maps an
 * offset in the chapter text (the title line lies before offset 0) to the paragraph it falls in,
 * with the paragraph's range in the chapter text.
 */
package bookdata;

import com.app.main.write.preview.reader.chapter.model.ParaRange;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import book.BookInfo;
import bookreader.BookReader;
import chapter.ChapterItem2;
import config.ReadConfig;

public class BookData extends BookInfo {
    private final ParaParser paraParser = new ParaParser();
    private String chapterName;
    private String chapterContent;
    private BookInfo bookInfo;
    private List<ChapterItem2> chapterItems;
    private BookReader reader;
    private ReadConfig readConfig;

    /** A token naming a chapter's title and text: the MD5 of both, in hex. */
    public static String generateToken(String chapterName, String chapterContent) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((chapterName + "\n" + chapterContent).getBytes(StandardCharsets.UTF_8));
            StringBuilder token = new StringBuilder();
            for (byte b : digest) {
                token.append(String.format("%02x", b));
            }
            return token.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public ParaParser getParaParser() {
        return paraParser;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChapterContent() {
        return chapterContent;
    }

    public void setChapterContent(String chapterContent) {
        this.chapterContent = chapterContent;
    }

    @Override
    public String getChapterTitle(long chapterId) {
        return chapterName;
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public void setChapterItems(List<ChapterItem2> chapterItems) {
        this.chapterItems = chapterItems;
    }

    public void setReader(BookReader reader) {
        this.reader = reader;
    }

    public void setReadConfig(ReadConfig readConfig) {
        this.readConfig = readConfig;
    }

    /** The paragraph table of the chapter that the reader shows. */
    public static class ParaParser {
        private final List<String> paragraphs = new ArrayList<>();
        private final List<ParaRange> paraRanges = new ArrayList<>();
        private String contentToken;
        private int firstParaIndex;
        private int lastParaIndex;

        public void setContentToken(String contentToken) {
            this.contentToken = contentToken;
        }

        /**
         * Splits the text the reader shows into paragraphs: its first line is the title, each
         * further non-blank line a paragraph of the chapter text, whose character and UTF-8 byte
         * offsets count from the start of the chapter text.
         */
        public void parse(String text, String token) {
            contentToken = token;
            paragraphs.clear();
            paraRanges.clear();
            String[] lines = text.split("\n", -1);
            int bodyStart = lines[0].length() + 1;
            int textOffset = 0;
            long byteOffset = 0;
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                boolean isTitle = i == 0;
                long byteLength = line.getBytes(StandardCharsets.UTF_8).length;
                if (!line.trim().isEmpty()) {
                    paragraphs.add(line);
                    paraRanges.add(new ParaRange(paraRanges.size(), isTitle ? 0 : textOffset - bodyStart,
                            isTitle ? 0 : byteOffset, line.length(), byteLength, isTitle));
                }
                if (!isTitle) {
                    byteOffset += byteLength + 1;
                }
                textOffset += line.length() + 1;
            }
            firstParaIndex = 0;
            lastParaIndex = paraRanges.size() - 1;
        }

        /**
         * The paragraph that holds the offset in the chapter text, or null; the title line holds
         * the offsets before 0. Works from the ranges alone, so a copy of the table (paragraphs
         * and ranges) resolves offsets too.
         */
        public ParaRange getParaRange(long offset) {
            for (int i = paraRanges.size() - 1; i >= 0; i--) {
                ParaRange range = paraRanges.get(i);
                int start = range.isTitle() ? -(range.getCharLength() + 1) : range.getStartCharOffset();
                if (start <= offset) {
                    return offset <= start + range.getCharLength() ? range : null;
                }
            }
            return null;
        }

        public List<String> getParagraphs() {
            return paragraphs;
        }

        public List<ParaRange> getParaRanges() {
            return paraRanges;
        }

        public int getFirstParaIndex() {
            return firstParaIndex;
        }

        public void setFirstParaIndex(int firstParaIndex) {
            this.firstParaIndex = firstParaIndex;
        }

        public int getLastParaIndex() {
            return lastParaIndex;
        }

        public void setLastParaIndex(int lastParaIndex) {
            this.lastParaIndex = lastParaIndex;
        }
    }
}
