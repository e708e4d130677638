package com.lormevio.accounting.jz.message.acitivity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.BaseRecyclerViewAdapter;
import com.lormevio.accounting.adapter.ViewHolder;
import com.lormevio.accounting.jz.message.model.NewestMsgInfo;
import com.lormevio.accounting.utils.glide.GlideImageUtils;

/**
 * 一条反馈的回复列表：回复人、时间和内容。用户自己的回复没有头像地址时用反馈人的头像。
 */
public class FeedBackDetailAdapter extends BaseRecyclerViewAdapter<NewestMsgInfo.ReplyDto> {
    // 回复人类型：0 用户自己
    private static final int REPLIER_USER = 0;
    private final String commentId;
    private String userImageUrl;

    public FeedBackDetailAdapter(Context context, String commentId) {
        super(context);
        this.commentId = commentId;
    }

    public void setserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_feedback_reply;
    }

    @Override
    protected void bindData(View itemView, NewestMsgInfo.ReplyDto reply, int position) {
        ViewHolder.<TextView>get(itemView, R.id.tv_nickName).setText(reply.getFromNickname());
        ViewHolder.<TextView>get(itemView, R.id.tv_time).setText(reply.getReplyDate());
        ViewHolder.<TextView>get(itemView, R.id.tv_commentContent).setText(reply.getContext());
        String image = reply.getReplierType() == REPLIER_USER && TextUtils.isEmpty(reply.getReplierImageUrl())
                ? userImageUrl : reply.getReplierImageUrl();
        ImageView ivHead = ViewHolder.<ImageView>get(itemView, R.id.iv_head);
        if (!TextUtils.isEmpty(image)) {
            GlideImageUtils.loadTransCircleImage(context, image, ivHead);
        } else {
            Glide.with(context).clear(ivHead);
        }
    }
}
