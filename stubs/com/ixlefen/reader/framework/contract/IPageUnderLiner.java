/*
 * Stand-in for the reader engine's underline contract
 * (com.ixlefen.reader.framework.contract.IPageUnderLiner), which no registry serves: where a text
 * position lies against the page on screen.
 */
package com.ixlefen.reader.framework.contract;

public interface IPageUnderLiner {
    enum PointLocation {
        BEFORE_PAGE, IN_PAGE, AFTER_PAGE
    }
}
