package com.app.network.task;

import android.content.Context;

import com.app.network.RetrofitClient;

/**
 * Ends the session on the server. UserInfo.logout runs it on a thread of its own and does not
 * wait for it, so execute blocks until the server answers.
 */
public class LogoutTask {

    public LogoutTask(Context context) {
    }

    public void execute() {
        RetrofitClient.getInstance().getAuthorAccountApi().logout().blockingFirst();
    }
}
