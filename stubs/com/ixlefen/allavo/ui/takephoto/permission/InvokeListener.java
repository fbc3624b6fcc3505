/*
 * Stand-in for the TakePhoto library (not served by any registry), vendored by the account SDK
 * into this package: told before a photo action so that it can check permissions first.
 */
package com.ixlefen.allavo.ui.takephoto.permission;

import com.ixlefen.allavo.ui.takephoto.model.InvokeParam;

public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
