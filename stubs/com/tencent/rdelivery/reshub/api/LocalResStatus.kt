// Stand-in for part of the RDelivery/ResHub remote-config SDK (com.tencent.rdelivery, served by no
// registry that this project reaches): only the members that the SDK files in the tree call.
package com.tencent.rdelivery.reshub.api

enum class LocalResStatus { GOOD, NEED_UPDATE, NEED_DOWNLOAD, LOCAL_ONLY, NOT_EXIST, DISABLED, FILE_INVALID }
