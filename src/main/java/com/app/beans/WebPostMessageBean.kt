/*
 * Holds a url and a data string; both stay empty until they are set.
 */
package com.app.beans

import androidx.annotation.Keep

@Keep
class WebPostMessageBean {
    var url = ""
    var data = ""
}
