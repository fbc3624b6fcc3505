package com.app.database.dao;

import com.app.application.App;
import com.app.beans.write.DialogNovelRole;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The roles of the dialog novels kept on this device (table DialogNovelRole), read as a chapter
 * sees them: the narrator (role "3"), the leading role shown on the right (the chapter's right
 * role, or else the book's default right role) and the supporting roles, most recently used
 * first.
 */
public class ChapterRoleDao {

    private String rightRoleCrid;

    public ChapterRoleDao(String rightRoleCrid) {
        this.rightRoleCrid = rightRoleCrid;
    }

    private static Dao<DialogNovelRole, Integer> dao() {
        return App.getComponent().getDialogNovelRoleDao();
    }

    /** Makes crid the right role of the chapter being written. */
    public void applyRightRole(String crid) {
        rightRoleCrid = crid;
    }

    public void saveRightRole(String crid) {
        applyRightRole(crid);
    }

    public void clearRoleCache(String crid) {
        applyRightRole(crid);
    }

    /** Stores a role, replacing the row of the same book and CRID. */
    public void saveRole(DialogNovelRole role) {
        try {
            DialogNovelRole stored = queryRole(role.getCRID(), role.getCBID());
            if (stored != null) {
                role.setId(stored.getId());
            }
            dao().createOrUpdate(role);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Replaces the stored roles of a book with the server's list. */
    public void saveRoles(String cbid, List<DialogNovelRole> roles) throws SQLException {
        List<DialogNovelRole> old = dao().queryForEq("CBID", cbid);
        for (DialogNovelRole role : roles) {
            for (DialogNovelRole stored : old) {
                if (stored.getCRID().equals(role.getCRID())) {
                    role.setRecentPublishTime(Math.max(role.getRecentPublishTime(), stored.getRecentPublishTime()));
                }
            }
            role.setCBID(cbid);
        }
        dao().delete(old);
        for (DialogNovelRole role : roles) {
            dao().create(role);
        }
    }

    public void deleteRole(String crid) throws SQLException {
        dao().delete(dao().queryForEq("CRID", crid));
    }

    public DialogNovelRole queryRole(String crid, String cbid) throws SQLException {
        if (crid == null || cbid == null) {
            return null;
        }
        List<DialogNovelRole> list = dao().queryBuilder().where().eq("CRID", crid).and().eq("CBID", cbid).query();
        return list.isEmpty() ? null : list.get(0);
    }

    public DialogNovelRole getRole(String crid, String cbid) throws SQLException {
        return queryRole(crid, cbid);
    }

    public DialogNovelRole queryLocalRole(String crid) throws SQLException {
        if (crid == null) {
            return null;
        }
        List<DialogNovelRole> list = dao().queryForEq("CRID", crid);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The role of this CRID as the right role of a book, if it is one. */
    public DialogNovelRole queryLocalRoleByCrid(String crid) throws SQLException {
        if (crid == null) {
            return null;
        }
        List<DialogNovelRole> list = dao().queryBuilder().where().eq("CRID", crid).and().eq("isDefaultRightRole", 1).query();
        return list.isEmpty() ? null : list.get(0);
    }

    private List<DialogNovelRole> bookRoles(String cbid) throws SQLException {
        return dao().queryBuilder().orderBy("createtime", true).where().eq("CBID", cbid).query();
    }

    public DialogNovelRole getNarratorRole(String cbid) throws SQLException {
        for (DialogNovelRole role : bookRoles(cbid)) {
            if ("3".equals(role.getRole())) {
                return role;
            }
        }
        return null;
    }

    public DialogNovelRole getLeadingRole(String cbid) throws SQLException {
        DialogNovelRole byDefault = null;
        for (DialogNovelRole role : bookRoles(cbid)) {
            if (role.getCRID().equals(rightRoleCrid)) {
                return role;
            }
            if (byDefault == null && role.getIsDefaultRightRole() == 1) {
                byDefault = role;
            }
        }
        return byDefault;
    }

    /** The supporting roles in the order they were created. */
    public List<DialogNovelRole> getRolesForNormal(String cbid) throws SQLException {
        DialogNovelRole leading = getLeadingRole(cbid);
        List<DialogNovelRole> roles = new ArrayList<>();
        for (DialogNovelRole role : bookRoles(cbid)) {
            if (!"3".equals(role.getRole()) && (leading == null || !role.getCRID().equals(leading.getCRID()))) {
                roles.add(role);
            }
        }
        return roles;
    }

    public DialogNovelRole getRoleForNormal(String cbid) throws SQLException {
        List<DialogNovelRole> roles = getRolesForNormal(cbid);
        return roles.isEmpty() ? null : roles.get(0);
    }

    /** The supporting roles, the one used last first. */
    public List<DialogNovelRole> getRoles(String cbid) {
        try {
            List<DialogNovelRole> roles = getRolesForNormal(cbid);
            roles.sort((a, b) -> Long.compare(b.getRecentPublishTime(), a.getRecentPublishTime()));
            return roles;
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /** Every role of the book but crid's, to switch a sentence to. */
    public List<DialogNovelRole> getOtherRoles(String cbid, String crid) throws SQLException {
        List<DialogNovelRole> roles = new ArrayList<>();
        for (DialogNovelRole role : bookRoles(cbid)) {
            if (!role.getCRID().equals(crid)) {
                roles.add(role);
            }
        }
        return roles;
    }

    public DialogNovelRole getRoleForLink(String crid, String cbid) throws SQLException {
        return queryRole(crid, cbid);
    }

    /** The role that spoke last, if any has spoken. */
    public DialogNovelRole getFallbackRole(String cbid) throws SQLException {
        DialogNovelRole last = null;
        for (DialogNovelRole role : bookRoles(cbid)) {
            if (role.getRecentPublishTime() > 0 && (last == null || role.getRecentPublishTime() > last.getRecentPublishTime())) {
                last = role;
            }
        }
        return last;
    }
}
