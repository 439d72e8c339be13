package com.evvania.seattlesciencefoundation.kmsapplication.views.preview;

public interface PreviewProvider {
    /**
     * The row bound at this adapter position, or null when it has no preview.
     */
    Viewable getPreviewChild(int itemPosition);
}
