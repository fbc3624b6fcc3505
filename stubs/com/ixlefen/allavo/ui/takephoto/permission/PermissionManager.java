/*
 * Stand-in for the TakePhoto library (not served by any registry), vendored by the account SDK
 * into this package: holds the permission states that an InvokeListener answers.
 */
package com.ixlefen.allavo.ui.takephoto.permission;

public class PermissionManager {

    public enum TPermissionType {
        GRANTED, DENIED, WAIT, NOT_NEED
    }
}
