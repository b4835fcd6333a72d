/*
 * Shows one group's page as a scrolling list with a header row for the group, one row per article
 * and a trailing footer row. getItemViewType sends position 0 to the header and the last position
 * to the footer. Each position in between maps to mList index position-1. Callers hand in data
 * through setList and setFantuanModel. The header and every article row read mFantuanModel, so it
 * must be set before the first bind. Tapping an article or the header's send button starts an
 * activity for result with request code 1001, so the context must be an Activity.
 */
package com.evvevex.quke.activity.fantuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.fantuan.ArticleInfoActivity;
import com.evvevex.quke.activity.fantuan.holder.FantuanInfoHeaderHolder;
import com.evvevex.quke.activity.fantuan.holder.FantuanInfoHolder;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.fragment.classroom.holder.RecommondFooterHolder;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.model.ArticleModel;
import com.evvevex.quke.model.FantuanModel;
import com.evvevex.quke.model.UserModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class FantuanInfoAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Read only when the footer is bound: true shows the footer's mLinearLayout, false hides it
     * with GONE, so a change shows after the footer is rebound.
     */
    public boolean  isAllData;

    /**
     * The view types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NORMAL = 2;
    private Context mContext;
    /**
     * Article rows, held by reference as given to setList. It may be null, and then the list has
     * just the header and the footer.
     */
    private List<ArticleModel> mList;
    protected LayoutInflater inflater;
    private View mFooterView;
    private View mHeaderView;
    /**
     * The group shown in the header. It is also passed to every article's image grid.
     */
    private FantuanModel mFantuanModel;
    /**
     * Stores the reference only and does not notify, so the caller must call a notify method
     * afterwards.
     */
    public void setList(List<ArticleModel> list){
        this.mList=list;
    }
    public FantuanInfoAdapter(Context context){
        this.mContext=context;
        inflater=LayoutInflater.from(mContext);

    }
    public void setFantuanModel(FantuanModel fantuanModel){
        this.mFantuanModel=fantuanModel;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every header and footer holder gets its own View, as a View can sit in one holder only.
        if(viewType==TYPE_HEADER){
            mHeaderView = inflater.inflate(R.layout.item_fantuan_info_header, parent, false);
            return new FantuanInfoHeaderHolder(mContext,mHeaderView);
        }else if(viewType==TYPE_FOOTER){
            mFooterView = inflater.inflate(R.layout.listitem_footer, parent, false);
            return new RecommondFooterHolder(mContext,mFooterView);
        }else{
            // Every position that is neither first nor last becomes an article row.
            View view=inflater.inflate(R.layout.item_fantuan_info,parent,false);
            return new FantuanInfoHolder(mContext,view);
        }


    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The branch is chosen by holder class, which onCreateViewHolder fixed from the view type.
        if(holder instanceof RecommondFooterHolder){
            RecommondFooterHolder recommondFooterHolder=(RecommondFooterHolder)holder;
            if(isAllData){
                recommondFooterHolder.mLinearLayout.setVisibility(View.VISIBLE);
            }else {
                recommondFooterHolder.mLinearLayout.setVisibility(View.GONE);
            }


        }else if(holder instanceof FantuanInfoHeaderHolder){
            final FantuanInfoHeaderHolder fantuanInfoHeaderHolder=(FantuanInfoHeaderHolder)holder;
            Glide.with(mContext).load(mFantuanModel.getImageUrl()).into(fantuanInfoHeaderHolder.mBgImageView);
            fantuanInfoHeaderHolder.mTitleTextView.setText(mFantuanModel.getTitle());
            Glide.with(mContext).load(mFantuanModel.getFkUserAvatar()).into(fantuanInfoHeaderHolder.mTzAvatarImageView);
            fantuanInfoHeaderHolder.mTitleTextView.setText(mFantuanModel.getTitle());
            fantuanInfoHeaderHolder.mFantuanModel=mFantuanModel;
            // The cached user is compared with the group owner by tid. The owner's own avatar slot
            // is made INVISIBLE, so it keeps its space. Any other user sees their own avatar
            // there.
            UserModel userModel= CacheCenter.getInstance().getUserModel();
            if(userModel.getTid()==mFantuanModel.getFkUserTid().longValue()){
                fantuanInfoHeaderHolder.mAvatarImageView.setVisibility(View.INVISIBLE);
            }else {
                fantuanInfoHeaderHolder.mAvatarImageView.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(userModel.getAvatarUrl()).into(fantuanInfoHeaderHolder.mAvatarImageView);
            }

        }else if(holder instanceof FantuanInfoHolder){
            // Offset by one for the header. With 3 articles the count is 5, so positions 1 to 3
            // read indices 0 to 2 and position 4 is the footer.
            final ArticleModel articleModel=mList.get(position-1);
            // The creation time is parsed with seconds and shown without them.
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            FantuanInfoHolder fantuanInfoHolder=(FantuanInfoHolder)holder;
            // A ParseException skips both setText calls, so the time and the content keep whatever
            // the recycled holder showed before.
            try {
                fantuanInfoHolder.mTimeTextView.setText(simpleDateFormat.format(sdf.parse(articleModel.getCreateTime())));
                fantuanInfoHolder.mContentTextView.setText(articleModel.getContent());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Glide.with(mContext).load(articleModel.getFkUserAvatar()).into(fantuanInfoHolder.mAvatarImageView);
            fantuanInfoHolder.layout.setExtendData(mFantuanModel);
            fantuanInfoHolder.layout.setIsShowAll(articleModel.isShowAll);
            fantuanInfoHolder.layout.setUrlList(articleModel.getUrlList());
            fantuanInfoHolder.mUsernameTextView.setText(articleModel.getFkUserName());

            // The listener is replaced on every bind, so it always captures this row's own
            // articleModel.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(mContext,ArticleInfoActivity.class);
                    // The model goes in under the key "ArticleModel". Code 1001 is also used by
                    // the header's send button, so the hosting Activity gets both results under
                    // one code.
                    intent.putExtra("ArticleModel",articleModel);
                    ((Activity)mContext).startActivityForResult(intent,1001);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
         // There are two rows more than articles: 3 articles give 5 rows, and an empty or null
         // list gives 2.
         return (mList != null ? mList.size() : 0)+2;
    }

    /**
     * 获取ItemView的类型，此方法用于判断，以加入headerView和footerView
     * position是//在可滚动的容器中，itemView 的位置。详情见 RV 源码中的
     * RecyclerView.Adapter.getItemViewType()，也就是总position，
     * 我们可以在后台获取到的list集合的基础上+1，留出headerView，或者+2，留出headerView和footerView
     */
    @Override
    public int getItemViewType(int position) {
        int headerPosition=0;
        if (position ==headerPosition) {
            return TYPE_HEADER;
        }else if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else  {
            return TYPE_NORMAL;
        }
    }
}
