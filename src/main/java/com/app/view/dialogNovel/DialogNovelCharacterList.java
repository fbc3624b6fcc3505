/*
 * Shows a horizontal role bar for dialogue chapters: a fixed narrator icon, a fixed leading-role
 * icon and a scrolling list of supporting roles. Each pick is reported to an OnSelectRoleListener.
 * Callers supply state through setIds, setNarratorRole, setLeadingRole and setRoles, or all at
 * once through applyRoleState, which reads ChapterRoleDao and chooses the starting selection. The
 * two fixed check marks and the adapter's selection are shared state, so each select path hides
 * the marks it does not own. New roles come from a dialog that checks the name length; uploadRole
 * then sends the role through DialogRoleRepository, loadRoles re-fetches the list, and an EventBus
 * event is posted, with RxJava subscriptions held in a CompositeDisposable that dispose clears.
 */
package com.app.view.dialogNovel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.write.dialognovel.DialogNovelCharacterListActivity;
import com.app.adapters.write.DialogNovelCharacterHorizontalAdapter;
import com.app.beans.event.EventBusType;
import com.app.beans.write.DialogNovelConfig;
import com.app.beans.write.DialogNovelRole;
import com.app.beans.write.DialogNovelRoleResponse;
import com.app.commponent.PerManager;
import com.app.database.dao.ChapterRoleDao;
import com.app.data.repository.DialogRoleRepository;
import com.app.data.source.DialogRoleSource;
import com.app.network.ServerException;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.NetworkErrorCallback;
import com.app.report.ReportUtils;
import com.app.utils.GsonUtils;
import com.app.utils.ImageLoader;
import com.app.utils.Logger;
import com.app.utils.NetworkUtils;
import com.app.utils.SpUtils;
import com.app.utils.StringUtils;
import com.app.utils.TipUtil;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 对话列表中的角色栏
 */
public class DialogNovelCharacterList extends FrameLayout {

    /**
     * Gets the role picked by a tap or by applyRoleState; selectRole, onSelectNarrator and
     * onSelectLeadingRole call it directly, and setOnSelectRoleListener also passes it to the
     * adapter.
     */
    public interface OnSelectRoleListener {
        void onSelect(DialogNovelRole role);
    }

    /**
     * These views are filled in by ButterKnife.bind in initView, so they are null until the layout
     * has been inflated.
     */
    @BindView(R.id.rv_role_list)
    RecyclerView mRoleListRecyclerView;
    /**
     * 主角角色图标
     */
    @BindView(R.id.iv_leading_role)
    ImageView mLeadingRoleIV;
    /**
     * Visible only while the leading role is the current pick; the narrator path, selectRole and
     * supporting-list taps hide it.
     */
    @BindView(R.id.iv_leading_role_selected)
    ImageView mLeadingRoleSelected;
    /**
     * Visible only while the narrator is the current pick; the leading-role path, selectRole and
     * supporting-list taps hide it.
     */
    @BindView(R.id.iv_narrator_selected)
    ImageView mNarratorSelected;
    @BindView(R.id.iv_role_setting)
    ImageView mIvRoleSetting;
    /**
     * setLeadingRole shows this only when a leading role exists, so supporting roles can be added
     * only after a leading role is set.
     */
    @BindView(R.id.iv_add_support_role)
    ImageView mIvAddSupportRole;
    Context context;
    DialogNovelCharacterHorizontalAdapter adapter;
    /**
     * While null, a narrator tap does nothing, and a tap on the empty leading-role slot does not
     * open the create dialog.
     */
    DialogNovelRole narratorRole;
    /**
     * While null, the leading-role icon works as a create button instead of a selector.
     */
    DialogNovelRole leadingRole;
    /**
     * The select paths call this without a null check, so it must be set before any of them
     * reaches a non-null role.
     */
    OnSelectRoleListener roleSelectListener;
    /**
     * Views of the create dialog that is open now; showCreateRoleDialog reassigns them on each
     * call.
     */
    EditText nameEdit;
    ImageView avatarView;
    TextView countView;
    /**
     * True when the new role is to be the right-side (leading) role; it adds setRight=1 and CCID
     * to the create request.
     */
    boolean setAsRight;
    /**
     * Created on first use by addDisposable.
     */
    protected CompositeDisposable disposables;

    /**
     * Field initializers such as minNameLength = 1 and maxNameLength = 12 run before initView, so
     * the saved config can replace them.
     */
    public DialogNovelCharacterList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public DialogNovelCharacterList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Needs the adapter, which both constructors create through initView.
     */
    public void setOnSelectRoleListener(OnSelectRoleListener roleSelectListener) {
        this.roleSelectListener = roleSelectListener;
        adapter.setRoleSelectListener(roleSelectListener);
    }

