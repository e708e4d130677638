package com.belnorex.yyad.otherdata;

/**
 * 分页状态：当前页（从 1 起）、每页条数和总页数。
 */
public class PageModel {
    private int currentPage;
    private int pageSize;
    private int totalPages;

    public PageModel(int currentPage, int pageSize, int totalPages) {
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        this.totalPages = totalPages;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    /** 当前页已是最后一页（或没有数据） */
    public boolean isLastPage() {
        return currentPage >= totalPages;
    }
}
