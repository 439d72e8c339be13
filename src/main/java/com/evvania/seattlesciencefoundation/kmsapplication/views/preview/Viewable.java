package com.evvania.seattlesciencefoundation.kmsapplication.views.preview;

/**
 * A list row that can show a preview of its media while it is the row in view.
 */
public interface Viewable {
    void startPreview();

    void stopPreview();
}
