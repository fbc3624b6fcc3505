package com.ixlefen.allavo.model;

/**
 * The carrier's answer before a one-key login: the masked local number and the carrier
 * (1 China Mobile, 2 China Unicom, other China Telecom).
 */
public interface IOperatorPreLogin {
    String getPhoneNumber();

    int getOperatorType();

    String getAccessCode();

    /**
     * Whether this carrier's one-key login is switched on in the given settings.
     */
    boolean isCheckConfig(AllaVoSettingModel setting);
}
