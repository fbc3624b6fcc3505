/*
 * One lazily created shared instance answers whether the app holds a runtime permission; anything
 * but PERMISSION_GRANTED, including denied, returns false.
 */
package com.ixlefen.component.imageloader.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * 权限检查
 */
class PermissionUtils private constructor() {

    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    companion object {
        val instance: PermissionUtils by lazy { PermissionUtils() }
    }
}
