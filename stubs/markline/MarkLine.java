/*
 * Stand-in for the reader engine's marked line (markline.MarkLine), which no registry serves: a
 * line of the page that a press marks, with the height of its words.
 */
package markline;

public class MarkLine {
    private final Word word;

    public MarkLine(float lineHeight) {
        word = new Word(lineHeight);
    }

    public Word searchWord() {
        return word;
    }

    public static class Word {
        private final float lineHeight;

        Word(float lineHeight) {
            this.lineHeight = lineHeight;
        }

        public float getLineHeight() {
            return lineHeight;
        }
    }
}
