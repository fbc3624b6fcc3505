/*
 * Part of the local server stand-in (see LocalServer): red envelopes. The author sends one from a
 * work on the server (WorksHandlers) with a count, a total of points and a note; the points come
 * off the author's balance, and an envelope that the balance does not cover is refused with code
 * 3006. Sent envelopes are listed newest first, with the author's totals.
 */
package localserver.handlers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.Handlers;
import localserver.LocalServer;

public class EnvelopeHandlers implements Handlers {

    static final int PAGE_SIZE = 20;
    static final String[] RULE_NAMES = {"全平台红包", "普通红包", "平台红包", "口令红包"};

    /** The author's balance in points. */
    public volatile long balance;

    /** Sent envelopes, oldest first: hongBaoId, CBID, bookname, ruleType, totalMoney, totalCount, message, createTime. */
    public final List<Map<String, Object>> sent = new CopyOnWriteArrayList<>();

    /** Who took each envelope (by hongBaoId), in the order taken: userName, useTime, takeMoney, userAvatar, userfrom. */
    public final Map<String, List<Map<String, Object>>> takes = new java.util.concurrent.ConcurrentHashMap<>();

    /** The pay service's area and app that an envelope's top-up is made in (EnvelopeConfBean). */
    public final Map<String, Object> payConf = new LinkedHashMap<>(Map.of("areaId", 1, "appId", 1));

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/ccauthorapp/hongbaov2/getHbCzConf", request -> LocalServer.ok(payConf));
        // An envelope is sent from a work: an author without one may not send any.
        routes.on("/ccauthorapp/hongbaov2/isCanUseHongbao", request -> {
            WorksHandlers works = LocalServer.get().area(WorksHandlers.class);
            synchronized (works) {
                return works.novels.isEmpty() ? LocalServer.refuse(3000, "你还没有可以发红包的作品") : LocalServer.ok(null);
            }
        });
        routes.on("/ccauthorapp/hongbaov2/getHBItems", request -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (int rule = 1; rule < RULE_NAMES.length; rule++) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("ruletype", rule);
                item.put("name", RULE_NAMES[rule]);
                item.put("desc", "");
                item.put("temptype", 1);
                item.put("enabled", 1);
                items.add(item);
            }
            Map<String, Object> types = new LinkedHashMap<>();
            types.put("items", items);
            types.put("bottomLabel", "余额 " + balance + " 点");
            return LocalServer.ok(types);
        });
        routes.on("/ccauthorapp/hongbaov2/getHbInfoProps", request -> {
            Map<String, Object> props = new LinkedHashMap<>();
            props.put("defaultMessage", new String[]{"感谢支持"});
            for (int rule = 0; rule < 3; rule++) {
                props.put("pieceMinCount" + rule, 1);
                props.put("pieceMaxCount" + rule, 1000);
                props.put("pieceMinMoney" + rule, 10);
                props.put("pieceMaxMoney" + rule, 10000);
                props.put("platformFeeRatio" + rule, 0);
                props.put("platformFeeTipText" + rule, "");
                props.put("unUseExpiredDays" + rule, "24小时未领取退回");
            }
            return LocalServer.ok(props);
        });
        routes.on("/ccauthorapp/hongbaov2/getHBnovels", request -> {
            List<Map<String, Object>> novels = new ArrayList<>();
            WorksHandlers works = LocalServer.get().area(WorksHandlers.class);
            synchronized (works) {
                for (Map<String, Object> work : works.novels) {
                    Map<String, Object> novel = new LinkedHashMap<>();
                    novel.put("novelId", work.get("novelId"));
                    novel.put("CBID", String.valueOf(work.get("CBID")));
                    novel.put("title", work.get("title"));
                    novel.put("defaultPlatform", "全平台");
                    novel.put("defaultPlatformId", 0);
                    novels.add(novel);
                }
            }
            return LocalServer.ok(novels);
        });
        routes.on("/ccauthorapp/hongbaov2/addHongbao", request -> {
            long total = Long.parseLong(request.param("totalMoney"));
            if (total > balance) return LocalServer.refuse(3006, "余额不足");
            String title = null;
            WorksHandlers works = LocalServer.get().area(WorksHandlers.class);
            synchronized (works) {
                for (Map<String, Object> work : works.novels) {
                    if (String.valueOf(work.get("CBID")).equals(request.param("CBID"))) title = (String) work.get("title");
                }
            }
            if (title == null) return LocalServer.refuse(3002, "没有这部作品");
            balance -= total;
            Map<String, Object> envelope = new LinkedHashMap<>();
            envelope.put("hongBaoId", String.valueOf(90001 + sent.size()));
            envelope.put("CBID", request.param("CBID"));
            envelope.put("bookname", title);
            envelope.put("ruleType", request.param("ruleType"));
            envelope.put("totalMoney", String.valueOf(total));
            envelope.put("totalCount", request.param("totalCount"));
            envelope.put("message", request.param("message"));
            envelope.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            sent.add(envelope);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("hongBaoId", envelope.get("hongBaoId"));
            return LocalServer.ok(java.util.Collections.singletonMap("data", data));
        });
        routes.on("/ccauthorapp/hongbaov2/getFinishSendHB", request -> {
            for (Map<String, Object> envelope : sent) {
                if (envelope.get("hongBaoId").equals(request.param("hongBaoId"))) {
                    Map<String, Object> result = new LinkedHashMap<>();
                    result.put("booktitle", envelope.get("bookname"));
                    result.put("authorname", "作者");
                    result.put("finishDesc", envelope.get("totalCount") + "个红包已发出，共" + envelope.get("totalMoney") + "点");
                    return LocalServer.ok(result);
                }
            }
            return LocalServer.refuse(3002, "没有这个红包");
        });
        routes.on("/ccauthorapp/hongbaov2/getHBusedListV2", request -> {
            for (Map<String, Object> envelope : sent) {
                if (!envelope.get("hongBaoId").equals(request.param("hongBaoId"))) continue;
                List<Map<String, Object>> taken = takes.getOrDefault(envelope.get("hongBaoId"), new ArrayList<>());
                Map<String, Object> hongbao = new LinkedHashMap<>();
                hongbao.put("authorName", "作者");
                hongbao.put("avatar", "");
                hongbao.put("fromChapterDesc", "来自《" + envelope.get("bookname") + "》");
                hongbao.put("passwd", "");
                hongbao.put("message", envelope.get("message"));
                hongbao.put("allsendCount", Integer.parseInt((String) envelope.get("totalCount")));
                hongbao.put("useCount", taken.size());
                hongbao.put("allsendMoney", Long.parseLong((String) envelope.get("totalMoney")));
                int page = request.param("page") == null ? 1 : Math.max(1, Integer.parseInt(request.param("page")));
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("hongbao", hongbao);
                result.put("takelist", taken.subList(Math.min(taken.size(), (page - 1) * PAGE_SIZE), Math.min(taken.size(), page * PAGE_SIZE)));
                return LocalServer.ok(result);
            }
            return LocalServer.refuse(3002, "没有这个红包");
        });
        routes.on("/ccauthorapp/hongbaov2/getHBsendList", request -> {
            int page = request.param("page") == null ? 1 : Math.max(1, Integer.parseInt(request.param("page")));
            List<Map<String, Object>> records = new ArrayList<>();
            long money = 0;
            for (int i = sent.size() - 1; i >= 0; i--) {
                Map<String, Object> envelope = sent.get(i);
                money += Long.parseLong((String) envelope.get("totalMoney"));
                int index = sent.size() - 1 - i;
                if (index < (page - 1) * PAGE_SIZE || index >= page * PAGE_SIZE) continue;
                Map<String, Object> record = new LinkedHashMap<>();
                record.put("hongBaoId", envelope.get("hongBaoId"));
                record.put("type", envelope.get("ruleType"));
                record.put("typeName", RULE_NAMES[Integer.parseInt((String) envelope.get("ruleType"))]);
                record.put("totalMoney", envelope.get("totalMoney"));
                record.put("totalCount", envelope.get("totalCount"));
                record.put("createTime", envelope.get("createTime"));
                record.put("bookname", envelope.get("bookname"));
                record.put("statusText", "领取中");
                records.add(record);
            }
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("authorName", "作者");
            user.put("allsendMoney", String.valueOf(money));
            user.put("allsendCount", String.valueOf(sent.size()));
            user.put("avatar", "");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("userInfos", user);
            result.put("sendList", records);
            return LocalServer.ok(result);
        });
    }
}
