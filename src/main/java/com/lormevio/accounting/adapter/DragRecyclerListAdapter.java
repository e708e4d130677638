/*
 * Backs a reorderable list of strings. A long press hands the row's holder to the drag listener.
 * The touch helper then calls onItemMove to swap entries and onItemDismiss to remove one. The row
 * is highlighted while selected, and getmLists returns the live list, so callers read the current
 * order.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.drag.ItemTouchHelperAdapter;
import com.lormevio.accounting.drag.ItemTouchHelperViewHolder;
import com.lormevio.accounting.drag.OnStartDragListener;
import com.lormevio.accounting.jz.JZApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DragRecyclerListAdapter extends RecyclerView.Adapter<DragRecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    private final List<String> items = new ArrayList<>();
    private final OnStartDragListener dragListener;


    public DragRecyclerListAdapter(Context context, OnStartDragListener dragListener) {
        this.dragListener = dragListener;
    }


    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not show up here.
     */
    public void setmLists(List<String> mainlists) {
        items.clear();
        items.addAll(mainlists);
        notifyDataSetChanged();
    }

    public List<String> getmLists() {
        return items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.lormevio.accounting.R.layout.drag_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        holder.mTextView.setText(items.get(position));
        // The holder is captured rather than the position, so a recycled or moved row starts a
        // drag for its current item.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dragListener.onStartDrag(holder);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {

        // A swap, not a remove and insert: moving from 1 to 3 in one call turns A,B,C,D into
        // A,D,C,B, so each call should move one step.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the entry from the live list, so getmLists no longer contains it.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public final TextView mTextView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.text);
        }

        @Override
        public void onItemSelected() {
            // Highlights the row while it is dragged; onItemClear sets it back to transparent.
            itemView.setBackgroundColor(JZApp.getAppContext().getResources().getColor(R.color.divider));
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
