package com.lormevio.accounting.db;

import android.os.Parcelable;

import java.util.Date;

/**
 * 账本：普通账本（BooksType）和共享账本（ShareBooks）的共同接口
 */
public interface AccountBook extends Parcelable {

    String getBooksId();

    void setBooksId(String booksId);

    String getName();

    void setName(String name);

    String getColor();

    void setColor(String color);

    String getIcon();

    void setIcon(String icon);

    int getParentType();

    void setParentType(int parentType);

    int getOrder();

    void setOrder(int order);

    Date getUpdateTime();

    void setUpdateTime(Date updateTime);

    long getVersion();

    void setVersion(long version);

    int getOperationType();

    void setOperationType(int operationType);

    boolean isShareBook();

    /**
     * 默认成员 id（以逗号分隔）
     */
    String getDefMember();

    void setDefMember(String defMember);
}
