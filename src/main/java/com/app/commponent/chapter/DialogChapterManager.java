package com.app.commponent.chapter;

import com.app.application.App;
import com.app.beans.write.DialogChapterBean;
import com.app.commponent.HttpTool;
import com.app.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

import app.login.params.BaseApi;

/**
 * A dialog novel's draft chapters: those kept on the device, brought in line with the drafts
 * (timed chapters) that the server holds for the book.
 */
public class DialogChapterManager extends BaseApi {

    public DialogChapterManager() {
        super(App.getAppContext());
    }

    public List<DialogChapterBean> getChapters(String cbid) {
        return DialogChapterBean.queryLocalChapters(cbid, App.getComponent().getDialogChapterDao());
    }

    /**
     * A server draft missing here is stored; one kept here unchanged since it was fetched takes
     * the server's copy, while one edited here (state 1) is left for the author to send. done
     * hears the count when nothing changed, changed a notice when the list did, failed the error.
     */
    public void syncChapters(String cbid, com.app.commponent.ResultCallback<Integer> done, com.app.commponent.ResultCallback<String> changed,
                             com.app.commponent.ResultCallback<String> failed) {
        HashMap<String, String> params = new HashMap<>();
        params.put("CBID", cbid);
        sendRequest(0, HttpTool.Url.GET_DIALOG_DRAFT_LIST.toString(), params, response -> {
            try {
                JSONObject json = new JSONObject(response);
                if (json.getInt("code") != 2000) {
                    failed.onResult(json.optString("info"));
                    return;
                }
                List<DialogChapterBean> drafts = GsonUtils.getGson().fromJson(String.valueOf(json.opt("result")),
                        new TypeToken<List<DialogChapterBean>>() {
                        }.getType());
                int updated = 0;
                for (DialogChapterBean draft : drafts) {
                    List<DialogChapterBean> local = DialogChapterBean.queryLocalChapters(cbid, draft.getCCID(),
                            App.getComponent().getDialogChapterDao());
                    if (!local.isEmpty() && local.get(0).getDialogChapterState() != 0) {
                        continue;
                    }
                    if (!local.isEmpty()) {
                        if (draft.getContent_md5() != null && draft.getContent_md5().equals(local.get(0).getContent_md5())) {
                            continue;
                        }
                        draft.setId(local.get(0).getId());
                    }
                    draft.setContentListStr(GsonUtils.getGson().toJson(draft.getContentList()));
                    draft.setOldVersionContentMD5(draft.getContent_md5());
                    draft.setOldVersionTitle(draft.getChaptertitle());
                    ChapterSaver.update(0, draft);
                    updated++;
                }
                if (updated > 0) {
                    changed.onResult("已同步" + updated + "个章节");
                } else {
                    done.onResult(drafts.size());
                }
            } catch (Exception e) {
                failed.onResult(e.getMessage());
            }
        }, error -> failed.onResult(String.valueOf(error.getMessage())));
    }
}
