package com.lormevio.accounting.course.utils;

/**
 * 分页：页码从 1 开始。loadPage 请求第一页或下一页，结果到了由页面设 totalPage 并调 finishLoad；
 * currPageIndex 是已加载完的最后一页，finishLoad(true) 之后才前进。
 */
public abstract class IPage {
    private int currPageIndex = 0;
    private int loadingPageIndex = 0;
    private int pageSize = 20;
    private int totalPage = 1;
    private boolean loading = false;

    public abstract void load(int pageIndex, int pageSize);

    /** 正在加载时不再请求下一页；第一页（刷新）总是重新请求 */
    public void loadPage(boolean firstPage) {
        if (loading && !firstPage) {
            return;
        }
        loading = true;
        loadingPageIndex = firstPage ? 1 : currPageIndex + 1;
        load(loadingPageIndex, pageSize);
    }

    public void finishLoad(boolean success) {
        loading = false;
        if (success) {
            currPageIndex = loadingPageIndex;
        }
    }

    public boolean hasMore() {
        return currPageIndex < totalPage;
    }

    public boolean isLoading() {
        return loading;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getCurrPageIndex() {
        return currPageIndex;
    }
}
