// Part of the backend stand-in (see BackendStub): accounts, sign-in, certification and logout (issue: start and account).
package com.lordetra.dr.server;

final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(final BackendStub server) {
    }
}
