package com.app.author.common.view;

import android.view.View;

/**
 * A screen whose poster the share menu captures as an image: the view to capture and the
 * background colour (hex) that fills around it.
 */
public interface ViewProvider {

    View getView();

    String getTitle2();
}
