/*
 * Part of the local server stand-in (see LocalServer): the dialog (chat-style) novels. It keeps
 * the roles that the app creates, edits and deletes (each book's right-side role and a narrator
 * that every book has), the chapters that the app publishes with their lines and images, and the
 * recycle bin, and answers the role list, chapter detail, drafts, published and recycled lists
 * and publish result from what it holds. Status 2 is published, 5 timed. It also makes the dialog
 * novels that the app creates (isfinelayout 2), with the site, categories and field limits it holds.
 */
package localserver.handlers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
    /** Every chapter by CCID, in the DialogChapterBean fields, with "recycled" and "contentList". */
    public final Map<String, Map<String, Object>> chapters = new LinkedHashMap<>();
    /** The images sent, by picId: the uploading chapter's CBID and the bytes' length. */
    public final Map<String, Map<String, Object>> images = new LinkedHashMap<>();
    private final AtomicLong nextChapterId = new AtomicLong(80001);
    private final AtomicLong nextSentenceId = new AtomicLong(1);
    /** The categories that a dialog novel may take, in the DialogNovelCategory fields. */
    public final List<Map<String, Object>> categories = new ArrayList<>();
    /** The dialog novels that the app created, as the create result page reads them. */
    public final List<Map<String, Object>> novels = new ArrayList<>();
    private final AtomicLong nextNovelId = new AtomicLong(90001);

    public DialogNovelHandlers() {
        String[][] held = {{"101", "都市言情"}, {"102", "校园青春"}, {"103", "玄幻奇幻"}};
        for (String[] category : held) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("categoryId", category[0]);
            item.put("categoryName", category[1]);
            categories.add(item);
        }
    }

    /** The site that dialog novels go to. */
    public static final int SITE = 5;
    public static final int[] TITLE_WORDS = {1, 15};
    public static final int[] INTRO_WORDS = {10, 300};

    private Object sites(Request request) {
        Map<String, Object> site = new LinkedHashMap<>();
        site.put("site", SITE);
        site.put("sitename", "对话小说");
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(site);
        return LocalServer.result(list);
    }

    /** The dialog site's fields, in the NovelAttr shape: name and intro limits, a reader message, no editor group. */
    Map<String, Object> attributes() {
        Map<String, Object> title = new LinkedHashMap<>();
        title.put("show", 1);
        title.put("limitWords", TITLE_WORDS);
        Map<String, Object> intro = new LinkedHashMap<>();
        intro.put("show", 1);
        intro.put("limitWords", INTRO_WORDS);
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("show", 1);
        message.put("limitWords", new int[]{0, 50});
        Map<String, Object> hidden = new LinkedHashMap<>();
        hidden.put("show", 0);
        Map<String, Object> attr = new LinkedHashMap<>();
        attr.put("site", SITE);
        attr.put("dialogTitle", title);
        attr.put("dialogIntro", intro);
        attr.put("intro", intro);
        attr.put("pagemess", message);
        attr.put("novelGroup", hidden);
        attr.put("salePurpose", hidden);
        return attr;
    }

    /** A new dialog novel: its name and a category that this area holds are required. */
    private synchronized Object addNovel(Request request) {
        String title = request.param("bookname");
        if (title == null || title.trim().isEmpty()) {
            return LocalServer.refuse(2201, "请输入作品名称");
        }
        Map<String, Object> category = null;
        for (Map<String, Object> held : categories) {
            if (held.get("categoryId").equals(request.param("categoryId"))) category = held;
        }
        if (category == null) {
            return LocalServer.refuse(2202, "请选择作品类型");
        }
        long novelId = nextNovelId.getAndIncrement();
        Map<String, Object> novel = new LinkedHashMap<>();
        novel.put("novelId", novelId);
        novel.put("CBID", String.valueOf(novelId));
        novel.put("title", title.trim());
        novel.put("intro", request.param("intro"));
        novel.put("categoryId", category.get("categoryId"));
        novel.put("categoryName", category.get("categoryName"));
        novel.put("website", Integer.valueOf(request.param("site")));
        novel.put("novelGroup", request.param("novelGroup") == null ? "" : request.param("novelGroup"));
        novel.put("isfinelayout", 2);
        novel.put("coverUrl", "");
        novel.put("tips", "《" + title.trim() + "》创建成功，快去写第一章吧");
        novel.put("createTime", now());
        novels.add(novel);
        return LocalServer.result(novel);
    }

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/ccauthorapp/dialogrole/list", this::list);
        routes.on("/ccauthorapp/dialogrole/add", this::add);
        routes.on("/ccauthorapp/dialogrole/edit", this::edit);
        routes.on("/ccauthorapp/dialogrole/delete", this::delete);
        routes.on("/ccauthorapp/dialogchapter/publish", this::publish);
        routes.on("/ccauthorapp/dialogchapter/detail", this::detail);
        routes.on("/ccauthorapp/dialogchapter/checkDelete", this::detail);
        routes.on("/ccauthorapp/dialogchapter/delete", request -> toBin(request, true));
        routes.on("/ccauthorapp/dialogchapter/recover", request -> toBin(request, false));
        routes.on("/ccauthorapp/dialogchapter/deleteRecycled", this::deleteForGood);
        routes.on("/ccauthorapp/dialogchapter/publishedList", request -> list(request, false));
        routes.on("/authorapp/get_dialog_draft_list", this::drafts);
        routes.on("/ccauthorapp/dialogchapter/recycledList", request -> list(request, true));
        routes.on("/ccauthorapp/dialogchapter/publishResult", this::publishResult);
        routes.on("/authorapp/upload_dialog_chapter_image", this::upload);
        routes.on("/authorapp/check_agreement", request -> LocalServer.result(agreement()));
        // the older create requests (url_config keys) that the dialog-novel screens send with isfinelayout 2
        routes.on("/authorapp/getallsites", this::sites);
        routes.on("/authorapp/getcategorylist", request -> LocalServer.result(categories));
        routes.on("/authorapp/addnovel", this::addNovel);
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

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** No agreement is waiting to be read. */
    private static Map<String, Object> agreement() {
        Map<String, Object> agreement = new LinkedHashMap<>();
        agreement.put("isNotify", false);
        agreement.put("itemUrl", "");
        return agreement;
    }

    /**
     * Saves a chapter's title, right-side role and lines: each line of dialogList is added, kept
     * in its new place, or (opType "del") removed; a new chapter gets its CCID.
     */
    @SuppressWarnings("unchecked")
    private synchronized Object publish(Request request) throws Exception {
        String cbid = request.param("CBID");
        String title = request.param("chaptertitle");
        if (cbid == null || title == null || title.trim().isEmpty()) {
            return LocalServer.refuse(3000, "请输入章节名");
        }
        List<Map<String, Object>> lines = new Gson().fromJson(request.param("dialogList"),
                new TypeToken<List<Map<String, Object>>>() {
                }.getType());
        if (lines == null || lines.isEmpty()) {
            return LocalServer.refuse(3000, "章节内容不能为空");
        }
        String ccid = request.param("CCID");
        Map<String, Object> chapter = ccid == null || ccid.isEmpty() ? null : chapters.get(ccid);
        if (chapter == null) {
            chapter = new LinkedHashMap<>();
            ccid = String.valueOf(nextChapterId.getAndIncrement());
            chapter.put("CCID", ccid);
            chapter.put("CBID", cbid);
            chapter.put("createtime", now());
            chapters.put(ccid, chapter);
        }
        List<Map<String, Object>> content = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        int words = 0;
        for (Map<String, Object> line : lines) {
            if ("del".equals(line.get("opType"))) continue;
            if (line.get("CSTID") == null || String.valueOf(line.get("CSTID")).isEmpty()) {
                line.put("CSTID", String.valueOf(nextSentenceId.getAndIncrement()));
            }
            line.put("CCID", ccid);
            line.put("CBID", cbid);
            line.put("opType", "");
            line.put("idx", content.size() + 1);
            content.add(line);
            String said = String.valueOf(line.get("content"));
            text.append(line.get("CRID")).append(':').append(said).append('\n');
            // an image line holds its picture's id, not words
            if (!"2".equals(String.valueOf(line.get("contentType")).replace(".0", ""))) words += said.length();
        }
        int status = Integer.parseInt(request.param("status") == null ? "2" : request.param("status"));
        chapter.put("chaptertitle", title);
        chapter.put("rightrole", request.param("rightrole"));
        chapter.put("contentList", content);
        chapter.put("sentenceNum", content.size());
        chapter.put("actualwords", words);
        chapter.put("content_md5", md5(title + "\n" + text));
        chapter.put("status", status);
        chapter.put("publishtime", status == 5 ? request.param("publishtime") : now());
        chapter.put("updatetime", now());
        chapter.put("recycled", false);
        return LocalServer.ok(chapter);
    }

    private synchronized Object toBin(Request request, boolean recycled) {
        Map<String, Object> chapter = chapters.get(request.param("CCID"));
        if (chapter == null || Boolean.TRUE.equals(chapter.get("recycled")) == recycled) {
            return LocalServer.refuse(3000, recycled ? "章节不存在" : "回收站内没有该章节");
        }
        chapter.put("recycled", recycled);
        chapter.put("recycledAt", System.currentTimeMillis());
        return LocalServer.refuse(2000, recycled ? "删除成功，可在回收站内找回" : "章节已恢复");
    }

    private synchronized Object deleteForGood(Request request) {
        Map<String, Object> chapter = chapters.get(request.param("CCID"));
        if (chapter == null || !Boolean.TRUE.equals(chapter.get("recycled"))) {
            return LocalServer.refuse(3000, "回收站内没有该章节");
        }
        chapters.remove(request.param("CCID"));
        return LocalServer.refuse(2000, "章节已彻底删除");
    }

    /** The book's timed chapters, which wait on the server as drafts. */
    private synchronized Object drafts(Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> chapter : chapters.values()) {
            if (String.valueOf(chapter.get("CBID")).equals(request.param("CBID")) && !Boolean.TRUE.equals(chapter.get("recycled"))
                    && Integer.valueOf(5).equals(chapter.get("status"))) {
                list.add(chapter);
            }
        }
        return LocalServer.result(list);
    }

    private synchronized Object list(Request request, boolean recycled) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> chapter : chapters.values()) {
            if (String.valueOf(chapter.get("CBID")).equals(request.param("CBID")) && Boolean.TRUE.equals(chapter.get("recycled")) == recycled
                    && (recycled || !Integer.valueOf(5).equals(chapter.get("status")))) {
                if (recycled) {
                    // the days the bin still keeps it; the app adds "天后清除" itself
                    chapter = new LinkedHashMap<>(chapter);
                    chapter.put("syTime", String.valueOf(ChapterHandlers.daysLeft(chapter)));
                }
                list.add(chapter);
            }
        }
        return LocalServer.ok(list);
    }

    private synchronized Object detail(Request request) {
        Map<String, Object> chapter = chapters.get(request.param("CCID"));
        return chapter == null ? LocalServer.refuse(3000, "章节不存在") : LocalServer.ok(chapter);
    }

    private synchronized Object publishResult(Request request) {
        Map<String, Object> chapter = chapters.get(request.param("CCID"));
        if (chapter == null) {
            return LocalServer.refuse(3000, "章节不存在");
        }
        Map<String, Object> result = ChapterHandlers.offers(String.valueOf(chapter.get("CBID")), chapter.get("chaptertitle"));
        result.put("newchaptertitle", chapter.get("chaptertitle"));
        result.put("publishtime", chapter.get("publishtime"));
        result.put("coverurl", "");
        result.put("tips", "");
        return LocalServer.ok(result);
    }

    /** Keeps a line's picture; the line then holds its picId and the address it is served at. */
    private synchronized Object upload(Request request) {
        Map<String, String> form = multipart(request);
        if (!form.containsKey("img")) {
            return LocalServer.refuse(3000, "请选择图片");
        }
        String picId = "p" + (images.size() + 1);
        Map<String, Object> image = new LinkedHashMap<>();
        image.put("CBID", form.get("CBID"));
        image.put("path", form.get("img"));
        images.put(picId, image);
        Map<String, Object> results = new LinkedHashMap<>();
        results.put("picId", picId);
        results.put("dialogPic", "https://m.service.example" + form.get("img"));
        results.put("CBID", form.get("CBID"));
        results.put("CCID", form.get("CCID"));
        results.put("localPic", form.get("localPic"));
        results.put("LCCID", Integer.parseInt(form.getOrDefault("LCCID", "0")));
        return LocalServer.ok(results);
    }

    /**
     * The text fields of a multipart/form-data body; a file part is kept as the path the server
     * would serve it under.
     */
    static Map<String, String> multipart(Request request) {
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
