/*
 * Shows one red envelope's details and the paged list of who took it. initContent reads the
 * envelope id, type name and rule type from arguments, installs the adapter and requests page 1.
 * Each response fills the header once, from its hongbao part, and then replaces or appends the
 * take list depending on whether it was a load-more. A loading flag keeps load-more requests from
 * overlapping. Every subscription goes into a CompositeDisposable that is disposed in onDestroy.
 */
package com.app.activity.message.envelope;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.adapters.envelope.EnvelopeSingleDetailAdapter;
import com.app.beans.message.EnvelopeSingleTakeResultBean;
import com.app.fragment.base.ListFragment;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.ImageLoadUtils;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.view.AvatarImage;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import app.api.MessageApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 单个红包详情－领取页面
 */
public class EnvelopeSingleDetailFragment extends ListFragment {
    MessageApi repository;
    /**
     * Set before each load-more request and cleared in every completion path; onRefresh neither
     * checks nor sets it.
     */
    boolean loading;
    private CustomToolBar titleBar;
    private EnvelopeSingleDetailAdapter detailAdapter;
    private View detailHeader;
    private AvatarImage avatarView;
    private TextView authorNameView, bookChapterView, commandView, takeNumberView, allMoneyView, hintView;
    private String envelopeId, envelopeTypeName, ruleType;
    protected CompositeDisposable disposables;

    /**
     * The header is filled and attached only from the first response that carries hongbao data;
     * later pages and refreshes leave it alone.
     */
    private boolean headerLoaded;

    private void initHeader() {
        // Inflated without a parent; bindHongbao attaches it to the list through setHeaderView.
        detailHeader = LayoutInflater.from(getActivity()).inflate(R.layout.view_envelope_single_detail_header, null);
        avatarView = detailHeader.findViewById(R.id.ai_envelope_detail_author_avatar);
        authorNameView = detailHeader.findViewById(R.id.tv_envelope_detail_author_name);
        bookChapterView = detailHeader.findViewById(R.id.tv_envelope_detail_book_name_chapter_name);
        commandView = detailHeader.findViewById(R.id.tv_envelope_detail_command);
        takeNumberView = detailHeader.findViewById(R.id.tv_envelope_detail_take_number);

        allMoneyView = detailHeader.findViewById(R.id.tv_envelope_detail_all_money);
        hintView = detailHeader.findViewById(R.id.tv_envelope_detail_hint);
    }

    private void onBackClicked(View v) {
        getActivity().onBackPressed();
    }

