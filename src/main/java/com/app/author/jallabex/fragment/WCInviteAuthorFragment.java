/*
 * Sets up a list screen for one room. onCreateView reads the type and room id from the arguments.
 * onViewCreated then replaces any earlier presenter with a new one tied to this fragment. It
 * passes that presenter the room id, the current author id, the type, 0 and 10, and it gives the
 * refresh view a white list and an adapter. The refresh and load-more callbacks only show a toast
 * and then stop refreshing or turn off further load-more.
 */
package com.app.author.jallabex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.application.App;
import com.app.author.writecompetition.adapter.invite.WCInviteAuthorRecyclerAdapter;
import com.app.beans.me.UserInfo;
import com.app.view.customview.view.RefreshAndLoadMoreView;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import app.jallabex.contract.WCSplingMarker;
import app.jallabex.presenter.WCBasePresenter;

public class WCInviteAuthorFragment extends Fragment implements WCSplingMarker {

    private WCBasePresenter presenter;
    private int type;
    private int roomId;

    /**
     * The keys TYPE and ROOM_ID must match the keys onCreateView reads back.
     */
    public static WCInviteAuthorFragment newInstance(int type, int id) {
        WCInviteAuthorFragment fragment = new WCInviteAuthorFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        bundle.putInt("ROOM_ID", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        type = bundle.getInt("TYPE");
        roomId = bundle.getInt("ROOM_ID");
        return inflater.inflate(R.layout.fragment_item_invite_author, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.dispose();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated can run again for the same fragment when its view is recreated, so the old
        // presenter is disposed first and only one stays active.
        if (presenter != null) {
            presenter.dispose();
        }
        presenter = new WCBasePresenter(this);
        presenter.onSettingsChanged(roomId, UserInfo.getAuthorid(App.getInstance()), type, 0, 10);
        RefreshAndLoadMoreView refreshView = view.findViewById(R.id.ralmv_invite);
        refreshView.getRecyclerView().setBackgroundColor(getResources().getColor(R.color.white));
        refreshView.setAdapter(new WCInviteAuthorRecyclerAdapter(getActivity()));
        refreshView.setOnEventListener(new RefreshAndLoadMoreView.OnRefreshListener() {
            @Override
            public void loadMore() {
                ToastHelper.showToast("上拉加载");
                // After the first load-more, further load-more is switched off.
                refreshView.setEnableLoadMore(false);
            }

            @Override
            public void refresh() {
                ToastHelper.showToast("下拉刷新");
                // The refresh spinner is stopped at once, because no data is requested here.
                refreshView.setRefreshLoading(false);
            }
        });
    }
}
