/*
 * Stand-in for the reader engine's page context (engine.PageContext), which no registry serves:
 * the size of the pages the engine lays out.
 */
package engine;

import pagelayout.PageRect;

public class PageContext {
    private PageRect pageSize = new PageRect(0, 0, 0, 0);

    public PageRect getPageSize() {
        return pageSize;
    }

    public void setPageSize(PageRect pageSize) {
        this.pageSize = pageSize;
    }
}
