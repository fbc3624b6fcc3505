/*
 * Part of the local server stand-in (see LocalServer): the paths of the works on the Write tab.
 * It keeps the works that the app creates (per author session), their volumes, the settings that
 * the app changes and the outline entries, roles and story settings that the editor adds, and
 * answers the work list, title check, creation, settings, volume and deletion requests from what
 * it holds.
 */
package localserver.handlers;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

public class WorksHandlers implements Handlers {

    /** The works, in the order they were made; each is a Novel as the app parses it. */
    public final List<Map<String, Object>> novels = new ArrayList<>();
    /** The volumes of each work, by novelId. */
    public final Map<Long, List<Map<String, Object>>> volumes = new LinkedHashMap<>();
    /** The label catalogue: groups of labels that a work may carry, at most TAG_LIMIT of them. */
    public final List<Map<String, Object>> labelGroups = new ArrayList<>();
    public static final int TAG_LIMIT = 5;
    /** The bounds of a new work's intro, in characters. */
    public static final int[] INTRO_WORDS = {20, 500};
    private final Gson gson = new Gson();
    /** The works moved to the recycle bin. */
    public final List<Map<String, Object>> recycled = new ArrayList<>();
    /** The sites that a work can be published on, each with its categories and their subcategories. */
    public final List<Map<String, Object>> sites = new ArrayList<>();

    /** The editor groups that a work may join, each of one site. */
    public final List<Map<String, Object>> editorGroups = new ArrayList<>();
    /** The messages to readers that the server suggests, one at random each time. */
    public final List<String> pageMessages = new ArrayList<>();
    private final java.util.Random random = new java.util.Random();
    /** The poster styles that a work is shared in: background colour and its font style. */
    public final List<Map<String, Object>> posterStyles = new ArrayList<>();
    /** The authors (by session) who set the daily check-in. */
    public final Map<String, Integer> signedFlags = new java.util.concurrent.ConcurrentHashMap<>();
    /** The words a new work must publish before it is reviewed. */
    public static final int AUDIT_WORDS = 3000;
    /** The names of a work's serial states (statusNew). */
    public static final Map<Integer, String> STATUS_NAMES = new LinkedHashMap<>();

    static {
        STATUS_NAMES.put(1, "新书");
        STATUS_NAMES.put(10, "待审核");
        STATUS_NAMES.put(20, "审核中");
        STATUS_NAMES.put(30, "连载中");
        STATUS_NAMES.put(40, "断更");
        STATUS_NAMES.put(45, "审核");
        STATUS_NAMES.put(50, "完本");
    }

    /** The covers that a draft work may take. */
    public final List<String> draftCovers = new ArrayList<>();
    /** The reader counts an author may choose for correction reports, and each author's choice. */
    public static final String[] CORRECT_SETS = {"3", "5", "10"};
    public final Map<String, Integer> correctSets = new java.util.concurrent.ConcurrentHashMap<>();

    /** A work's outline entries, roles and settings (by the work's id), as the editor sent them. */
    public final Map<String, List<Map<String, Object>>> outlines = new LinkedHashMap<>();
    public final Map<String, List<Map<String, Object>>> roles = new LinkedHashMap<>();
    public final Map<String, List<Map<String, Object>>> settings = new LinkedHashMap<>();
    private final AtomicLong nextNoteId = new AtomicLong(1);
    private final AtomicLong nextNovelId = new AtomicLong(10001);
    private final AtomicLong nextVolumeId = new AtomicLong(1);
    private final AtomicLong nextPhraseIdx = new AtomicLong(1);
    /** How many tags a work may have, which the main page asks at its start (phraseLimit). */
    public volatile int phraseLimit = 50;
    /** The hint that the chapter editor shows in an empty body, which the main page asks at its start (contentTips). */
    public volatile String contentTips = "";

