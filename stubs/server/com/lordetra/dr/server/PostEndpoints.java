// Part of the backend stand-in (see BackendStub): posts: lists, detail, comments, likes, favourites, forwards, reports, plays.
package com.lordetra.dr.server;

final class PostEndpoints {

    private PostEndpoints() {
    }

    static void register(final BackendStub server) {
    }
}
