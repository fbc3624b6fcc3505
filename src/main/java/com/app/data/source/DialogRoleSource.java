/*
 * Builds each role request through RetrofitClient's chapter API and maps every reply through
 * results. Creation yields the response's results, while editing and deletion yield the server's
 * info text.
 */
package com.app.data.source;

import com.app.beans.write.DialogNovelRole;
import com.app.beans.write.DialogNovelRoleResponse;
import com.app.network.HttpResponse;
import com.app.network.MultipartBodies;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Flowable;

/**
 * The server's side of the dialog novels' roles: list, create, edit and delete.
 */
public class DialogRoleSource {

    /**
     * Throwing inside map ends the stream with this ServerException, so subscribers get onError
     * instead of a value. Code 2000 is the only one that passes, and its payload is returned as it
     * is.
     */
    private static <T> T results(HttpResponse<T> response) throws ServerException {
        if (response.getCode() != 2000) {
            throw new ServerException(response.getCode(), response.getInfo());
        }
        return response.getResults();
    }

    public Flowable<List<DialogNovelRole>> fetchRoles(String cbid) {
        return RetrofitClient.getInstance().getChapterApi().getDialogRoles(cbid).map(DialogRoleSource::results);
    }

    /** Sends the role's fields, and its avatar when the file exists. */
    public Flowable<DialogNovelRoleResponse> createRole(HashMap<String, String> params, File avatar) {
        return RetrofitClient.getInstance().getChapterApi()
                .addDialogRole(MultipartBodies.createBodyFromFile(params, avatar, "portrait"))
                .map(DialogRoleSource::results);
    }

    public Flowable<String> editRole(HashMap<String, String> params, String portraitPath) {
        // A null portrait path becomes an empty string before the multipart body is built.
        return RetrofitClient.getInstance().getChapterApi()
                .editDialogRole(MultipartBodies.createBody(params, portraitPath == null ? "" : portraitPath, "portrait"))
                .map(response -> {
                    // Called only for its code check. The results are discarded and the info text
                    // is returned instead.
                    results(response);
                    return response.getInfo();
                });
    }

    public Flowable<String> deleteRole(String cbid, String crid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("CBID", cbid);
        params.put("CRID", crid);
        return RetrofitClient.getInstance().getChapterApi().deleteDialogRole(params)
                .map(response -> {
                    results(response);
                    return response.getInfo();
                });
    }
}
