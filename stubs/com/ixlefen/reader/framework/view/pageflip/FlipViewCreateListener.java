/*
 * Stand-in for the reader engine's flip-view listener
 * (com.ixlefen.reader.framework.view.pageflip.FlipViewCreateListener), which no registry serves:
 * called around a change of the page-turn mode.
 */
package com.ixlefen.reader.framework.view.pageflip;

public interface FlipViewCreateListener {
    void afterFlipViewCreate(int oldPageMode, int newPageMode);

    void beforeFlipViewCreate(int oldPageMode, int newPageMode);
}
