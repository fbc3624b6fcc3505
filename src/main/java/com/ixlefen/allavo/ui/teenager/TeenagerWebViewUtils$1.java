/*
 * Runnable that calls openFileChooser on the TeenagerWebViewUtils it holds each time it runs.
 */
package com.ixlefen.allavo.ui.teenager;

class TeenagerWebViewUtils$1 implements Runnable {

    final TeenagerWebViewUtils utils;

    TeenagerWebViewUtils$1(TeenagerWebViewUtils utils) {
        this.utils = utils;
    }
    @Override
    public void run() {
        utils.openFileChooser();
    }
}
