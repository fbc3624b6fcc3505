package com.ixlefen.allavo.login;

/**
 * Handed to AllaVo.setParamsSignCallback by the host app; the SDK's bodies are protected, so no
 * member of it is called from readable code.
 */
public interface ParamsSignCallback {
}
