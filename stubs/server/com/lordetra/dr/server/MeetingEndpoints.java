// Part of the backend stand-in (see BackendStub): meetings: lists, follows, sign-ups and their orders.
package com.lordetra.dr.server;

final class MeetingEndpoints {

    private MeetingEndpoints() {
    }

    static void register(final BackendStub server) {
    }
}
