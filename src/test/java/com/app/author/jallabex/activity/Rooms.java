package com.app.author.jallabex.activity;

import com.app.write.WriteScreens;

import localserver.LocalServer;
import localserver.handlers.CompetitionHandlers;

/** What the competition tests share: the returning author as the rooms know it (author 1001), no rooms yet. */
final class Rooms {

    static final String ME = "1001";

    private Rooms() {
    }

    static CompetitionHandlers signIn() throws Exception {
        CompetitionHandlers rooms = LocalServer.start().area(CompetitionHandlers.class);
        rooms.authors.put("200", ME);
        rooms.rooms.clear();
        WriteScreens.signIn();
        return rooms;
    }
}
