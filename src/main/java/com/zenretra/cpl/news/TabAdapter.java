/*
 * Renders each entry of a JSON array as a tab label and forwards taps to an optional listener as
 * the tab's position. A tab is highlighted when its "choose" value is non-empty and not "0". The
 * adapter holds the public array directly, so the caller changes the selection by editing those
 * objects and notifying the adapter.
 */
package com.zenretra.cpl.news;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenretra.R;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TabAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Optional; taps are ignored while it is null.
     */
    public OnTabClickListener listener;
    public JSONArray tabs;

    public TabAdapter(Context context, JSONArray tabs) {
        this.context = context;
        this.tabs = tabs;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        TabViewHolder tabViewHolder = (TabViewHolder) viewHolder;
        try {
            // A failing get or a non-object entry throws, and the catch leaves the holder showing
            // whatever it had before.
            tabViewHolder.title.setText(((JSONObject) this.tabs.get(position)).optString("name"));
            String choose = ((JSONObject) this.tabs.get(position)).optString("choose");
            // Example: a "choose" of "1" gives the red highlight color, while "", "0" or a missing
            // key gives the default dark gray.
            if (!TextUtils.isEmpty(choose) && !choose.equals("0")) {
                tabViewHolder.title.setTextColor(Color.parseColor("#D8342D"));
            } else {
                tabViewHolder.title.setTextColor(Color.parseColor("#333333"));
            }
            // The click listener captures the bind position, so it reports the position as of
            // the last bind, not any later one.
            tabViewHolder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (TabAdapter.this.listener != null) {
                        TabAdapter.this.listener.onTabClick(position);
                    }
                }
            });
        } catch (Exception unused) {
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every tab uses one layout, so viewType is ignored.
        return new TabViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.qa_cpl_more_tab_item, null));
    }

    @Override
    public final int getItemCount() {
        JSONArray tabs = this.tabs;
        // A null array yields zero rows rather than an exception.
        if (tabs == null) {
            return 0;
        }
        return tabs.length();
    }

    public final class TabViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public TabViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }
}
