/*
 * Handles the banner HTTP response. A non-null response with code 2000 passes its results to
 * StartActivity.O1; a null response or any other code goes to StartActivity.P1, the same call the
 * error handler makes.
 */
package com.app.activity;

import com.app.beans.message.ScreenBanner;
import com.app.network.HttpResponse;

import io.reactivex.functions.Consumer;

import java.util.List;

class BannerResponseConsumer implements Consumer<HttpResponse<List<ScreenBanner>>> {
    final StartActivity activity;

    BannerResponseConsumer(StartActivity act) {
        activity = act;
    }

    @Override
    public void accept(HttpResponse<List<ScreenBanner>> res) throws Exception {
        if (res != null && res.getCode() == 2000) {
            StartActivity.O1(activity, res.getResults());
        } else {
            StartActivity.P1(activity);
        }
    }
}
