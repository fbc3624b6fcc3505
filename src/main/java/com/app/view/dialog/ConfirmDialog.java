package com.app.view.dialog;

/**
 * The type of the v3 chapter editor's cancelDialog field. The editor never builds or shows one,
 * so the class holds no members.
 */
public class ConfirmDialog {
}
