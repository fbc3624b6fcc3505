/*
 * An OkHttp callback that keeps the list it was built with for its native onFailure and onResponse
 * handlers. OkHttp calls exactly one of them for each enqueued call.
 */
package com.ixlefen.allavo.mta;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import shellsuperv.vmppro;

public class AllaVoMtaNetUtilCallback implements Callback {
    static {
        vmppro.init(193);
        vmppro.init(192);
    }

    private final List mtas;

    public AllaVoMtaNetUtilCallback(List mtas) {
        this.mtas = mtas;
    }


    @Override
    public native void onFailure(Call call, IOException e);

    @Override
    public native void onResponse(Call call, Response response);
}
