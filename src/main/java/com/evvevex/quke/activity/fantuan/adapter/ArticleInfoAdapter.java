/*
 * Shows one article's detail as a RecyclerView list: the article itself at the top, a fixed title
 * row, the comments in order, and a footer as the last row. getItemViewType picks the row kind
 * from the position alone, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it from mArticleModel or from mList offset by the two leading rows. Neither setter redraws
 * the list, and mArticleModel must be set before the header row is bound because binding reads it
 * without a null check.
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
import com.evvevex.quke.activity.fantuan.CommentActivity;
import com.evvevex.quke.activity.fantuan.holder.ArticleInfoTitleHolder;
import com.evvevex.quke.activity.fantuan.holder.CommentInfoHolder;
import com.evvevex.quke.activity.fantuan.holder.FantuanInfoHolder;
import com.evvevex.quke.fragment.classroom.holder.RecommondFooterHolder;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.model.ArticleModel;
import com.evvevex.quke.model.CommentModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 用于文章和回复的详情内容
 *
 */
public class ArticleInfoAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Row kind codes; only their being distinct matters, as getItemViewType returns them and
     * onCreateViewHolder switches on them.
     */
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_SEP_TITLE = 3;
    public static final int TYPE_FOOTER = 1;  //说明是带有Footer的
    public static final int TYPE_NORMAL = 2;  //说明是不带有header和footer的

    private List<CommentModel> mList;
    private Context mContext;
    /**
     * When true the footer's LinearLayout is shown, otherwise it is hidden; it is read only while
     * binding the footer, so a change appears after the next rebind.
     */
    public boolean isAllData;
    private View mHeaderView;
    private View mTitleTextView;
    private View mFooterView;
    protected LayoutInflater inflater;
    private ArticleModel mArticleModel;

    public ArticleInfoAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Any view type other than header, title or footer gets a comment row.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        if (viewType == TYPE_HEADER)
        {
            // Every header holder gets its own View, as a View can sit in one holder only, and the
            // title and footer rows do the same.
            mHeaderView = inflater.inflate(R.layout.item_fantuan_info, parent, false);
            holder = new FantuanInfoHolder(mContext, mHeaderView);
        } else if (viewType == TYPE_SEP_TITLE)
        {
            mTitleTextView = inflater.inflate(R.layout.item_article_info_title, parent, false);
            holder = new ArticleInfoTitleHolder(mContext, mTitleTextView);

        } else if (viewType == TYPE_FOOTER) {

            mFooterView = inflater.inflate(R.layout.listitem_footer, parent, false);
            holder = new RecommondFooterHolder(mContext, mFooterView);


        } else {
            View view = inflater.inflate(R.layout.item_comment_info, parent, false);
            holder = new CommentInfoHolder(mContext, view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (holder instanceof FantuanInfoHolder) {
            // Creation times are parsed in the form with seconds and shown without them; if
            // parsing fails the content text is also left unset, since both lines share the try.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            FantuanInfoHolder infoHolder = (FantuanInfoHolder) holder;
            try {
                infoHolder.mTimeTextView.setText(sdf2.format( sdf.parse(mArticleModel.getCreateTime())));
                infoHolder.mContentTextView.setText(mArticleModel.getContent());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Glide.with(mContext).load(mArticleModel.getFkUserAvatar()).into(infoHolder.mAvatarImageView);

            infoHolder.layout.setExtendData(mArticleModel);
            infoHolder.layout.setIsShowAll(mArticleModel.isShowAll);
            infoHolder.layout.setUrlList(mArticleModel.getUrlList());

            infoHolder.mUsernameTextView.setText(mArticleModel.getFkUserName());

        } else if (holder instanceof ArticleInfoTitleHolder) {

        } else if (holder instanceof CommentInfoHolder) {
            // Rows 0 and 1 are the header and title, so position 2 maps to the first comment; with
            // 2 comments, positions 2 and 3 read mList index 0 and 1.
            final CommentModel commentModel = mList.get(position - 2);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            CommentInfoHolder infoHolder = (CommentInfoHolder) holder;
            try {
                infoHolder.mTimeTextView.setText(sdf2.format( sdf.parse(commentModel.getCreateTime())));
                infoHolder.mContentTextView.setText(commentModel.getContent());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Glide.with(mContext).load(commentModel.getFkUserAvatar()).into(infoHolder.mAvatarImageView);

            infoHolder.mUsernameTextView.setText(commentModel.getFkUserName());
            // Tapping a comment opens CommentActivity with the article, the comment's tid as a
            // string and its author name; the cast requires the adapter to be built with an
            // Activity context, and the result returns under request code 1001.
            infoHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent=new Intent(mContext, CommentActivity.class);
                    intent.putExtra("ArticleModel",mArticleModel);
                    intent.putExtra("fkCommentTid",""+commentModel.getTid());
                    intent.putExtra("fkCommentUserName",commentModel.getFkUserName());
                    ((Activity) mContext).startActivityForResult(intent, 1001);
                }
            });

        } else if (holder instanceof RecommondFooterHolder) {
            RecommondFooterHolder footerHolder = (RecommondFooterHolder) holder;
            if (isAllData) {
                footerHolder.mLinearLayout.setVisibility(View.VISIBLE);
            } else {
                footerHolder.mLinearLayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and the three fixed rows are always present: no comments
        // give 3 rows (header, title, footer), 2 comments give 5.
        int count = (mList == null ? 0 : mList.size());
        return count + 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Header and title are tested first; since the count is at least 3, the last index is at
        // least 2 and never collides with them.
        if (position == 0) {
            return TYPE_HEADER;
        }
        if (position == 1) {
            return TYPE_SEP_TITLE;
        }

        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    /**
     * Stores the reference as given and triggers no redraw.
     */
    public void setmList(List<CommentModel> mList) {
        this.mList = mList;
    }

    public void setmArticleModel(ArticleModel mArticleModel) {
        this.mArticleModel = mArticleModel;
    }
}
