/*
 * Sets up the exemption exchange screen. It reads the author info and the novel to exchange from
 * dataCache, and takes the already-exchanged count from the launching intent, defaulting to 0. It
 * then sets the toolbar title and back button. Each read is wrapped on its own, so a failure
 * leaves only that one field at its default.
 */
package com.app.activity.me.integral;

import android.os.Bundle;

import com.app.activity.base.ActivityBase;
import com.app.beans.me.AuthorInfo;
import com.app.beans.write.Novel;
import com.app.network.HttpRequester;
import com.app.view.Toolbar;
import com.ixlefen.authorapp.R;

//勤奋豁免权兑换界面
public class ExemptionExchangeActivity extends ActivityBase {
    private AuthorInfo authorInfo;
    //顶部toolbar
    private Toolbar toolbar;

    private int exchangedCount = 0;
    private Novel exchangeNovel;

    HttpRequester requester = new HttpRequester(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exemption_exchange);

        try {
            authorInfo = (AuthorInfo) dataCache.get("AuthorInfo");
        } catch (Exception e) {
        }
        try {
            exchangeNovel = (Novel) dataCache.get("ExchangeNovel");
        } catch (Exception e) {
        }
        try {
            exchangedCount = getIntent().getIntExtra("exchangedCount", 0);
        } catch (Exception e) {
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLeftText("勤奋豁免权");
        toolbar.setBackButton(this);


    }
}
