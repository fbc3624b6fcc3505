/*
 * Pairs a presenter offering five role operations with a view in which every method has an empty
 * default. A screen therefore overrides only the callbacks it uses, and calls to the others do
 * nothing.
 */
package com.app.contract.dialognovel;

import com.app.base.BasePresenter;
import com.app.base.BaseView;
import com.app.beans.write.DialogNovelRole;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * The role screens of a dialog novel (list, create, edit) and their presenter. Each screen
 * answers only the calls that concern it.
 */
public interface CharacterContract {

    interface CharacterPresenter extends BasePresenter {
        void loadRoles(String cbid);

        void getRole(String cbid, String crid);

        void submitCharacter(HashMap<String, String> params, File avatar);

        /**
         * The portrait is passed here as a path string, while submitCharacter takes the avatar as
         * a File.
         */
        void editRole(HashMap<String, String> params, String portrait, boolean rightRoleChanged);

        void deleteRole(String cbid, String crid);
    }

    interface CharacterView extends BaseView<CharacterPresenter> {
        /**
         * Three callbacks cover the list: showRoles, onRolesLoaded, and showEmptyRoles for no
         * roles. Which one a presenter calls is not decided by this interface.
         */
        default void showRoles(List<DialogNovelRole> roles) {
        }

        default void showEmptyRoles() {
        }

        default void onRolesLoaded(List<DialogNovelRole> roles) {
        }

        default void onRoleLoaded(DialogNovelRole role) {
        }

        default void onRoleChanged(DialogNovelRole role) {
        }

        default void onRoleCreated(DialogNovelRole role) {
        }

        default void onLoadFinished() {
        }

        default void resetCompleteButton() {
        }
    }
}
