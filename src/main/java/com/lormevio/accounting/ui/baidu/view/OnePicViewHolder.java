/*
 * Binds one feed item from the Baidu content SDK to a card with a single picture. It loads the
 * item's first image through Glide with rounded corners and a loading placeholder, then registers
 * the card's views with the SDK so taps and status events go to the SDK. It relies on inherited
 * fields (context, the two image lists, interactionView, progressView) and reads them only after
 * calling the base initWidgetWithData.
 */
package com.lormevio.accounting.ui.baidu.view;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lormevio.accounting.R;
import com.lormevio.accounting.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class OnePicViewHolder extends AbstractViewHolder{

    /**
     * Despite its name this is a LinearLayout; it is handed to the SDK as the container view when
     * registering for interaction.
     */
    private final LinearLayout topTextView;
    private final ImageView pictureView;

    public OnePicViewHolder(View itemView) {
        super(itemView);

        topTextView = (LinearLayout)itemView.findViewById(R.id.top_text_view);
        pictureView = (ImageView)itemView.findViewById(R.id.image_cc);

    }
    @Override
    public void initWidgetWithData(final IBasicCPUData data, int pos) {
        super.initWidgetWithData(data,pos);

        // Items of type "ad" take their picture from adImageList and every other type from
        // contentImageList; equals is called on getType(), so a null type would throw.
        if(data.getType().equals("ad")){
            // Both branches build the same options: a 10dp radius converted to pixels, applied to
            // all four corners, with the loading drawable shown until the bitmap arrives.
            CornerTransform transformation = new CornerTransform(context, Utility.dip2px(context, 10.0F));
            transformation.setNeedCorner(true, true, true, true);
            RequestOptions options= new RequestOptions().placeholder(R.drawable.loading).transform(transformation);
            // Only the first image is shown; an item without images loads null, which leaves the
            // placeholder.
            Glide.with(context).asBitmap().load(adImageList == null || adImageList.isEmpty() ? null : adImageList.get(0)).apply(options).into(pictureView);
        }else{
            CornerTransform transformation = new CornerTransform(context, Utility.dip2px(context, 10.0F));
            transformation.setNeedCorner(true, true, true, true);
            RequestOptions options= new RequestOptions().placeholder(R.drawable.loading).transform(transformation);
            // An item without images loads null, which leaves the placeholder.
            Glide.with(context).asBitmap().load(contentImageList == null || contentImageList.isEmpty() ? null : contentImageList.get(0)).apply(options).into(pictureView);
        }

        List<View> clickViews = new ArrayList<>();//正文区域及交互跳落地页区域
        List<View> creativeViews = new ArrayList<>();//转化相关的，创意类，交互类区域
        // interactionView is optional; when it is null only the picture is registered as
        // clickable. creativeViews stays empty, so no view is registered in that group.
        if(interactionView != null) {
            clickViews.add(interactionView);
        }
        clickViews.add(pictureView);

        data.registerViewForInteraction(topTextView,
                clickViews,
                creativeViews,
                new IBasicCPUData.CpuNativeStatusCB() {
                    @Override
                    public void onAdDownloadWindowShow() {
                        Log.d("TAG", "onAdDownloadWindowShow: ");
                    }

                    @Override
                    public void onPermissionShow() {
                        Log.d("TAG", "onPermissionShow: ");
                    }

                    @Override
                    public void onPermissionClose() {
                        Log.d("TAG", "onPermissionClose: ");
                    }

                    @Override
                    public void onPrivacyClick() {
                        Log.d("TAG", "onPrivacyClick: ");

                    }

                    @Override
                    public void onPrivacyLpClose() {
                        Log.d("TAG", "onPrivacyLpClose: ");
                    }

                    @Override
                    public void onNotifyPerformance(String performance) {
                        // The item's hash code is logged so performance lines can be matched to
                        // the item that produced them.
                        Log.d("TAG", "performance: "+performance+",nrAd.hashCode = "+data.hashCode());

                        // 只打印第一个内容标签
                        List<Integer> contentAttributesList =  data.getContentAttributesList();
                        // The attribute list may be null or empty, so it is checked before its
                        // first entry is read.
                        if(contentAttributesList!=null&&contentAttributesList.size()>0){
                            Integer firstAttribute =   contentAttributesList.get(0);
                            Log.d("TAG", "type:"+data.getType()+",contentAttributesList:"+firstAttribute);
                        }

                        Log.d("TAG", "type:"+data.getType()+",ReadCounts:"+data.getReadCounts());
                        Log.d("TAG", "type:"+data.getType()+",CommentCounts:"+data.getCommentCounts());
                    }

                    @Override
                    public void onAdStatusChanged(String pkg, int progress) {
                        Log.d("TAG", "pkg = "+pkg+", onAdStatusChanged: "+progress);
                        // The progress view may be absent, in which case download progress is only
                        // logged.
                        if(progressView != null) {
                            // The reported progress is shifted up by one before display, so a
                            // report of 99 sets the view to 100.
                            progressView.setProgress(progress+1);
                        }
                    }
                });
    }
}
