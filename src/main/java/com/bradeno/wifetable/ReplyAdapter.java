/*
 * Binds a list of Reply objects into a RecyclerView using two row layouts: a full reply row, and a
 * placeholder row for any item whose id is "nocomment". getItemViewType chooses the type from the
 * id. onCreateViewHolder inflates the matching layout, and ReplyViewHolder looks up only that
 * layout's views. onBindViewHolder then fills those views and colors the row according to whether
 * the current user is an admin and whether the reply is from an admin or marked auth. A long press
 * on a full row casts the context to ReplyActivity and opens its bottom sheet, so the adapter must
 * be built with a ReplyActivity as its context.
 */
package com.bradeno.wifetable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bradeno.wifetable.data.Reply;
import com.bradeno.wifetable.data.UserInfo;
import com.bradeno.wifetable.ui.SwipeToAction;
import com.bradeno.wifetable.ui.WebImageView;

import java.util.List;

public class ReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list reference; setData swaps in a new one.
     */
    private List<Reply> items;
    private int VIEW_TYPE_ITEM = 0;
    private int VIEW_TYPE_NOCOMMENT = 1;
    private Context context;

    public ReplyAdapter(List<Reply> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item needs a non-null id, because equals is called on it directly.
        if(items.get(position).getId().equals("nocomment")){
            return VIEW_TYPE_NOCOMMENT;
        }else{
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_ITEM) {
             view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.reply_item_view, parent, false);
        }else {
             view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.reply_item_nocomment, parent, false);
        }

        // The view type is passed so that the holder looks up only the views that exist in the
        // inflated layout.
        return new ReplyViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Reply item = items.get(position);

        // This cast always succeeds, because onCreateViewHolder only ever creates ReplyViewHolder.
        final ReplyViewHolder reply_holder = (ReplyViewHolder) holder;
        reply_holder.data = item;
        // This repeats the getItemViewType check, so a placeholder holder is sure to be bound
        // here; only its titleView is set, and its other fields are null.
        if(item.getId().equals("nocomment")){
            reply_holder.titleView.setText(R.string.title_nocomment);
        }else{
            // INVISIBLE rather than GONE keeps the avatar's space, so rows with and without a
            // picture line up.
            if (item.getProfile().isEmpty()) {
                reply_holder.profile.setVisibility(View.INVISIBLE);
            } else {
                reply_holder.profile.setVisibility(View.VISIBLE);
                reply_holder.profile.loadCircularImage(item.getProfile());
                reply_holder.profile.setBackgroundColor(ContextCompat.getColor(context,R.color.TextColorB));
            }
            reply_holder.titleView.setText(item.getContent());
            reply_holder.authorView.setText(item.getName());
            reply_holder.dateView.setText(item.getCreatedAt());
            // The author color is reset on every bind because a recycled holder may still carry
            // the admin color from an earlier row; the background is set in every branch below for
            // the same reason.
            reply_holder.authorView.setTextColor(ContextCompat.getColor(context,R.color.TextColorA));

            // For an admin viewer only admin replies are highlighted and the auth flag is ignored;
            // for a normal viewer auth replies also get the comment_owner_bg color on both the row
            // and the avatar.
            if (UserInfo.get(context).is_admin) {//admin user
                if(item.getIsAdmin()){
                    reply_holder.bgView.setBackgroundResource(R.color.TextColorB);
                    reply_holder.profile.setBackgroundColor(ContextCompat.getColor(context,R.color.TextColorB));
                    reply_holder.authorView.setTextColor(ContextCompat.getColor(context,R.color.admin_profile_text));
                } else{
                    reply_holder.bgView.setBackgroundResource(R.color.TextColorB);
                }
            } else {//normal user

                if(item.getIsAdmin()) {
                    reply_holder.bgView.setBackgroundResource(R.color.TextColorB);
                    reply_holder.profile.setBackgroundColor(ContextCompat.getColor(context, R.color.TextColorB));
                    reply_holder.authorView.setTextColor(ContextCompat.getColor(context, R.color.admin_profile_text));
                } else if(item.getIsAuth()){
                    reply_holder.profile.setBackgroundColor(ContextCompat.getColor(context,R.color.comment_owner_bg));
                    reply_holder.bgView.setBackgroundResource(R.color.comment_owner_bg);
                }else{
                    reply_holder.bgView.setBackgroundResource(R.color.TextColorB);
                }
            }
            // The listener is set again on each bind so that it captures this position's item and
            // not the item from the holder's last use.
            reply_holder.bgView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ReplyActivity r_activity = (ReplyActivity) context;
                    r_activity.displayBottomSheet(item);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }

    }

    /**
     * Fields that the placeholder layout lacks stay null, so bind code must check the row type
     * before touching them.
     */
    public class ReplyViewHolder extends SwipeToAction.ViewHolder<Reply> {

        public WebImageView profile = null;
        public TextView titleView = null;
        public TextView authorView = null;
        public TextView dateView = null;
        public RelativeLayout bgView = null;

        public ReplyViewHolder(View itemView, int viewType) {
            super(itemView);
            if(viewType == VIEW_TYPE_ITEM) {
                profile = (WebImageView) itemView.findViewById(R.id.profile);
                titleView = (TextView) itemView.findViewById(R.id.title);
                authorView = (TextView) itemView.findViewById(R.id.author);
                dateView = (TextView) itemView.findViewById(R.id.date);
                bgView = (RelativeLayout) itemView.findViewById(R.id.reply_item_bg);
            }else{
                titleView = (TextView) itemView.findViewById(R.id.txt_no_comment);
            }
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, because no per-item change is reported.
     */
    public void setData(List<Reply> replies) {
        this.items = replies;
        this.notifyDataSetChanged();
    }

}
