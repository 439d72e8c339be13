package com.evvania.seattlesciencefoundation.kmsapplication.views.preview;

/**
 * A list row that can preview its media.
 */
public interface Viewable {
    void startPreview();

    void stopPreview();
}
