/*
 * Part of the local server stand-in (see LocalServer): the correction marks of a chapter. It keeps
 * the corrections that readers report on each chapter (by CCID) until the author accepts or
 * ignores them, the misspellings that the smart check finds in a chapter's text, the words that a
 * work ignores in it, and the feedback given on smart marks, and answers from what it holds.
 */
package localserver.handlers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

public class CorrectionHandlers implements Handlers {

    /** The open reader corrections of each chapter by CCID, in CorrectBean fields (IDX, originWord...). */
    public final Map<String, List<Map<String, Object>>> userCorrections = new LinkedHashMap<>();
    /** The corrections that the author accepted or ignored, as the app sent them. */
    public final List<Map<String, Object>> accepted = new ArrayList<>();
    public final List<Map<String, Object>> ignored = new ArrayList<>();
    /** The smart marks that a work (by cbid) ignores, each with its ignoreIdx. */
    public final Map<String, List<Map<String, Object>>> ignoredWords = new LinkedHashMap<>();
    /** The feedback given on smart marks, as the app sent it. */
    public final List<Map<String, Object>> feedback = new ArrayList<>();
    private final AtomicLong nextIgnoreIdx = new AtomicLong(1);
    /** The misspellings that the smart check knows, each with its correction. */
    public final Map<String, String> typos = new LinkedHashMap<>();

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/ccauthorapp/chapter/getUserCorrect", this::userCorrect);
        routes.on("/ccauthorapp/chapter/uploadCorrection", request -> settle(request, accepted));
        routes.on("/ccauthorapp/chapter/deleteCorrection", request -> settle(request, ignored));
        routes.on("/ccauthorapp/chapter/ignoreCorrection", this::ignoreWord);
        routes.on("/ccauthorapp/chapter/feedbackCorrection", this::feedback);
        routes.on("/ccauthorapp/chapter/smartCorrection", this::smartCheck);
    }

    private synchronized Object userCorrect(Request request) {
        List<Map<String, Object>> marks = new ArrayList<>();
        for (Map<String, Object> mark : userCorrections.getOrDefault(request.param("CCID"), new ArrayList<>())) {
            // Each mark names its work and chapter, which the app sends back when it is accepted or ignored.
            Map<String, Object> sent = new LinkedHashMap<>(mark);
            sent.put("CBID", request.param("CBID"));
            sent.put("CCID", request.param("CCID"));
            marks.add(sent);
        }
        Map<String, Object> results = new LinkedHashMap<>();
        results.put("userCorrect", marks);
        return LocalServer.ok(results);
    }

    /** Takes the correction with the sent IDX off its chapter's open list and keeps it in done. */
    private synchronized Object settle(Request request, List<Map<String, Object>> done) {
        Map<String, Object> body = request.json();
        if (body == null || body.get("IDX") == null) return LocalServer.refuse(4001, "IDX missing");
        String idx = String.valueOf(body.get("IDX"));
        List<Map<String, Object>> open = userCorrections.getOrDefault(String.valueOf(body.get("CCID")), new ArrayList<>());
        for (Iterator<Map<String, Object>> it = open.iterator(); it.hasNext(); ) {
            if (idx.equals(String.valueOf(it.next().get("IDX")))) {
                it.remove();
                done.add(body);
                return LocalServer.ok(null);
            }
        }
        return LocalServer.refuse(4004, "no such correction");
    }

    private synchronized Object ignoreWord(Request request) {
        Map<String, Object> body = request.json();
        if (body == null || body.get("cbid") == null || body.get("originWord") == null) {
            return LocalServer.refuse(4001, "cbid or originWord missing");
        }
        Map<String, Object> word = new LinkedHashMap<>(body);
        word.put("ignoreIdx", nextIgnoreIdx.getAndIncrement());
        ignoredWords.computeIfAbsent(id(body.get("cbid")), k -> new ArrayList<>()).add(word);
        Map<String, Object> results = new LinkedHashMap<>();
        results.put("ignoreIdx", word.get("ignoreIdx"));
        return LocalServer.ok(results);
    }

    private synchronized Object feedback(Request request) {
        Map<String, Object> body = request.json();
        if (body == null || body.get("CBID") == null || !(body.get("detail") instanceof Map)) {
            return LocalServer.refuse(4001, "CBID or detail missing");
        }
        feedback.add(body);
        return LocalServer.ok(null);
    }

    /** A JSON number as the app means it: 1001.0 is "1001". */
    private static String id(Object value) {
        return value instanceof Double && (Double) value == Math.rint((Double) value)
                ? String.valueOf(((Double) value).longValue()) : String.valueOf(value);
    }

    /**
     * The smart check of a chapter's text: every known misspelling (typos) that the work does not
     * ignore, by its line (sectionId, from 1) and its place in the line (position, from 1, after
     * an indent of two or more spaces).
     */
    private synchronized Object smartCheck(Request request) {
        Map<String, Object> body = request.json();
        if (body == null || body.get("content") == null) return LocalServer.refuse(4001, "content missing");
        List<String> ignoredHere = new ArrayList<>();
        for (Map<String, Object> word : ignoredWords.getOrDefault(id(body.get("CBID")), new ArrayList<>())) {
            ignoredHere.add(String.valueOf(word.get("originWord")));
        }
        List<Map<String, Object>> found = new ArrayList<>();
        String[] lines = String.valueOf(body.get("content")).split("\n");
        for (int line = 0; line < lines.length; line++) {
            int indent = 0;
            while (indent < lines[line].length() && Character.isSpaceChar(lines[line].charAt(indent))) indent++;
            for (Map.Entry<String, String> typo : typos.entrySet()) {
                if (ignoredHere.contains(typo.getKey())) continue;
                for (int at = lines[line].indexOf(typo.getKey()); at >= 0; at = lines[line].indexOf(typo.getKey(), at + 1)) {
                    Map<String, Object> mark = new LinkedHashMap<>();
                    mark.put("originWord", typo.getKey());
                    mark.put("correctWord", typo.getValue());
                    mark.put("sectionId", line + 1);
                    mark.put("position", indent > 1 ? at - indent + 1 : at + 1);
                    mark.put("CBID", id(body.get("CBID")));
                    mark.put("CCID", id(body.get("CCID")));
                    found.add(mark);
                }
            }
        }
        Map<String, Object> results = new LinkedHashMap<>();
        results.put("correct", found);
        return LocalServer.ok(results);
    }
}
