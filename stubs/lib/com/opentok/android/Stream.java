// Stand-in for the OpenTok Android SDK (com.opentok.android), a native video service that can't be
// had here: in-memory routing only (see Session), no video.
package com.opentok.android;

import java.util.Date;

/** A published stream as one session sees it; audio/video follow the publisher's switches. */
public class Stream {

    public enum StreamVideoType {
        StreamVideoTypeCamera(1), StreamVideoTypeScreen(2);

        private final int videoType;

        StreamVideoType(int videoType) {
            this.videoType = videoType;
        }

        public int getVideoType() {
            return videoType;
        }
    }

    private final String streamId;
    private final Session session;
    private final Connection connection;
    private final String name;
    private final Date creationTime = new Date();
    final PublisherKit publisher;

    Stream(String streamId, Session session, Connection connection, PublisherKit publisher) {
        this.streamId = streamId;
        this.session = session;
        this.connection = connection;
        this.publisher = publisher;
        this.name = publisher.getName() == null ? "" : publisher.getName();
    }

    public String getStreamId() {
        return streamId;
    }

    public Session getSession() {
        return session;
    }

    public Connection getConnection() {
        return connection;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public String getName() {
        return name;
    }

    /**
     * Always camera here. The SDK reports screen for a screen-sharing publisher.
     */
    public StreamVideoType getStreamVideoType() {
        return StreamVideoType.StreamVideoTypeCamera;
    }

    public boolean hasAudio() {
        return publisher.getPublishAudio();
    }

    public boolean hasVideo() {
        return publisher.getPublishVideo();
    }

    @Override
    public String toString() {
        return "Stream " + streamId + " (" + name + ")";
    }
}
