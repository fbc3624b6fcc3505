/*
 * Holds a serializable reading position (ccid, chapterSeq, offset) plus an anchor string that
 * toString leaves out.
 */
package com.app.main.write.tts.model

import java.io.Serializable

class ReadProgressInfo: Serializable {

    var ccid: Long? = 0

    var chapterSeq: Int? = 0

    var offset: Long? = 0

    var anchor: String = ""

    override fun toString(): String {
        return "ccid = $ccid, chapterSeq = $chapterSeq, offset = $offset"
    }
}
