/*
 * Holds one category's id and name, the id of the book it belongs to and a count of its bills; the
 * constructor sets all four, and plain setters replace them.
 */
package com.lormevio.accounting.data;

public class PCategoryData {

    private String categoryId;
    private String categoryName;
    private String booksId;
    private int billNum;

    /**
     * No argument is checked, so null ids or names are stored as given.
     */
    public PCategoryData(String categoryId, String categoryName,String booksId, int billNum) {
        super();
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.booksId = booksId;
        this.billNum = billNum;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getBillNum() {
        return billNum;
    }

    public void setBillNum(int billNum) {
        this.billNum = billNum;
    }

    public String getBooksId() {
        return booksId;
    }

    public void setBooksId(String booksId) {
        this.booksId = booksId;
    }
}
