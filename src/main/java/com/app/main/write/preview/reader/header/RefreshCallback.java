package com.app.main.write.preview.reader.header;

/**
 * Called when a header's clock has moved on and the header should draw again.
 */
public interface RefreshCallback {
    void refresh();
}
