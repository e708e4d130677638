package com.zenretra.cpl.news;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** 资讯频道的标签条：选中的频道（choose 不为空也不为 "0"）标红，点击报告位置。 */
@RunWith(RobolectricTestRunner.class)
public class TabAdapterTest {

    @Test
    public void theChosenTabIsRedAndAClickReportsItsPosition() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabAdapter adapter = new TabAdapter(activity, new JSONArray(
                "[{\"name\": \"推荐\", \"choose\": \"0\"}, {\"name\": \"财经\", \"choose\": \"1\"}]"));
        int[] clicked = {-1};
        adapter.listener = i -> clicked[0] = i;
        FrameLayout parent = new FrameLayout(activity);
        TextView[] titles = new TextView[2];
        for (int i = 0; i < 2; i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            titles[i] = ((TabAdapter.TabViewHolder) holder).title;
        }
        assertEquals("推荐", titles[0].getText().toString());
        assertEquals(Color.parseColor("#333333"), titles[0].getCurrentTextColor());
        assertEquals(Color.parseColor("#D8342D"), titles[1].getCurrentTextColor());
        titles[1].performClick();
        assertEquals(1, clicked[0]);
    }
}
