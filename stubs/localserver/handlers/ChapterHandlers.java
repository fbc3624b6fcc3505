/*
 * Part of the local server stand-in (see LocalServer): the paths of a work's chapters. It keeps
 * the chapters that the app sends (drafts, timed and published ones, the recycle bin) and every
 * saved version of each, and answers the submit token, chapter operation, draft list and detail,
 * published list by volume, recycle bin, history and publish result requests from what it holds.
 * Status 1 is a draft, 5 a timed draft (its time must lie ahead), 2 to 4 published. A changed
 * published VIP chapter waits for the work's new audit, which the author applies for; the
 * sensitive-word check of a work and the word guide before its first audit come from the same
 * store.
 */
package localserver.handlers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

public class ChapterHandlers implements Handlers {

    /** Every chapter by chapterId, in the Chapter fields that the app parses, with "recycled". */
    public final Map<Long, Map<String, Object>> chapters = new LinkedHashMap<>();
    /** The saved versions of each chapter (HistoryChapterBean fields), oldest first. */
    public final Map<Long, List<Map<String, Object>>> history = new LinkedHashMap<>();
    /** Words that a chapter must not hold; the book check names those found in a book. */
    public final List<String> sensitiveWords = new ArrayList<>();
    /** The words that a work (by CBID) needs published before its first audit. */
    public final Map<String, Integer> auditThresholds = new LinkedHashMap<>();
    private final Set<String> tokens = new HashSet<>();
    /** The works with changed VIP chapters that wait for an audit; "auditing" once the author applied. */
    public final Set<String> reAudit = new HashSet<>();
    public final Set<String> auditing = new HashSet<>();
    /** The chapter pictures uploaded, in order (the path each was kept under). */
    public final List<String> images = new ArrayList<>();
    /** The days that a deleted chapter stays in the recycle bin. */
    static final int RECYCLE_DAYS = 30;
    private final AtomicLong nextChapterId = new AtomicLong(50001);
    private final AtomicLong nextVersionId = new AtomicLong(1);

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/ccauthorapp/chapter/getPubAttention", this::pubAttention);
        routes.on("/ccauthorapp/chapter/setPubAttention", this::setPubAttention);
        routes.on("/ccauthorapp/chapter/updatePublishRemind", this::setPubAttention);
        routes.on("/authorapp/getsubmittoken", this::token);
        routes.on("/authorapp/operatechapter", this::operate);
        routes.on("/authorapp/my_novel_draft", this::drafts);
        routes.on("/authorapp/get_draftdetail", this::detail);
        routes.on("/authorapp/getchapterlist", this::published);
        routes.on("/authorapp/get_recycle_chapter", this::recycled);
        routes.on("/authorapp/recover_recycle_chapter", request -> fromBin(request, false));
        routes.on("/authorapp/delete_recycle_chapter", request -> fromBin(request, true));
        // A personal work's drafts and recycle bin ("_cont" keys) live in the same store.
        routes.on("/authorapp/get_draft_detail_cont", this::detail);
        routes.on("/authorapp/get_recycle_chapter_cont", this::recycled);
        routes.on("/authorapp/recover_recycle_chapter_cont", request -> fromBin(request, false));
        routes.on("/authorapp/delete_recycle_chapter_cont", request -> fromBin(request, true));
        routes.on("/authorapp/get_chapter_history", this::versions);
        routes.on("/authorapp/get_chapter_history_detail", this::version);
        routes.on("/authorapp/get_chapter_publish_result", this::publishResult);
        routes.on("/authorapp/get_publish_page_message", this::publishPage);
        routes.on("/ccauthorapp/chapter/checkAuditWords", this::auditWords);
        routes.on("/portal/m/authorappsite?service=novelservice&action=checkBookWords", this::bookWords);
        routes.on("/ccauthorapp/chapter/search", this::search);
        routes.on("/ccauthorapp/chapter/searchMore", this::searchMore);
        routes.on("/authornovel/getVideoInfo", this::videoInfo);
        routes.on("/ccauthorweb/app/authornovel/applyReAudit", this::applyReAudit);
        routes.on("/ccauthorapp/chapter/getChapterDetail", this::chapterDetail);
        routes.on("/ccauthorapp/chapter/markAuditorChangeRead", this::auditorChangeRead);
        routes.on("/portal/m/authorappsite?service=chapterservice&action=checkApplyPass", this::banInfo);
        routes.on("/authorapp/upload_img", this::uploadImage);
        // The check before a published chapter is deleted: a VIP one, which readers paid for, is warned about (3000).
        routes.on("/authorapp/sure_delete_chapter", request -> {
            Map<String, Object> chapter = held(request);
            if (chapter == null) return LocalServer.refuse(3001, "章节不存在");
            return Integer.valueOf(1).equals(chapter.get("vipFlag")) && published(chapter)
                    ? LocalServer.refuse(3000, "该章节为VIP章节，删除后已订阅的读者将无法阅读，确定删除吗？") : LocalServer.refuse(2000, "");
        });
        routes.on("/portal/m/authorappsite?service=chapterservice&action=applyPass", this::applyPass);
    }

    private synchronized Map<String, Object> held(Request request) {
        Map<String, Object> chapter = chapters.get(number(chapterId(request), -1));
        return chapter == null || !String.valueOf(chapter.get("CBID")).equals(novelId(request)) ? null : chapter;
    }

    /** One chapter of a work as the newer (Retrofit) requests read it, under "results". */
    private synchronized Object chapterDetail(Request request) {
        Map<String, Object> chapter = held(request);
        return chapter == null ? LocalServer.refuse(3000, "章节不存在") : LocalServer.ok(view(chapter));
    }

    /** The author has seen the audit's change of a chapter: it is no longer flagged. */
    private synchronized Object auditorChangeRead(Request request) {
        Map<String, Object> chapter = held(request);
        if (chapter == null) return LocalServer.refuse(3000, "章节不存在");
        chapter.put("auditorChange", false);
        return LocalServer.ok(null);
    }

    /** What the ban of a blocked chapter (status 4) says, before the author applies to lift it. */
    private synchronized Object banInfo(Request request) {
        Map<String, Object> chapter = held(request);
        if (chapter == null || ((Number) chapter.get("status")).intValue() != 4) {
            return LocalServer.refuse(3000, "章节未被屏蔽");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("cbid", chapter.get("CBID"));
        info.put("CCID", chapter.get("CCID"));
        info.put("blockReason", chapter.getOrDefault("blockReason", ""));
        info.put("blockTime", chapter.get("updateTime"));
        info.put("applyTips", "");
        return LocalServer.ok(info);
    }

    /**
     * Keeps a picture of a rich chapter; the answer (RichEditorUploadImageResponse as JSON text,
     * under "result") names the address it is served at, which the app puts for its local path.
     */
    private synchronized Object uploadImage(Request request) {
        Map<String, String> form = DialogNovelHandlers.multipart(request);
        if (!form.containsKey("chapterpic")) return LocalServer.refuse(3000, "请选择图片");
        images.add(form.get("chapterpic"));
        Map<String, Object> image = new LinkedHashMap<>();
        image.put("CBID", number(form.get("CBID"), 0));
        image.put("CCID", number(form.get("CCID"), 0));
        image.put("LCCID", number(form.get("LCCID"), 0));
        image.put("localPic", form.get("localPic"));
        image.put("chapterpic", "https://m.service.example/chapterpic/" + form.get("CBID") + "/" + images.size() + ".png");
        return LocalServer.result(new com.google.gson.Gson().toJson(image));
    }

    /** The author's application to lift a chapter's block, kept on the chapter under applyContent. */
    private synchronized Object applyPass(Request request) {
        Map<String, Object> chapter = held(request);
        if (chapter == null || ((Number) chapter.get("status")).intValue() != 4) {
            return LocalServer.refuse(3000, "章节未被屏蔽");
        }
        String content = request.param("applyContent");
        if (content == null || content.trim().isEmpty()) return LocalServer.refuse(3102, "请填写申请理由");
        chapter.put("applyContent", content);
        return LocalServer.refuse(2000, "解禁申请已提交");
    }

    private synchronized Object token(Request request) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return LocalServer.result(token);
    }

    /** The editor layout of the work (WorksHandlers' isfinelayout: 1 rich text, -1 plain), 1 when unknown. */
    private static Object layout(String cbid) {
        WorksHandlers works = LocalServer.get().area(WorksHandlers.class);
        synchronized (works) {
            for (Map<String, Object> novel : works.novels) {
                if (String.valueOf(novel.get("CBID")).equals(cbid)) return novel.getOrDefault("isfinelayout", 1);
            }
        }
        return 1;
    }

    /** The days that the recycle bin still keeps what was put in it at "recycledAt" (now when unknown). */
    static long daysLeft(Map<String, Object> recycled) {
        long since = System.currentTimeMillis() - ((Number) recycled.getOrDefault("recycledAt", System.currentTimeMillis())).longValue();
        return Math.max(0, RECYCLE_DAYS - since / (24 * 3600 * 1000L));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Whether a "yyyy-MM-dd HH:mm:ss" time lies ahead. */
    private static boolean later(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).after(new Date());
        } catch (Exception e) {
            return false;
        }
    }

    private static long number(String value, long otherwise) {
        try {
            return Long.parseLong(value);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String novelId(Request request) {
        String id = request.param("novelId");
        return id != null ? id : request.param("CBID");
    }

    private static String chapterId(Request request) {
        String id = request.param("chapterId");
        return id != null ? id : request.param("CCID");
    }

    private static boolean published(Map<String, Object> chapter) {
        int status = ((Number) chapter.get("status")).intValue();
        return status >= 2 && status <= 4;
    }

    private synchronized Object operate(Request request) {
        if (!tokens.remove(String.valueOf(request.param("__aphash__"))) && !"delete".equals(request.param("type"))) {
            return LocalServer.refuse(3001, "提交校验失败，请重试");
        }
        String type = request.param("type");
        Map<String, Object> chapter = chapters.get(number(chapterId(request), -1));
        if ("delete".equals(type)) {
            if (chapter == null) return LocalServer.refuse(3000, "章节不存在");
            chapter.put("recycled", true);
            chapter.put("recycledAt", System.currentTimeMillis());
            return LocalServer.result(null);
        }
        String title = request.param("chapterTitle");
        if (title == null || title.trim().isEmpty()) {
            return LocalServer.refuse(3002, "章节标题不能为空");
        }
        if ("5".equals(request.param("status")) && !later(request.param("publishTime"))) {
            return LocalServer.refuse(3004, "定时发布时间须晚于当前时间");
        }
        boolean wasPublished = chapter != null && published(chapter);
        if ("add".equals(type) || chapter == null) {
            long id = nextChapterId.getAndIncrement();
            chapter = new LinkedHashMap<>();
            chapter.put("chapterId", id);
            chapter.put("CCID", String.valueOf(id));
            chapter.put("createTime", now());
            chapter.put("recycled", false);
            chapters.put(id, chapter);
        }
        String novelId = request.param("novelId");
        String content = request.param("chapterContent") == null ? "" : request.param("chapterContent");
        chapter.put("novelId", number(novelId, 0));
        chapter.put("CBID", novelId);
        chapter.put("volumeId", number(request.param("volumeId"), 0));
        chapter.put("chapterType", (int) number(request.param("chapterType"), 0));
        chapter.put("vipFlag", (int) number(request.param("vipFlag"), 0));
        chapter.put("chapterTitle", title);
        chapter.put("chapterContent", content);
        chapter.put("chapterExtra", request.param("chapterExtra") == null ? "" : request.param("chapterExtra"));
        chapter.put("voiceFid", request.param("voiceFid") == null ? "" : request.param("voiceFid"));
        chapter.put("actualWords", content.replaceAll("\\s", "").length());
        chapter.put("status", (int) number(request.param("status"), 1));
        chapter.put("publishTime", request.param("publishTime") == null ? "" : request.param("publishTime"));
        chapter.put("updateTime", now());
        keepVersion(chapter);
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("data", view(chapter));
        Map<String, Object> body = LocalServer.result(entity);
        body.put("returnMsg", "");
        if (wasPublished && "update".equals(type) && ((Integer) chapter.get("vipFlag")) == 1) {
            // A changed VIP chapter reaches readers only after the work is audited again.
            reAudit.add(String.valueOf(chapter.get("CBID")));
            body.put("code", 2005);
            body.put("returnMsg", "VIP章节修改后需重新审核，审核通过后对读者生效");
        }
        return body;
    }

    private void keepVersion(Map<String, Object> chapter) {
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("contentid", String.valueOf(nextVersionId.getAndIncrement()));
        version.put("CBID", chapter.get("CBID"));
        version.put("CCID", chapter.get("CCID"));
        version.put("CVID", String.valueOf(chapter.get("volumeId")));
        version.put("chapterTitle", chapter.get("chapterTitle"));
        version.put("chapterContent", chapter.get("chapterContent"));
        version.put("chapterExtra", chapter.get("chapterExtra"));
        version.put("chapterType", chapter.get("chapterType"));
        version.put("vipFlag", chapter.get("vipFlag"));
        version.put("status", String.valueOf(chapter.get("status")));
        version.put("voiceFid", chapter.get("voiceFid"));
        version.put("voteInfo", "{}");
        version.put("bookRecommds", new LinkedHashMap<>());
        version.put("words", String.valueOf(chapter.get("actualWords")));
        version.put("formatTime", chapter.get("updateTime"));
        version.put("dbDate", chapter.get("updateTime"));
        // Every version here was saved from the app (platform 1, a phone).
        version.put("platform", "1");
        history.computeIfAbsent((Long) chapter.get("chapterId"), id -> new ArrayList<>()).add(version);
    }

    /** The chapter as the app reads it, without the server's own keys, with its text's MD5. */
    private static Map<String, Object> view(Map<String, Object> chapter) {
        Map<String, Object> copy = new LinkedHashMap<>(chapter);
        copy.remove("recycled");
        copy.remove("recycledAt");
        copy.put("chapterContentMD5", md5(String.valueOf(chapter.get("chapterContent"))));
        return copy;
    }

    public static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized List<Map<String, Object>> of(Request request, boolean recycled) {
        List<Map<String, Object>> list = new ArrayList<>();
        String novelId = novelId(request);
        for (Map<String, Object> chapter : chapters.values()) {
            if (String.valueOf(chapter.get("CBID")).equals(novelId) && chapter.get("recycled").equals(recycled)) {
                list.add(chapter);
            }
        }
        return list;
    }

    private Object drafts(Request request) {
        List<Map<String, Object>> drafts = new ArrayList<>();
        for (Map<String, Object> chapter : of(request, false)) {
            if (!published(chapter)) drafts.add(withVolume(view(chapter)));
        }
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("draftlist", drafts);
        return LocalServer.result(entity);
    }

    private synchronized Object detail(Request request) {
        Map<String, Object> chapter = chapters.get(number(chapterId(request), -1));
        if (chapter == null || !String.valueOf(chapter.get("CBID")).equals(novelId(request))) {
            return LocalServer.refuse(3000, "章节不存在");
        }
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("chapter", withVolume(view(chapter)));
        return LocalServer.result(entity);
    }

    /** The published chapters grouped by volume, in the order of their volume ids. */
    private Object published(Request request) {
        Map<Long, Map<String, Object>> volumes = new LinkedHashMap<>();
        for (Map<String, Object> chapter : of(request, false)) {
            if (!published(chapter)) continue;
            long volumeId = (Long) chapter.get("volumeId");
            Map<String, Object> volume = volumes.computeIfAbsent(volumeId, id -> {
                Map<String, Object> made = new LinkedHashMap<>();
                made.put("novelId", chapter.get("novelId"));
                made.put("volumeId", id);
                made.put("volumeSort", volumes.size() + 1);
                made.put("showTitle", "第" + (volumes.size() + 1) + "卷");
                // The work's own volume, where the works area holds it.
                Map<String, Object> held = workVolume((Long) chapter.get("novelId"), id);
                if (held != null) {
                    for (String key : new String[]{"volumeSort", "volumeTitle", "showTitle", "vipFlag"}) {
                        if (held.get(key) != null) made.put(key, held.get(key));
                    }
                }
                made.put("chapters", new ArrayList<Map<String, Object>>());
                return made;
            });
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> list = (List<Map<String, Object>>) volume.get("chapters");
            list.add(view(chapter));
        }
        return LocalServer.result(new ArrayList<>(volumes.values()));
    }

    /** A draft with its volume's place and the title that the editor shows for it ("第一卷 正文卷"), where the works area holds it. */
    private static Map<String, Object> withVolume(Map<String, Object> draft) {
        Map<String, Object> volume = workVolume(((Number) draft.get("novelId")).longValue(), ((Number) draft.get("volumeId")).longValue());
        if (volume == null) return draft;
        draft.put("volumeSort", volume.get("volumeSort"));
        draft.put("volShowTitle", volume.get("showTitle") + " " + volume.get("volumeTitle"));
        return draft;
    }

    private static Map<String, Object> workVolume(long novelId, long volumeId) {
        WorksHandlers works = LocalServer.get().area(WorksHandlers.class);
        synchronized (works) {
            List<Map<String, Object>> volumes = works.volumes.get(novelId);
            if (volumes == null) return null;
            for (Map<String, Object> volume : volumes) {
                if (((Number) volume.get("volumeId")).longValue() == volumeId) return volume;
            }
        }
        return null;
    }

    private Object recycled(Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> chapter : of(request, true)) {
            Map<String, Object> item = new LinkedHashMap<>();
            for (String key : new String[]{"CBID", "CCID", "chapterTitle", "vipFlag", "chapterType", "createTime"}) {
                item.put(key, chapter.get(key));
            }
            // the app adds "天后清除" itself
            item.put("syTime", String.valueOf(daysLeft(chapter)));
            item.put("isfinelayout", layout(String.valueOf(chapter.get("CBID"))));
            list.add(item);
        }
        return LocalServer.result(list);
    }

    private synchronized Object fromBin(Request request, boolean forGood) {
        Map<String, Object> chapter = chapters.get(number(chapterId(request), -1));
        if (chapter == null || !Boolean.TRUE.equals(chapter.get("recycled"))) {
            return LocalServer.refuse(3000, "章节不在回收站中");
        }
        if (forGood) {
            chapters.remove(chapter.get("chapterId"));
            history.remove(chapter.get("chapterId"));
        } else {
            chapter.put("recycled", false);
            chapter.remove("recycledAt");
            chapter.put("status", 1);
        }
        return LocalServer.result(null);
    }

    private synchronized Object versions(Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<Map<String, Object>> versions = history.get(number(chapterId(request), -1));
        if (versions != null) {
            for (int i = versions.size() - 1; i >= 0; i--) {
                Map<String, Object> item = new LinkedHashMap<>();
                for (String key : new String[]{"contentid", "CBID", "CCID", "CVID", "words", "formatTime", "dbDate", "platform"}) {
                    item.put(key, versions.get(i).get(key));
                }
                // The detail request names a version by IDX and dbDate alone.
                item.put("IDX", versions.get(i).get("contentid"));
                list.add(item);
            }
        }
        return LocalServer.result(list);
    }

    private synchronized Object version(Request request) {
        for (List<Map<String, Object>> versions : history.values()) {
            for (Map<String, Object> version : versions) {
                if (version.get("contentid").equals(request.param("IDX"))
                        && version.get("dbDate").equals(request.param("dbDate"))) {
                    // with its volume's place and title, as a draft's detail has them
                    Map<String, Object> answer = new LinkedHashMap<>(version);
                    answer.put("novelId", number(String.valueOf(version.get("CBID")), 0));
                    answer.put("volumeId", number(String.valueOf(version.get("CVID")), 0));
                    return LocalServer.result(withVolume(answer));
                }
            }
        }
        return LocalServer.refuse(3000, "版本不存在");
    }

    /** What the publish page tells of a work before a chapter joins it: its latest chapter and words. */
    private synchronized Object publishPage(Request request) {
        String book = novelId(request);
        String latest = "";
        int words = 0;
        for (Map<String, Object> chapter : chapters.values()) {
            if (String.valueOf(chapter.get("CBID")).equals(book) && published(chapter) && !Boolean.TRUE.equals(chapter.get("recycled"))) {
                latest = String.valueOf(chapter.get("chapterTitle"));
                words += ((Number) chapter.get("actualWords")).intValue();
            }
        }
        // a dialog work's chapters are held by its own area, published unless timed (status 5)
        DialogNovelHandlers dialog = LocalServer.get().area(DialogNovelHandlers.class);
        synchronized (dialog) {
            for (Map<String, Object> chapter : dialog.chapters.values()) {
                if (String.valueOf(chapter.get("CBID")).equals(book) && !Integer.valueOf(5).equals(chapter.get("status")) && !Boolean.TRUE.equals(chapter.get("recycled"))) {
                    latest = String.valueOf(chapter.get("chaptertitle"));
                    words += ((Number) chapter.get("actualwords")).intValue();
                }
            }
        }
        String content = request.param("chapterContent") == null ? "" : request.param("chapterContent");
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("newChaptertitle", latest);
        page.put("noveltitle", bookTitle(book));
        page.put("pubWords", String.valueOf(words));
        page.put("bottomDesc", "本章" + content.replaceAll("\\s", "").length() + "字，发布后读者即可阅读");
        // a dialog chapter's page also tells its lines, as the app sends their count
        page.put("sentenceNum", request.param("sentenceNum") == null ? "0" : request.param("sentenceNum"));
        return LocalServer.result(page);
    }

    private static String bookTitle(String cbid) {
        return String.valueOf(work(cbid).getOrDefault("title", ""));
    }

    /** The work (WorksHandlers' novel) of the CBID, empty when the server holds none. */
    private static Map<String, Object> work(String cbid) {
        WorksHandlers works = LocalServer.get().area(WorksHandlers.class);
        synchronized (works) {
            for (Map<String, Object> novel : works.novels) {
                if (String.valueOf(novel.get("CBID")).equals(cbid)) return novel;
            }
        }
        return new LinkedHashMap<>();
    }

    /**
     * What a publish result offers for the work of the CBID. Readers see a work from its serial
     * (statusNew 30) on: before, the author writes on; after, shares it, and a signed work may also
     * send readers an envelope. The share names the work and the chapter.
     */
    static Map<String, Object> offers(String cbid, Object chapterTitle) {
        Map<String, Object> work = work(cbid);
        boolean read = work.get("statusNew") instanceof Number && ((Number) work.get("statusNew")).intValue() >= 30;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("showWriteBtn", !read);
        result.put("isCanSendHb", Boolean.TRUE.equals(work.get("signBook")) ? 1 : 0);
        result.put("booktitle", bookTitle(cbid));
        result.put("share_title", result.get("booktitle"));
        result.put("share_desc", chapterTitle);
        result.put("share_icon", "");
        // the work's page on the site, as its share poster's code links it
        result.put("share_url", "https://m.authorsite.example/book/" + cbid);
        return result;
    }

    private synchronized Object publishResult(Request request) {
        Map<String, Object> chapter = chapters.get(number(chapterId(request), -1));
        if (chapter == null || !published(chapter)) {
            return LocalServer.refuse(3000, "章节未发布");
        }
        int count = 0;
        int words = 0;
        for (Map<String, Object> other : chapters.values()) {
            if (other.get("CBID").equals(chapter.get("CBID")) && published(other) && !Boolean.TRUE.equals(other.get("recycled"))) {
                count++;
                words += ((Number) other.get("actualWords")).intValue();
            }
        }
        Map<String, Object> result = offers(String.valueOf(chapter.get("CBID")), chapter.get("chapterTitle"));
        result.put("coverurl", "");
        result.put("newchaptertitle", chapter.get("chapterTitle"));
        result.put("publishtime", chapter.get("updateTime"));
        result.put("tips", "发布成功");
        result.put("successTips", "发布成功\n已发布<font color=\"blue\">" + count + "</font>章，共" + words + "字");
        result.put("auditTips", "");
        result.put("canShareBook", true);
        return LocalServer.result(result);
    }

    /** The author asks for the audit of a work's changed VIP chapters. */
    private synchronized Object applyReAudit(Request request) {
        String book = request.param("cbid");
        if (!reAudit.remove(book)) return LocalServer.refuse(3000, "没有待审核的修改");
        auditing.add(book);
        return LocalServer.ok(null);
    }

    /**
     * The word-count guide of a work that waits for its first audit: how many words it has
     * published and how many the audit needs (auditThresholds); other works have no guide.
     */
    private synchronized Object auditWords(Request request) {
        String book = request.param("cbid");
        Integer needed = auditThresholds.get(book);
        int words = 0;
        for (Map<String, Object> chapter : chapters.values()) {
            if (String.valueOf(chapter.get("CBID")).equals(book) && published(chapter) && !Boolean.TRUE.equals(chapter.get("recycled"))) {
                words += ((Number) chapter.get("actualWords")).intValue();
            }
        }
        Map<String, Object> guide = new LinkedHashMap<>();
        guide.put("hasAuditWordsGuide", String.valueOf(needed != null));
        guide.put("allWords", String.valueOf(words));
        guide.put("auditWords", String.valueOf(needed == null ? 0 : needed));
        return LocalServer.ok(guide);
    }

    /** The sensitive words that a work's chapters hold, told in the answer's info. */
    private synchronized Object bookWords(Request request) {
        List<String> found = new ArrayList<>();
        for (Map<String, Object> chapter : chapters.values()) {
            if (!String.valueOf(chapter.get("CBID")).equals(request.param("CBID")) || Boolean.TRUE.equals(chapter.get("recycled"))) continue;
            String text = chapter.get("chapterTitle") + "\n" + chapter.get("chapterContent");
            for (String word : sensitiveWords) {
                if (text.contains(word) && !found.contains(word)) found.add(word);
            }
        }
        return LocalServer.refuse(2000, found.isEmpty() ? "作品中未发现敏感词，可以放心发布"
                : "作品中含有敏感词：" + String.join("、", found) + "，请修改后再发布");
    }

    /** Chapters of one book whose title or text holds the key, by where they stand. */
    private Object search(Request request) {
        Map<String, Object> body = request.json();
        String book = String.valueOf(first(body, "cbid", "CBID", "bookId", "novelId"));
        String key = String.valueOf(first(body, "key", "keyword", "keyWord", "searchKey", "content"));
        List<Map<String, Object>> drafts = new ArrayList<>();
        List<Map<String, Object>> published = new ArrayList<>();
        List<Map<String, Object>> recycled = new ArrayList<>();
        synchronized (this) {
            for (Map<String, Object> chapter : chapters.values()) {
                if (!String.valueOf(chapter.get("CBID")).equals(book)) continue;
                if (!(String.valueOf(chapter.get("chapterTitle")).contains(key) || String.valueOf(chapter.get("chapterContent")).contains(key))) continue;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("ccid", chapter.get("CCID"));
                item.put("chapterTitle", chapter.get("chapterTitle"));
                (Boolean.TRUE.equals(chapter.get("recycled")) ? recycled : published(chapter) ? published : drafts).add(item);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("draftCount", drafts.size());
        result.put("pubCount", published.size());
        result.put("recycleCount", recycled.size());
        result.put("isfinelayout", layout(book));
        result.put("cbid", book);
        result.put("pubList", published);
        result.put("draftList", drafts);
        result.put("recycleList", recycled);
        return LocalServer.ok(result);
    }

    /** One page (ten) of one list of the search: type 1 published, 2 drafts, 3 the recycle bin. */
    @SuppressWarnings("unchecked")
    private Object searchMore(Request request) {
        Map<String, Object> body = request.json();
        Map<String, Object> all = (Map<String, Object>) ((Map<String, Object>) search(request)).get("results");
        Object type = first(body, "type");
        int kind = type instanceof Number ? ((Number) type).intValue() : (int) number(String.valueOf(type), 1);
        List<Map<String, Object>> list = (List<Map<String, Object>>) all.get(kind == 2 ? "draftList" : kind == 3 ? "recycleList" : "pubList");
        int from = (int) number(String.valueOf(first(body, "cursor")), 0);
        from = Math.max(0, Math.min(from, list.size()));
        int to = Math.min(from + 10, list.size());
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("isfinelayout", all.get("isfinelayout"));
        page.put("nextPageIndex", to);
        page.put("totalCount", list.size());
        page.put("end", to >= list.size());
        page.put("records", new ArrayList<>(list.subList(from, to)));
        return LocalServer.ok(page);
    }

    /**
     * A video link for a chapter: a Tencent Video page link (v.qq.com/x/page/VID.html or
     * v.qq.com/x/cover/CID/VID.html) gives that video's player link; a guide video that
     * StartHandlers holds under the label is answered as it is; anything else is refused.
     */
    private Object videoInfo(Request request) {
        String link = request.param("video");
        Map<String, Object> held = link == null ? null : LocalServer.get().area(StartHandlers.class).videos.get(link);
        if (held != null) return LocalServer.ok(held);
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("^https?://v\\.qq\\.com/x/(?:page|cover/\\w+)/(\\w+)\\.html").matcher(link == null ? "" : link.trim());
        if (!m.find()) {
            return LocalServer.refuse(3003, "查询不到有效的腾讯视频信息");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("title", "腾讯视频 " + m.group(1));
        info.put("ico", "");
        info.put("video", "https://v.qq.com/txp/iframe/player.html?vid=" + m.group(1));
        return LocalServer.ok(info);
    }

    private static Object first(Map<String, Object> map, String... keys) {
        for (String key : keys) {
            if (map != null && map.get(key) != null) return map.get(key);
        }
        return "";
    }

    /** Each author's publish reminder: pubAttention 1 (on) or -1 (off), and its word count. */
    public final Map<String, Map<String, Object>> pubAttentions = new LinkedHashMap<>();

    private static String author(Request request) {
        StartHandlers start = LocalServer.get().area(StartHandlers.class);
        String author = start == null ? null : start.author(request);
        return author == null ? "" : author;
    }

    private synchronized Object pubAttention(Request request) {
        Map<String, Object> set = pubAttentions.get(author(request));
        if (set == null) {
            set = new LinkedHashMap<>();
            set.put("pubAttention", -1);
            set.put("words", 2000);
        }
        return LocalServer.ok(set);
    }

    private synchronized Object setPubAttention(Request request) {
        Map<String, Object> body = request.json();
        Object state = body == null ? null : body.get("pubAttention");
        Object words = body == null ? null : body.get("words");
        if (!(state instanceof Number) || Math.abs(((Number) state).intValue()) != 1) {
            return LocalServer.refuse(3000, "参数错误");
        }
        if (!(words instanceof Number) || ((Number) words).intValue() < 1 || ((Number) words).intValue() > 20000) {
            return LocalServer.refuse(3000, "字数须在1到20000之间");
        }
        Map<String, Object> set = new LinkedHashMap<>();
        set.put("pubAttention", ((Number) state).intValue());
        set.put("words", ((Number) words).intValue());
        pubAttentions.put(author(request), set);
        return LocalServer.ok(set);
    }
}
