/*
 * Feeds a RecyclerView with financial topic cards followed by one trailing footer row that offers
 * two copy-and-open actions. Rows of type 0 bind FinanicalTopicAdapterData entries taken from a,
 * and the extra last position is the footer. Tapping a card opens its target and reports
 * analytics. The like area toggles follow status through a network call that updates the entry and
 * notifies both the RecyclerView and an optional NotifiListener, and the comment area opens topic
 * detail. Click handlers are attached once per holder when it is created, and each reads the
 * current adapter position at click time.
 */
package com.lormevio.accounting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.jz.JZApp;
import com.lormevio.accounting.net.NetRes;
import com.lormevio.accounting.net.data.StartAdData;
import com.lormevio.accounting.utils.JZSS;
import com.lormevio.accounting.utils.OpenWxHelper;
import com.lormevio.accounting.utils.Utility;
import com.lormevio.accounting.vm.financial.StatusModel;
import com.lormevio.accounting.vm.financial.model.FinanicalTopicAdapterData;
import com.lormevio.accounting.vm.report.ADReporter;
import com.belnorex.yyad.AdManager;
import com.belnorex.yyad.AdUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TopicListAdapter2 extends BaseRvAdapter<FinanicalTopicAdapterData, TopicListAdapter2.AVHolder> {
    private OnItemClickListener onItemClickListener;
    private NotifiListener notifiListener;
    /**
     * Used only to build the analytics tag when a card is tapped.
     */
    private int listId;
    public TopicListAdapter2(Context context,int listId) {
        super(context);
        // b is set to the passed context; it is later used for inflating, resources, navigation
        // and analytics calls.
        b = context;
        this.listId = listId;
    }

    @Override
    public void updateData(List<FinanicalTopicAdapterData> list){

        // A null or empty list is ignored, so the current rows stay as they are; otherwise a is
        // cleared before appending, so the new list replaces the old one.
        if (list != null&& !list.isEmpty()){
            a.clear();
            super.appendData(list);
        }

    }
    /**
     * Invoked after a follow toggle succeeds, with the row position and the changed entry, so
     * other screens can mirror the new state.
     */
    public interface NotifiListener{
       void notifyItem(int position,FinanicalTopicAdapterData data);
    }
    public void addNotifyListener(NotifiListener listener){
        notifiListener = listener;
    }
    @Override
    public int getItemCount() {
        // One extra position is reserved for the footer: with 3 entries in a, the count is 4.
        return a.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position equal to a.size() is the footer (type 1); with 3 entries, positions 0
        // to 2 are cards and position 3 is the footer.
        return position == a.size() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0){
            View view = View.inflate(b, R.layout.finanical_topicitem, null);
            final AVHolder avHolder = new AVHolder(view);
            avHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, because the
                    // holder may have been rebound; the range check drops NO_POSITION (-1) and the
                    // footer index.
                    int position = avHolder.getAdapterPosition();
                    if (position < 0 || position>=a.size()) return;
                    //跳转页面
                    StartAdData.ToolBean bean = new StartAdData.ToolBean();
                    // The ToolBean carries the target link plus the login and browser flags to
                    // Utility.jumpPageByScheme, which performs the navigation.
                    bean.url = a.get(avHolder.getLayoutPosition()).androidTarget;
                    bean.isNeedlogin = a.get(avHolder.getLayoutPosition()).isNeedLogin();
                    bean.isSafri = a.get(avHolder.getLayoutPosition()).isSafri;
                    Utility.jumpPageByScheme(b,bean);
                    // The tag joins list id, entry id and title with underscores; for example,
                    // listId 5, id "12" and title "Tax" give "foundlist_5_12_Tax".
                    ADReporter.getInstance().finanicalReport("foundlist_"+listId+"_"+a.get(avHolder.getLayoutPosition()).id+"_"+a.get(avHolder.getLayoutPosition()).title);
                    JZSS.addUM(b,"Found_AD_Entrance","发现-专题入口",a.get(avHolder.getLayoutPosition()).title);
                    if (onItemClickListener!= null){
                        onItemClickListener.onItemClick(v,avHolder.getLayoutPosition());
                    }
                }
            });
            avHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unregistered users are sent to login, and no follow request is made.
                    if (!AdManager.getModuleAdapter().isCurrentUserRegistered(b)){
                        AdManager.getModuleAdapter().gotoLogin(b);
                        return;
                    }
                    int position = avHolder.getAdapterPosition();
                    if (position < 0 || position>=a.size()) return;
                    String id = a.get(position).id;
                    // The like area stays unclickable until the request finishes, so repeated taps
                    // cannot start overlapping toggles; both result paths in changeFollowStatus
                    // turn it back on.
                    avHolder.likeLayout.setClickable(false);
                    changeFollowStatus(id,avHolder,position);
                }
            });
            avHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = avHolder.getAdapterPosition();
                    if (position < 0 || position>=a.size()) return;
                    String contentId = a.get(position).id ;
                    AdManager.getModuleAdapter().gotoTopicDetail(b,contentId);

                }
            });
            return avHolder;
        }else{
            // Inflating with the parent and attachToRoot false gives the footer proper layout
            // params without adding it to the parent here.
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bottom_wechat,parent,false);
            return new ButtomHolder(inflate);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        if (holder1.getItemViewType()==0){
            final AVHolder holder = (AVHolder) holder1;
            int layoutPosition = holder.getAdapterPosition();
            if (layoutPosition < 0 || layoutPosition>=a.size()) return;
            final FinanicalTopicAdapterData data;
            // A null entry hides the card and returns before any field is read.
            if(a == null||a.get(position) == null){
                holder.itemView.setVisibility(View.GONE);
                return;
            }else{
                data = a.get(layoutPosition);
            }
            if (data.imageUrl != null) {
                // Any pending load is cancelled first, since a recycled ImageView may still be
                // waiting for the previous entry's image.
                AdManager.getModuleAdapter().cancelLoadImage(holder.image);
                AdManager.getModuleAdapter().loadImageToView(AdUtils.fillImgUrl(data.imageUrl), holder.image, R.drawable.bg_img_place_holder, this, 0, new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
            holder.titleView.setText(data.title);
            holder.subHeadView.setText(data.cmemo);
            holder.commentCountView.setText(data.commentCount);
            // followCount is concatenated with "" so that setText receives a String.
            holder.likeCountView.setText(data.followCount+"");
            // A filled heart marks followed entries, and an outline heart marks the others.
            if (data.followed){
                holder.likeImage.setBackground(b.getResources().getDrawable(R.drawable.ic_heart_sel));
            }else{
                holder.likeImage.setBackground(b.getResources().getDrawable(R.drawable.ic_heart_nor));
            }
            // Visibility is restored because this holder may earlier have been hidden for a null
            // entry.
            holder.itemView.setVisibility(View.VISIBLE);
        }else{
            final ButtomHolder buttomHolder = (ButtomHolder) holder1;
            // Footer listeners are set again on every bind; each passes a type tag and the current
            // text of its label to OpenWxHelper.clipOpenData.
            buttomHolder.groupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenWxHelper.clipOpenData(b,"TYPE_WEIXIN",buttomHolder.groupText.getText().toString());

                }
            });
            buttomHolder.weChatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenWxHelper.clipOpenData(b,"TYPE_WXGZH",buttomHolder.wxgzhText.getText().toString());
                }
            });
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

    }

    /**
     * Caches the card's child views once, so binding does not repeat findViewById.
     */
    static class AVHolder extends RecyclerView.ViewHolder{
        ImageView image;
        TextView titleView;
        TextView subHeadView;
        ImageView commentImage;
        TextView commentCountView;
        ImageView likeImage;
        TextView likeCountView;
        LinearLayout commentLayout;
        LinearLayout likeLayout;

        private AVHolder(View view) {
            super(view);
            // The image id comes from com.bwt.top.R rather than the app's own R class.
            image = view.findViewById(com.bwt.top.R.id.image);
            titleView = view.findViewById(R.id.main_title);
            subHeadView = view.findViewById(R.id.sub_head);
            commentImage = view.findViewById(R.id.comment_image);
            commentCountView = view.findViewById(R.id.comment_count);
            likeImage = view.findViewById(R.id.like_image);
            likeCountView = view.findViewById(R.id.like_count);
            commentLayout = view.findViewById(R.id.comment_layout);
            likeLayout = view.findViewById(R.id.like_layout);
        }
    }
    /**
     * 关注或者取消关注
     * @param bookTypeId
     * @param holder
     */
    private void changeFollowStatus(String bookTypeId,final AVHolder holder,final int position){
        // The entry object is captured now, so the callback changes that same object even if a
        // changes before the response arrives.
        final FinanicalTopicAdapterData data = a.get(position);
        // The request runs on the io scheduler and results are observed on the main thread, so the
        // map step can touch views and call notifyItemChanged.
        JZApp.getJzNetApi().changeFollowStatusFanical( bookTypeId, JZApp.getCurrentUserId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<NetRes<StatusModel>, String>() {
                    @Override
                    public String apply(NetRes<StatusModel> statusModelNetRes) throws Exception {
                        // Any emitted response counts as success here; its body is not inspected
                        // before the toggle.
                        holder.likeLayout.setClickable(true);
                        data.followed = !data.followed;
                        if (data.followed){
                            data.followCount+=1;
                        }else{
                            // The count never drops below zero: unfollowing with followCount 0
                            // leaves 0, while following from 4 gives 5.
                            if (data.followCount > 0){
                                data.followCount-=1;
                            }
                        }
                        // The payload 0 is passed so that RecyclerView rebinds this row in place.
                        notifyItemChanged(position,0);
                        if (notifiListener!= null)
                        notifiListener.notifyItem(position,data);
                        return "";
                    }
                }).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error only the like area is re-enabled; followed and followCount stay
                        // unchanged.
                        holder.likeLayout.setClickable(true);
                    }
                });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    /**
     * Holds the footer's two tappable areas and the labels whose text is passed on when each area
     * is tapped.
     */
    static class ButtomHolder extends RecyclerView.ViewHolder{

        LinearLayout weChatLayout;
        LinearLayout groupLayout;
        TextView wxgzhText;
        TextView groupText;
        public ButtomHolder(View itemView) {
            super(itemView);
            weChatLayout = itemView.findViewById(R.id.ll_weChat);
            groupLayout = itemView.findViewById(R.id.ll_group);
            wxgzhText = itemView.findViewById(R.id.tv_wxgzh);
            groupText = itemView.findViewById(R.id.tv_group);
        }
    }
}
