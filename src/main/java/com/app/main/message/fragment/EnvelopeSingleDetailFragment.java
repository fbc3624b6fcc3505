/*
 * Shows one envelope's details: a header with avatar, author name, chapter text, password, message
 * and totals, above a paged list of take records. onViewReady reads the envelope id, type name and
 * rule type from the arguments, then sets up the toolbar, adapter and header views and requests
 * page 1. Each takeSingleEnvelope response reaches onDetailLoaded on the main thread. That method
 * fills the header once through bindHeader and merges the take list through updateTakeList. The
 * loading flag keeps onLoadSuccess and onRefresh from overlapping a pending request, and onDestroy
 * disposes the subscriptions.
 */
package com.app.main.message.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.adapters.envelope.EnvelopeSingleDetailAdapter;
import com.app.beans.message.EnvelopeSingleTakeResultBean;
import com.app.main.base.fragment.ListFragment;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.ImageLoader;
import com.app.utils.Logger;
import com.app.utils.StringUtils;
import com.app.utils.ViewUtils;
import com.app.view.AvatarImage;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import app.api.MessageApi;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class EnvelopeSingleDetailFragment extends ListFragment {
    private View detailHeader;
    /**
     * Set after bindHeader has filled and attached the header. Later responses leave the header as
     * it was first shown.
     */
    private boolean headerFilled;
    private EnvelopeSingleDetailAdapter detailAdapter;
    private AvatarImage authorAvatar;
    private TextView authorName;
    private TextView bookChapterName;
    private TextView command;
    private TextView takeNumber;
    private TextView allMoney;
    private TextView hint;
    protected CompositeDisposable compositeDisposable;
    MessageApi api;
    private String envelopeId;
    /**
     * Used only as the toolbar title.
     */
    private String envelopeTypeName;
    /**
     * Sent with every takeSingleEnvelope request.
     */
    private String envelopeRuleType;
    /**
     * Set by onLoadSuccess and onRefresh and cleared after a response or failure. onLoadMore
     * ignores it.
     */
    boolean loading;
    private CustomToolBar titleBar;


    private void initHeaderViews() {
        // Inflated with no parent so that bindHeader can attach it later through setHeaderView.
        // The child views are looked up once here and reused.
        detailHeader = LayoutInflater.from(getActivity()).inflate(R.layout.view_envelope_single_detail_header, null);
        authorAvatar = detailHeader.findViewById(R.id.ai_envelope_detail_author_avatar);
        authorName = detailHeader.findViewById(R.id.tv_envelope_detail_author_name);
        bookChapterName = detailHeader.findViewById(R.id.tv_envelope_detail_book_name_chapter_name);
        command = detailHeader.findViewById(R.id.tv_envelope_detail_command);
        takeNumber = detailHeader.findViewById(R.id.tv_envelope_detail_take_number);
        allMoney = detailHeader.findViewById(R.id.tv_envelope_detail_all_money);
        hint = detailHeader.findViewById(R.id.tv_envelope_detail_hint);

    }

    private void onDetailLoaded(boolean isLoadMore, EnvelopeSingleTakeResultBean result) throws Exception {
        // When the fragment is detached or the result is null, nothing is bound, but the load is
        // still reported as successful below.
        if (getActivity() != null && result != null) {
            if (result.getHongbao() != null) {
                Logger.debug("EnvelopeSingleDetailFragment", "result = " + result.getHongbao().getAuthorName());
                // The header is bound before the take list is updated.
                bindHeader(result.getHongbao());
            }
            Logger.debug("EnvelopeSingleDetailFragment", "result take list is load more = " + isLoadMore);
            // Applied directly rather than through a Handler, because observeOn has already moved
            // this callback to the main thread.
            updateTakeList(result.getTakelist(), isLoadMore);
        }

        showLoadResultWithCount(true, isLoadMore);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                detailAdapter.notifyDataSetChanged();
            }
        }, 100);

        this.loading = false;
    }

    @SuppressLint("DefaultLocale")
    private void bindHeader(EnvelopeSingleTakeResultBean.HongbaoBean data) {
        // Only the first response fills the header. Refreshes and later pages skip it.
        if (!headerFilled) {
            // The placeholder follows night mode, and the image itself comes from
            // data.getAvatar().
            if (ViewUtils.isNightMode()) {
                ImageLoader.loadImage(data.getAvatar(), authorAvatar, R.drawable.ic_default_avatar_dark);
            } else {
                ImageLoader.loadImage(data.getAvatar(), authorAvatar, R.drawable.ic_default_avatar);
            }
            authorName.setText(data.getAuthorName());
            bookChapterName.setText(data.getFromChapterDesc());
            // The password and message lines are hidden when empty rather than shown blank.
            if (StringUtils.isEmpty(data.getPasswd())) {
                command.setVisibility(View.GONE);
            } else {
                command.setVisibility(View.VISIBLE);
                command.setText(data.getPasswd());
            }
            if (StringUtils.isEmpty(data.getMessage())){
                hint.setVisibility(View.GONE);
            } else {
                hint.setVisibility(View.VISIBLE);
                hint.setText(data.getMessage());
            }
            // String.format uses the default locale, which is why the DefaultLocale lint warning
            // is suppressed on this method.
            takeNumber.setText(String.format("共 %d 个，已领取 %d 个", data.getAllsendCount(), data.getUseCount()));
            allMoney.setText(String.format("共 %d 点", data.getAllsendMoney()));
            // The header is attached only after its fields are set, so it never appears empty.
            setHeaderView(detailHeader);
            headerFilled = true;
        }
    }

    @Override
    protected void onLoadSuccess(boolean isLoadMore) {
        if (!loading) {
            loading = true;
            loadDetail(isLoadMore);
        }
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        if (!loading) {
            loading = true;
            loadDetail(true);
        }
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // Asks for page 1 without checking or setting loading.
        loadDetail(false);
    }

    protected void addDisposable(Disposable mDisposable) {
        if (this.compositeDisposable == null) {
            this.compositeDisposable = new CompositeDisposable();
        }
        this.compositeDisposable.add(mDisposable);
    }

    protected void loadDetail(boolean isLoadMore) {
        // The page is sent as a string: getPageIndex() + 1 when isLoadMore (index 1 sends "2"),
        // and "1" otherwise.
        addDisposable(api.takeSingleEnvelope(
                this.envelopeId,
                envelopeRuleType,
                isLoadMore ? (getPageIndex() + 1) + "" : 1 + "")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(data -> onDetailLoaded(isLoadMore, data), new ErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        // Failures are reported through showLoadResultWithCount(false) and clear
                        // loading, so guarded callers can request again.
                        showLoadResultWithCount(false, isLoadMore);
                        EnvelopeSingleDetailFragment.this.loading = false;
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        showLoadResultWithCount(false, isLoadMore);
                        EnvelopeSingleDetailFragment.this.loading = false;
                    }
                }));

    }

    void updateTakeList(List<EnvelopeSingleTakeResultBean.TakelistBean> items, boolean isLoadMore) {
        if (!isLoadMore) {
            // Page-1 results replace the items, even when they are null or empty.
            detailAdapter.setItems(items);
        } else {
            if (items != null && items.size() != 0) {
                detailAdapter.addItems(items);
            } else {
                Logger.debug("EnvelopeSingleDetailFragment", "disable load more");
                // An empty load-more page calls onDataLoaded and leaves the adapter unchanged.
                onDataLoaded();
            }
        }
    }

    public void clearDisposables() {
        // The composite is not recreated, so any disposable added after this is disposed
        // immediately.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearDisposables();
    }

    @Override
    public void onViewReady() {
        api = new MessageApi();
        titleBar = getToolBar();
        // getArguments must be non-null here. A missing key gives null from Bundle.getString, and
        // that null is then sent in the requests.
        envelopeId = getArguments().getString("ENVELOPE_ID");
        Logger.debug("EnvelopeSingleDetailFragment", "id =" + envelopeId);
        envelopeTypeName = getArguments().getString("ENVELOPE_TYPE_NAME");
        envelopeRuleType = getArguments().getString("ENVELOPE_RULE_TYPE");
        Logger.debug("EnvelopeSingleDetailFragment", "type =" + envelopeRuleType);
        titleBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        titleBar.setBackButtonOnClickListener(this::onBackClicked);
        titleBar.setTitle(envelopeTypeName);
        detailAdapter = new EnvelopeSingleDetailAdapter(getActivity());
        bindAdapter(detailAdapter);
        setEmptyDisabled(true);
        // The header views must exist before any response reaches bindHeader, so this call comes
        // before loadDetail.
        initHeaderViews();
        initLoadMoreListener();
        // Sends page 1 without setting loading.
        loadDetail(false);
        setEmptyImage(R.drawable.ic_icon_empty);
        setEmptyMessage("暂无数据");
        initRefreshListener();
    }

    private void onBackClicked(View view) {
        getActivity().onBackPressed();
    }
}
