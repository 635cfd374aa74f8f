// Stand-in for the OpenTok Android SDK's Session (com.opentok.android), a native video service that
// can't be had here. No network and no video: every Session built in this process with the same
// session id joins one in-memory room. connect, publish, subscribe, signals and disconnect are
// routed between the room's sessions, and every callback is posted to the main looper. A test plays
// the doctor by building its own Session with the same session id.
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Session {

    public interface SessionListener {
        void onConnected(Session session);
        void onDisconnected(Session session);
        void onStreamReceived(Session session, Stream stream);
        void onStreamDropped(Session session, Stream stream);
        void onError(Session session, OpentokError error);
    }

    public interface SignalListener {
        void onSignalReceived(Session session, String type, String data, Connection connection);
    }

    public interface ConnectionListener {
        void onConnectionCreated(Session session, Connection connection);
        void onConnectionDestroyed(Session session, Connection connection);
    }

    public interface ReconnectionListener {
        void onReconnecting(Session session);
        void onReconnected(Session session);
    }

    public interface ArchiveListener {
        void onArchiveStarted(Session session, String id, String name);
        void onArchiveStopped(Session session, String id);
    }

    /** The context and API key are not needed: the session id names the room. */
    public static class Builder {
        private final String sessionId;

        public Builder(Context context, String apiKey, String sessionId) {
            this.sessionId = sessionId;
        }

        public Session build() {
            return new Session(sessionId);
        }
    }

    // session id -> the sessions connected to that room, in joining order
    private static final Map<String, List<Session>> ROOMS = new HashMap<>();

    private final String sessionId;
    private SessionListener sessionListener;
    private SignalListener signalListener;
    private Connection connection;
    private final List<PublisherKit> publishers = new ArrayList<>();
    // streams of the others that this session has been told about, by stream id
    private final Map<String, Stream> received = new LinkedHashMap<>();

    private Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public Connection getConnection() {
        return connection;
    }

    public void setSessionListener(SessionListener listener) {
        sessionListener = listener;
    }

    public void setSignalListener(SignalListener listener) {
        signalListener = listener;
    }

    // An in-memory room never loses its connection, so there is nothing to reconnect.
    public void setReconnectionListener(ReconnectionListener listener) {
    }

    public void connect(String token) {
        if (connection != null) return;
        if (token == null || token.isEmpty() || sessionId == null || sessionId.isEmpty()) {
            post(() -> {
                if (sessionListener != null) sessionListener.onError(this, new OpentokError(OpentokError.ErrorCode.ConnectionFailed, "Invalid session id or token"));
            });
            return;
        }
        List<Session> others;
        synchronized (ROOMS) {
            List<Session> room = ROOMS.get(sessionId);
            if (room == null) ROOMS.put(sessionId, room = new ArrayList<>());
            others = new ArrayList<>(room);
            connection = new Connection(UUID.randomUUID().toString());
            room.add(this);
        }
        final Connection mine = connection;
        post(() -> {
            if (connection != mine) return;
            if (sessionListener != null) sessionListener.onConnected(this);
            for (Session other : others) {
                if (other.connection == null) continue;
                for (PublisherKit p : new ArrayList<>(other.publishers)) {
                    if (p.stream != null) streamReceived(p.stream);
                }
            }
        });
    }

    public void disconnect() {
        if (connection == null) return;
        for (PublisherKit p : new ArrayList<>(publishers)) unpublish(p);
        synchronized (ROOMS) {
            List<Session> room = ROOMS.get(sessionId);
            if (room != null) {
                room.remove(this);
                if (room.isEmpty()) ROOMS.remove(sessionId);
            }
            connection = null;
        }
        received.clear();
        post(() -> {
            if (sessionListener != null) sessionListener.onDisconnected(this);
        });
    }

    // The native SDK pauses video rendering here; there is no video to pause.
    public void onPause() {
    }

    public void publish(PublisherKit publisher) {
        if (connection == null) {
            post(() -> publisher.error(new OpentokError(OpentokError.ErrorCode.SessionDisconnected, "Not connected")));
            return;
        }
        if (publishers.contains(publisher)) return;
        publishers.add(publisher);
        publisher.session = this;
        final Stream stream = new Stream(UUID.randomUUID().toString(), this, connection, publisher);
        publisher.stream = stream;
        post(() -> publisher.streamCreated(stream));
        for (Session other : others()) {
            other.post(() -> {
                if (other.connection != null && publisher.stream == stream) other.streamReceived(stream);
            });
        }
    }

    public void unpublish(PublisherKit publisher) {
        if (!publishers.remove(publisher)) return;
        final Stream stream = publisher.stream;
        publisher.stream = null;
        publisher.session = null;
        if (stream == null) return;
        post(() -> publisher.streamDestroyed(stream));
        for (Session other : others()) {
            other.post(() -> other.streamDropped(stream.getStreamId()));
        }
    }

    public void subscribe(SubscriberKit subscriber) {
        if (connection == null) {
            post(() -> subscriber.error(new OpentokError(OpentokError.ErrorCode.SessionDisconnected, "Not connected")));
            return;
        }
        subscriber.subscribed = true;
        post(() -> {
            if (subscriber.subscribed) subscriber.connected();
        });
    }

    public void unsubscribe(SubscriberKit subscriber) {
        if (!subscriber.subscribed) return;
        subscriber.subscribed = false;
        post(subscriber::disconnected);
    }

    /** Sends to every other connection of the room. */
    public void sendSignal(String type, String data) {
        // Only the room's other sessions get the signal, each through its own signal listener on
        // the main looper. A signal sent to the whole session in the OpenTok SDK also reaches the
        // sender's own listener.
        if (connection == null) {
            post(() -> {
                if (sessionListener != null) sessionListener.onError(this, new OpentokError(OpentokError.ErrorCode.SessionDisconnected, "Signal not sent: not connected"));
            });
            return;
        }
        final Connection from = connection;
        for (Session other : others()) {
            other.post(() -> {
                if (other.connection != null && other.signalListener != null) {
                    other.signalListener.onSignalReceived(other, type, data, from);
                }
            });
        }
    }

    private void streamReceived(Stream origin) {
        if (received.containsKey(origin.getStreamId())) return;
        Stream stream = new Stream(origin.getStreamId(), this, origin.getConnection(), origin.publisher);
        received.put(stream.getStreamId(), stream);
        if (sessionListener != null) sessionListener.onStreamReceived(this, stream);
    }

    private void streamDropped(String streamId) {
        Stream stream = received.remove(streamId);
        if (stream != null && sessionListener != null) sessionListener.onStreamDropped(this, stream);
    }

    private List<Session> others() {
        synchronized (ROOMS) {
            List<Session> room = ROOMS.get(sessionId);
            List<Session> others = room == null ? new ArrayList<>() : new ArrayList<>(room);
            others.remove(this);
            return others;
        }
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