    /**
     * Used by uploadRole and loadRoles; applyRoleState builds its own ChapterRoleDao for the given
     * cbid instead.
     */
    DialogRoleRepository roleRepository;
    /**
     * Character count of the name field, kept by the TextWatcher and checked against the inclusive
     * range minNameLength to maxNameLength on confirm.
     */
    int nameLength;

    private void initView(Context context, AttributeSet attrs) {
        // roleLengthLimit must hold at least two entries, the minimum first and then the maximum.
        String config = (String) SpUtils.get(context, PerManager.Key.DIALOG_NOVEL_CONFIG.toString(), "");
        DialogNovelConfig dialogNovelConfig = GsonUtils.getGson().fromJson(config, DialogNovelConfig.class);
        // If the saved config parses to null, the defaults 1 and 12 stay in force.
        if (dialogNovelConfig != null) {
            minNameLength = (int) dialogNovelConfig.getRoleLengthLimit().get(0);
            maxNameLength = (int) dialogNovelConfig.getRoleLengthLimit().get(1);
        }
        roleRepository = new DialogRoleRepository(new DialogRoleSource(), new ChapterRoleDao(""));
        this.context = context;
        // attachToRoot is true, so the layout's children become children of this FrameLayout and
        // ButterKnife.bind(this) can find them.
        LayoutInflater.from(context).inflate(R.layout.view_dialog_novel_character_list, this, true);
        ButterKnife.bind(this);

        mRoleListRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        adapter = new DialogNovelCharacterHorizontalAdapter(context);
        mRoleListRecyclerView.setAdapter(adapter);
        // A supporting-list tap only hides the two fixed marks here. The cast chooses the
        // SupportRoleSelectListener overload for the method reference.
        adapter.setRoleSelectListener((DialogNovelCharacterHorizontalAdapter.SupportRoleSelectListener) this::hideSelectionMarks);
    }

    private void hideSelectionMarks() {
        mNarratorSelected.setVisibility(INVISIBLE);
        mLeadingRoleSelected.setVisibility(INVISIBLE);
    }

    /**
     * Creates the container on first use, so dispose before any request is a no-op.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Uses clear, not dispose, so the container still accepts later subscriptions. Pending
     * callbacks that touch createRoleDialog and LoadingDialog are cancelled.
     */
    public void dispose() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    /**
     * Public counterpart of hideSelectionMarks; selectRole calls it after a supporting role is
     * chosen.
     */
    public void clearSelection() {
        mNarratorSelected.setVisibility(INVISIBLE);
        mLeadingRoleSelected.setVisibility(INVISIBLE);
    }

    /**
     * 设置章节中的旁白
     */
    public void setNarratorRole(DialogNovelRole role) {
        // Only stores the role; no icon is reloaded.
        this.narratorRole = role;
    }

    /**
     * 设置章节中的主角
     */
    public void setLeadingRole(DialogNovelRole role) {
        // Loads the portrait, with default_avatar as the fallback, and makes the add-supporting
        // button visible only while a leading role exists.
        leadingRole = role;
        if (leadingRole != null) {
            ImageLoader.load(context, leadingRole.getPortrait(), mLeadingRoleIV, R.mipmap.default_avatar);
            mIvAddSupportRole.setVisibility(VISIBLE);
        } else {
            mIvAddSupportRole.setVisibility(INVISIBLE);
        }
    }

    /**
     * Selects in the list first and reports second, then drops the fixed marks so only the list
     * shows a selection.
     */
    public void selectRole(DialogNovelRole role) {
        adapter.setSelectedRole(role);
        roleSelectListener.onSelect(role);
        clearSelection();
    }

    /**
     * Set through setIds. cbid goes into every create request and role fetch; ccid goes in only
     * when the new role is created as right.
     */
    String cbid, ccid;
    /**
     * The last list passed to setRoles. Its size limits createNewSupportRole.
     */
    List<DialogNovelRole> roleList = new ArrayList<>();

    public void setIds(String cbid, String ccid) {
        this.cbid = cbid;
        this.ccid = ccid;
    }

