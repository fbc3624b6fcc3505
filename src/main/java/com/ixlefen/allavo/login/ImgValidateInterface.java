package com.ixlefen.allavo.login;

/**
 * The image check that the SDK asks for during a login (YWCallBack.doValidate): the screen shows
 * the image, then sends the typed code back, or asks for a new image.
 */
public interface ImgValidateInterface {
    void doValidate(String sessionKey, String code, YWCallBack callBack);

    void reGetImgValidateCode(YWCallBack callBack);
}
