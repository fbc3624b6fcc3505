/*
 * Defines a single no-argument action that a caller runs through execute.
 */
package com.app.author.floatwindow;

interface FloatAction {

    void execute();
}
