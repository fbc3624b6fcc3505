/*
 * Screen for searching authors. Each text change and each keyboard search action hands the current
 * query to the presenter, which answers through showFollowList and showFollowCount to fill the
 * list or redraw single rows. Follow taps in a row go from the adapter to presenter.followUser
 * with the row position, so the presenter can later ask for just that row to be redrawn. Between
 * onCreate and onDestroy the activity also listens on the default EventBus and applies
 * follow-status changes from events of one id to the adapter.
 */
package com.app.main.discover.activity;

import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.app.base.RxBaseActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.me.FollowModel;
import com.app.beans.me.UserHomepageInfo;
import com.app.main.discover.contract.FollowListView;
import com.app.main.discover.contract.FollowPresenter;
import com.app.main.discover.adapter.DiscoverSearchAdapter;
import com.app.main.discover.presenter.DiscoverSearchPresenterImpl;
import com.app.report.EventTracker;
import com.app.utils.AppInfoUtils;
import com.app.utils.Logger;
import android.widget.EditText;
import com.app.view.recyclerview.DefaultEmptyView;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 搜索作者activity
 */
public class DiscoverSearchActivity extends RxBaseActivity<FollowPresenter> implements FollowListView {

    // 输入内容
    @BindView(R.id.et_search_word)
    EditText mEtSearchWord;

    // 展示结果列表
    @BindView(R.id.rv_search_list)
    RecyclerView mRvSearchList;

    // 空页面
    @BindView(R.id.no_result_empty_view)
    DefaultEmptyView mEmptyView;

    /**
     * Log tag for the query text written on every change.
     */
    private static final String TAG = DiscoverSearchActivity.class.getName();
    DiscoverSearchAdapter adapter;

    /**
     * The cancel text closes the search screen without sending any further request.
     */
    @OnClick(R.id.tv_cancel)
    void onBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_author_discover);
        ButterKnife.bind(this);
        // The isRegistered check avoids a second register call if the activity is already
        // subscribed; onDestroy does the matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Binds the presenter that the text, editor-action and follow-click handlers below all
        // call.
        bindPresenter(new DiscoverSearchPresenterImpl(this));
        adapter = new DiscoverSearchAdapter(this);
        mRvSearchList.setLayoutManager(new LinearLayoutManager(this));
        mRvSearchList.setAdapter(adapter);
        ((SimpleItemAnimator) mRvSearchList.getItemAnimator()).setSupportsChangeAnimations(false);
        // Requesting focus on ACTION_DOWN and then returning false lets the EditText still handle
        // the touch itself, so cursor placement and the keyboard behave as usual.
        mEtSearchWord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mEtSearchWord.requestFocus();
                        break;
                }
                return false;
            }
        });
        mRvSearchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 1 is RecyclerView's dragging state, so the keyboard is hidden as soon as
                // the user starts dragging the results, not on flings or settling.
                if (newState == 1) {
                    AppInfoUtils.hideSoftKeyboard(DiscoverSearchActivity.this);

                }
            }
        });
        adapter.setOnFollowClickListener(new DiscoverSearchAdapter.OnFollowClickListener() {
            @Override
            public void onFollowClick(FollowModel item, int position, String oper_type) {
                // Only oper_type "1" is tracked as a click event; every oper_type is still passed
                // to the presenter with the row position.
                if (oper_type.equals("1")) {
                    EventTracker.trackClick("ZJ_F41");
                }
                presenter.followUser(item, position, oper_type);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Runs after every edit, including deletions down to an empty string, and passes the full text
     * to presenter.unfollowUserById with no trimming or debounce.
     */
    @OnTextChanged(value = R.id.et_search_word, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onSearchInputChanged(Editable s) {
        Logger.info(TAG, "on text change =" + s.toString());
        presenter.unfollowUserById(s.toString());
    }

    /**
     * Any editor action, not only a search key, hides the keyboard, drops focus and sends the text
     * to presenter.followUserById; returning true consumes the action.
     */
    @OnEditorAction(R.id.et_search_word)
    boolean onEdittorActionSearch(TextView view, int actionId, KeyEvent event) {
        AppInfoUtils.hideSoftKeyboard(this);
        mEtSearchWord.clearFocus();
        presenter.followUserById(mEtSearchWord.getText().toString());
        return true;
    }


    @Override
    public void showFollowList(List<?> data, int data_type) {


        // data_type 0 replaces the list with search results and passes the query text along; other
        // types go to updateList. Example: data_type 2 with a null or empty list shows the empty
        // view, while data_type 0 always hides it.
        if (data_type == 0) {
            mEmptyView.setVisibility(View.INVISIBLE);
            adapter.setSearchResult(data_type, data, mEtSearchWord.getText().toString());
        } else {
            if (data_type == 2 && (data == null || data.size() == 0)) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
            adapter.updateList(data_type, data);
        }


    }

    /**
     * Redraws only the row at pos; change animations are turned off in onCreate, so the row does
     * not flash.
     */
    @Override
    public void showFollowCount(int pos) {
        adapter.notifyItemChanged(pos);
    }

    /**
     * EventBus delivers this on the main thread; only events with id 28713 are handled, and their
     * data is cast to UserHomepageInfo before being applied to the adapter.
     */
    public void onEventMainThread(EventBusType<Object> event) {

        if (event.getId() == 28713) {
            adapter.updateFollowStatus((UserHomepageInfo) event.getData());
        }


    }
}
