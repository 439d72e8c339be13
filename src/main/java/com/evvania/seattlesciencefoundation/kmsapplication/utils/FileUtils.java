package com.evvania.seattlesciencefoundation.kmsapplication.utils;

public class FileUtils {

    /**
     * The picker's MIME type and the server's media type of each kind of upload.
     */
    public enum MediaType {
        VIDEO("video/*", 1), AUDIO("audio/*", 5), IMAGE("image/*", 2);

        public final String mimeType;
        public final int kmsMediaType;

        MediaType(String mimeType, int kmsMediaType) {
            this.mimeType = mimeType;
            this.kmsMediaType = kmsMediaType;
        }
    }
}
