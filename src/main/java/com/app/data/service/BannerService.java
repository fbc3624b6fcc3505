package com.app.data.service;

import app.core.data.api.DiscoverHotReplyApi;

import com.app.network.ApiResult;
import com.app.view.customview.view.SupportATEditText;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;

/**
 * Publishes a viewpoint under a topic (caid): the text goes as one plain-text item, without a
 * picture.
 */
public class BannerService {

    public Flowable<ApiResult> publishTopic(String caId, String text) {
        List<Object> content = new ArrayList<>();
        content.add(new SupportATEditText.InputTypeBean(1, text));
        return new DiscoverHotReplyApi().publishPost(caId, content, "0", "0", null);
    }
}
