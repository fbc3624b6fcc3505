/*
 * Runs a telecom one-tap login as a chain of asynchronous calls. preLogin fetches a pre-login
 * model holding an access code, login then trades that code through AllaVoManager.telecomLogin for
 * an access token, and AllaVo.phoneAutoLogin turns the token into a user model. Each result is
 * stored in a public field and announced to the optional valueChanged listener before the caller's
 * callback hears success. An error at any step reaches failed with that step's code and message.
 */
package com.ixlefen.allavo.telecom;

import com.ixlefen.allavo.AllaVo;
import com.ixlefen.allavo.callbacks.DefaultYWCallback;
import com.ixlefen.allavo.login.AllaVoManager;
import com.ixlefen.allavo.model.AllaVoUserModel;
import com.ixlefen.allavo.model.YWTelecomLoginModel;
import com.ixlefen.allavo.model.YWTelecomPreLoginModel;

public class YWTelecomLoginViewModel {

    /**
     * May be null, in which case the setters only store the value.
     */
    public YWTelecomLoginViewModelValueChanged valueChanged;

    public YWTelecomPreLoginModel preLoginModel;
    public AllaVoUserModel userModel;

    public interface YWTelecomLoginViewModelValueChanged {
        void preLoginModelChanged();

        void userModelChanged();
    }

    private void setPreLoginModel(YWTelecomPreLoginModel model) {
        preLoginModel = model;
        if (valueChanged != null) {
            valueChanged.preLoginModelChanged();
        }
    }

    private void setUserModel(AllaVoUserModel model) {
        userModel = model;
        if (valueChanged != null) {
            valueChanged.userModelChanged();
        }
    }

    /**
     * Every method here accepts a null callback and then reports nothing.
     */
    public interface YWTelecomLoginViewModelCallback {
        void failed(int code, String msg);

        void success();
    }

    public void login(final YWTelecomLoginViewModelCallback callback) {
        // Each login starts a fresh pre-login, replacing preLoginModel before the access code is
        // read.
        preLogin(new YWTelecomLoginViewModelCallback() {
            @Override
            public void failed(int code, String msg) {
                if (callback != null) {
                    callback.failed(code, msg);
                }
            }

            @Override
            public void success() {
                // Without a pre-login model or accessCode, failed gets the pre-login's result and
                // msg, or -1 and an empty text when there is no model.
                if (preLoginModel != null && preLoginModel.accessCode != null) {
                    AllaVoManager.getInstance().telecomLogin(preLoginModel.accessCode, new DefaultYWCallback() {
                        @Override
                        public void onError(int code, String msg) {
                            if (callback != null) {
                                callback.failed(code, msg);
                            }
                        }

                        @Override
                        public void onTelecomLogin(final YWTelecomLoginModel model) {

                            // preLoginModel is read from the field again here, when the token
                            // arrives, rather than from a captured copy.
                            AllaVo.phoneAutoLogin(preLoginModel.telecomType(), model.accessToken, new DefaultYWCallback() {
                                @Override
                                public void onError(int code, String msg) {
                                    if (callback != null) {
                                        callback.failed(code, msg);
                                    }
                                }

                                @Override
                                public void onPhoneAutoLogin(AllaVoUserModel model) {
                                    // The user model is stored and the listener notified before
                                    // the caller hears success.
                                    setUserModel(model);

                                    if (callback != null) {
                                        callback.success();
                                    }
                                }
                            });
                        }
                    });
                } else if (callback != null) {
                    callback.failed(preLoginModel != null ? preLoginModel.result : -1,
                            preLoginModel != null ? preLoginModel.msg : "");
                }
            }
        });
    }

    public void preLogin(final YWTelecomLoginViewModelCallback callback) {
        AllaVoManager.getInstance().telecomPreLogin(new DefaultYWCallback() {
            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.failed(code, msg);
                }
            }

            @Override
            public void onPreLogin(YWTelecomPreLoginModel model) {
                // The model is stored and announced even when it is null or has no access code;
                // login checks for that afterwards.
                setPreLoginModel(model);

                if (callback != null) {
                    callback.success();
                }
            }
        });
    }
}
