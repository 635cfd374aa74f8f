// Stand-in for the OpenTok Android SDK (com.opentok.android), a native video service that can't be
// had here: in-memory routing only (see Session), no video.
package com.opentok.android;

/** One participant's connection to a room. */
public class Connection {
    private final String connectionId;

    Connection(String connectionId) {
        this.connectionId = connectionId;
    }

    public String getConnectionId() {
        return connectionId;
    }

    @Override
    public String toString() {
        return "Connection " + connectionId;
    }
}
