/*
 * Stand-in for the CircularProgressButton library's OnAnimationEndListener (not served): told when
 * a morphing animation ends.
 */
package com.ixlefen.allavo.ui.view.loadbutton;

interface OnAnimationEndListener {

    void onAnimationEnd();
}
