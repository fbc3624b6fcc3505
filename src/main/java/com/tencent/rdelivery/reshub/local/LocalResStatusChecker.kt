/*
 * Works out a resource's local status by comparing the newest locally stored config with the
 * config RDelivery returns, where RDelivery's local data is allowed. getStatus picks the case. Any
 * result that keeps the local copy passes through statusWhenLocalValid, which can turn it into
 * DISABLED or FILE_INVALID.
 */
package com.tencent.rdelivery.reshub.local

import com.tencent.rdelivery.RDelivery
import com.tencent.rdelivery.reshub.ResConfig
import com.tencent.rdelivery.reshub.api.LocalResStatus
import com.tencent.rdelivery.reshub.fetch.toResConfig

/**
 * 校验本地资源状态
 */
class LocalResStatusChecker(
        private val localRes: LocalResConfigManager,
        private val rDelivery: RDelivery,
        private val validator: LocalResValidator
) {

    /**
     * Equal versions give GOOD. A lower local version gives NEED_UPDATE without checking local
     * files. A higher one gives LOCAL_ONLY, so local 5 against remote 3 is validated and may
     * return LOCAL_ONLY.
     */
    private fun compareLocalAndRDConfig(localCfg: ResConfig, rdCfg: ResConfig): LocalResStatus {
        if (localCfg.version == rdCfg.version) {
            return statusWhenLocalValid(LocalResStatus.GOOD, localCfg)
        }
        if (localCfg.version < rdCfg.version) {
            return LocalResStatus.NEED_UPDATE
        }
        return statusWhenLocalValid(LocalResStatus.LOCAL_ONLY, localCfg)
    }

    private fun statusWhenLocalValid(status: LocalResStatus, localCfg: ResConfig): LocalResStatus {
        // The disabled check runs first, so a disabled config with bad files reports DISABLED.
        if (validator.checkDisabled(localCfg) != null) return LocalResStatus.DISABLED
        if (validator.checkFileInvalid(localCfg) != null) return LocalResStatus.FILE_INVALID
        return status
    }

    fun getStatus(resId: String): LocalResStatus {
        val localCfg = localRes.getLatestResConfig(resId)
        val rdCfg = rDelivery.getRDeliveryDataByKey(resId, allowLocalData = true)?.toResConfig()
        return when {
            // With no local config, the result depends only on whether RDelivery knows the
            // resource.
            localCfg == null -> {
                if (rdCfg == null) LocalResStatus.NOT_EXIST else LocalResStatus.NEED_DOWNLOAD
            }

            rdCfg == null -> {
                statusWhenLocalValid(LocalResStatus.LOCAL_ONLY, localCfg)
            }

            else -> {
                compareLocalAndRDConfig(localCfg, rdCfg)
            }
        }
    }
}
