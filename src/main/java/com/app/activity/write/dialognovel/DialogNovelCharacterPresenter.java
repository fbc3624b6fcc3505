/*
 * Drives the role screens of a dialog novel through one DialogRoleRepository. Each request runs on
 * the io scheduler, reports on the main thread, and is handed to addDisposable. The reads
 * (loadRoles, getRole) pass the fetched list, or one role from it, straight to the view. The
 * writes (submitCharacter, editRole, deleteRole) end in publishRoles, which fetches the list again
 * so the posted event carries what the server holds rather than the local edit. The write failures
 * handled here all end in onChangeFailed.
 */
package com.app.activity.write.dialognovel;

import android.app.Activity;

import com.app.base.BasePresenterImpl;
import com.app.beans.event.EventBusType;
import com.app.beans.write.DialogNovelModifyRoleResponse;
import com.app.beans.write.DialogNovelRole;
import com.app.contract.dialognovel.CharacterContract;
import com.app.data.repository.DialogRoleRepository;
import com.app.data.source.DialogRoleSource;
import com.app.database.dao.ChapterRoleDao;
import com.app.network.ServerException;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.NetworkErrorCallback;
import com.app.utils.GsonUtils;
import com.app.view.ToastHelper;
import com.app.view.dialog.LoadingDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads, creates, edits and deletes a dialog novel's roles. After a change the book's new role
 * list goes out as event 262145 (a DialogNovelModifyRoleResponse) and the screen closes.
 */
public class DialogNovelCharacterPresenter extends BasePresenterImpl<CharacterContract.CharacterView>
        implements CharacterContract.CharacterPresenter {

    /**
     * Built once per presenter and shared by every request below, including the refetch in
     * publishRoles.
     */
    private final DialogRoleRepository repository = new DialogRoleRepository(new DialogRoleSource(), new ChapterRoleDao(""));

    public DialogNovelCharacterPresenter(CharacterContract.CharacterView view) {
        super(view);
    }

    @Override
    public void loadRoles(String cbid) {
        // The same list goes to showRoles and then to onRolesLoaded. Both kinds of failure end in
        // showEmptyRoles; only a server error also toasts its message.
        addDisposable(repository.fetchNovelRoles(cbid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(roles -> {
                    view.showRoles(roles);
                    view.onRolesLoaded(roles);
                }, new NetworkErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                        view.showEmptyRoles();
                    }

                    @Override
                    public void onNetError(ExceptionHandler.NetException exception) {
                        view.showEmptyRoles();
                    }
                }));
    }

    @Override
    public void getRole(String cbid, String crid) {
        // Fetches the whole book's list and picks the role out by CRID. onLoadFinished runs first,
        // so the loading state ends even when no role matches, and then onRoleLoaded is never
        // called. If several roles shared the CRID, each would be handed over in list order.
        addDisposable(repository.fetchNovelRoles(cbid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(roles -> {
                    view.onLoadFinished();
                    for (DialogNovelRole role : roles) {
                        if (role.getCRID().equals(crid)) {
                            view.onRoleLoaded(role);
                        }
                    }
                }, new NetworkErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        ToastHelper.showToast(exception.getMessage());
                        view.onLoadFinished();
                    }
                }));
    }

    @Override
    public void submitCharacter(HashMap<String, String> params, File avatar) {
        addDisposable(repository.createRole(params, avatar)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The view gets a role holding only the CRID from the response; no other field
                    // is filled.
                    DialogNovelRole role = new DialogNovelRole();
                    role.setCRID(response.getCRID());
                    view.onRoleCreated(role);
                    // The mere presence of a "setRight" key, whatever its value, makes the new
                    // CRID go out as the right-hand role; without it rightRoleCrid is empty.
                    publishRoles(params.get("CBID"), params.containsKey("setRight") ? response.getCRID() : "");
                }, changeFailed()));
    }

    @Override
    public void editRole(HashMap<String, String> params, String portrait, boolean rightRoleChanged) {
        // The edit's own answer is not read; success only triggers publishRoles. rightRoleChanged
        // decides whether the CRID in params is posted as the right-hand role.
        addDisposable(repository.editRole(params, portrait)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> publishRoles(params.get("CBID"), rightRoleChanged ? params.get("CRID") : ""),
                        changeFailed()));
    }

    @Override
    public void deleteRole(String cbid, String crid) {
        // A delete never names a right-hand role. A server refusal goes to onChangeFailed like the
        // other writes.
        addDisposable(repository.deleteRole(cbid, crid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> publishRoles(cbid, ""), new NetworkErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        onChangeFailed(exception.getMessage());
                    }
                }));
    }

    /** Hands the book's roles, as the server now holds them, to the screens, then closes this one. */
    private void publishRoles(String cbid, String rightRoleCrid) {
        addDisposable(repository.fetchNovelRoles(cbid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<DialogNovelRole> roles) -> {
                    // Besides onChangeFailed, this is the only place the loading dialog is
                    // dismissed, so it stays up across both the change and the refetch.
                    LoadingDialog.dismissInstance();
                    // The roles travel as a JSON string of DialogNovelModifyRoleResponse, not as
                    // objects, so each subscriber parses it back.
                    EventBus.getDefault().post(new EventBusType<>(262145,
                            GsonUtils.getGson().toJson(new DialogNovelModifyRoleResponse(roles, rightRoleCrid))));
                    // The view is typed only by its contract, so the screen is finished only when
                    // the concrete view is an Activity.
                    if (view instanceof Activity) {
                        ((Activity) view).finish();
                    }
                }, new NetworkErrorCallback() {
                    @Override
                    public void onServerError(ServerException exception) {
                        onChangeFailed(exception.getMessage());
                    }
                }));
    }

    /** A failed create or edit, whether the server refused it or could not be reached. */
    private NetworkErrorCallback changeFailed() {
        // A new callback is built for each call. It sends both server and network failures to the
        // same handler.
        return new NetworkErrorCallback() {
            @Override
            public void onServerError(ServerException exception) {
                onChangeFailed(exception.getMessage());
            }

            @Override
            public void onNetError(ExceptionHandler.NetException exception) {
                onChangeFailed(exception.getMessage());
            }
        };
    }

    /**
     * The shared end of every failure handled here: the dialog goes, the message is toasted, and
     * the view's complete button is reset.
     */
    private void onChangeFailed(String message) {
        LoadingDialog.dismissInstance();
        ToastHelper.showToast(message);
        view.resetCompleteButton();
    }
}
