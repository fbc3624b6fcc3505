/*
 * Minimal contract shared by presenters; BasePresenterImpl gives start an empty body.
 */
package com.app.base;

public interface BasePresenter {
    /**
     * 开启
     */
    void start();
}
