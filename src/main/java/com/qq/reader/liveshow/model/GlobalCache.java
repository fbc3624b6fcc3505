/*
 * Process-wide cache of gift image spans keyed by integer, plus the pixel height of gift images in
 * the chat list. clear discards the span map and the next getImageSpanCache call builds a fresh
 * empty one.
 */
package com.qq.reader.liveshow.model;

import android.content.Context;

import com.ixlefen.authorapp.R;
import com.qq.reader.liveshow.utils.CenterImageSpan;

import java.util.HashMap;

/**
 * 全局变量，缓存图片
 */
public class GlobalCache {
    private static HashMap<Integer, CenterImageSpan> giftImageSpan = new HashMap<>();

    public static HashMap<Integer, CenterImageSpan> getImageSpanCache() {
        // Rebuilds the map after clear has set it to null, so callers never receive null.
        if (giftImageSpan == null) {
            giftImageSpan = new HashMap<>();
        }
        return giftImageSpan;
    }

    public static void clear() {
        if (giftImageSpan != null) {
            giftImageSpan.clear();
            giftImageSpan = null;
        }
    }

    /**
     * -1 marks the height as not yet read; clear does not reset it.
     */
    private static int listGiftImageSize = -1;

    public static int getListGiftSize(Context context){
        // Resources are read only on the first call, and later calls return the stored value
        // whatever context they pass.
        if(listGiftImageSize == -1){
            listGiftImageSize = context.getResources().getDimensionPixelOffset(R.dimen.chat_list_gift_height);
        }
        return listGiftImageSize;
    }
}
