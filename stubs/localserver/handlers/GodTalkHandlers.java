/*
 * Part of the local server stand-in (see LocalServer): readers' paid questions to the author
 * ("god talk"). Each question waits for an answer (list type 1), is answered (type 2), or fails
 * when the author refuses or reports it (type 3); the lists show the newest first. Its status
 * tells the same to the detail screen: 0 waiting, 1 answered, 3 refused, 4 reported. An answered
 * question (lqid) takes comments, and replies to one of them (replyId). A voice answer is
 * uploaded first: applyUpload hands out an upload slot (vid, check key and the plain-HTTP upload
 * address), the recording is posted to /ftn_handler with that key and its SHA-1, and addanswer
 * then answers the question with the uploaded recording, which getdownloadurl serves.
 */
package localserver.handlers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.Handlers;
import localserver.LocalServer;

public class GodTalkHandlers implements Handlers {

    static final int PAGE_SIZE = 20;

    /** The questions, oldest first (GodTalk fields; "listType" is 1, 2 or 3). */
    public final List<Map<String, Object>> questions = new CopyOnWriteArrayList<>();

    /** Comments by lqid, oldest first: replyId, guid, nickname, content, and for a reply parentId, repGuid. */
    public final Map<String, List<Map<String, Object>>> comments = new java.util.concurrent.ConcurrentHashMap<>();

    /** Upload slots by vid: checkkey, filesha, and once uploaded the recording's bytes as "audio". */
    public final Map<String, Map<String, Object>> uploads = new java.util.concurrent.ConcurrentHashMap<>();

    /** The reasons a question can be reported for (TypeMap key and text). */
    static final String[][] REPORT_REASONS = {{"1", "广告"}, {"2", "辱骂"}, {"3", "色情低俗"}, {"4", "其他"}};
    /** The kinds of answer an author may give (AnswerType key and text). */
    static final String[][] ANSWER_TYPES = {{"1", "语音回答"}};

    private static List<Map<String, Object>> typeMaps(String[][] pairs) {
        List<Map<String, Object>> types = new ArrayList<>();
        for (String[] pair : pairs) types.add(Map.of("key", pair[0], "value", pair[1]));
        return types;
    }

    /** A reader asks the author a question, for a price, to be answered within a day. */
    public Map<String, Object> ask(String nickname, String price, String content) {
        Map<String, Object> question = new LinkedHashMap<>();
        question.put("questionId", String.valueOf(70001 + questions.size()));
        question.put("nickname", nickname);
        question.put("avatar", "");
        question.put("price", price);
        question.put("content", content);
        // in seconds, as the app counts down to it
        question.put("expiredEndTime", System.currentTimeMillis() / 1000 + 24 * 3600L);
        question.put("status", 0);
        question.put("statusText", "待回答");
        question.put("listType", 1);
        questions.add(question);
        return question;
    }

