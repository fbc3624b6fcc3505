// Stand-in for part of the RDelivery/ResHub remote-config SDK (com.tencent.rdelivery, served by no
// registry that this project reaches): only the members that the SDK files in the tree call.
package com.tencent.rdelivery.reshub.local

import com.tencent.rdelivery.reshub.ResConfig
import java.util.concurrent.ConcurrentHashMap

/** The newest configuration of each resource stored on this device. */
class LocalResConfigManager {
    private val configs = ConcurrentHashMap<String, ResConfig>()

    fun saveResConfig(config: ResConfig) {
        val old = configs[config.id]
        if (old == null || old.version <= config.version) configs[config.id] = config
    }

    fun getLatestResConfig(resId: String): ResConfig? = configs[resId]
}
