package com.evvania.seattlesciencefoundation.kmsapplication.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The ids of the downloads this session started; the home screen starts each session empty.
 */
public class DownloadListHolder {
    private static final List<Long> sDownloadIds = new ArrayList<>();

    public static void reset() {
        sDownloadIds.clear();
    }
}
