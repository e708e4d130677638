/*
 * Wraps one row of a flat skin list. A row is either a group header, typed TYPE_GROUP_NAME and
 * read through groupName, or a skin, typed TYPE_SKIN_DATA and read through skinData. The
 * constructor does not check that the type matches which of the other two values is set.
 */
package com.lormevio.accounting.data;

public class SkinListItem {

    public static final int TYPE_GROUP_NAME = 0;
    public static final int TYPE_SKIN_DATA = 1;

    private int type;
    private String groupName;
    private SkinListData.SkinGroupList.SkinData skinData;

    public SkinListItem(int type, String groupName,
                         SkinListData.SkinGroupList.SkinData skinData) {
        this.type = type;
        this.groupName = groupName;
        this.skinData = skinData;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public SkinListData.SkinGroupList.SkinData getSkinData() {
        return skinData;
    }

    public void setSkinData(SkinListData.SkinGroupList.SkinData skinData) {
        this.skinData = skinData;
    }
}
