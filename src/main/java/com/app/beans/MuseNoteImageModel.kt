/*
 * Carries the noteIdx, imgIdx and imageData strings and a mutable lineImgIdxs list; all of them
 * start empty.
 */
package com.app.beans

import androidx.annotation.Keep

@Keep
class MuseNoteImageModel {
    var noteIdx = "";
    var imgIdx = "";
    var imageData = "";
    var lineImgIdxs : MutableList<String> = ArrayList()
}
