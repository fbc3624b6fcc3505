package com.ixlefen.allavo;

/**
 * The account server that the SDK's URLs point at (Urls.hostType, AllaVo.init).
 */
public enum HostType {
    PTLOGIN
}