    /**
     * Order: bind the header, update the list, end the load state, then notify the adapter 100 ms
     * later, after onLoadFinishedWithEmpty has run.
     */
    private void onTakeResult(boolean loadmore, EnvelopeSingleTakeResultBean result) throws Exception {
        if (getActivity() != null && result != null) {
            if (result.getHongbao() != null) {
                Logger.error("EnvelopeSingleDetailFragment", "result = " + result.getHongbao().getAuthorName());
                bindHongbao(result.getHongbao());
            }
            Logger.info("EnvelopeSingleDetailFragment", "result take list is load more = " + loadmore);

            updateTakeList(result.getTakelist(), loadmore);
        }
        // Runs whether or not the activity or the result is present, so the load state is ended
        // either way.
        onLoadFinishedWithEmpty(true, loadmore);
        // A Handler built with no arguments uses the current thread's looper, which is the main
        // thread here because of observeOn.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                detailAdapter.notifyDataSetChanged();
            }
        }, 100);
        loading = false;
    }

    @SuppressLint("DefaultLocale")
    private void bindHongbao(EnvelopeSingleTakeResultBean.HongbaoBean hongbao) {
        if (!headerLoaded) {
            ImageLoadUtils.loadCenterCropImageWithRes(hongbao.getAvatar(), avatarView, R.drawable.default_avatar);
            authorNameView.setText(hongbao.getAuthorName());
            bookChapterView.setText(hongbao.getFromChapterDesc());
            // The command row is hidden when the password is empty or null.
            if (MiscUtils.isEmptyOrNull(hongbao.getPasswd()))
                commandView.setVisibility(View.GONE);
            else {
                commandView.setVisibility(View.VISIBLE);
                commandView.setText(hongbao.getPasswd());
            }
            if (MiscUtils.isEmptyOrNull(hongbao.getMessage())) {
                hintView.setVisibility(View.GONE);
            } else {
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(hongbao.getMessage());
            }

            // Example: 10 sent with 3 taken shows "共 10 个，已领取 3 个".
            takeNumberView.setText(String.format("共 %d 个，已领取 %d 个", hongbao.getAllsendCount(), hongbao.getUseCount()));
            allMoneyView.setText(String.format("共 %d 点", hongbao.getAllsendMoney()));
            setHeaderView(detailHeader);
            headerLoaded = true;
        }


    }

    /**
     * Creates the container lazily, so the first request has somewhere to be stored.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    protected void loadData(final boolean loadmore) {
        // The page number is sent as a string. A refresh asks for "1"; a load-more asks for
        // getPage() + 1, so if getPage() returns 2 the request is "3".
        addDisposable(repository.takeSingleEnvelope(envelopeId, ruleType, (loadmore ? getPage() + 1 : 1) + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onTakeResult(loadmore, result), new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        onLoadFinishedWithEmpty(false, loadmore);
                        loading = false;
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        onLoadFinishedWithEmpty(false, loadmore);
                        loading = false;
                    }
                }));
    }

    /**
     * A refresh replaces the list, even with null items. On a load-more, a null or empty page
     * shows the footer and appends nothing.
     */
    void updateTakeList(List<EnvelopeSingleTakeResultBean.TakelistBean> items, boolean loadMore) {
        if (!loadMore) {
            detailAdapter.setItems(items);
        } else if (items == null || items.size() == 0) {
            Logger.error("EnvelopeSingleDetailFragment", "disable load more");
            showFooter();
        } else {
            detailAdapter.addItems(items);
        }
    }

    public void clearDisposables() {
        // Disposing cancels pending requests, so no callback reaches the views after destroy.
        if (disposables != null)
            disposables.dispose();
    }

    @Override
    public void initContent() {
        repository = new MessageApi();
        titleBar = getToolBar();
        // Requires non-null arguments carrying "ENVELOPE_ID", "ENVELOPE_TYPE_NAME" and
        // "ENVELOPE_RULE_TYPE".
        envelopeId = getArguments().getString("ENVELOPE_ID");
        Logger.error("EnvelopeSingleDetailFragment", "id =" + envelopeId);
        envelopeTypeName = getArguments().getString("ENVELOPE_TYPE_NAME");
        ruleType = getArguments().getString("ENVELOPE_RULE_TYPE");
        Logger.error("EnvelopeSingleDetailFragment", "type =" + ruleType);
        titleBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        titleBar.setBackButtonOnClickListener((View v) -> {
            onBackClicked(v);
        });
        titleBar.setTitle(envelopeTypeName);
        setAdapter(detailAdapter = new EnvelopeSingleDetailAdapter(getActivity()));
        setNoMoreData(true);
        // initHeader runs before loadData, so the header views exist when the first response binds
        // them.
        initHeader();
        enableRefresh();
        loadData(false);
        setEmptyImage(R.drawable.icon_empty);
        setEmptyMsg("暂无数据");
        enableLoadMore();
    }

    @Override
    protected void onLoadMoreStateChanged(boolean disabled) {
        // The disabled flag is passed through as the load-more flag: true requests the next page
        // and false reloads page 1.
        if (!loading) {
            loading = true;
            loadData(disabled);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearDisposables();
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        if (!loading) {
            loading = true;
            loadData(true);
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // A refresh bypasses the loading guard and always requests page 1.
        loadData(false);
    }
}