    public WorksHandlers() {
        Map<String, Object> male = site(1, "男生网", "man");
        Map<String, Object> fantasy = category(male, 1, "玄幻");
        category(fantasy, 11, "东方玄幻");
        category(fantasy, 12, "异世大陆");
        Map<String, Object> city = category(male, 2, "都市");
        category(city, 21, "都市生活");
        Map<String, Object> female = site(2, "女生网", "woman");
        Map<String, Object> ancient = category(female, 3, "古代言情");
        category(ancient, 31, "宫闱宅斗");
        Map<String, Object> modern = category(female, 4, "现代言情");
        category(modern, 41, "豪门世家");
        editorGroup("g31", "古言一组", "主编宫闱宅斗");
        editorGroup("g32", "古言二组", "主编古代言情");
        pageMessages.add("感谢每一位读者的陪伴，求收藏求推荐！");
        pageMessages.add("新书上路，多多支持，每天稳定更新。");
        for (int i = 1; i <= 3; i++) draftCovers.add("https://m.authorsite.example/cover/draft" + i + ".jpg");
        posterStyle("2F4F6F", 1);
        posterStyle("F5E6C8", 2);
        Map<String, Object> genre = labelGroup(1, "题材");
        label(genre, 101, "重生");
        label(genre, 102, "系统");
        Map<String, Object> mood = labelGroup(2, "风格");
        label(mood, 201, "轻松");
        label(mood, 202, "热血");
    }

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/ccauthorweb/app/authornovel/getNovelsV2", this::novelList);
        routes.on("/ccauthorweb/app/authornovel/checkNovelTitle", this::checkTitle);
        routes.on("/ccauthorweb/app/authornovel/addNovel", this::addNovel);
        routes.on("/ccauthorweb/app/authornovel/modifySubmit", this::modify);
        routes.on("/ccauthorweb/app/authornovel/delNovel", this::delete);
        routes.on("/ccauthorapp/novelservice/getNovelStations", request -> LocalServer.ok(stations()));
        routes.on("/ccauthorweb/app/authornovel/getFirstPubSite", request -> LocalServer.ok(firstSites()));
        // An author without a work is offered to create one.
        routes.on("/ccauthorapp/novelservice/checkCreateNovel", request -> LocalServer.ok(Map.of("popupCreate", worksOf(owner(request)).isEmpty())));
        routes.on("/ccauthorapp/outline/saveOutline", request -> note(request, outlines, "bookId", "dgIdx"));
        routes.on("/ccauthorapp/role/saveRole", request -> note(request, roles, "bookId", "roleId"));
        routes.on("/ccauthorapp/bookset/saveSet", request -> note(request, settings, "CBID", "IDX"));
        routes.on("/ccauthorweb/app/authornovel/getChooseCategorys", this::categories);
        routes.on("/ccauthorweb/app/authornovel/getCreateNovelConf", this::createConfig);
        routes.on("/ccauthorweb/app/authornovel/getNovelAttrConf", request -> LocalServer.ok(attributes()));
        routes.on("/ccauthorapp/novelservice/getDraftNovelConf", this::draftConfig);
        routes.on("/ccauthorweb/app/authornovel/moveToRecycle", this::recycle);
        routes.on("/portal/m/authorappsite?service=novelservice&action=getNovelTagList", this::labels);
        routes.on("/portal/m/authorappsite?service=novelservice&action=saveTags", this::saveLabels);
        routes.on("/ccauthorweb/app/authornovel/syncPhrases", this::syncPhrases);
        // the older main page's start asks its tag limit here (NovelRepository.fetchTagLimit)
        routes.on("/ccauthorweb/app/authornovel/getInputLimit", request -> LocalServer.ok(Map.of("phraseLimit", phraseLimit)));
        // and the chapter editor's hint here (NovelRepository.fetchChapterContentHint)
        routes.on("/ccauthorweb/app/authornovel/getChapterConf", request -> LocalServer.ok(Map.of("contentTips", contentTips)));
        routes.on("/ccauthorweb/app/authornovel/getVolumeList", this::volumeList);
        routes.on("/authorapp/get_novel_details", this::details);
        // the same details for the newer (Retrofit) requests, which read them under "results"
        routes.on("/ccauthorweb/app/authornovel/getNovelDetail", request -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> body = (Map<String, Object>) details(request);
            body.put("results", body.get("result"));
            return body;
        });
        routes.on("/ccauthorapp/novelservice/getPosters", this::posters);
        routes.on("/ccauthorapp/novelservice/getStatusGuideSche", this::statusGuide);
        routes.on("/ccauthorapp/novelservice/createDraftNovel", this::createDraft);
        routes.on("/ccauthorapp/novelservice/updateDraftNovel", this::updateDraft);
        routes.on("/ccauthorapp/novelservice/getDraftNovelCovers", this::draftCovers);
        routes.on("/ccauthorweb/app/authornovel/hideNovel", request -> mark(request, "hideSign"));
        routes.on("/ccauthorweb/app/authornovel/topNovel", request -> mark(request, "topSign"));
        routes.on("/ccauthorweb/app/authornovel/getRecycleData", this::recycleBin);
        routes.on("/ccauthorweb/app/authornovel/updateStatus", this::hideStatus);
        routes.on("/ccauthorweb/app/authornovel/recoverRecycleContNovel", request -> fromBin(request, true));
        routes.on("/ccauthorweb/app/authornovel/delContNovel", request -> fromBin(request, false));
        routes.on("/ccauthorapp/novelservice/getUserCorrectSet", this::correctSet);
        routes.on("/ccauthorapp/novelservice/setUserCorrectSet", this::setCorrectSet);
        // asked by the main page that holds the Write tab
        routes.on("/ccauthorweb/app/Author/getSignedFlag", request -> LocalServer.ok(signedFlags.getOrDefault(owner(request), 0)));
        routes.on("/ccauthorweb/app/authornovel/getRandomPageMess", this::randomPageMessage);
        routes.on("/ccauthorweb/app/authornovel/getAllSites", request -> LocalServer.ok(siteGroups()));
        routes.on("/ccauthorweb/app/authornovel/getCategoryList", this::categoryList);
        routes.on("/ccauthorapp/novelservice/getNovelGroupList", this::groupList);
        routes.on("/ccauthorweb/app/authornovel/operateVolume", this::operateVolume);
    }

    private String owner(Request request) {
        StartHandlers start = LocalServer.get().area(StartHandlers.class);
        String author = start == null ? null : start.author(request);
        return author == null ? "" : author;
    }

    private synchronized List<Map<String, Object>> worksOf(String owner) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> novel : novels) {
            if (owner.equals(novel.get("owner"))) mine.add(novel);
        }
        return mine;
    }

    private synchronized Map<String, Object> find(Request request) {
        String id = request.param("novelId");
        if (id == null) id = request.param("CBID");
        if (id == null) id = request.param("cbid");
        for (Map<String, Object> novel : novels) {
            if (String.valueOf(novel.get("novelId")).equals(id) || String.valueOf(novel.get("CBID")).equals(id)) {
                return novel;
            }
        }
        return null;
    }

    private Object novelList(Request request) {
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("authorNovels", worksOf(owner(request)));
        return LocalServer.ok(entity);
    }

    private synchronized Object checkTitle(Request request) {
        String title = request.param("bookname");
        if (title == null || title.trim().isEmpty()) {
            return LocalServer.refuse(2201, "请输入作品名称");
        }
        for (Map<String, Object> novel : novels) {
            if (title.trim().equals(novel.get("title"))) {
                return LocalServer.refuse(2200, "存在重名作品");
            }
        }
        return LocalServer.ok(null);
    }

    private Object addNovel(Request request) {
        String title = request.param("bookname");
        if (title == null || title.trim().isEmpty()) {
            return LocalServer.refuse(2201, "请输入作品名称");
        }
        long novelId = nextNovelId.getAndIncrement();
        Map<String, Object> novel = new LinkedHashMap<>();
        novel.put("owner", owner(request));
        novel.put("novelId", novelId);
        novel.put("CBID", String.valueOf(novelId));
        novel.put("title", title.trim());
        novel.put("intro", value(request.param("intro")));
        novel.put("novelGroup", value(request.param("novelGroup")));
        novel.put("signType", value(request.param("signType")));
        novel.put("status", "连载中");
        novel.put("statusText", "连载中");
        novel.put("statusNew", 1);
        novel.put("statusTextNew", STATUS_NAMES.get(1));
        novel.put("isCanEditNovel", 1);
        novel.put("isCanDeleteNovel", 1);
        // the app compares the cover of a work it holds with the server's, so a work without one has ""
        novel.put("coverUrl", "");
        // new works are written in the rich-text editor (1); -1 is the plain one
        novel.put("isfinelayout", request.param("isfinelayout") == null ? 1 : Integer.parseInt(request.param("isfinelayout")));
        place(novel, request.param("website"), request.param("category"));
        synchronized (this) {
            novels.add(novel);
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(volume(novelId, 0, "作品相关", "作品相关", ""));
            list.add(volume(novelId, 1, "第一卷", "正文卷", ""));
            volumes.put(novelId, list);
        }
        return LocalServer.ok(novel);
    }

    private Object modify(Request request) {
        Map<String, Object> novel = find(request);
        if (novel == null) {
            return LocalServer.refuse(3000, "作品不存在");
        }
        synchronized (this) {
            for (String field : new String[]{"title", "intro", "pagemess", "novelGroup", "salePurpose"}) {
                String value = request.param(field);
                if (value != null) novel.put(field, field.equals("salePurpose") ? Integer.valueOf(value) : value);
            }
            // the settings screen sends the sale intent as saletype: 1 single orders, 2 monthly
            String saleType = request.param("saletype");
            if (saleType != null) {
                novel.put("salePurpose", Integer.valueOf(saleType));
                novel.put("salePurposeName", saleType.equals("1") ? "单订" : "包月");
            }
            for (Map<String, Object> group : editorGroups) {
                if (group.get("novelGroup").equals(novel.get("novelGroup"))) novel.put("novelGroupName", group.get("novelGroupName"));
            }
            String site = request.param("site");
            String category = request.param("category");
            if (site != null || category != null) {
                place(novel, site != null ? site : String.valueOf(novel.get("website")),
                        category != null ? category : String.valueOf(novel.get("category")));
            }
        }
        // A status change answers with the work's new status, as JSON text that the app parses.
        String status = request.param("updateStatus");
        if (status != null) {
            int statusNew = Integer.parseInt(status);
            if (!STATUS_NAMES.containsKey(statusNew)) {
                return LocalServer.refuse(3007, "不支持的作品状态");
            }
            Map<String, Object> changed = new LinkedHashMap<>();
            synchronized (this) {
                novel.put("statusNew", statusNew);
                novel.put("statusTextNew", STATUS_NAMES.get(statusNew));
                changed.put("statusNew", statusNew);
                changed.put("statusTextNew", STATUS_NAMES.get(statusNew));
            }
            return LocalServer.ok(gson.toJson(changed));
        }
        // The app reads a changed title back from the results; other changes get an empty text.
        String title = request.param("title");
        return LocalServer.ok(title != null ? novel.get("title") : "");
    }

    private synchronized Object delete(Request request) {
        Map<String, Object> novel = find(request);
        if (novel == null) {
            return LocalServer.refuse(3000, "作品不存在");
        }
        novels.remove(novel);
        volumes.remove((Long) novel.get("novelId"));
        return LocalServer.ok(null);
    }

    private Object categories(Request request) {
        String siteId = request.param("site");
        for (Map<String, Object> site : sites) {
            if (String.valueOf(site.get("site")).equals(siteId)) {
                return LocalServer.ok(site.get("subCates"));
            }
        }
        return LocalServer.refuse(3005, "站点不存在");
    }

    private synchronized Object createConfig(Request request) {
        Map<String, Object> config = new LinkedHashMap<>();
        int count = worksOf(owner(request)).size();
        // the number of the book that the author is about to make
        config.put("newCreateBookCount", String.valueOf(count + 1));
        config.put("defaultTitle", "未命名作品" + (count + 1));
        config.put("showJump", false);
        // a work under review (statusNew 20) holds back a new one
        String checking = null;
        for (Map<String, Object> work : worksOf(owner(request))) {
            if (work.get("statusNew") instanceof Number && ((Number) work.get("statusNew")).intValue() == 20) checking = (String) work.get("title");
        }
        config.put("isHasCheckNovel", checking != null);
        config.put("isHasCheckNovelMsg", checking == null ? "" : "《" + checking + "》审核中，审核通过后才能新建作品");
        return LocalServer.ok(config);
    }

    private synchronized Object draftConfig(Request request) {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("defaultTitle", "未命名草稿" + (worksOf(owner(request)).size() + 1));
        return LocalServer.ok(config);
    }

    /** A work moved to the recycle bin leaves the list of works. */
    private synchronized Object recycle(Request request) {
        Map<String, Object> novel = find(request);
        if (novel == null) {
            return LocalServer.refuse(3000, "作品不存在");
        }
        novels.remove(novel);
        novel.put("recycledAt", System.currentTimeMillis());
        recycled.add(novel);
        return LocalServer.refuse(2000, "已移入回收站");
    }

    private Object labels(Request request) {
        Map<String, Object> novel = find(request);
        if (novel == null) {
            return LocalServer.refuse(3000, "作品不存在");
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        Object tags = novel.get("bookTags");
        bean.put("bookTags", tags == null ? new ArrayList<>() : tags);
        bean.put("tagLimitNum", TAG_LIMIT);
        bean.put("tipsUrl", "");
        bean.put("tagList", labelGroups);
        return LocalServer.ok(bean);
    }

    /** Replaces a work's labels with the ones sent ({"cbid":..,"tags":[{"tagId","tagName"}]}). */
    @SuppressWarnings("unchecked")
    private synchronized Object saveLabels(Request request) {
        Map<String, Object> body = request.json();
        Map<String, Object> novel = null;
        for (Map<String, Object> work : novels) {
            if (body != null && String.valueOf(work.get("CBID")).equals(String.valueOf(body.get("cbid")))) novel = work;
        }
        if (novel == null) {
            return LocalServer.refuse(3000, "作品不存在");
        }
        List<Object> tags = body.get("tags") instanceof List ? (List<Object>) body.get("tags") : new ArrayList<>();
        if (tags.size() > TAG_LIMIT) {
            return LocalServer.refuse(3006, "标签不可超过" + TAG_LIMIT + "个");
        }
        novel.put("bookTags", new ArrayList<>(tags));
        novel.put("novelTagNum", tags.size());
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("novelTagNum", tags.size());
        return LocalServer.ok(result);
    }

    /**
     * Takes a work's quick-phrase tags (form field "phrases", a JSON list) in place of the ones it
     * held; a tag without an idx gets a new one. Answers them all, with the count in its message.
     */
    @SuppressWarnings("unchecked")
    private synchronized Object syncPhrases(Request request) {
        Map<String, Object> novel = find(request);
        if (novel == null) {
            return LocalServer.refuse(3000, "作品不存在");
        }
        List<Map<String, Object>> phrases = gson.fromJson(request.param("phrases"), List.class);
        if (phrases == null) phrases = new ArrayList<>();
        for (Map<String, Object> phrase : phrases) {
            Object idx = phrase.get("idx");
            if (idx == null || String.valueOf(idx).isEmpty()) phrase.put("idx", String.valueOf(nextPhraseIdx.getAndIncrement()));
        }
        novel.put("phrases", phrases);
        Map<String, Object> body = LocalServer.ok(phrases);
        body.put("info", "已同步" + phrases.size() + "个快捷词");
        return body;
    }

    /** A work as the older (Volley) detail request reads it, under "result". */
    private Object details(Request request) {
        Map<String, Object> novel = find(request);
        if (novel == null) {
            return LocalServer.refuse(3000, "作品不存在");
        }
        Map<String, Object> copy = new LinkedHashMap<>(novel);
        copy.put("isCanSetTag", true);
        copy.remove("owner");
        return LocalServer.result(copy);
    }

    /**
     * Where a work stands on its way from creation through review to serial: its state, its words
     * against the review threshold, and the states that a serial work may move to.
     */
    private Object statusGuide(Request request) {
        Map<String, Object> novel = find(request);
        if (novel == null) {
            return LocalServer.refuse(3000, "作品不存在");
        }
        int statusNew = novel.get("statusNew") == null ? 1 : ((Number) novel.get("statusNew")).intValue();
        List<Map<String, Object>> process = new ArrayList<>();
        process.add(step("创建作品", "作品创建成功，开始创作吧"));
        process.add(step("首次审核", "累计发布" + AUDIT_WORDS + "字即可进入审核"));
        process.add(step("连载", "保持更新，读者在等你"));
        List<Map<String, Object>> choices = new ArrayList<>();
        if (statusNew == 30) {
            choices.add(choice("断更", 40, "设为断更后读者将看到作品暂停更新，确认吗？"));
            choices.add(choice("完本", 50, "完本后不可再发布新章节，确认吗？"));
        } else if (statusNew == 40) {
            choices.add(choice("恢复连载", 30, "恢复连载后读者将看到作品继续更新，确认吗？"));
            choices.add(choice("完本", 50, "完本后不可再发布新章节，确认吗？"));
        }
        Map<String, Object> guide = new LinkedHashMap<>();
        guide.put("showStatus", STATUS_NAMES.get(statusNew));
        guide.put("tips", "请选择作品的连载状态");
        guide.put("canChooseStatus", choices);
        guide.put("process", process);
        guide.put("allwords", novel.get("allwords") == null ? 0 : novel.get("allwords"));
        guide.put("auditWords", AUDIT_WORDS);
        guide.put("bookCover", value((String) novel.get("coverUrl")));
        guide.put("bookTitle", novel.get("title"));
        guide.put("createDay", "");
        guide.put("showMotto", "");
        guide.put("signBook", Boolean.TRUE.equals(novel.get("signBook")));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("statusNew", statusNew);
        bean.put("statusGuide", guide);
        return LocalServer.ok(bean);
    }

    private static Map<String, Object> step(String name, String tips) {
        Map<String, Object> step = new LinkedHashMap<>();
        step.put("name", name);
        step.put("tips", tips);
        return step;
    }

    private static Map<String, Object> choice(String name, int status, String sureTip) {
        Map<String, Object> choice = new LinkedHashMap<>();
        choice.put("c_name", name);
        choice.put("c_status", status);
        choice.put("sureTip", sureTip);
        return choice;
    }

    /** A draft work: private, on no site, with its title and cover. */
    private Object createDraft(Request request) {
        String title = value(request.param("title")).trim();
        if (title.isEmpty() || title.length() > 20) {
            return LocalServer.refuse(2201, "作品名字需为1-20个字");
        }
        long novelId = nextNovelId.getAndIncrement();
        Map<String, Object> novel = new LinkedHashMap<>();
        novel.put("owner", owner(request));
        novel.put("novelId", novelId);
        novel.put("CBID", String.valueOf(novelId));
        novel.put("title", title);
        novel.put("coverUrl", value(request.param("coverUrl")));
        novel.put("personalNovel", true);
        novel.put("site", -1);
        novel.put("statusNew", 1);
        synchronized (this) {
            novels.add(novel);
            List<Map<String, Object>> list = new ArrayList<>();
            list.add(volume(novelId, 1, "第一卷", "正文卷", ""));
            volumes.put(novelId, list);
        }
        Map<String, Object> copy = new LinkedHashMap<>(novel);
        copy.remove("owner");
        return LocalServer.ok(copy);
    }

    private synchronized Object updateDraft(Request request) {
        Map<String, Object> novel = null;
        for (Map<String, Object> work : novels) {
            if (String.valueOf(work.get("CBID")).equals(request.param("BID"))) novel = work;
        }
        if (novel == null) {
            return LocalServer.refuse(3000, "作品不存在");
        }
        String title = value(request.param("title")).trim();
        if (title.isEmpty() || title.length() > 20) {
            return LocalServer.refuse(2201, "作品名字需为1-20个字");
        }
        novel.put("title", title);
        if (request.param("coverUrl") != null) novel.put("coverUrl", request.param("coverUrl"));
        return LocalServer.ok(null);
    }

    private Object draftCovers(Request request) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < draftCovers.size(); i++) {
            Map<String, Object> cover = new LinkedHashMap<>();
            cover.put("defaultCoverId", String.valueOf(i + 1));
            cover.put("coverUrl", draftCovers.get(i));
            list.add(cover);
        }
        return LocalServer.ok(list);
    }

    /** Sets (status 1) or clears (-1) a work's hidden or pinned mark on the desk; answers its marks. */
    private synchronized Object mark(Request request, String sign) {
        Map<String, Object> novel = find(request);
        if (novel == null) {
            return LocalServer.refuse(3000, "作品不存在");
        }
        int status = "1".equals(request.param("status")) ? 1 : -1;
        novel.put(sign, status);
        if (sign.equals("topSign")) {
            novel.put("topTime", status == 1 ? new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()) : "");
        }
        Map<String, Object> marks = new LinkedHashMap<>();
        marks.put("topSign", novel.getOrDefault("topSign", -1));
        marks.put("topTime", novel.getOrDefault("topTime", ""));
        marks.put("hideSign", novel.getOrDefault("hideSign", -1));
        return LocalServer.ok(marks);
    }

    /**
     * Hides (status 1) or shows again (-1) the works named in CBID, a comma list of CBIDs or
     * novelIds; status 3 gives up this device's hiding and leaves the works' marks as they are.
     */
    private synchronized Object hideStatus(Request request) {
        String status = request.param("status");
        if (!"1".equals(status) && !"-1".equals(status) && !"3".equals(status)) {
            return LocalServer.refuse(3008, "不支持的隐藏状态");
        }
        List<Map<String, Object>> works = new ArrayList<>();
        for (String id : String.valueOf(request.param("CBID")).split(",")) {
            if (id.trim().isEmpty()) continue;
            Map<String, Object> work = null;
            for (Map<String, Object> novel : worksOf(owner(request))) {
                if (String.valueOf(novel.get("novelId")).equals(id.trim()) || String.valueOf(novel.get("CBID")).equals(id.trim())) work = novel;
            }
            if (work == null) {
                return LocalServer.refuse(3000, "作品不存在");
            }
            works.add(work);
        }
        if (!"3".equals(status)) {
            for (Map<String, Object> work : works) work.put("hideSign", Integer.parseInt(status));
        }
        return LocalServer.refuse(2000, "1".equals(status) ? "已隐藏" : "设置成功");
    }

    private synchronized Object recycleBin(Request request) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> novel : recycled) {
            if (!owner(request).equals(novel.get("owner"))) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("CBID", novel.get("CBID"));
            item.put("title", novel.get("title"));
            item.put("cover", value((String) novel.get("coverUrl")));
            item.put("statusText", value((String) novel.get("statusText")));
            item.put("clearTime", ChapterHandlers.daysLeft(novel) + "天后清除");
            items.add(item);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("authorNovels", items);
        return LocalServer.ok(bean);
    }

    /** Takes a work out of the recycle bin: back to the works, or gone for good. */
    private synchronized Object fromBin(Request request, boolean restore) {
        for (Map<String, Object> novel : recycled) {
            if (String.valueOf(novel.get("CBID")).equals(request.param("CBID"))) {
                recycled.remove(novel);
                novel.remove("recycledAt");
                if (restore) {
                    novels.add(novel);
                } else {
                    volumes.remove(((Number) novel.get("novelId")).longValue());
                }
                return LocalServer.refuse(2000, restore ? "作品已恢复" : "作品已删除");
            }
        }
        return LocalServer.refuse(3000, "作品不存在");
    }

    private Object correctSet(Request request) {
        Map<String, Object> set = new LinkedHashMap<>();
        set.put("useSet", correctSets.getOrDefault(owner(request), Integer.parseInt(CORRECT_SETS[1])));
        set.put("canSet", CORRECT_SETS);
        return LocalServer.ok(set);
    }

    /** Keeps the headcount that the author chose, when it is one of those that may be chosen. */
    private Object setCorrectSet(Request request) {
        String useSet = request.param("useSet");
        if (!java.util.Arrays.asList(CORRECT_SETS).contains(useSet)) {
            return LocalServer.refuse(3000, "反馈人数不可选");
        }
        correctSets.put(owner(request), Integer.parseInt(useSet));
        return LocalServer.ok(null);
    }

    /** One poster of the work per style, with its author's name and a link to the work. */
    private Object posters(Request request) {
        Map<String, Object> novel = find(request);
        if (novel == null) {
            return LocalServer.refuse(3000, "作品不存在");
        }
        MeHandlers me = LocalServer.get().area(MeHandlers.class);
        Object author = me == null ? "" : me.profile(request).get("authorName");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> style : posterStyles) {
            Map<String, Object> poster = new LinkedHashMap<>(style);
            poster.put("authorAvatar", "");
            poster.put("authorName", author);
            poster.put("canShare", true);
            poster.put("clickToast", "");
            poster.put("exampleIcon", "");
            poster.put("fromTxt", "来自作家专区");
            poster.put("intro", value((String) novel.get("intro")));
            poster.put("inviteTxt", "邀你一起读");
            poster.put("qRcodeSiteIcon", "");
            poster.put("qRcodeTxt", "扫码阅读");
            poster.put("qRcodeUrl", "https://m.authorsite.example/book/" + novel.get("CBID"));
            poster.put("title", novel.get("title"));
            list.add(poster);
        }
        return LocalServer.ok(list);
    }

    private void posterStyle(String color, int fontStyle) {
        Map<String, Object> style = new LinkedHashMap<>();
        style.put("backColorHex", color);
        style.put("fontColorStyle", fontStyle);
        posterStyles.add(style);
    }

    private Object randomPageMessage(Request request) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("randmess", pageMessages.get(random.nextInt(pageMessages.size())));
        return LocalServer.ok(result);
    }

    /** The sites in one group, as the first-publish list shows them. */
    private List<Map<String, Object>> siteGroups() {
        List<Map<String, Object>> choices = new ArrayList<>();
        for (Map<String, Object> site : sites) {
            Map<String, Object> choice = new LinkedHashMap<>();
            choice.put("site", site.get("site"));
            choice.put("sitename", site.get("showSiteName"));
            choices.add(choice);
        }
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("index", 0);
        group.put("name", "作品首发平台");
        group.put("sites", choices);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(group);
        return list;
    }

    /** A site's categories with their subcategories, in the shape of the type list. */
    private Object categoryList(Request request) {
        for (Map<String, Object> site : sites) {
            if (!String.valueOf(site.get("site")).equals(request.param("site"))) continue;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object parent : (List<?>) site.get("subCates")) {
                Map<String, Object> category = new LinkedHashMap<>();
                category.put("id", ((Map<?, ?>) parent).get("cateId"));
                category.put("categoryName", ((Map<?, ?>) parent).get("cateName"));
                List<Map<String, Object>> children = new ArrayList<>();
                for (Object o : (List<?>) ((Map<?, ?>) parent).get("subCates")) {
                    Map<String, Object> child = new LinkedHashMap<>();
                    child.put("id", ((Map<?, ?>) o).get("cateId"));
                    child.put("categoryName", ((Map<?, ?>) o).get("cateName"));
                    children.add(child);
                }
                category.put("subCategorys", children);
                list.add(category);
            }
            return LocalServer.ok(list);
        }
        return LocalServer.refuse(3005, "站点不存在");
    }

    private Object groupList(Request request) {
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Map<String, Object> group : editorGroups) {
            if (String.valueOf(group.get("site")).equals(request.param("site"))) groups.add(group);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("groupList", groups);
        return LocalServer.ok(result);
    }

    private void editorGroup(String id, String name, String intro) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("site", 2);
        group.put("novelGroup", id);
        group.put("novelGroupName", name);
        group.put("introShow", intro);
        group.put("intro", intro);
        editorGroups.add(group);
    }

    private Map<String, Object> labelGroup(long id, String name) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("tagId", id);
        group.put("tagName", name);
        group.put("subTags", new ArrayList<Map<String, Object>>());
        labelGroups.add(group);
        return group;
    }

    @SuppressWarnings("unchecked")
    private static void label(Map<String, Object> group, long id, String name) {
        Map<String, Object> label = new LinkedHashMap<>();
        label.put("tagId", id);
        label.put("tagName", name);
        ((List<Map<String, Object>>) group.get("subTags")).add(label);
    }

    private synchronized Object volumeList(Request request) {
        List<Map<String, Object>> list = volumes.get(parseId(request.param("novelId")));
        if (list == null) {
            return LocalServer.refuse(3000, "作品不存在");
        }
        return LocalServer.ok(list);
    }

    private synchronized Object operateVolume(Request request) {
        long novelId = parseId(request.param("novelId"));
        List<Map<String, Object>> list = volumes.get(novelId);
        if (list == null) {
            return LocalServer.refuse(3000, "作品不存在");
        }
        String type = value(request.param("type"));
        String title = value(request.param("volumeTitle"));
        if (!type.equals("delete") && (title.trim().isEmpty() || title.length() > 20)) {
            return LocalServer.refuse(3001, "分卷名称需为1-20字");
        }
        if (value(request.param("volumeDesc")).length() > 140) {
            return LocalServer.refuse(3002, "分卷简介不可超过140字");
        }
        switch (type) {
            case "add": {
                int sort = 0;
                for (Map<String, Object> v : list) sort = Math.max(sort, (Integer) v.get("volumeSort"));
                Map<String, Object> added = volume(novelId, sort + 1, showTitle(sort + 1), title, value(request.param("volumeDesc")));
                added.put("vipFlag", Integer.parseInt(value(request.param("vipFlag")).isEmpty() ? "0" : request.param("vipFlag")));
                list.add(added);
                return LocalServer.ok(null);
            }
            case "update":
            case "delete": {
                Map<String, Object> target = null;
                for (Map<String, Object> v : list) {
                    if (String.valueOf(v.get("volumeId")).equals(request.param("volumeId"))) target = v;
                }
                if (target == null) {
                    return LocalServer.refuse(3003, "分卷不存在");
                }
                if (type.equals("delete")) {
                    list.remove(target);
                } else {
                    target.put("volumeTitle", title);
                    target.put("volumeDesc", value(request.param("volumeDesc")));
                }
                return LocalServer.ok(null);
            }
            default:
                return LocalServer.refuse(3004, "不支持的操作");
        }
    }

    private Map<String, Object> volume(long novelId, int sort, String showTitle, String title, String desc) {
        Map<String, Object> volume = new LinkedHashMap<>();
        volume.put("novelId", novelId);
        volume.put("volumeId", nextVolumeId.getAndIncrement());
        volume.put("volumeSort", sort);
        volume.put("showTitle", showTitle);
        volume.put("volumeTitle", title);
        volume.put("volumeDesc", desc);
        volume.put("vipFlag", 0);
        return volume;
    }

    private static String showTitle(int sort) {
        String[] digits = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
        return "第" + (sort <= 10 ? digits[sort] : String.valueOf(sort)) + "卷";
    }

    /** Sets a work's site and category, with their names, from the sites that the server holds. */
    private void place(Map<String, Object> novel, String siteId, String categoryId) {
        for (Map<String, Object> site : sites) {
            if (!String.valueOf(site.get("site")).equals(siteId)) continue;
            novel.put("website", site.get("site"));
            novel.put("site", site.get("site"));
            novel.put("siteName", site.get("showSiteName"));
            for (Object parent : (List<?>) site.get("subCates")) {
                for (Object o : (List<?>) ((Map<?, ?>) parent).get("subCates")) {
                    Map<?, ?> category = (Map<?, ?>) o;
                    if (String.valueOf(category.get("cateId")).equals(categoryId)) {
                        novel.put("categoryParentId", ((Map<?, ?>) parent).get("cateId"));
                        novel.put("category", category.get("cateId"));
                        novel.put("categoryName", category.get("cateName"));
                    }
                }
            }
        }
    }

    /**
     * What a work of each site asks for, one JSON text per site as the app parses it: an intro of
     * INTRO_WORDS characters (or the default text), a reader message, a sale intent, and on the
     * women's site an editor group.
     */
    private List<String> attributes() {
        List<String> list = new ArrayList<>();
        for (Map<String, Object> site : sites) {
            Map<String, Object> intro = new LinkedHashMap<>();
            intro.put("show", 1);
            intro.put("limitWords", INTRO_WORDS);
            intro.put("defaultTxt", "作者很懒，还没有写简介");
            Map<String, Object> hidden = new LinkedHashMap<>();
            hidden.put("show", 0);
            Map<String, Object> shown = new LinkedHashMap<>();
            shown.put("show", 1);
            Map<String, Object> attr = new LinkedHashMap<>();
            attr.put("site", site.get("site"));
            attr.put("intro", intro);
            attr.put("pagemess", shown);
            attr.put("salePurpose", shown);
            // the women's site files its works under editor groups
            attr.put("novelGroup", "woman".equals(site.get("sexSite")) ? shown : hidden);
            list.add(gson.toJson(attr));
        }
        // and the dialog novels' site, with its own limits
        list.add(gson.toJson(LocalServer.get().area(DialogNovelHandlers.class).attributes()));
        return list;
    }

    /** The sites as the create screen offers them: one station, one choice per audience. */
    private List<Map<String, Object>> stations() {
        List<Object> choices = new ArrayList<>();
        int freeType = 1;
        for (Map<String, Object> site : sites) {
            Map<String, Object> choice = new LinkedHashMap<>();
            choice.put("sexSite", site.get("sexSite"));
            choice.put("site", site.get("site"));
            // the screen shows the first audience in its left slot (1) and the second in its right (2)
            choice.put("freeType", freeType++);
            choice.put("showSiteName", site.get("showSiteName"));
            choices.add(choice);
        }
        Map<String, Object> station = new LinkedHashMap<>();
        station.put("name", "作家专区");
        station.put("desc", "");
        station.put("url", "");
        station.put("sites", choices);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(station);
        return list;
    }

    /** The sites a new work may first be published on (NovelStationBean), grouped by readership. */
    private Map<String, Object> firstSites() {
        List<Map<String, Object>> targets = new ArrayList<>();
        for (String[] sex : new String[][]{{"man", "男频", "面向男性读者的作品"}, {"woman", "女频", "面向女性读者的作品"}}) {
            List<Map<String, Object>> choices = new ArrayList<>();
            for (Map<String, Object> site : sites) {
                if (!sex[0].equals(site.get("sexSite"))) continue;
                Map<String, Object> choice = new LinkedHashMap<>();
                choice.put("site", site.get("site"));
                choice.put("siteName", site.get("showSiteName"));
                choice.put("alisName", "");
                choice.put("icon", "");
                choices.add(choice);
            }
            if (choices.isEmpty()) continue;
            Map<String, Object> target = new LinkedHashMap<>();
            target.put("attrName", sex[1]);
            target.put("desc", sex[2]);
            // the screen styles freeType 1 as the male panel, any other as the female one
            target.put("freeType", sex[0].equals("man") ? 1 : 2);
            target.put("sites", choices);
            targets.add(target);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("targetChoose", targets);
        return bean;
    }

    private Map<String, Object> site(int id, String name, String sex) {
        Map<String, Object> site = new LinkedHashMap<>();
        site.put("site", id);
        site.put("showSiteName", name);
        site.put("sexSite", sex);
        site.put("subCates", new ArrayList<Map<String, Object>>());
        sites.add(site);
        return site;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> category(Map<String, Object> parent, int id, String name) {
        Map<String, Object> category = new LinkedHashMap<>();
        category.put("cateId", id);
        category.put("cateName", name);
        category.put("subCates", new ArrayList<Map<String, Object>>());
        ((List<Map<String, Object>>) parent.get("subCates")).add(category);
        return category;
    }

    private static long parseId(String id) {
        try {
            return Long.parseLong(id);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    /**
     * Keeps an outline entry, role or setting that the editor sends (JSON) under its work, with a
     * new id under idKey when it has none yet ("0"), and answers all of its fields.
     */
    private synchronized Object note(Request request, Map<String, List<Map<String, Object>>> store, String bookKey, String idKey) {
        Map<String, Object> body = request.json();
        String book = body == null ? null : request.param(bookKey);
        if (book == null) return LocalServer.refuse(4001, bookKey + " missing");
        book = book.endsWith(".0") ? book.substring(0, book.length() - 2) : book;
        Map<String, Object> note = new LinkedHashMap<>(body);
        if (note.get(idKey) == null || "0".equals(String.valueOf(note.get(idKey)))) {
            note.put(idKey, String.valueOf(nextNoteId.getAndIncrement()));
        }
        store.computeIfAbsent(book, k -> new ArrayList<>()).add(note);
        return LocalServer.ok(note);
    }
}
