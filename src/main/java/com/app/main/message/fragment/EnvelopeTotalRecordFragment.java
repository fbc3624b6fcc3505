/*
 * Shows a paged list of sent red-envelope records, with a header for the sender's avatar, name,
 * total amount and envelope count. onViewReady builds the toolbar, adapter and header, then starts
 * the first load. Refresh and load-more both go through loadRecords, and its result reaches
 * handleRecords on the main thread. handleRecords fills the header once, through bindUserInfo
 * guarded by userInfoLoaded, and passes the list to showSendList. Every request from loadRecords
 * is held in one CompositeDisposable, which onDestroy disposes.
 */
package com.app.main.message.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.adapters.envelope.EnvelopeTotalRecordAdapter2;
import com.app.application.App;
import com.app.beans.message.Envelope;
import com.app.beans.message.EnvelopeTotalRecordVO;
import com.app.beans.message.EnvelopeUserInfoVO;
import com.app.commponent.PerManager;
import com.app.main.base.fragment.ListFragment;
import com.app.main.message.activity.EnvelopeSingleDetailActivity;
import com.app.network.ServerException;
import com.app.network.exception.ErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.ImageLoader;
import com.app.utils.StringUtils;
import com.app.utils.ViewUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import app.api.MessageApi;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class EnvelopeTotalRecordFragment extends ListFragment {

    /**
     * Created in onViewReady, so loadRecords can only work after that method has run.
     */
    MessageApi recordApi;
    private CustomToolBar titleBar;
    private EnvelopeTotalRecordAdapter2 recordAdapter;
    private View recordHeader;
    private ImageView avatarView;
    private TextView authorView;
    private TextView valueView;
    private TextView totalView;
    /**
     * Set on the first bind so that later pages never rewrite the header. Nothing in this class
     * resets it.
     */
    private boolean userInfoLoaded;
    protected CompositeDisposable disposables;

    public EnvelopeTotalRecordFragment() {
    }

    /**
     * Runs on the main thread because of observeOn. The header and list are only touched while an
     * activity is attached, but the load is always reported as a success, even for a null body. A
     * Handler on the current looper redraws the adapter again 100 ms later.
     */
    private void handleRecords(boolean pullRefresh, EnvelopeTotalRecordVO records) throws Exception {
        if (getActivity() != null) {
            if (records!=null) {
                if (records.getUserInfos() != null) {
                    bindUserInfo(records.getUserInfos());
                }
                showSendList(records.getSendList(), pullRefresh);
            }
        }
        showLoadResult(true, pullRefresh);
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recordAdapter.notifyDataSetChanged();
            }
        },100);
    }

    @Override
    protected void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        int id = v.getId();
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        loadRecords(true);
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        loadRecords(false);
    }

    @Override
    protected void onItemLongClick(View v, int position) {
        super.onItemLongClick(v, position);
        // Each extra is read from the adapter item at the pressed position, so position must index
        // the adapter's items.
        Intent intent=new Intent(getActivity(), EnvelopeSingleDetailActivity.class);
        intent.putExtra("ENVELOPE_TYPE_NAME",recordAdapter.getItem(position).getTypeName());
        intent.putExtra("ENVELOPE_ID",recordAdapter.getItem(position).getHongBaoId());
        intent.putExtra("ENVELOPE_RULE_TYPE",recordAdapter.getItem(position).getType());
        startActivity(intent);
    }

    /**
     * Creates the composite on first use, so the first request is still tracked and later
     * disposed.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Worked example: if getPageIndex() returns 2, pullRefresh true requests page "3" and the rows
     * are appended. pullRefresh false always requests page "1" and replaces the list. Both error
     * handlers still call showLoadResult(true, ...), which ends the loading state.
     */
    protected void loadRecords(final boolean pullRefresh) {
        int currentPage=1;
        if (pullRefresh)currentPage=getPageIndex()+1;
        addDisposable(recordApi.getEnvelopeTotalRecord(currentPage+"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(records -> handleRecords(pullRefresh, records), new ErrorCallback() {

                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        super.onNetError(exception);
                        showLoadResult(true, pullRefresh);
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        showLoadResult(true, pullRefresh);
                    }

                }));
    }

    /**
     * In append mode a null or empty page calls onDataLoaded and adds nothing. In replace mode the
     * list, even null, goes straight to setItems.
     */
    void showSendList(List<Envelope> models,boolean pullRefresh){
        if (pullRefresh) {
            if (models == null || models.size() == 0) {
                onDataLoaded();
            }else{
                recordAdapter.addItems(models);
            }
        }
        else{
            recordAdapter.setItems(models);
        }
    }

    /**
     * After dispose, a CompositeDisposable also disposes anything added to it later, so no new
     * request from this fragment can deliver results.
     */
    public void disposeRequests() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    protected void bindUserInfo(EnvelopeUserInfoVO userInfoVO) {
        if (userInfoLoaded) {
            return;
        }

        userInfoLoaded = true;
        // The fixed suffixes are appended after the server values, so a null value shows as "null"
        // followed by the suffix.
        authorView.setText(userInfoVO.getAuthorName() + " 发出");
        valueView.setText(userInfoVO.getAllsendMoney() + " 点");
        totalView.setText(userInfoVO.getAllsendCount() + " 个红包");
        String avatar=userInfoVO.getAvatar();
        // When the server sends no avatar, the URL saved in preferences is used instead, or an
        // empty string if none is saved.
        if (StringUtils.isEmpty(avatar)){
            avatar= App.getInstance().perManager.getString(PerManager.Key.AVATARURL, "");
        }
        // Only the placeholder image depends on the theme; the URL is the same in both branches.
        if (ViewUtils.isDarkTheme()){
            ImageLoader.display(avatar,avatarView,R.drawable.ic_default_avatar_dark);
        }else {
            ImageLoader.display(avatar,avatarView,R.drawable.ic_default_avatar);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposeRequests();
    }

    @Override
    public void onViewReady() {
        // The API, adapter and header views must exist before loadRecords(false) below, because
        // the callbacks use all of them.
        recordApi = new MessageApi();
        titleBar = getToolBar();
        titleBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        titleBar.setTitle(R.string.send_envelope_record);
        titleBar.setBackButtonOnClickListener(view -> onBackClick(view));

        recordAdapter = new EnvelopeTotalRecordAdapter2(getActivity());
        bindAdapter(recordAdapter);
        // Inflated without a parent, and attached to the list through setHeaderView.
        recordHeader = LayoutInflater.from(getActivity()).inflate(R.layout.view_envelope_total_record_header, null);
        avatarView = (ImageView) recordHeader.findViewById(R.id.iv_me_avatar);
        authorView = (TextView) recordHeader.findViewById(R.id.tv_author);
        valueView = (TextView) recordHeader.findViewById(R.id.tv_value);
        totalView = (TextView) recordHeader.findViewById(R.id.tv_total_envelope);
        setHeaderView(recordHeader);
        initLoadMoreListener();
        initRefreshListener();
        loadRecords(false);
        setEmptyImage(R.drawable.ic_icon_empty);
        setEmptyMessage("暂无数据");
    }

    private void onBackClick(View view) {
        getActivity().onBackPressed();
    }

}
