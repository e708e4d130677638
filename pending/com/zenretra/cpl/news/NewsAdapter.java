/*
 * Feeds a RecyclerView with a mixed list of news JSON objects and ready-made ad views.
 * getItemViewType classifies each entry: JSON objects with a title map to one of four news layouts
 * by their "type" field, and any other entry gets the ad layout. onCreateViewHolder inflates the
 * matching layout. onBindViewHolder then fills in text and images, or moves the ad view into its
 * container. Tapping a news item starts CPLNewsWebViewActivity for a result, so the context must
 * be an Activity.
 */
package com.zenretra.cpl.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenretra.R;
import com.zenretra.cpl.ui.CPLNewsWebViewActivity;
import com.zenretra.cpl.util.CountFormatter;
import com.zenretra.image.loader.core.ImageLoadManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NewsAdapter extends RecyclerView.Adapter {
    /**
     * Cast to Activity only inside the click listener, so a non-Activity context fails at tap time
     * rather than at bind time.
     */
    Context context;
    /**
     * Public and read live by the adapter, so any change to it must be followed by the matching
     * RecyclerView notify call.
     */
    public List<Object> items;

    public NewsAdapter(Context context, List<Object> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        NewsViewHolder newsViewHolder = (NewsViewHolder) viewHolder;
        try {
            int itemViewType = getItemViewType(i);
            // View types 0, 2, 3 and 4 are all news layouts; type 1 goes to the ad branch below.
            if (itemViewType == 0 || itemViewType == 2 || itemViewType == 4 || itemViewType == 3) {
                // JSONObject.get throws when a key is absent, and a non-string value fails the
                // cast; the outer catch swallows either one, leaving the row partly bound.
                String title = (String) ((JSONObject) this.items.get(i)).get("title");
                TextView titleTextView = newsViewHolder.titleView;
                if (TextUtils.isEmpty(title)) {
                    title = "";
                }
                titleTextView.setText(title);
                final String newsId = (String) ((JSONObject) this.items.get(i)).get("id");
                final String channelId = (String) ((JSONObject) this.items.get(i)).get("channelId");
                final String link = (String) ((JSONObject) this.items.get(i)).get("link");
                String source = (String) ((JSONObject) this.items.get(i)).get("source");
                // optInt yields 0 when readCount is missing or not numeric, so the label then
                // shows the formatted zero.
                int readCount = ((JSONObject) this.items.get(i)).optInt("readCount");
                newsViewHolder.readCountView.setText("阅读量：" + CountFormatter.format(String.valueOf(readCount)));
                TextView sourceTextView = newsViewHolder.sourceView;
                if (TextUtils.isEmpty(source)) {
                    source = "";
                }
                sourceTextView.setText(source);
                // The listener captures this row's id, channel and link and is replaced on every
                // bind, so a recycled holder opens the item it currently shows.
                newsViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        Intent intent = new Intent(NewsAdapter.this.context, CPLNewsWebViewActivity.class);
                        intent.putExtra("newsId", newsId);
                        intent.putExtra("channelId", channelId);
                        intent.putExtra("link", link);
                        ((Activity) NewsAdapter.this.context).startActivityForResult(intent, 1023);
                    }
                });
                // A missing or empty array skips all image loading, so the image views keep
                // whatever a recycled holder showed before.
                JSONArray imageUrls = ((JSONObject) this.items.get(i)).optJSONArray("imageurls");
                if (imageUrls != null && imageUrls.length() > 0) {
                    ImageLoadManager imageLoader = ImageLoadManager.getInstance();
                    if (itemViewType == 4 || itemViewType == 0) {
                        String imageUrl = ((JSONObject) imageUrls.get(0)).optString("url");
                        if (imageUrl != null) {
                            imageLoader.display(imageUrl, newsViewHolder.imageView);
                        }
                        return;
                    } else if (itemViewType == 3) {
                        String imageUrlOne = ((JSONObject) imageUrls.get(0)).optString("url");
                        // Example: with two entries, imageUrlTwo is the second url and
                        // imageUrlThree stays null, so the third view is cleared rather than
                        // keeping a recycled image.
                        String imageUrlTwo = imageUrls.length() > 1 ? ((JSONObject) imageUrls.get(1)).optString("url") : null;
                        String imageUrlThree = imageUrls.length() > 2 ? ((JSONObject) imageUrls.get(2)).optString("url") : null;
                        imageLoader.display(imageUrlOne, newsViewHolder.imageOne);
                        if (imageUrlTwo != null) {
                            imageLoader.display(imageUrlTwo, newsViewHolder.imageTwo);
                        } else {
                            newsViewHolder.imageTwo.setImageDrawable(null);
                        }
                        if (imageUrlThree != null) {
                            imageLoader.display(imageUrlThree, newsViewHolder.imageThree);
                        } else {
                            newsViewHolder.imageThree.setImageDrawable(null);
                        }
                        return;
                    }
                }
                return;
            }
            // A JSONObject reaching this point has no title, so any ad the recycled container held
            // is removed and the row stays empty.
            boolean isJsonItem = this.items.get(i) instanceof JSONObject;
            if (isJsonItem) {
                if (newsViewHolder.expressAdContainer.getChildCount() > 0) {
                    newsViewHolder.expressAdContainer.removeAllViews();
                }
            } else if (this.items.get(i) instanceof View) {
                View view = (View) this.items.get(i);
                // If the container already shows this exact view, binding stops here so the view
                // is not detached and added again.
                if (newsViewHolder.expressAdContainer.getChildCount() > 0 && newsViewHolder.expressAdContainer.getChildAt(0) == view) {
                    return;
                }
                if (newsViewHolder.expressAdContainer.getChildCount() > 0) {
                    newsViewHolder.expressAdContainer.removeAllViews();
                }
                // A View can have only one parent, so it is detached from any earlier parent
                // before being added; addView would throw otherwise.
                if (!(view == null || view.getParent() == null)) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                newsViewHolder.expressAdContainer.addView(view);
                // 0 is View.VISIBLE, so the container is made visible only when it is not already.
                if (newsViewHolder.expressAdContainer.getVisibility() != 0) {
                    newsViewHolder.expressAdContainer.setVisibility(0);
                }
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public final int getItemViewType(int i) {
        try {
            // A non-JSONObject item, a missing title, or a non-string title (whose cast throws
            // into the outer catch) all give the ad type 1.
            if (!(this.items.get(i) instanceof JSONObject) || (String) ((JSONObject) this.items.get(i)).opt("title") == null) {
                return 1;
            }
            try {
                // Maps the item's "type" field to a layout view type.
                int optInt = ((JSONObject) this.items.get(i)).optInt("type");
                if (optInt == 0) {
                    return 2;
                }
                if (optInt == 1) {
                    return 0;
                }
                if (optInt == 2) {
                    return 3;
                }
                return optInt == 3 ? 4 : 2;
            } catch (Exception unused) {
                return 2;
            }
        } catch (Exception unused2) {
            return 1;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each view type picks its own layout: 2 no image, 0 single image, 1 ad container, 4 big
        // image, 3 three images.
        return new NewsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(i == 2 ? R.layout.qa_cpl_item_data_noimg : i == 0 ? R.layout.qa_cpl_item_data : i == 1 ? R.layout.qa_cpl_item_express_ad : i == 4 ? R.layout.qa_cpl_item_data_big_img : i == 3 ? R.layout.qa_cpl_item_data_three_img : 0, null));
    }

    @Override
    public final int getItemCount() {
        List<Object> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Holds every view any of the layouts might contain; ids missing from the inflated layout
     * leave their fields null, and each bind touches only the fields for its view type.
     */
    public final class NewsViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public ImageView imageView;
        public ViewGroup expressAdContainer;
        public TextView readCountView;
        public TextView titleView;
        public TextView sourceView;
        public ImageView imageOne;
        public ImageView imageTwo;
        public ImageView imageThree;

        public NewsViewHolder(View view) {
            super(view);
            this.itemLayout = (LinearLayout) view.findViewById(R.id.news_item_ll);
            this.titleView = (TextView) view.findViewById(R.id.cpl_title_tv);
            this.sourceView = (TextView) view.findViewById(R.id.cpl_source_tv);
            this.readCountView = (TextView) view.findViewById(R.id.read_count_tv);
            this.imageView = (ImageView) view.findViewById(R.id.cpl_img_iv);
            this.expressAdContainer = (ViewGroup) view.findViewById(R.id.express_ad_container);
            this.imageOne = (ImageView) view.findViewById(R.id.cpl_img_one_iv);
            this.imageTwo = (ImageView) view.findViewById(R.id.cpl_img_two_iv);
            this.imageThree = (ImageView) view.findViewById(R.id.cpl_img_three_iv);
        }
    }
}
