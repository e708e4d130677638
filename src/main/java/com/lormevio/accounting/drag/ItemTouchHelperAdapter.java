package com.lormevio.accounting.drag;

/**
 * 拖动排序的列表：换位和滑动删除。
 */
public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
