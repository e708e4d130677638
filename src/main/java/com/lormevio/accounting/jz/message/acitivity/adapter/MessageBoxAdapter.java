package com.lormevio.accounting.jz.message.acitivity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.BaseRecyclerViewAdapter;
import com.lormevio.accounting.adapter.ViewHolder;
import com.lormevio.accounting.jz.message.model.Record;

/**
 * 消息盒子的反馈列表：反馈内容、时间、最新一条回复，有回复的可以追问。
 */
public class MessageBoxAdapter extends BaseRecyclerViewAdapter<Record> {
    private ClickReplyListener replyListener;

    public interface ClickReplyListener {
        void reply(String name, String iidid);
    }

    public MessageBoxAdapter(Context context) {
        super(context);
    }

    public void setonReplyClickListener(ClickReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    @Override
    protected int getItemLayoutRes() {
        return R.layout.item_message_box;
    }

    @Override
    protected void bindData(View itemView, final Record record, int position) {
        ViewHolder.<TextView>get(itemView, R.id.tv_commentContent).setText(record.getCcontent());
        ViewHolder.<TextView>get(itemView, R.id.tv_time).setText(record.getCadddate());
        TextView replyView = ViewHolder.get(itemView, R.id.tv_reply_content);
        int replies = record.getReplyDto2s().size();
        final String lastName = replies > 0 ? record.getReplyDto2s().get(replies - 1).getFromNickname() : "";
        if (replies > 0) {
            Record.ReplyDto last = record.getReplyDto2s().get(replies - 1);
            replyView.setText(last.getFromNickname() + "：" + last.getContext());
            replyView.setVisibility(View.VISIBLE);
        } else {
            replyView.setVisibility(View.GONE);
        }
        // 追问这条反馈
        ViewHolder.get(itemView, R.id.iv_item_comment).setOnClickListener(v -> {
            if (replyListener != null) {
                replyListener.reply(lastName, record.getIpId());
            }
        });
        // istate 0 已读，1 未读
        ViewHolder.get(itemView, R.id.iv_unread).setVisibility("1".equals(record.getIstate()) ? View.VISIBLE : View.GONE);
    }
}
