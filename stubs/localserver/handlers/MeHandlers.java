/*
 * Part of the local server stand-in (see LocalServer): the paths of the Me screens. The author's
 * profile (AuthorInfo fields), its edits, the choice lists of the profile form, real-name
 * certification (online and by photo), the bound phone, the VIP (income) password, the
 * portrait decorations and the emotion status, and the photos that the certification pages have
 * the app upload (an identity card's sides). Each account keeps its own profile, found by its session; a request
 * without a known session uses the one profile of this run's returning user.
 */
package localserver.handlers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

public class MeHandlers implements Handlers {

    /** Profiles by ywGuid ("" for the returning user whose session this run has not seen). */
    public final Map<String, Map<String, Object>> profiles = new ConcurrentHashMap<>();
    /** VIP passwords by ywGuid. */
    public final Map<String, String> vipPasswords = new ConcurrentHashMap<>();
    /** The last SMS code sent to each phone number (the stand-in sends no SMS). */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Push preferences by ywGuid. */
    public final Map<String, Map<String, String>> pushConfigs = new ConcurrentHashMap<>();
    static final String[] PUSH_FLAGS = {"timingPubFlag", "gaochouFlag", "creationDailyFlag", "dtbStartFlag", "dtbEndFlag"};
    /** Certification attempts left by ywGuid. */
    public final Map<String, Integer> certLeft = new ConcurrentHashMap<>();
    /** The certification pages' photos, in the order sent: the page's param and the size in bytes. */
    public final List<Map<String, String>> certificationPhotos = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Readers following the author's works, by ywGuid. */
    public final Map<String, Integer> worksFans = new ConcurrentHashMap<>();

