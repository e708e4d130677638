/*
 * Expandable level-0 list row for a parent category that holds BudgetBtChild rows as sub-items.
 * Item type 0 separates it from those children, which return 1.
 */
package com.lormevio.accounting.data;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BudgetBtGroup extends AbstractExpandableItem<BudgetBtChild> implements MultiItemEntity {
    public PCategoryData pCategoryData;

    public BudgetBtGroup(PCategoryData pCategoryData) {
        this.pCategoryData = pCategoryData;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
