/*
 * Part of the local server stand-in (see LocalServer): the roles of the dialog (chat-style) novels.
 * It keeps the roles that the app creates, edits and deletes, each book's right-side role and a
 * narrator that every book has, and answers the role list from what it holds.
 */
package localserver.handlers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

public class DialogNovelHandlers implements Handlers {

    /** Every role by CRID, in the DialogNovelRole fields that the app parses. */
    public final Map<String, Map<String, Object>> roles = new LinkedHashMap<>();
    private final AtomicLong nextRoleId = new AtomicLong(70001);

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/ccauthorapp/dialogrole/list", this::list);
        routes.on("/ccauthorapp/dialogrole/add", this::add);
        routes.on("/ccauthorapp/dialogrole/edit", this::edit);
        routes.on("/ccauthorapp/dialogrole/delete", this::delete);
    }

    private synchronized Object list(Request request) {
        String cbid = request.param("CBID");
        if (cbid == null || cbid.isEmpty()) {
            return LocalServer.refuse(3000, "缺少作品");
        }
        boolean hasNarrator = false;
        for (Map<String, Object> role : roles.values()) {
            hasNarrator |= cbid.equals(role.get("CBID")) && "3".equals(role.get("role"));
        }
        if (!hasNarrator) {
            Map<String, Object> narrator = newRole(cbid, "旁白", "");
            narrator.put("role", "3");
            narrator.put("isCanDel", "0");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> role : roles.values()) {
            if (cbid.equals(role.get("CBID"))) {
                list.add(role);
            }
        }
        return LocalServer.ok(list);
    }

    private Map<String, Object> newRole(String cbid, String nickname, String remark) {
        Map<String, Object> role = new LinkedHashMap<>();
        String crid = String.valueOf(nextRoleId.getAndIncrement());
        role.put("CRID", crid);
        role.put("CBID", cbid);
        role.put("nickname", nickname);
        role.put("remark", remark == null ? "" : remark);
        role.put("portrait", "");
        role.put("role", "2");
        role.put("isCanDel", "1");
        role.put("isDefaultRightRole", 0);
        role.put("createtime", System.currentTimeMillis() / 1000);
        roles.put(crid, role);
        return role;
    }

    /** Makes crid the book's right-side role, and the book's other roles not. */
    private void setRight(String cbid, String crid) {
        for (Map<String, Object> role : roles.values()) {
            if (cbid.equals(role.get("CBID")) && !"3".equals(role.get("role"))) {
                boolean right = crid.equals(role.get("CRID"));
                role.put("isDefaultRightRole", right ? 1 : 0);
                role.put("role", right ? "1" : "2");
            }
        }
    }

    private synchronized Object add(Request request) {
        Map<String, String> form = multipart(request);
        String cbid = form.get("CBID");
        String nickname = form.get("nickname");
        if (cbid == null || nickname == null || nickname.trim().isEmpty()) {
            return LocalServer.refuse(3000, "请输入角色名字");
        }
        for (Map<String, Object> role : roles.values()) {
            if (cbid.equals(role.get("CBID")) && nickname.equals(role.get("nickname"))) {
                return LocalServer.refuse(3000, "角色名已存在");
            }
        }
        Map<String, Object> role = newRole(cbid, nickname, form.get("remark"));
        if (form.containsKey("portrait")) {
            role.put("portrait", form.get("portrait"));
        }
        if ("1".equals(form.get("setRight"))) {
            setRight(cbid, (String) role.get("CRID"));
        }
        Map<String, Object> results = new LinkedHashMap<>();
        results.put("CRID", role.get("CRID"));
        return LocalServer.ok(results);
    }

    private synchronized Object edit(Request request) {
        Map<String, String> form = multipart(request);
        Map<String, Object> role = roles.get(form.get("CRID"));
        if (role == null) {
            return LocalServer.refuse(3000, "角色不存在");
        }
        if (form.containsKey("nickname")) role.put("nickname", form.get("nickname"));
        if (form.containsKey("remark")) role.put("remark", form.get("remark"));
        if (form.containsKey("portrait")) role.put("portrait", form.get("portrait"));
        if ("1".equals(form.get("setRight"))) {
            setRight((String) role.get("CBID"), (String) role.get("CRID"));
        }
        return LocalServer.ok(null);
    }

    private synchronized Object delete(Request request) {
        Map<String, Object> role = roles.get(request.param("CRID"));
        if (role == null) {
            return LocalServer.refuse(3000, "角色不存在");
        }
        if (!"1".equals(role.get("isCanDel")) || "1".equals(role.get("role"))) {
            return LocalServer.refuse(3000, "该角色不可删除");
        }
        roles.remove(request.param("CRID"));
        return LocalServer.ok(null);
    }

    /**
     * The text fields of a multipart/form-data body; a file part is kept as the path the server
     * would serve it under.
     */
    private static Map<String, String> multipart(Request request) {
        Map<String, String> fields = new LinkedHashMap<>();
        String type = request.headers.containsKey("Content-type") ? request.headers.get("Content-type").get(0) : "";
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return fields;
        }
        String boundary = "--" + type.substring(at + "boundary=".length());
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headEnd + 4, part.length() - 2);
            if (part.substring(0, headEnd).contains("filename=\"")) {
                fields.put(name, "/dialogrole/" + name + "/" + value.length() + ".png");
            } else {
                fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
