/*
 * Stand-in for the CircularProgressButton library's StrokeGradientDrawable (not served): the
 * button's background that the morphing animation is handed; nothing calls into it here.
 */
package com.ixlefen.allavo.ui.view.loadbutton;

class StrokeGradientDrawable {
}
