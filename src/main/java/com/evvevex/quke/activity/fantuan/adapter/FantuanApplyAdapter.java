/*
 * Lists application and invitation records for handling, with a footer as the last row. Each
 * record row shows its user, title, time and a status label, plus refuse and agree buttons while
 * the record is pending. A button press sends the chosen status to the server through
 * requestApplyHandle, and only a successful reply updates the model and redraws the list.
 */
package com.evvevex.quke.activity.fantuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.fantuan.holder.FantuanApplyHolder;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.fragment.classroom.holder.RecommondFooterHolder;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.manager.request.RequestFantuanManager;
import com.evvevex.quke.model.ApplyModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 申请与邀请的列表
 *
 */
public class FantuanApplyAdapter extends RecyclerView.Adapter<ViewHolder> {

    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_SEP_TITLE = 3;
    public static final int TYPE_FOOTER = 1;  //说明是带有Footer的
    public static final int TYPE_NORMAL = 2;  //说明是不带有header和footer的

    private List<ApplyModel> mList;
    private Context mContext;
    public boolean isAllData;
    private View mHeaderView;
    private View mTitleTextView;
    private View mFooterView;
    protected LayoutInflater inflater;

    public FantuanApplyAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;

       // Only the footer is singled out; every other view type gets a record row.
       if (viewType == TYPE_FOOTER) {

            mFooterView = inflater.inflate(R.layout.listitem_footer, parent, false);
            holder = new RecommondFooterHolder(mContext, mFooterView);


        } else {
            View view = inflater.inflate(R.layout.item_fantuan_handle, parent, false);
            holder = new FantuanApplyHolder(mContext, view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

  if (holder instanceof FantuanApplyHolder) {
      FantuanApplyHolder infoHolder = (FantuanApplyHolder) holder;
      // Position maps straight to mList, since the footer is the only extra row and it comes last.
      final  ApplyModel applyModel =mList.get(position);
      infoHolder.mUsernameTextView.setText(applyModel.getApplyUserName());
            int status=applyModel.getStatus();
      // Codes 1 to 3 are application states (pending, accepted, refused) and 10 to 12 invitation
      // states (pending, done, refused); any other code leaves the label empty.
      String  statusStr="";
      if(status==1){
          statusStr="申请中";
      }else if(status==2){
          statusStr="申请通过";
      }else if(status==3){
          statusStr="申请拒绝";
      }else if(status==10){
          statusStr="邀请中";
      }else if(status==11){
          statusStr="完成邀请";
      }else if(status==12){
          statusStr="邀请拒绝";
      }
      // Buttons show only for the two pending codes; INVISIBLE keeps their space so rows keep the
      // same layout.
      if(status==1||status==10){
          infoHolder.mRefuseBtn.setVisibility(View.VISIBLE);
          infoHolder.mArgeeBtn.setVisibility(View.VISIBLE);
      }else{
          infoHolder.mRefuseBtn.setVisibility(View.INVISIBLE);
          infoHolder.mArgeeBtn.setVisibility(View.INVISIBLE);
      }
            infoHolder.mStatusTextView.setText(statusStr);
            // The time string is shown as received, without reformatting.
            infoHolder.mTimeTextView.setText(applyModel.getCreateTime());
            infoHolder.mFtTitleTextView.setText(applyModel.getFkFantuanTitle());
            // Refuse sends 3 and agree sends 2 for applications and invitations alike; either
            // value is outside the pending codes 1 and 10, so after success the buttons hide.
            infoHolder.mRefuseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestApplyHandle("3",applyModel);
                }
            });
      infoHolder.mArgeeBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              requestApplyHandle("2",applyModel);
          }
      });
        }
    }
    /**
     * 申请与邀请的处理
     */
    private void  requestApplyHandle(String status,ApplyModel applyModel){

        // The cached token goes with the request; with no network a toast is shown and nothing is
        // sent.
        String token= CacheCenter.getInstance().getToken();
        // The new status is written to the model only once the server has taken it.
        Context context=mContext;

        if (!NetWorkUtils.isNetConnect(context)) {
            TUtils.showShort(context, context.getResources().getString(R.string.network_off));
            return;
        }
        // The record's tid is sent as a string, so tid 42 becomes "42", along with the new status
        // code.
        RequestFantuanManager.getInstance().requestHandleApply(context,token, ""+applyModel.getTid(), status).subscribe(new Observer<BaseResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
             }

            @Override
            public void onNext(BaseResponseBean data) {
                // Redrawing shows the updated status, which hides the buttons for this row. Errors
                // leave the list untouched.
                applyModel.setStatus(Integer.parseInt(status));
                FantuanApplyAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
             }

            @Override
            public void onComplete() {
            }
        });
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty, so there is always at least the footer: 0 records give 1
        // row, 3 records give 4 with the footer at position 3.
        int count = (mList == null ? 0 : mList.size());
        return  count + 1;
    }

    @Override
    public int getItemViewType(int position) {

        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    /**
     * Stores the reference as given and triggers no redraw.
     */
    public void setmList(List<ApplyModel> mList) {
        this.mList = mList;
    }

}
