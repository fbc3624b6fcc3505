package com.app.data.repository;

import com.app.beans.write.DialogNovelRole;
import com.app.beans.write.DialogNovelRoleResponse;
import com.app.data.source.DialogRoleSource;
import com.app.database.dao.ChapterRoleDao;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Flowable;

/**
 * A dialog novel's roles: fetched from the server and kept on this device, so that a chapter can
 * be written offline with the roles last seen.
 */
public class DialogRoleRepository {

    private final DialogRoleSource source;
    private final ChapterRoleDao chapterRoleDao;

    public DialogRoleRepository(DialogRoleSource source, ChapterRoleDao chapterRoleDao) {
        this.source = source;
        this.chapterRoleDao = chapterRoleDao;
    }

    public ChapterRoleDao getChapterRoleDao() {
        return chapterRoleDao;
    }

    /** The book's roles from the server, stored in place of the ones kept before. */
    public Flowable<List<DialogNovelRole>> fetchNovelRoles(String cbid) {
        return source.fetchRoles(cbid).map(roles -> {
            chapterRoleDao.saveRoles(cbid, roles);
            return roles;
        });
    }

    public Flowable<List<DialogNovelRole>> fetchRoles(String cbid) {
        return fetchNovelRoles(cbid);
    }

    /** The stored role of this CRID, or, given a book's CBID, the book's leading role. */
    public Flowable<DialogNovelRole> fetchRoleById(String id) {
        return Flowable.fromCallable(() -> {
            DialogNovelRole role = chapterRoleDao.queryLocalRole(id);
            if (role == null) {
                role = chapterRoleDao.getLeadingRole(id);
            }
            return role == null ? new DialogNovelRole() : role;
        });
    }

    public Flowable<DialogNovelRoleResponse> createRole(HashMap<String, String> params, File avatar) {
        return source.createRole(params, avatar);
    }

    public Flowable<String> editRole(HashMap<String, String> params, String portraitPath) {
        return source.editRole(params, portraitPath);
    }

    public Flowable<String> deleteRole(String cbid, String crid) {
        return source.deleteRole(cbid, crid).map(info -> {
            chapterRoleDao.deleteRole(crid);
            return info;
        });
    }
}