    /** Days that must pass between two changes of the pen name. */
    static final int NAME_LIMIT_DAYS = 60;
    static final String[][] SEXES = {{"1", "男"}, {"2", "女"}};
    static final String[][] JOBS = {{"1", "学生"}, {"2", "上班族"}, {"3", "自由职业"}, {"4", "其他"}};
    static final String[][] WORK_STATUSES = {{"1", "全职写作"}, {"2", "兼职写作"}};
    static final String[][] DEGREES = {{"1", "高中及以下"}, {"2", "大专"}, {"3", "本科"}, {"4", "硕士及以上"}};
    /** The portrait decorations on offer: id, name, flag text, whether the college membership is needed. */
    static final Object[][] DECORATIONS = {{1, "星光", "限时", false}, {2, "墨竹", "会员专享", true}};
    /** The emotion statuses on offer, and the places that may show the chosen one (id, name, explanation). */
    static final String[] EMOTION_STATUSES = {"码字中", "卡文中", "休息中", "灵感爆发"};
    static final String[][] SHOW_POSITIONS = {{"1", "所有人可见", "个人主页和作品页都展示"}, {"2", "仅主页可见", "只在个人主页展示"}};
    static final String[] UNIVERSITIES = {"北京大学", "复旦大学", "浙江大学", "武汉大学"};
    /** The fields that count towards the profile's completeness. */
    static final String[] PROFILE_FIELDS = {"avatar", "authorName", "signature", "sex", "contactQQ", "email", "school", "job",
            "degree", "workStatus", "provinceid", "address"};

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/ccauthorweb/app/Author/getAuthorInfov2", request -> LocalServer.ok(profile(request)));
        routes.on("/authorapp/get_author_info", request -> LocalServer.result(profile(request)));
        routes.on("/ccauthorweb/app/author/saveauthorinfov2", this::saveProfile);
        // the profile screens read the percent under "result"
        routes.on("/ccauthorweb/app/author/getcompleteness", request -> LocalServer.result(profile(request).get("completeness")));
        routes.on("/ccauthorweb/app/author/getEmotionStatus", this::emotionStatus);
        routes.on("/ccauthorweb/app/author/modifyCtrls", this::modifyCtrls);
        // a certification page's photo: the page gets the address it is kept at
        routes.on("/authorapp/booknovels_uploadimage", request -> {
            Map<String, String> parts = RewardHandlers.formParts(request);
            if (!parts.containsKey("img")) return LocalServer.refuse(3000, "请选择图片");
            certificationPhotos.add(Map.of("param", parts.getOrDefault("param", ""), "size", parts.get("img")));
            return LocalServer.result(Map.of("url", "https://m.service.example/certimg/" + certificationPhotos.size() + ".jpg"));
        });
        routes.on("/ccauthorweb/app/author/publishEmotionStatus", request -> {
            Map<String, Object> body = request.json();
            int status = ((Number) body.get("emotionStatusId")).intValue();
            int position = ((Number) body.get("showPositionId")).intValue();
            if (status < 1 || status > EMOTION_STATUSES.length) return LocalServer.refuse(3001, "请选择状态");
            if (position < 1 || position > SHOW_POSITIONS.length) return LocalServer.refuse(3001, "请选择展示位置");
            Map<String, Object> profile = profile(request);
            profile.put("emotionStatusId", status);
            profile.put("showPositionId", position);
            Map<String, Object> answer = LocalServer.refuse(2000, "发布成功");
            answer.put("results", null);
            return answer;
        });
        routes.on("/ccauthorweb/app/author/getsexlist", request -> LocalServer.ok(keyValues(SEXES)));
        routes.on("/ccauthorweb/app/author/getjoblist", request -> LocalServer.ok(keyValues(JOBS)));
        routes.on("/ccauthorweb/app/author/getworkstatuslist", request -> LocalServer.ok(keyValues(WORK_STATUSES)));
        routes.on("/ccauthorweb/app/author/getdegreelist", request -> LocalServer.ok(keyValues(DEGREES)));
        routes.on("/ccauthorweb/app/author/getuniversitylist", request -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < UNIVERSITIES.length; i++) {
                Map<String, Object> university = new LinkedHashMap<>();
                university.put("id", i + 1);
                university.put("university_name", UNIVERSITIES[i]);
                list.add(university);
            }
            return LocalServer.ok(list);
        });
        routes.on("/ccauthorweb/app/author/getarealist", request -> {
            Map<String, Object> city = new LinkedHashMap<>();
            city.put("name", "杭州市");
            city.put("area", Arrays.asList("西湖区", "滨江区"));
            Map<String, Object> province = new LinkedHashMap<>();
            province.put("name", "浙江省");
            province.put("city", Arrays.asList(city));
            return LocalServer.ok(Arrays.asList(province));
        });
        routes.on("/ccauthorweb/app/public/checkAuthorname", this::checkAuthorName);
        routes.on("/ccauthorweb/app/Author/saveHeadphoto", request -> {
            Map<String, Object> profile = profile(request);
            profile.put("avatar", "https://m.author.example/avatar/" + profile.get("authorid") + "/" + System.currentTimeMillis() + ".jpg");
            complete(profile);
            return LocalServer.ok(profile.get("avatar"));
        });
        // The online certification attempts left today, as a number.
        routes.on("/ccauthorweb/app/Author/getLeftTimes", request -> LocalServer.ok(certLeft.computeIfAbsent(key(request), k -> 3)));
        // The works' fans total, counted in 万 from ten thousand on.
        routes.on("/ccauthorweb/app/author/getFansDetail", request -> {
            int fans = worksFans.getOrDefault(key(request), 0);
            Map<String, Object> total = new LinkedHashMap<>();
            total.put("total", fans < 10000 ? String.valueOf(fans) : String.valueOf(fans / 1000 / 10.0));
            total.put("unit", fans < 10000 ? "" : "万");
            return LocalServer.ok(total);
        });
        routes.on("/ccauthorapp/author/getRealNameCert", request -> {
            Map<String, Object> tips = new LinkedHashMap<>();
            tips.put("realNameCertTips", "实名认证后方可签约作品、领取稿酬；在线认证每日3次，用完后请选择人工认证。");
            return LocalServer.ok(tips);
        });
        routes.on("/ccauthorweb/app/author/doAuth", this::certifyOnline);
        routes.on("/ccauthorweb/app/Author/handauth", request -> {
            // A photo certification waits for review.
            profile(request).put("isrealnamecert", 2);
            return LocalServer.ok(null);
        });
        routes.on("/ccauthorweb/app/author/checkCardFourNo", request -> {
            String cardId = String.valueOf(profile(request).get("cardId"));
            String four = request.param("cardFourNo");
            if (four == null || cardId.length() < 4 || !cardId.endsWith(four)) {
                return LocalServer.refuse(3002, "证件号后四位不正确");
            }
            return LocalServer.ok(null);
        });
        routes.on("/public/sendMobileMsg", request -> {
            String phone = request.param("phone");
            if (phone == null || phone.isEmpty()) return LocalServer.refuse(3002, "请输入手机号");
            profile(request).put("pendingMobile", phone);
            smsCodes.put(phone, String.format("%06d", new java.util.Random().nextInt(1000000)));
            return LocalServer.ok(null);
        });
        routes.on("/public/checkMobileMsg", request -> {
            String phone = request.param("phone");
            String code = request.param("msgcode");
            if (phone == null || code == null || !code.equals(smsCodes.get(phone))) return LocalServer.refuse(3002, "验证码错误");
            return LocalServer.ok(null);
        });
        routes.on("/ccauthorweb/app/author/bindMobile", request -> {
            Map<String, Object> profile = profile(request);
            String phone = request.param("phone") != null ? request.param("phone") : (String) profile.get("pendingMobile");
            if (phone == null || phone.isEmpty()) return LocalServer.refuse(3002, "请输入手机号");
            profile.put("mobile", phone);
            profile.put("isbindmobile", 1);
            return LocalServer.ok(null);
        });
        routes.on("/ccauthorweb/app/author/saveVipPsw", request -> {
            String password = request.param("vipPswd") != null ? request.param("vipPswd") : request.param("password");
            if (password == null || password.isEmpty()) return LocalServer.refuse(3002, "请输入密码");
            // A reset proves the author by the phone's SMS code (authtype 1) or the ID card's last four (2).
            String authType = String.valueOf(request.param("authtype"));
            if (authType.equals("1") && (request.param("msgcode") == null || !request.param("msgcode").equals(smsCodes.get(request.param("phone"))))) {
                return LocalServer.refuse(3002, "验证码错误");
            }
            String cardId = String.valueOf(profile(request).get("cardId"));
            if (authType.equals("2") && (request.param("cardFourNo") == null || cardId.length() < 4 || !cardId.endsWith(request.param("cardFourNo")))) {
                return LocalServer.refuse(3002, "证件号后四位不正确");
            }
            vipPasswords.put(key(request), password);
            profile(request).put("hasVipPsw", true);
            return LocalServer.ok(null);
        });
        routes.on("/ccauthorweb/decorate/getDecoration", this::decoration);
        routes.on("/ccauthorweb/decorate/useDecoration", request -> {
            Map<String, Object> profile = profile(request);
            String decoId = request.param("decoId");
            String type = request.param("oprateType");
            if (decoId == null) return LocalServer.refuse(3002, "请选择装扮");
            int id = (int) Double.parseDouble(decoId);
            // -1 takes the decoration off, 1 puts it on.
            profile.put("decoId", type != null && Double.parseDouble(type) < 0 ? 0 : id);
            return LocalServer.ok(null);
        });
        // The push preferences: each flag is "1" (on) or "-1" (off); the quiet hours run from dtbStartFlag to dtbEndFlag.
        LocalServer.Handler savePush = request -> {
            Map<String, String> conf = pushConfigs.computeIfAbsent(key(request), k -> new ConcurrentHashMap<>());
            for (String flag : PUSH_FLAGS) {
                String value = request.param(flag);
                if (value != null) conf.put(flag, value.trim());
            }
            return LocalServer.ok(null);
        };
        routes.on("/authorapp/pushconfig_update", savePush);
        routes.on("/pushconf/updateConf/", savePush);
        LocalServer.Handler readPush = request -> {
            Map<String, Object> conf = new LinkedHashMap<>();
            for (String flag : PUSH_FLAGS) conf.put(flag, flag.startsWith("dtb") ? (flag.equals("dtbStartFlag") ? "22:00" : "08:00") : "1");
            conf.putAll(pushConfigs.getOrDefault(key(request), new ConcurrentHashMap<>()));
            return LocalServer.ok(conf);
        };
        routes.on("/authorapp/pushconfig", readPush);
        routes.on("/Pushconf/queryConf/", readPush);
        routes.on("/ccauthorweb/app/Author/getIncomeTabs", request -> {
            // The statistics tab's web pages: works data first (shown), then readers.
            List<Map<String, Object>> tabs = new ArrayList<>();
            String[][] pages = {{"作品数据", "works"}, {"读者数据", "readers"}};
            for (int i = 0; i < pages.length; i++) {
                Map<String, Object> tab = new LinkedHashMap<>();
                tab.put("text", pages[i][0]);
                tab.put("link", "https://m.service.example/authorapp/new_static_data?tab=" + pages[i][1]
                        + "&authorid=" + profile(request).get("authorid"));
                tab.put("click", i == 0);
                tabs.add(tab);
            }
            return LocalServer.ok(tabs);
        });
        routes.on("/ccauthorweb/app/Author/authorLoginSubmit", request -> {
            String stored = vipPasswords.get(key(request));
            if (stored == null || !stored.equals(request.param("authorPass"))) {
                return LocalServer.refuse(3002, "密码错误");
            }
            return LocalServer.ok(null);
        });
    }

    /** The statuses and places on offer, with the author's current choice when one was published. */
    private Object emotionStatus(Request request) {
        Map<String, Object> profile = profile(request);
        List<Map<String, Object>> statuses = new ArrayList<>();
        for (int i = 0; i < EMOTION_STATUSES.length; i++) {
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("emotionStatusId", i + 1);
            status.put("value", EMOTION_STATUSES[i]);
            statuses.add(status);
        }
        List<Map<String, Object>> positions = new ArrayList<>();
        for (String[] place : SHOW_POSITIONS) {
            Map<String, Object> position = new LinkedHashMap<>();
            position.put("showPositionId", Integer.parseInt(place[0]));
            position.put("value", place[1]);
            position.put("desc", place[2]);
            positions.add(position);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("emotionStatusList", statuses);
        result.put("showPositionList", positions);
        if (profile.get("emotionStatusId") != null) {
            Map<String, Object> current = new LinkedHashMap<>();
            current.put("emotionStatusId", profile.get("emotionStatusId"));
            current.put("showPositionId", profile.get("showPositionId"));
            result.put("currentEmotionStatusInfo", current);
        }
        return LocalServer.ok(result);
    }

    private Object decoration(Request request) {
        Map<String, Object> profile = profile(request);
        int using = profile.get("decoId") == null ? 0 : ((Number) profile.get("decoId")).intValue();
        Map<String, Object> person = new LinkedHashMap<>();
        person.put("authorName", profile.get("authorName"));
        person.put("avatar", profile.get("avatar"));
        person.put("decoId", using);
        person.put("isDecorate", using != 0);
        person.put("isDefaultAvatar", String.valueOf(profile.get("avatar")).isEmpty());
        person.put("isVipCollege", false);
        person.put("useNickName", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] deco : DECORATIONS) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("decoId", deco[0]);
            item.put("decoName", deco[1]);
            item.put("decoUrl", "https://m.author.example/deco/" + deco[0] + ".png");
            item.put("decoFlag", deco[2]);
            item.put("canUse", !(Boolean) deco[3]);
            item.put("isSelected", deco[0].equals(using));
            if (deco[0].equals(using)) {
                person.put("decoName", deco[1]);
                person.put("decoUrl", item.get("decoUrl"));
            }
            list.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("personInfo", person);
        result.put("decorateList", list);
        result.put("purchaseUrl", "https://m.author.example/college/purchase");
        return LocalServer.ok(result);
    }

    /** The ywGuid of the request's session, or "" for the returning user of this run. */
    String key(Request request) {
        StartHandlers start = LocalServer.get() == null ? null : LocalServer.get().area(StartHandlers.class);
        String author = start == null ? null : start.author(request);
        return author == null ? "" : author;
    }

    /** The request's author profile, made on first use. */
    public Map<String, Object> profile(Request request) {
        return profiles.computeIfAbsent(key(request), guid -> {
            Map<String, Object> profile = new LinkedHashMap<>();
            String id = String.valueOf(10001 + profiles.size());
            profile.put("authorid", id);
            profile.put("UID", id);
            profile.put("authorName", "作者" + id);
            profile.put("nickName", "");
            profile.put("avatar", "");
            profile.put("signature", "");
            profile.put("sex", "");
            profile.put("sexText", "");
            profile.put("contactQQ", "");
            profile.put("email", "");
            profile.put("school", "");
            profile.put("job", 0);
            profile.put("jobText", "");
            profile.put("degree", 0);
            profile.put("degreeText", "");
            profile.put("workStatus", 0);
            profile.put("workStatusText", "");
            profile.put("provinceid", "");
            profile.put("cityid", "");
            profile.put("area", "");
            profile.put("address", "");
            profile.put("mobile", "");
            profile.put("telPre", "+86");
            profile.put("telPreLabel", "+86 中国大陆");
            profile.put("isbindmobile", 0);
            profile.put("isrealnamecert", 0);
            profile.put("realname", "");
            profile.put("cardId", "");
            profile.put("hasVipPsw", false);
            profile.put("writedays", "0");
            profile.put("allwords", "0");
            complete(profile);
            return profile;
        });
    }

    private Object saveProfile(Request request) {
        Map<String, Object> profile = profile(request);
        Map<String, String> sent = new LinkedHashMap<>(request.form);
        Map<String, Object> json = request.json();
        if (json != null) json.forEach((k, v) -> sent.put(k, String.valueOf(v)));
        if (sent.isEmpty()) return LocalServer.refuse(3002, "没有要保存的内容");
        String name = sent.get("authorName");
        if (name != null && (name.trim().length() < 2 || taken(request, name.trim()))) {
            return LocalServer.refuse(3002, name.trim().length() < 2 ? "笔名为2-10个字符" : "该笔名已被使用");
        }
        if (name != null && !name.trim().equals(profile.get("authorName"))) profile.put("nameChangedAt", System.currentTimeMillis());
        for (Map.Entry<String, String> field : sent.entrySet()) {
            if (!profile.containsKey(field.getKey()) || field.getKey().equals("authorid") || field.getKey().equals("nameChangedAt")) continue;
            profile.put(field.getKey(), field.getValue());
        }
        profile.put("sexText", label(SEXES, String.valueOf(profile.get("sex"))));
        profile.put("jobText", label(JOBS, String.valueOf(profile.get("job"))));
        profile.put("degreeText", label(DEGREES, String.valueOf(profile.get("degree"))));
        profile.put("workStatusText", label(WORK_STATUSES, String.valueOf(profile.get("workStatus"))));
        complete(profile);
        return LocalServer.ok(null);
    }

    /** What the author may change on the profile now (EditInfoCtrBean): the pen name once in NAME_LIMIT_DAYS. */
    private Object modifyCtrls(Request request) {
        Object changed = profile(request).get("nameChangedAt");
        boolean canName = changed == null || System.currentTimeMillis() - (Long) changed > NAME_LIMIT_DAYS * 86_400_000L;
        String rule = "笔名" + NAME_LIMIT_DAYS + "天内只能修改一次";
        Map<String, Object> ctrls = new LinkedHashMap<>();
        ctrls.put("authorNameTips", rule);
        ctrls.put("isCanModifyAvatar", 1);
        ctrls.put("isCanModifyName", canName ? 1 : 0);
        ctrls.put("limitDays", NAME_LIMIT_DAYS);
        ctrls.put("words", canName ? "" : rule);
        ctrls.put("isCanModifyNickName", 1);
        ctrls.put("isCanModifyNickNameTips", "");
        ctrls.put("isCanModifyNickNameAvatar", 1);
        ctrls.put("isCanModifyNickNameAvatarTips", "");
        ctrls.put("nickNamelimitDays", 365);
        return LocalServer.ok(ctrls);
    }

    private Object checkAuthorName(Request request) {
        String name = request.param("authorname");
        if (name == null) name = request.param("authorName");
        if (name == null || name.trim().length() < 2) return LocalServer.refuse(3002, "笔名为2-10个字符");
        if (taken(request, name.trim())) return LocalServer.refuse(3002, "该笔名已被使用");
        return LocalServer.ok(null);
    }

    private Object certifyOnline(Request request) {
        String key = key(request);
        int left = certLeft.computeIfAbsent(key, k -> 3);
        if (left <= 0) return LocalServer.refuse(3003, "今日认证次数已用完");
        String name = request.param("realname");
        String cardId = request.param("cardid") != null ? request.param("cardid") : request.param("cardId");
        certLeft.put(key, left - 1);
        // A mainland ID card number has 18 characters: 17 digits and a digit or X.
        if (name == null || name.trim().isEmpty() || cardId == null || !cardId.matches("\\d{17}[\\dXx]")) {
            return LocalServer.refuse(3002, "姓名或证件号不正确");
        }
        Map<String, Object> profile = profile(request);
        profile.put("realname", name.trim());
        profile.put("cardId", cardId);
        profile.put("isrealnamecert", 1);
        return LocalServer.ok(null);
    }

    private boolean taken(Request request, String name) {
        String key = key(request);
        for (Map.Entry<String, Map<String, Object>> other : profiles.entrySet()) {
            if (!other.getKey().equals(key) && name.equals(other.getValue().get("authorName"))) return true;
        }
        return false;
    }

    private static void complete(Map<String, Object> profile) {
        int filled = 0;
        for (String field : PROFILE_FIELDS) {
            Object value = profile.get(field);
            // The number fields (job, degree, workStatus) are unset at 0.
            if (value != null && !String.valueOf(value).isEmpty() && !String.valueOf(value).equals("0")) filled++;
        }
        profile.put("completeness", filled * 100 / PROFILE_FIELDS.length);
    }

    private static List<Map<String, String>> keyValues(String[][] pairs) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] pair : pairs) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("key", pair[0]);
            item.put("value", pair[1]);
            list.add(item);
        }
        return list;
    }

    private static String label(String[][] pairs, String key) {
        for (String[] pair : pairs) {
            if (pair[0].equals(key)) return pair[1];
        }
        return "";
    }
}
