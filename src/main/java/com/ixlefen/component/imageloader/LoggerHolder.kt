/*
 * Holds one volatile global Logger2, and ImageComponent logs config changes only while it is
 * non-null.
 */
package com.ixlefen.component.imageloader

// 单例对象，用于持有全局日志实例
object LoggerHolder {
    @Volatile
    private var logger: Logger2? = null

    fun getLogger(): Logger2? {
        return logger
    }

    // 接口仅是日志记录规范
    interface Logger2 {
        fun log(message: String)
    }
}
