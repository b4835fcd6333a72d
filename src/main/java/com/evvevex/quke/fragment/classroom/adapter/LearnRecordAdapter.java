/*
 * Shows a list of learn-album records followed by one footer row in a RecyclerView. getItemCount
 * adds one to the list size, and getItemViewType gives the last position the footer type, so
 * positions 0 to size-1 map straight onto mList and each gets a LearnRecordHolder. Binding a
 * record hands the whole list and the position to the holder. It then wires two clicks: a row
 * click that opens either a course detail or an album screen depending on the record's type, and
 * an exam button that opens the exam screen with the record's tid and title. The caller sets the
 * public isAllData flag to show or hide the footer's layout.
 */
package com.evvevex.quke.fragment.classroom.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvevex.quke.R;
import com.evvevex.quke.fragment.classroom.holder.LearnRecordHolder;
import com.evvevex.quke.fragment.classroom.holder.RecommondFooterHolder;
import com.evvevex.quke.handler.OpenActivityHandler;
import com.evvevex.quke.holder.ItemClickListener;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.model.bo.LearnAlbumBo;

import java.util.List;

/**
 * Description: 历史收听记录adapter
 */
public class LearnRecordAdapter extends RecyclerView.Adapter<ViewHolder> {
    private Activity mContext;
    private List<LearnAlbumBo> mList;
    private int screenWidth;
    protected LayoutInflater inflater;
    private View mTitleTextView;
    private View mHeaderView;
    private View mFooterView;
    /**
     * When true, the footer's mLinearLayout is made visible on bind, otherwise it is set to gone;
     * the flag is only read in onBindViewHolder, so a change shows once the footer is rebound.
     */
    public boolean isAllData;

    /**
     * getItemViewType only ever returns TYPE_FOOTER or TYPE_NORMAL, and onCreateViewHolder builds
     * a record holder for any type other than TYPE_FOOTER.
     */
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_FOOTER = 1;  //说明是带有Footer的
    public final static int TYPE_NORMAL = 2;
    public final static int TYPE_SEP_TITLE = 3;//分割标题

    public LearnRecordAdapter(Activity mContext, List<LearnAlbumBo> mList, int screenWidth) {
        this.mContext = mContext;
        this.mList = mList;
        this.screenWidth = screenWidth;
        this.inflater = LayoutInflater.from(mContext);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer view is inflated once and cached, and a footer holder created afterwards
        // wraps that same view unless it is already in the list, when a new one is inflated.
        if (viewType == TYPE_FOOTER) {
            if (mFooterView == null || mFooterView.getParent() != null) {
                mFooterView = inflater.inflate(R.layout.listitem_footer, parent, false);
            }
            return new RecommondFooterHolder(mContext, mFooterView);
        } else  {
            View view = inflater.inflate(R.layout.item_learn_record, parent, false);
            return new LearnRecordHolder(mContext, view, screenWidth);
        }
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (holder instanceof RecommondFooterHolder) {
            RecommondFooterHolder recommondFooterHolder = (RecommondFooterHolder) holder;
            if (isAllData) {
                recommondFooterHolder.mLinearLayout.setVisibility(View.VISIBLE);
            } else {
                recommondFooterHolder.mLinearLayout.setVisibility(View.GONE);
            }
        } else if (holder instanceof LearnRecordHolder) {
            final LearnRecordHolder mHolder = ((LearnRecordHolder) holder);
            // With 3 records, positions 0 to 2 reach this branch and position 3 is the footer, so
            // get(position) stays in range.
            final LearnAlbumBo learnAlbumBo = mList.get(position);
            holder.onBindViewHolder(mList, position);

            holder.setItemClickListener(new ItemClickListener() {
                @Override
                public void onClickListener(View v) {
                    // 跳转到课程详情
                    long tid = 0;
                    String title = null;
                    if (learnAlbumBo != null) {
                        tid = learnAlbumBo.getTid();
                        title = learnAlbumBo.getTitle();
                    }
                    // Type 1 opens the course detail screen and any other type opens the album
                    // screen; the third argument passed is 2 for the first and 3 for the second.
                    if (learnAlbumBo.getType() == 1) {
                        OpenActivityHandler.OpenCourseDetailActivity(mContext, tid, 2);
                    } else {
                        OpenActivityHandler.OpenAlbumActivity(mContext, tid, 3);
                    }

                }
            });

            mHolder.mExamBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到课程考试界面

                    long tid = 0;
                    // Here the title starts as an empty string rather than null, so the exam
                    // screen receives "" when learnAlbumBo is null.
                    String title = "";
                    if (learnAlbumBo != null) {
                        tid = learnAlbumBo.getTid();
                        title = learnAlbumBo.getTitle();
                    }

                    OpenActivityHandler.OpenCourseExamActivity(mContext, tid, title);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still yields one row, the footer itself.
        return mList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 3 records give a count of 4, so position 3 is the footer and positions 0 to 2
        // are records.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_NORMAL;
        }
    }

}
