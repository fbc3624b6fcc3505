/*
 * Stand-in for the reader engine's read settings (settings.PageInfo), which no registry serves:
 * the page-turn mode in use and the layout mode.
 */
package settings;

public class PageInfo {
    private int pageMode = 1;

    public int getPageMode() {
        return pageMode;
    }

    public void setPageMode(int pageMode) {
        this.pageMode = pageMode;
    }

    /** One layout mode: a single page on the screen. */
    public int getLayoutMode() {
        return 0;
    }
}
