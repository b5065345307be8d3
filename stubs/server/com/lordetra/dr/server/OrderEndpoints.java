// Part of the backend stand-in (see BackendStub): consultation orders and chat, wallet, withdrawals, bank cards, pay password.
package com.lordetra.dr.server;

final class OrderEndpoints {

    private OrderEndpoints() {
    }

    static void register(final BackendStub server) {
    }
}
