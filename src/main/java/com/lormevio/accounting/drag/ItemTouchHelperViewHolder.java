package com.lormevio.accounting.drag;

/**
 * 拖动中的一行：开始拖动和放下时的样式。
 */
public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
