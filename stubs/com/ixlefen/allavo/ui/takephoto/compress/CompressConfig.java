/*
 * Stand-in for the TakePhoto library (not served by any registry), vendored by the account SDK
 * into this package: a value that the SDK's classes only hold and hand on.
 */
package com.ixlefen.allavo.ui.takephoto.compress;

public class CompressConfig {
}
