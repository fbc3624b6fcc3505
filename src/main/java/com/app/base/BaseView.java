/*
 * View side of the presenter pairing: the presenter is handed to the view through setPresenter.
 */
package com.app.base;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
