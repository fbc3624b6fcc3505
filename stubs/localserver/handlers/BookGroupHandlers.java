/*
 * Part of the local server stand-in (see LocalServer): the groups that an author sorts their works
 * into on their homepage. The works are those that WorksHandlers holds for the author; a work in
 * no group sits in the default group "未分组".
 */
package localserver.handlers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

public class BookGroupHandlers implements Handlers {

    /** An author may make at most this many groups, and name each in at most NAME_LIMIT characters. */
    static final int GROUP_LIMIT = 10;
    static final int NAME_LIMIT = 15;

    /** Each author's own groups by ywGuid, in the order they were made: groupId, groupName, cbids. */
    public final Map<String, List<Map<String, Object>>> groups = new ConcurrentHashMap<>();
    private final AtomicLong nextGroupId = new AtomicLong(1);

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/portal/m/authorappsite?service=authorhomepageservice&action=getAuthorBookListWithGroup", this::list);
        routes.on("/portal/m/authorappsite?service=bookgroupservice&action=addSaveGroup", this::save);
        routes.on("/portal/m/authorappsite?service=bookgroupservice&action=packGroup", this::pack);
        routes.on("/portal/m/authorappsite?service=bookgroupservice&action=unpackGroup", request -> {
            List<Map<String, Object>> mine = groupsOf(request);
            synchronized (mine) {
                Map<String, Object> group = find(mine, request.param("groupId"));
                if (group == null) return LocalServer.refuse(3002, "分组不存在");
                mine.remove(group);
            }
            return LocalServer.ok(null);
        });
    }

    public List<Map<String, Object>> groupsOf(String author) {
        return groups.computeIfAbsent(author, a -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    private List<Map<String, Object>> groupsOf(Request request) {
        return groupsOf(LocalServer.get().area(MeHandlers.class).key(request));
    }

    /**
     * The asked author's works by group: the signed-in author's own when asked by their guid or
     * their account's author id, else another author's (whose guid and author id are one here).
     */
    private Object list(Request request) {
        String asked = String.valueOf(request.param("cauthorId"));
        String guid = String.valueOf(request.cookies.get("ywGuid"));
        Map<String, Object> account = LocalServer.get().area(StartHandlers.class).accounts.get(guid);
        String author = asked.equals(guid) || account != null && asked.equals(account.get("authorid"))
                ? LocalServer.get().area(MeHandlers.class).key(request) : asked;
        List<Map<String, Object>> works = new ArrayList<>();
        WorksHandlers worksArea = LocalServer.get().area(WorksHandlers.class);
        synchronized (worksArea) {
            for (Map<String, Object> novel : worksArea.novels) {
                if (author.equals(novel.get("owner"))) works.add(novel);
            }
        }
        List<Map<String, Object>> records = new ArrayList<>();
        List<Object> grouped = new ArrayList<>();
        List<Map<String, Object>> mine = groupsOf(author);
        synchronized (mine) {
            for (Map<String, Object> group : mine) {
                List<Map<String, Object>> books = new ArrayList<>();
                for (Map<String, Object> novel : works) {
                    if (((List<?>) group.get("cbids")).contains(String.valueOf(novel.get("novelId")))) books.add(book(novel));
                }
                grouped.addAll((List<?>) group.get("cbids"));
                records.add(record(((Number) group.get("groupId")).longValue(), (String) group.get("groupName"), 0, books));
            }
        }
        List<Map<String, Object>> rest = new ArrayList<>();
        for (Map<String, Object> novel : works) {
            if (!grouped.contains(String.valueOf(novel.get("novelId")))) rest.add(book(novel));
        }
        records.add(0, record(0, "未分组", 1, rest));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("records", records);
        result.put("totalCount", works.size());
        return LocalServer.ok(result);
    }

    /** A new group when groupId is empty, else a new name for that group. */
    private Object save(Request request) {
        String name = request.param("groupName") == null ? "" : request.param("groupName").trim();
        if (name.isEmpty() || name.length() > NAME_LIMIT) return LocalServer.refuse(3002, "分组名为1-15个字");
        List<Map<String, Object>> mine = groupsOf(request);
        synchronized (mine) {
            for (Map<String, Object> other : mine) {
                if (name.equals(other.get("groupName")) && !String.valueOf(other.get("groupId")).equals(request.param("groupId"))) {
                    return LocalServer.refuse(3002, "分组名已存在");
                }
            }
            String id = request.param("groupId");
            if (id == null || id.isEmpty()) {
                if (mine.size() >= GROUP_LIMIT) return LocalServer.refuse(3002, "最多创建10个分组");
                Map<String, Object> group = new LinkedHashMap<>();
                group.put("groupId", nextGroupId.getAndIncrement());
                group.put("groupName", name);
                group.put("cbids", new ArrayList<String>());
                mine.add(group);
                return LocalServer.refuse(2000, "新建成功");
            }
            Map<String, Object> group = find(mine, id);
            if (group == null) return LocalServer.refuse(3002, "分组不存在");
            group.put("groupName", name);
            return LocalServer.ok(null);
        }
    }

    /** Moves the works (sid) out of their groups into the chosen one; the default group takes them out. */
    @SuppressWarnings("unchecked")
    private Object pack(Request request) {
        Map<String, Object> body = request.json();
        List<Object> sid = body == null ? null : (List<Object>) body.get("sid");
        if (sid == null || sid.isEmpty()) return LocalServer.refuse(3002, "请选择作品");
        List<Map<String, Object>> mine = groupsOf(request);
        synchronized (mine) {
            Map<String, Object> target = find(mine, String.valueOf(body.get("groupId")));
            if (target == null && !"0".equals(String.valueOf(body.get("groupId")))) return LocalServer.refuse(3002, "分组不存在");
            for (Map<String, Object> group : mine) ((List<String>) group.get("cbids")).removeIf(id -> sid.contains(id));
            if (target != null) {
                for (Object id : sid) ((List<String>) target.get("cbids")).add(String.valueOf(id));
            }
        }
        return LocalServer.ok(null);
    }

    private static Map<String, Object> find(List<Map<String, Object>> groups, String id) {
        for (Map<String, Object> group : groups) {
            if (String.valueOf(group.get("groupId")).equals(id)) return group;
        }
        return null;
    }

    private static Map<String, Object> record(long id, String name, int isDefault, List<Map<String, Object>> books) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("groupId", id);
        record.put("groupName", name);
        record.put("isDefault", isDefault);
        record.put("bookList", books);
        return record;
    }

    private static Map<String, Object> book(Map<String, Object> novel) {
        Map<String, Object> book = new LinkedHashMap<>();
        book.put("cbid", novel.get("novelId"));
        book.put("bookName", novel.get("title"));
        book.put("bookTitle", novel.get("title"));
        book.put("coverurl", novel.get("cover") == null ? "" : novel.get("cover"));
        book.put("bookCategoryName", novel.get("categoryName") == null ? "" : novel.get("categoryName"));
        book.put("bookStatusFlag", novel.get("statusText"));
        book.put("bookWorlds", String.valueOf(novel.get("wordCount") == null ? 0 : novel.get("wordCount")) + "字");
        book.put("turnUrl", "");
        return book;
    }
}
