// Part of the backend stand-in (see BackendStub): Mine's other lists and settings: comments, followed doctors, feedback, service prices.
package com.lordetra.dr.server;

final class MineEndpoints {

    private MineEndpoints() {
    }

    static void register(final BackendStub server) {
    }
}
