/*
 * Lets the user pick one of two authorization types for a novel and hands the updated novel back
 * to the calling screen. The novel arrives as JSON in an intent extra and is parsed once in
 * onCreate. Each row tap updates the shared novel object and its radio images through setSignType.
 * Save sends the novel back as JSON under the same extra key, with RESULT_OK.
 */
package com.app.activity.write;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.activity.base.ActivityBase;
import com.app.beans.write.Novel;
import com.app.utils.GsonUtils;
import com.app.utils.StringUtils;
import com.app.view.Toolbar;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

/**
 * 小说授权类型页面
 */

public class NovelAuthTypeActivity extends ActivityBase implements View.OnClickListener {

    private Toolbar toolbar;
    private Novel novel;
    private LinearLayout authFirstLayout;
    private ImageView authFirstImage;
    private LinearLayout authSecondLayout;
    private ImageView authSecondImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novel_auth_type);

        // The same extra key is used for the returned result, so the caller reads the edited novel
        // back under this key.
        String novelStr = getIntent().getStringExtra("NovelCreateSecondPageActivity.NOVEL_KEY");
        novel = GsonUtils.getGson().fromJson(novelStr, Novel.class);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackButton(this);
        toolbar.setCenterText("授权类型");
        toolbar.setRightText("保存");
        toolbar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save is accepted only once some sign type is set; otherwise the screen stays
                // open and shows a toast.
                if (StringUtils.isEmpty(novel.getSignType())) {
                    ToastHelper.showToast("请选择授权类型");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("NovelCreateSecondPageActivity.NOVEL_KEY", GsonUtils.getGson().toJson(novel));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        authFirstLayout = findViewById(R.id.ll_novel_auth_first);
        authFirstImage = findViewById(R.id.iv_novel_auth_first);
        authSecondLayout = findViewById(R.id.ll_novel_auth_second);
        authSecondImage = findViewById(R.id.iv_novel_auth_second);

        // Shows the type already stored on the novel; with no type stored, both radios start
        // unselected.
        setSignType(novel.getSignType());

        authFirstLayout.setOnClickListener(this);
        authSecondLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_novel_auth_first:
                // The first row stores code "1" and the second stores code "5".
                setSignType("1");
                break;
            case R.id.ll_novel_auth_second:
                setSignType("5");
                break;
        }
    }

    private void setSignType(String signType) {
        novel.setSignType(signType);
        // Any value other than "1" gets the second label, including null, so the name is set even
        // when no type is chosen.
        novel.setSignTypeName("1".equals(signType) ? "首发原创" : "驻站作品");
        // For "1" or "5" exactly one image shows as selected; any other value leaves both
        // unselected.
        authFirstImage.setImageResource("1".equals(signType) ? R.mipmap.radio_button_selected : R.mipmap.radio_button_unselected);
        authSecondImage.setImageResource("5".equals(signType) ? R.mipmap.radio_button_selected : R.mipmap.radio_button_unselected);
    }
}
