// Part of the backend stand-in (see BackendStub): lives: lists, promotion, reservations, reminders, rooms, replays and comments.
package com.lordetra.dr.server;

final class LiveEndpoints {

    private LiveEndpoints() {
    }

    static void register(final BackendStub server) {
    }
}
