package com.app.author.jallabex.activity;

import com.app.write.WriteScreens;

import java.util.LinkedHashMap;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.CompetitionHandlers;
import localserver.handlers.StartHandlers;

/** What the competition tests share: the returning author as the rooms know it (author 1001), no rooms yet. */
final class Rooms {

    static final String ME = "1001";

    private Rooms() {
    }

    static CompetitionHandlers signIn() throws Exception {
        LocalServer server = LocalServer.start();
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("authorid", ME);
        account.put("ywGuid", "200");
        server.area(StartHandlers.class).accounts.put("200", account);
        WriteScreens.signIn();
        CompetitionHandlers rooms = server.area(CompetitionHandlers.class);
        rooms.rooms.clear();
        return rooms;
    }
}
