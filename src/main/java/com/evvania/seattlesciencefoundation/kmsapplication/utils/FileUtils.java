package com.evvania.seattlesciencefoundation.kmsapplication.utils;

public class FileUtils {

    /**
     * A kind of media to upload: the MIME type the picker asks for and the server's media type.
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
