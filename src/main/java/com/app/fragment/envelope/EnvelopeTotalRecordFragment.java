/*
 * Shows the list of red envelopes the current user has sent, with a header that sums up the
 * sender, the total points and the envelope count. initContent builds the toolbar, the adapter and
 * the header, then requests page 1. Pull-to-refresh and load-more both go through loadRecords,
 * whose RxJava result reaches onRecordsLoaded on the main thread. The boolean passed along is true
 * for load-more, which appends rows, and false for a first load or a refresh, which replaces them.
 * Requests in flight are kept in one CompositeDisposable and disposed in onDestroy.
 */
package com.app.fragment.envelope;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.main.message.activity.EnvelopeSingleDetailActivity;
import com.app.adapters.envelope.EnvelopeTotalRecordAdapter2;
import com.app.application.App;
import com.app.beans.message.Envelope;
import com.app.beans.message.EnvelopeTotalRecordVO;
import com.app.beans.message.EnvelopeUserInfoVO;
import com.app.commponent.PerManager;
import com.app.fragment.base.ListFragment;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.network.exception.ExceptionHandler;
import com.app.utils.ImageLoadUtils;
import com.app.utils.MiscUtils;
import com.app.view.base.CustomToolBar;
import com.ixlefen.authorapp.R;

import app.api.MessageApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class EnvelopeTotalRecordFragment extends ListFragment {
    private EnvelopeTotalRecordAdapter2 recordAdapter;
    MessageApi recordApi;
    /**
     * 头部UI
     */
    private View recordHeader;
    private ImageView avatarView;
    /**
     * Created lazily by addDisposable and disposed in onDestroy.
     */
    protected CompositeDisposable disposables;
    private TextView authorView;
    private TextView valueView;
    private TextView totalEnvelopeView;
    /**
     * Set the first time header data arrives, so later pages and refreshes leave the header as it
     * was.
     */
    private boolean userInfoShown;
    private CustomToolBar titleBar;

    private void onBackClick(View view) {
        getActivity().onBackPressed();
    }

    /**
     * Runs on the main thread. The list and header are touched only while the fragment has an
     * activity and the response is non-null, but onLoadFinished runs in every case, so the refresh
     * or load-more indicator still stops.
     */
    private void onRecordsLoaded(boolean isRefresh, EnvelopeTotalRecordVO vo) throws Exception {
        if (getActivity() != null && vo != null) {
            if (vo.getUserInfos() != null) {
                showUserInfo(vo.getUserInfos());
            }
            showSendList(vo.getSendList(), isRefresh);
        }
        onLoadFinished(true, isRefresh);
        // Schedules one more full redraw of the adapter 100 ms later, after onLoadFinished has
        // run. The Handler binds to the main looper because this code runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recordAdapter.notifyDataSetChanged();
            }
        }, 100);
    }

    /**
     * Creates the composite on first use, so the first request is tracked even though nothing else
     * created it.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Builds the page argument as a string. A first load or refresh (refresh false) always asks
     * for page 1. Load-more (refresh true) asks for the page after getPage(), so a current page of
     * 2 requests "3".
     */
    protected void loadRecords(final boolean refresh) {
        addDisposable(recordApi.getEnvelopeTotalRecord((refresh ? 1 + getPage().intValue() : 1) + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(vo ->
                {
                    onRecordsLoaded(refresh, vo);
                }, new ApiErrorCallback() {
                    @Override
                    public void onNetError(ExceptionHandler.NetException e) {
                        super.onNetError(e);
                        onLoadFinished(true, refresh);
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        onLoadFinished(true, refresh);
                    }
                }));
    }

    /**
     * With isRefresh false, all rows are replaced by the new page. With isRefresh true, rows are
     * appended, and a null or empty page shows the footer instead of adding rows.
     */
    void showSendList(List<Envelope> list, boolean isRefresh) {
        if (!isRefresh) {
            recordAdapter.setItems(list);
        } else {
            if (list == null || list.size() == 0) {
                showFooter();
            } else {
                recordAdapter.addItems(list);
            }
        }
    }

    /**
     * dispose() leaves the composite disposed for good, and RxJava disposes at once any disposable
     * added to it afterwards.
     */
    public void disposeRequests() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    protected void showUserInfo(EnvelopeUserInfoVO vo) {
        if (!userInfoShown) {
            userInfoShown = true;
            // Header texts are built from the response: the author name, the total points sent and
            // the envelope count, each with its unit suffix.
            authorView.setText(vo.getAuthorName() + " 发出");
            valueView.setText(vo.getAllsendMoney() + " 点");
            totalEnvelopeView.setText(vo.getAllsendCount() + " 个红包");
            // Falls back to the avatar URL saved in preferences when the response has none, with
            // the default avatar drawable passed as the resource image.
            ImageLoadUtils.loadCenterCropImageWithRes(MiscUtils.isEmptyOrNull(vo.getAvatar())
                    ? App.getInstance().perManager.getString(PerManager.Key.AVATARURL, "") : vo.getAvatar(), avatarView, R.drawable.default_avatar);
        }
    }

    @Override
    public void initContent() {
        recordApi = new MessageApi();

        titleBar = getToolBar();
        titleBar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        titleBar.setTitle(R.string.send_envelope_record);
        titleBar.setBackButtonOnClickListener(view -> onBackClick(view));

        // The adapter is installed before the header view is attached and before the first request
        // is made.
        recordAdapter = new EnvelopeTotalRecordAdapter2(getActivity());
        setAdapter(recordAdapter);
        recordHeader = LayoutInflater.from(getActivity()).inflate(R.layout.view_envelope_total_record_header, null);
        avatarView = recordHeader.findViewById(R.id.iv_me_avatar);
        authorView = recordHeader.findViewById(R.id.tv_author);
        valueView = recordHeader.findViewById(R.id.tv_value);
        totalEnvelopeView = recordHeader.findViewById(R.id.tv_total_envelope);
        setHeaderView(recordHeader);
        enableRefresh();
        enableLoadMore();
        // Starts the first load, which asks for page 1.
        loadRecords(false);
        setEmptyImage(R.drawable.icon_empty);
        setEmptyMsg("暂无数据");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still running, so its callback does not reach this destroyed
        // fragment.
        disposeRequests();
    }

    @Override
    protected void onItemClick(View itemView, int position) {
        super.onItemClick(itemView, position);

        // Opens the detail screen for the tapped envelope and passes its type name, id and rule
        // type as extras.
        Intent intent = new Intent(getActivity(), EnvelopeSingleDetailActivity.class);
        intent.putExtra("ENVELOPE_TYPE_NAME", recordAdapter.getItem(position).getTypeName());
        intent.putExtra("ENVELOPE_ID", recordAdapter.getItem(position).getHongBaoId());
        intent.putExtra("ENVELOPE_RULE_TYPE", recordAdapter.getItem(position).getType());
        startActivity(intent);
    }

    @Override
    protected void onItemLongClick(View itemView, int position) {
        super.onItemLongClick(itemView, position);
        itemView.getId();
    }

    @Override
    protected void onLoadMore() {
        super.onLoadMore();
        // Load-more passes true, so the next page is requested and appended.
        loadRecords(true);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Refresh passes false, so page 1 is requested and replaces the list.
        loadRecords(false);
    }
}
