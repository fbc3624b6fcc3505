/*
 * Lists the roles of a dialog novel, lets the user pull to reload them, and opens the
 * role-creation screen from the toolbar's add button or from the empty view. The presenter's
 * loadRoles, keyed by the CBID intent extra, delivers roles through showRoles or showEmptyRoles.
 * The same lists can also arrive as JSON in EventBus events with id 262145. showRoles drops the
 * first role whose role code is "3". It then puts the adapter's selected role at index 0, or a
 * null slot when none matches, and stores the result in roleList. The add button uses roleList for
 * its count limit and to decide whether a new role is the leading one.
 */
package com.app.activity.write.dialognovel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.app.contract.dialognovel.CharacterContract;
import com.app.adapters.write.DialogNovelCharacterAdapter;
import com.app.base.RxBaseActivity;
import com.app.beans.event.EventBusType;
import com.app.beans.write.DialogNovelModifyRoleResponse;
import com.app.beans.write.DialogNovelRole;
import com.app.commponent.PerManager;
import com.app.report.ReportUtils;
import com.app.utils.GsonUtils;
import com.app.utils.NetworkUtils;
import com.app.utils.SpUtils;
import com.app.utils.StringUtils;
import com.app.view.ToastHelper;
import com.app.view.base.CustomToolBar;
import com.app.view.recyclerview.DefaultEmptyView;
import com.app.view.recyclerview.VerticalSwipeRefreshLayout;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DialogNovelCharacterListActivity extends RxBaseActivity<CharacterContract.CharacterPresenter>
        implements CharacterContract.CharacterView {


    @BindView(R.id.toolbar)
    CustomToolBar mToolbar;

    @BindView(R.id.character_list)
    RecyclerView mRoleListRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    VerticalSwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.gloListEmptyView)
    DefaultEmptyView mEmptyView;

    private DialogNovelCharacterAdapter adapter;
    private List<DialogNovelRole> roleCache = new ArrayList<DialogNovelRole>();
    /**
     * Holds the list as last shown, including any null slot at index 0, and showRoles replaces it
     * as a whole.
     */
    List<DialogNovelRole> roleList = new ArrayList<>();
    private Context context;
    /**
     * Stays false until the first showRoles call, and until then the add button does nothing.
     */
    boolean dataLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_novel_character_list);
        ButterKnife.bind(this);

        setPresenter(new DialogNovelCharacterPresenter(this));

        mToolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        mToolbar.setBackButtonOnClickListener(this::onBackClicked);
        mToolbar.setTitle("角色管理");
        mToolbar.setRightButton1Icon(R.drawable.ic_add_ver);
        mToolbar.setRightButton1OnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUtils.report("ZJ_C47");
                if (!NetworkUtils.isConnected(context)) {
                    ToastHelper.showToast(getString(R.string.unable_create_role_offline));
                } else {
                    // Taps are ignored until a role list has arrived, because the limit and
                    // leading checks below depend on it.
                    if (!dataLoaded) return;

                    // The limit comes from SharedPreferences with a default of 100, and the check
                    // blocks one below it. With 100, creation stops once roleList has 99 entries.
                    // Because the null slot counts too, 98 real roles with no matching selection
                    // already reach 99.
                    if(roleList.size() >= (Integer)SpUtils.get(context, PerManager.Key.DIALOG_NOVEL_ROLENUM_LIMIT.toString(), 100) - 1) {
                        String dialogTxt = "角色数量已达" +
                                SpUtils.get(context, PerManager.Key.DIALOG_NOVEL_ROLENUM_LIMIT.toString(), 100)
                                + "个上限";
                        new MaterialDialog.Builder(context).content(dialogTxt).positiveText("确定").build().show();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(DialogNovelCharacterListActivity.this, DialogNovelCreateCharacterActivity.class);
                    // The new role is marked as leading only when the current list is empty.
                    boolean isLeading = roleList.size() == 0;
                    intent.putExtra("IS_LEADING", isLeading);
                    // CBID and CCID are passed on from this screen's own intent.
                    intent.putExtra("CBID", getIntent().getStringExtra("CBID"));
                    intent.putExtra("CCID", getIntent().getStringExtra("CCID"));
                    startActivity(intent);
                }
            }
        });

        mRoleListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the CCID and the selected role's CRID from the intent, and showRoles
        // reads that selection back to decide which role goes first.
        adapter = new DialogNovelCharacterAdapter(this,
                getIntent().getStringExtra("CCID"),
                getIntent().getStringExtra("RIGHT_ROLE_CRID"));
        mRoleListRecyclerView.setAdapter(adapter);

        // Pull-to-refresh calls the presenter directly; unlike refreshRoles, it does not turn the
        // spinner on itself.
        mRefreshLayout.setOnRefreshListener(this::reloadRoles);

        // The first load is posted to the layout's queue so it runs after onCreate returns, and it
        // turns the spinner on before calling the presenter.
        mRefreshLayout.post(this::refreshRoles);

        // The guard prevents a second registration, and onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onRoleChanged(DialogNovelRole role) {

    }

    private void reloadRoles() {
        presenter.loadRoles(getIntent().getStringExtra("CBID"));
    }

    private void refreshRoles() {
        mRefreshLayout.setRefreshing(true);
        presenter.loadRoles(getIntent().getStringExtra("CBID"));
    }

    public void onEventMainThread(EventBusType<Object> event) {
        // Only events with id 262145 are handled, and their data must be a JSON string of a
        // DialogNovelModifyRoleResponse.
        if (event.getId() == 262145) {
            mRefreshLayout.setRefreshing(true);
            DialogNovelModifyRoleResponse response = GsonUtils.getGson().fromJson((String) event.getData(), DialogNovelModifyRoleResponse.class);
            // A non-empty right-role CRID becomes the adapter's selection before the list is
            // built, so showRoles puts that role first.
            if (!StringUtils.isEmpty(response.getRightRoleCRID())) {
                adapter.setSelectedRoleId(response.getRightRoleCRID());
            }
            List<DialogNovelRole> roles = response.getRoleList();
            // A response with no role list clears the adapter instead; both paths turn the spinner
            // off again.
            if (roles != null) {
                showRoles(roles);
            } else {
                showEmptyRoles();
            }
        }
    }

    @Override
    public void showRoles(List<DialogNovelRole> list) {
        dataLoaded = true;
        // Removes at most one entry, the first whose role code is "3", and it changes the caller's
        // list in place.
        for (int i = 0; i < list.size(); i ++ ) {
            if (list.get(i).getRole().equals("3")) {
                list.remove(i);
                break;
            }
        }

        // This local list shadows the field until it is stored below.
        List<DialogNovelRole> roleList = new ArrayList<>();


        //如果有主角了
        if (list.size() > 0) {
            //加入默认null
            roleList.add( null );
            // Index 0 starts as null and is overwritten by the role whose CRID equals the
            // adapter's selection. For example, roles A, B, C with B selected give [B, A, C], and
            // with none selected give [null, A, B, C].
            for (DialogNovelRole role : list) {
                if (!role.getCRID().equals(adapter.getSelectedRoleId())) {
                    roleList.add(role);
                } else {
                    roleList.set(0, role);
                }
            }
        }
        this.roleList = roleList;
        adapter.setRoles( roleList );
        mRefreshLayout.setRefreshing(false);

        // roleList is empty only when the incoming list was empty after the filter, so the empty
        // view appears exactly then.
        if (roleList.size() > 0) {
            mEmptyView.setVisibility(View.INVISIBLE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            // Like the toolbar handler, this listener reads this.roleList when clicked to set the
            // leading flag.
            mEmptyView.setErrorClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isConnected(context)) {
                        ToastHelper.showToast(getString(R.string.unable_create_role_offline));
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(DialogNovelCharacterListActivity.this, DialogNovelCreateCharacterActivity.class);
                        boolean isLeading = DialogNovelCharacterListActivity.this.roleList.size() == 0;
                        intent.putExtra("IS_LEADING", isLeading);
                        intent.putExtra("CBID", getIntent().getStringExtra("CBID"));
                        intent.putExtra("CCID", getIntent().getStringExtra("CCID"));
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void showEmptyRoles() {
        // Only the adapter is cleared here; roleList, dataLoaded and the empty view stay as they
        // were.
        mRefreshLayout.setRefreshing(false);
        adapter.setRoles(new ArrayList<DialogNovelRole>());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the registration from onCreate so the bus drops its reference to this activity.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

}