    /**
     * Keeps the caller's list object as roleList. scrollToStart false leaves the scroll position
     * for a later scrollToRole.
     */
    public void setRoles(List<DialogNovelRole> roles, boolean scrollToStart) {
        this.roleList = roles;
        adapter.setRoles(roles);
        if (scrollToStart) {
            mRoleListRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Uses the adapter's position for the role.
     */
    public void scrollToRole(DialogNovelRole role) {
        mRoleListRecyclerView.scrollToPosition(adapter.indexOfRole(role));
    }

    /**
     * Adds RIGHT_ROLE_CRID only when a leading role is set.
     */
    @OnClick(R.id.iv_role_setting)
    void gotoRoleSetting() {
        ReportUtils.report("ZJ_C46");
        Intent intent = new Intent();
        intent.setClass(context, DialogNovelCharacterListActivity.class);
        intent.putExtra("CBID", cbid);
        intent.putExtra("CCID", ccid);
        if (leadingRole != null)
            intent.putExtra("RIGHT_ROLE_CRID", leadingRole.getCRID());
        context.startActivity(intent);
    }

    /**
     * No-op while narratorRole is null. Otherwise it shows only the narrator mark and clears the
     * list selection.
     */
    @OnClick(R.id.iv_narrator)
    public void onSelectNarrator() {
        if (narratorRole != null) {
            roleSelectListener.onSelect(narratorRole);
            mNarratorSelected.setVisibility(VISIBLE);
            mLeadingRoleSelected.setVisibility(INVISIBLE);
            adapter.setSelectedRole(null);
        }

    }

    /**
     * With a leading role it selects it like the narrator path. Without one it opens the create
     * dialog, but only when online and when narratorRole is set. canSelect false locks the new
     * role to right.
     */
    @OnClick(R.id.iv_leading_role)
    public void onSelectLeadingRole() {
        if (leadingRole != null) {
            roleSelectListener.onSelect(leadingRole);
            mLeadingRoleSelected.setVisibility(VISIBLE);
            mNarratorSelected.setVisibility(INVISIBLE);
            adapter.setSelectedRole(null);
        } else {
            if (NetworkUtils.isConnected(context)) {
                if (narratorRole != null) {
                    showCreateRoleDialog(false);
                }
            } else {
                ToastHelper.showToast("离线状态不可创建角色");
            }
        }
    }

    @OnClick(R.id.iv_add_support_role)
    public void createNewSupportRole() {
        ReportUtils.report("ZJ_C42");
        if (!NetworkUtils.isConnected(context)) {
            ToastHelper.showToast("离线状态不可创建角色");
        } else if (roleList.size() >= (int) SpUtils.get(context, PerManager.Key.DIALOG_NOVEL_ROLENUM_LIMIT.toString(), 100) - 2) {
            new MaterialDialog.Builder(context)
                    .content("角色数量已达" + SpUtils.get(context, PerManager.Key.DIALOG_NOVEL_ROLENUM_LIMIT.toString(), 100) + "个上限")
                    .positiveText("确定")
                    .build()
                    .show();
        } else {
            showCreateRoleDialog(true);
        }
    }

    /**
     * Rebuilt on each showCreateRoleDialog call. uploadRole and loadRoles act on whichever dialog
     * was built last.
     */
    MaterialDialog createRoleDialog;
    LinearLayout leftRoleLayout, rightRoleLayout;
    ImageView leftRoleCheck, rightRoleCheck;

    /**
     * Inclusive bounds used for the hint, the counter color and the confirm check; initView may
     * replace them from the saved config.
     */
    int minNameLength = 1, maxNameLength = 12;

    /**
     * Path of the avatar picked for the new role; both uploadRole and loadRoles reset it after a
     * successful create.
     */
    String avatarPath = "";

    /**
     * The chosen path reaches this view only here. It needs avatarView, so showCreateRoleDialog
     * must have run first.
     */
    public void setAvatarPath(String pathname) {
        ImageLoader.load(context, pathname, avatarView, R.mipmap.default_avatar);
        avatarPath = pathname;
    }

    /**
     * canSelect true lets the user choose left (supporting, the default) or right (leading); false
     * fixes the choice to right.
     */
    public void showCreateRoleDialog(boolean canSelect) {
        createRoleDialog = new MaterialDialog.Builder(context)
                .customView(R.layout.dialog_create_character, true)
                .negativeText(R.string.cancel)
                .positiveText(R.string.complete)
                .onPositive((dialog, which) -> {
                    ReportUtils.report("ZJ_C43");

                    // The bounds are inclusive: with 1 to 12, a 13-character name only shows the
                    // tip and sends nothing.
                    if (nameLength > maxNameLength || nameLength < minNameLength) {
                        TipUtil.show(dialog.getActionButton(DialogAction.POSITIVE), String.format("该角色名不在%d-%d字内", minNameLength, maxNameLength), -1, -1);
                        return;
                    }

                    if (!NetworkUtils.isConnected(context)) {
                        TipUtil.show(dialog.getActionButton(DialogAction.POSITIVE), "离线状态不可创建角色", -1, -1);
                        return;
                    }

                    // loadRoles later checks for the setRight key to decide whether the event
                    // carries the new role's CRID.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("CBID", cbid);
                    if (setAsRight) {
                        params.put("setRight", "1");
                        params.put("CCID", ccid);
                    }

                    params.put("nickname", nameEdit.getText().toString());

                    // The loading dialog stays up until an error handler in uploadRole or a
                    // callback in loadRoles dismisses it.
                    LoadingDialog.showInstance(context);
                    Logger.d("avatar path =", "path =" + avatarPath);
                    uploadRole(params, new File(avatarPath));
                })
                .onNegative((dialog, which) -> {
                    ReportUtils.report("ZJ_C44");
                    dialog.dismiss();
                })
                .cancelable(false)
                .build();


        // These fields outlive earlier dialogs, so they are reset before the new one is wired.
        nameLength = 0;
        setAsRight = false;
        View actionButton = createRoleDialog.getActionButton(DialogAction.POSITIVE);
        // Confirm starts disabled; the TextWatcher enables it once the name has at least one
        // character.
        actionButton.setEnabled(false);

        nameEdit = createRoleDialog.getCustomView().findViewById(R.id.et_name);
        nameEdit.setHint(String.format("请输入%d-%d字以内的角色名", minNameLength, maxNameLength));
        countView = createRoleDialog.getCustomView().findViewById(R.id.count);
        // Gray means the count is within the limit; the watcher turns it red past maxNameLength.
        countView.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.line_gray));
        countView.setText("0");

        leftRoleCheck = createRoleDialog.getCustomView().findViewById(R.id.iv_role_left);
        rightRoleCheck = createRoleDialog.getCustomView().findViewById(R.id.iv_role_right);
        leftRoleCheck.setSelected(false);
        rightRoleCheck.setSelected(false);
        leftRoleLayout = createRoleDialog.getCustomView().findViewById(R.id.ll_role_left);
        rightRoleLayout = createRoleDialog.getCustomView().findViewById(R.id.ll_role_right);

        // Left starts checked with setAsRight false, and each option's click flips both checks and
        // the flag.
        if (canSelect) {
            leftRoleCheck.setSelected(true);
            leftRoleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportUtils.report("ZJ_C128");
                    setAsRight = false;
                    leftRoleCheck.setSelected(true);
                    rightRoleCheck.setSelected(false);
                }
            });
            rightRoleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportUtils.report("ZJ_C127");
                    setAsRight = true;
                    leftRoleCheck.setSelected(false);
                    rightRoleCheck.setSelected(true);
                }
            });
        } else {
            // The right option is preset and setAsRight is true, with no click handlers attached,
            // so the choice cannot change.
            leftRoleCheck.setEnabled(false);
            rightRoleCheck.setSelected(true);
            setAsRight = true;
        }


        avatarView = createRoleDialog.getCustomView().findViewById(R.id.iv_character_avatar);
        // Starts the photo picker for one image on the host, so context must be an Activity.
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUtils.report("ZJ_C45");
                // 调用相册
                me.iwf.photopicker.PhotoPicker.builder().setPhotoCount(1)
                        .setShowCamera(true).start((Activity) context); // 启动相册选择
            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts UTF-16 chars from String.length, so a character outside the basic plane
                // counts as two.
                nameLength = s.toString().length();
                countView.setText(String.valueOf(s.toString().length()));

                if (s.toString().length() > maxNameLength) {
                    countView.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.red));
                } else {
                    countView.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.line_gray));
                }

                // Only an empty name disables confirm; the range check waits for the confirm tap.
                actionButton.setEnabled(s.toString().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The counter is visible only while the field has focus. On focus, its color is
                // worked out again from nameLength.
                if (!hasFocus) {
                    countView.setVisibility(INVISIBLE);
                }
                if (hasFocus) {
                    countView.setVisibility(VISIBLE);

                    if (nameLength > maxNameLength) {
                        countView.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.red));
                    } else {
                        countView.setTextColor(getResources().getColor(com.zhihu.matisse.R.color.line_gray));
                    }
                }
            }
        });


        createRoleDialog.show();

        createRoleDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // post delays the focus request and the soft keyboard until the field's queued
                // layout work has run.
                nameEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        nameEdit.requestFocus();
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(nameEdit, 1);
                    }
                });
            }
        });
    }

    /**
     * Disables confirm to block a second submit while the request runs. Success chains into
     * loadRoles; either error re-enables confirm and hides the loading dialog without dismissing
     * createRoleDialog.
     */
    public void uploadRole(HashMap<String, String> dataMap, File avatarFile) {
        createRoleDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
        addDisposable(roleRepository.createRole(dataMap, avatarFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DialogNovelRoleResponse>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull DialogNovelRoleResponse response) throws Exception {
                        // Passes the new role's CRID on so the event posted after the refresh can
                        // carry it.
                        loadRoles(dataMap, response.getCRID());
                        avatarPath = "";
                        // Clears the avatar preview so the next create starts from the default
                        // image.
                        ImageLoader.load(context, "", avatarView, R.mipmap.default_avatar);
                    }
                }, new NetworkErrorCallback(){
                    @Override
                    public void onServerError(ServerException serverException) {
                        View positiveAction = createRoleDialog.getActionButton(DialogAction.POSITIVE);
                        positiveAction.setEnabled(true);
                        LoadingDialog.dismissInstance();
                        TipUtil.show(positiveAction, serverException.getMessage(), -1, -1);
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException netException) {
                        super.onNetError(netException);
                        createRoleDialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                        LoadingDialog.dismissInstance();
                    }
                }));
    }

    /**
     * Fetches roles again for the CBID that was sent. Success and both errors all close
     * createRoleDialog and the loading dialog.
     */
    private void loadRoles(HashMap<String, String> dataMap, String roleRightId) {
        addDisposable(roleRepository.fetchRoles(dataMap.get(
                "CBID"
        ))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DialogNovelRole>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull List<DialogNovelRole> response) throws Exception {
                        avatarPath = "";
                        createRoleDialog.dismiss();
                        LoadingDialog.dismissInstance();
                        // Posts EventBusType code 262146 on the default bus, with the new CRID
                        // only when the role was created as right.
                        if (dataMap.containsKey("setRight")) {
                            EventBus.getDefault().post(new EventBusType<>(262146, roleRightId));
                        } else {
                            EventBus.getDefault().post(new EventBusType<>(262146));
                        }
                    }
                }, new NetworkErrorCallback(){
                    @Override
                    public void onServerError(ServerException serverException) {
                        ToastHelper.showToast(serverException.getMessage());
                        createRoleDialog.dismiss();
                        LoadingDialog.dismissInstance();
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException netException) {
                        super.onNetError(netException);
                        createRoleDialog.dismiss();
                        LoadingDialog.dismissInstance();
                    }
                }));
    }

    /**
     * Reloads the narrator, the leading role and the list for targetAt from a dao built for cbid,
     * then picks the start selection by state. State 1 selects the leading role, 2 the dao's
     * normal role, and 3 the role linked from originAt, else a fallback, else the narrator. Other
     * states only reload. An SQLException stops the remaining steps and is only printed.
     */
    public void applyRoleState(String originAt, String cbid, String targetAt, int state) {
        ChapterRoleDao roleDao = new ChapterRoleDao(cbid);
        try {
            setNarratorRole(roleDao.getNarratorRole(targetAt));
            setLeadingRole(roleDao.getLeadingRole(targetAt));

            switch (state) {
                case 1:
                    setRoles(roleDao.getRoles(targetAt), true);
                    // With no leading role this may open the create dialog instead, as a tap
                    // would.
                    onSelectLeadingRole();
                    break;
                case 2:
                    setRoles(roleDao.getRolesForNormal(targetAt), true);
                    selectRole(roleDao.getRoleForNormal(targetAt));
                    break;
                case 3:
                    // Keeps the scroll position, since selectRoleByChapter may scroll to the
                    // chosen role.
                    setRoles(roleDao.getRoles(targetAt), false);
                    DialogNovelRole role = null;
                    // The link lookup runs only when originAt is non-empty; otherwise the fallback
                    // is tried.
                    if (!StringUtils.isEmpty(originAt)) {
                        role = roleDao.getRoleForLink(originAt, targetAt);
                    }
                    if (role == null) {
                        role = roleDao.getFallbackRole(targetAt);
                        if (role == null)
                            onSelectNarrator();
                        else
                            selectRoleByChapter(role, cbid);
                    } else {
                        selectRoleByChapter(role, cbid);
                    }
                    break;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void selectRoleByChapter(DialogNovelRole role, String cbid) {
        // Maps getChapterRole(cbid): "3" selects the narrator, "1" the leading role, "2" the
        // supporting role plus a scroll to it. Any other value selects nothing.
        switch (role.getChapterRole(cbid)) {
            case "3":
                onSelectNarrator();
                break;
            case "1":
                onSelectLeadingRole();
                break;
            case "2":
                selectRole(role);
                scrollToRole(role);
                break;
        }
    }
}
