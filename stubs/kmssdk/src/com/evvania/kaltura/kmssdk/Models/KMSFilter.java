/*
 * Stand-in for the media server SDK (see KMS): a model of its answers.
 */
package com.evvania.kaltura.kmssdk.Models;

/**
 * Paging (1-based pages of 10 by default) and filtering of list requests.
 */
public class KMSFilter extends KMSUrlParamsBuilder {
    private int mPage = 1;
    private int mPageSize;
    private String mFreeText;
    private int mMaxDuration;

    public KMSFilter() {
        this(10);
    }

    public KMSFilter(int pageSize) {
        mPageSize = pageSize;
    }

    public int getPage() {
        return mPage;
    }

    public void setPage(int page) {
        mPage = page;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public String getFreeText() {
        return mFreeText;
    }

    public void setFreeText(String freeText) {
        mFreeText = freeText;
    }

    public int getMaxDuration() {
        return mMaxDuration;
    }

    /**
     * Only entries that last at most this many seconds; 0 for any.
     */
    public void setMaxDuration(int maxDuration) {
        mMaxDuration = maxDuration;
    }
}
