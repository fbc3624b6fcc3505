/*
 * Shows a panel of message-type tags passed in as two parallel intent lists, lets the user pick
 * any of them, and submits the picked types through saveTags. onTagsSelected rebuilds
 * selectedTypes on each selection change, and the confirm button sends that list. A successful
 * save swaps the tag panel for a success panel with a tappable background, and the close icon, the
 * acknowledge button and the background each finish the activity.
 */
package com.app.main.message.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.main.base.activity.RxActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.report.ReportUtils;
import com.app.view.ToastHelper;
import com.app.view.flowTagLayout.FlowTagLayout;
import com.ixlefen.authorapp.R;

import app.api.MessageApi;

import com.app.view.flowTagLayout.TagAdapter2;

import java.util.ArrayList;
import java.util.List;

import com.app.network.ApiResult;

public class MessageTopActivity extends RxActivity implements View.OnClickListener, TagAdapter2.OnTagSelectListener {
    private LinearLayout llSetting;
    private LinearLayout llSuccess;
    private LinearLayout llClose;
    private FlowTagLayout flowTagLayout;
    private TextView tvSure;
    private View viewBg;
    private TextView tvRoger;
    TagAdapter2 tagAdapter;
    MessageApi repository;
    /**
     * Both lists are replaced by the intent extras "name" and "type". They must share one order,
     * since a selected tag index is looked up in typeList.
     */
    private ArrayList<String> nameList = new ArrayList<>();
    private ArrayList<String> typeList = new ArrayList<>();
    /**
     * Rebuilt on every selection callback and passed as-is to saveTags; with nothing selected, an
     * empty list is submitted.
     */
    private List<String> selectedTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_top);
        repository = new MessageApi();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the window spans the full width and is only
        // as tall as its content.
        getWindow().setLayout(-1, -2);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        llSetting = (LinearLayout) findViewById(R.id.ll_message_setting);
        llSuccess = (LinearLayout) findViewById(R.id.ll_setting_success);
        llClose = (LinearLayout) findViewById(R.id.ll_iv_close);
        flowTagLayout = (FlowTagLayout) findViewById(R.id.ft_common_message_list);
        tvSure = (TextView) findViewById(R.id.tv_sure);
        viewBg = findViewById(R.id.view_bg);
        tvRoger = (TextView) findViewById(R.id.tv_roger);
        // At start the tag panel shows and the success panel and background are hidden, so a tap
        // on the background can close the activity only after a successful save.
        llSetting.setVisibility(View.VISIBLE);
        viewBg.setVisibility(View.GONE);
        llSuccess.setVisibility(View.GONE);
        llClose.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        viewBg.setOnClickListener(this);
        tvRoger.setOnClickListener(this);
        nameList = getIntent().getStringArrayListExtra("name");
        typeList = getIntent().getStringArrayListExtra("type");
        tagAdapter = new TagAdapter2(this);
        flowTagLayout.setAdapter(tagAdapter);
        tagAdapter.setNames(nameList);
        tagAdapter.setTypes(typeList);
        tagAdapter.setOnTagSelectListener(this);
    }

    private void submitTags(List<String> tags) {
        addDisposable(repository.saveTags(tags)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ApiResult>() {
                    @Override
                    public void accept(ApiResult response) throws Exception {
                        // The response body is not read; success only swaps the visible panels.
                        llSetting.setVisibility(View.GONE);
                        viewBg.setVisibility(View.VISIBLE);
                        llSuccess.setVisibility(View.VISIBLE);
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                    }
                }));
    }

    @Override
    public void onTagsSelected(View parent, int position, List<Integer> selectedTags) {
        // Cleared first because the callback gets the whole current selection, not a change.
        // Example: indices [0, 2] with typeList [a, b, c] give selectedTypes [a, c].
        selectedTypes.clear();
        if (selectedTags != null && selectedTags.size() > 0) {
            for (int i = 0; i < selectedTags.size(); i++) {
                int index = selectedTags.get(i);
                selectedTypes.add(typeList.get(index));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                ReportUtils.track("ZJ_P_newspopup_A2");
                submitTags(selectedTypes);
                break;
            case R.id.ll_iv_close:
            case R.id.tv_roger:
            case R.id.view_bg:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pending transition is overridden on every pause and resume, not only when the
        // activity opens or finishes.
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.activity_bottom_in, 0);
    }
}
