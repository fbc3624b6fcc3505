// Stand-in for part of the RDelivery/ResHub remote-config SDK (com.tencent.rdelivery, served by no
// registry that this project reaches): only the members that the SDK files in the tree call.
package com.tencent.rdelivery.reshub.local

import com.tencent.rdelivery.reshub.ResConfig
import java.io.File

/** Checks a stored resource; each check gives the reason it fails, or null when it passes. */
class LocalResValidator {

    fun checkDisabled(config: ResConfig): String? = if (config.close) "resource closed" else null

    fun checkFileInvalid(config: ResConfig): String? {
        val path = config.localPath ?: return "no local file"
        return if (File(path).isFile) null else "missing file $path"
    }
}
