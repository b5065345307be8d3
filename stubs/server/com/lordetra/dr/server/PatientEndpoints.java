// Part of the backend stand-in (see BackendStub): patients and their groups, the profile head (the home tabs).
package com.lordetra.dr.server;

final class PatientEndpoints {

    private PatientEndpoints() {
    }

    static void register(final BackendStub server) {
    }
}