    private Map<String, Object> find(String questionId) {
        for (Map<String, Object> question : questions) {
            if (question.get("questionId").equals(questionId)) return question;
        }
        return null;
    }

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/ccauthorapp/geniustalk/qalist", request -> {
            int type = Integer.parseInt(request.param("type"));
            int page = request.param("page") == null ? 1 : Math.max(1, Integer.parseInt(request.param("page")));
            List<Map<String, Object>> ofType = new ArrayList<>();
            for (int i = questions.size() - 1; i >= 0; i--) {
                if (((Number) questions.get(i).get("listType")).intValue() == type) ofType.add(questions.get(i));
            }
            int from = Math.min(ofType.size(), (page - 1) * PAGE_SIZE);
            return LocalServer.ok(new ArrayList<>(ofType.subList(from, Math.min(ofType.size(), from + PAGE_SIZE))));
        });
        routes.on("/ccauthorapp/geniustalk/addcomment", request -> {
            String lqid = request.param("lqid");
            boolean answered = false;
            for (Map<String, Object> question : questions) {
                answered |= lqid != null && lqid.equals(question.get("lqid")) && ((Number) question.get("listType")).intValue() == 2;
            }
            if (!answered) return LocalServer.refuse(3002, "该问题还没有回答");
            String content = request.param("content");
            if (content == null || content.trim().isEmpty()) return LocalServer.refuse(3002, "请输入评论内容");
            List<Map<String, Object>> ofAnswer = comments.computeIfAbsent(lqid, k -> new CopyOnWriteArrayList<>());
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("replyId", lqid + "-" + (ofAnswer.size() + 1));
            comment.put("guid", request.cookies.getOrDefault("ywGuid", ""));
            comment.put("nickname", "作者");
            comment.put("content", content);
            if (request.param("replyId") != null) {
                comment.put("parentId", request.param("replyId"));
                comment.put("repGuid", request.param("repGuid"));
            }
            ofAnswer.add(comment);
            return LocalServer.ok(null);
        });
        routes.on("/ccauthorapp/geniustalk/refusequestion", request -> {
            Map<String, Object> question = find(request.param("questionId"));
            if (question == null || ((Number) question.get("listType")).intValue() != 1) {
                return LocalServer.refuse(3002, "该问题已不能拒绝");
            }
            question.put("listType", 3);
            question.put("status", 3);
            question.put("statusText", "已拒绝");
            return LocalServer.refuse(2000, "已拒绝回答，悬赏将退还给读者");
        });
            routes.on("/ccauthorapp/geniustalk/qadetail", request -> {
            Map<String, Object> question = find(request.param("questionId"));
            return question == null ? LocalServer.refuse(3002, "问题不存在") : LocalServer.ok(question);
        });
        routes.on("/ccauthorapp/geniustalk/applyUpload", request -> {
            if (request.param("filesha") == null || request.param("filemd5") == null) return LocalServer.refuse(3002, "文件无效");
            String vid = "v" + (uploads.size() + 1) + "-" + request.param("filemd5");
            Map<String, Object> slot = new java.util.concurrent.ConcurrentHashMap<>();
            slot.put("checkkey", String.format("%08x", vid.hashCode()));
            slot.put("filesha", request.param("filesha").toLowerCase());
            uploads.put(vid, slot);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("server", LocalServer.HOSTS[0]);
            result.put("port", "80");
            result.put("checkkey", slot.get("checkkey"));
            result.put("vid", vid);
            return LocalServer.ok(result);
        });
        // The recording of an upload slot, found by its check key; it must match the SHA-1 given.
        routes.on("/ftn_handler", request -> {
            String key = request.headers.get("X-Check-Key") == null ? "" : request.headers.get("X-Check-Key").get(0);
            String sha = request.headers.get("X-File-Sha1") == null ? "" : request.headers.get("X-File-Sha1").get(0);
            for (Map<String, Object> slot : uploads.values()) {
                if (key.equalsIgnoreCase((String) slot.get("checkkey")) && sha.equalsIgnoreCase((String) slot.get("filesha"))) {
                    slot.put("audio", request.body);
                    return LocalServer.ok(null);
                }
            }
            return LocalServer.refuse(3002, "上传无效");
        });
        routes.on("/ccauthorapp/geniustalk/addanswer", request -> {
            Map<String, Object> question = find(request.param("questionId"));
            if (question == null || ((Number) question.get("listType")).intValue() != 1) {
                return LocalServer.refuse(3002, "该问题已不能回答");
            }
            Map<String, Object> slot = uploads.get(String.valueOf(request.param("answerId")));
            if (slot == null || !slot.containsKey("audio")) return LocalServer.refuse(3002, "语音上传失败，请重新录制");
            question.put("listType", 2);
            question.put("status", 1);
            question.put("statusText", "已回答");
            question.put("lqid", "lq" + question.get("questionId"));
            question.put("answerId", request.param("answerId"));
            question.put("answerUrl", "https://" + LocalServer.HOSTS[0] + "/geniustalk/audio/" + request.param("answerId") + ".amr");
            question.put("audioDuration", request.param("audioDuration"));
            question.put("CBID", request.param("CBID"));
            // no reader has heard the answer yet
            question.put("listenCount", "0");
            return LocalServer.ok(null);
        });
        routes.on("/ccauthorapp/geniustalk/getdownloadurl", request -> {
            Map<String, Object> question = find(request.param("questionId"));
            if (question == null || !String.valueOf(request.param("vid")).equals(question.get("answerId"))) {
                return LocalServer.refuse(3002, "回答不存在");
            }
            return LocalServer.ok(question.get("answerUrl"));
        });
        // An answer's comments after fromIndex (each comment's index is its place, from 1), the
        // comment that commentId names on top.
        routes.on("/ccauthorapp/geniustalk/commentlist", request -> {
            List<Map<String, Object>> ofAnswer = comments.getOrDefault(String.valueOf(request.param("lqid")), new CopyOnWriteArrayList<>());
            long from = request.param("fromIndex") == null ? 0 : Long.parseLong(request.param("fromIndex"));
            List<Map<String, Object>> page = new ArrayList<>();
            Map<String, Object> top = null;
            for (int i = 0; i < ofAnswer.size(); i++) {
                Map<String, Object> comment = new LinkedHashMap<>(ofAnswer.get(i));
                comment.put("index", i + 1);
                if (i + 1 > from && page.size() < PAGE_SIZE) page.add(comment);
                if (comment.get("replyId").equals(request.param("commentId"))) top = comment;
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("commentList", page);
            result.put("count", Map.of("replycount", ofAnswer.size()));
            result.put("topComment", top);
            return LocalServer.ok(result);
        });
        routes.on("/ccauthorapp/geniustalk/delcomment", request -> {
            List<Map<String, Object>> ofAnswer = comments.getOrDefault(String.valueOf(request.param("lqid")), new CopyOnWriteArrayList<>());
            boolean removed = ofAnswer.removeIf(comment -> comment.get("replyId").equals(request.param("replyId")));
            return removed ? LocalServer.refuse(2000, "删除成功") : LocalServer.refuse(3002, "评论不存在");
        });
        routes.on("/ccauthorapp/geniustalk/reportcomment", request -> {
            for (Map<String, Object> comment : comments.getOrDefault(String.valueOf(request.param("lqid")), new CopyOnWriteArrayList<>())) {
                if (comment.get("replyId").equals(request.param("replyId"))) {
                    comment.put("reportReason", request.param("type"));
                    return LocalServer.refuse(2000, "举报成功");
                }
            }
            return LocalServer.refuse(3002, "评论不存在");
        });
        routes.on("/ccauthorapp/geniustalk/getcommentreportenumList", request -> LocalServer.ok(typeMaps(REPORT_REASONS)));
        routes.on("/ccauthorapp/geniustalk/answertype", request -> LocalServer.ok(typeMaps(ANSWER_TYPES)));
        // The works an answer may name: the author's works (WorksHandlers) by CBID and title.
        routes.on("/ccauthorapp/geniustalk/novellist", request -> {
            List<Map<String, Object>> novels = new ArrayList<>();
            WorksHandlers works = LocalServer.get().area(WorksHandlers.class);
            synchronized (works) {
                for (Map<String, Object> work : works.novels) {
                    novels.add(Map.of("key", String.valueOf(work.get("CBID")), "value", work.get("title")));
                }
            }
            return LocalServer.ok(novels);
        });
        routes.on("/ccauthorapp/geniustalk/getReportEnumList", request -> LocalServer.ok(typeMaps(REPORT_REASONS)));
        // A waiting question reported for a reason fails, as a refused one does.
        routes.on("/ccauthorapp/geniustalk/questionreport", request -> {
            Map<String, Object> question = find(request.param("questionId"));
            if (question == null || ((Number) question.get("listType")).intValue() != 1) {
                return LocalServer.refuse(3002, "该问题已不能举报");
            }
            question.put("listType", 3);
            question.put("status", 4);
            question.put("statusText", "已举报");
            question.put("reportEnum", request.param("reportEnum"));
            return LocalServer.ok(null);
        });
    }
}
