/*
 * Stand-in for the reader engine's page rectangle (pagelayout.PageRect), which no registry serves.
 */
package pagelayout;

public class PageRect {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public PageRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getWidth() {
        return right - left;
    }

    public int getHeight() {
        return bottom - top;
    }
}
