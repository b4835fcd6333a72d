/*
 * Lists a group's members, one row each, followed by a single footer row. No row ever precedes
 * them, so positions map straight to mList indices. Tapping a row lets only the group owner remove
 * a member. The owner confirms in a dialog, a removal of themselves is refused, and any other
 * member is sent to the server. On a reply the matching entries are dropped from the same list
 * object the caller passed in, and the whole list is redrawn.
 */
package com.evvevex.quke.activity.fantuan.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.fantuan.holder.FantuanMemberHolder;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.fragment.classroom.holder.RecommondFooterHolder;
import com.evvevex.quke.holder.ViewHolder;
import com.evvevex.quke.manager.request.RequestFantuanManager;
import com.evvevex.quke.model.FantuanModel;
import com.evvevex.quke.model.MemberModel;
import com.evvevex.quke.model.UserModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Iterator;
import java.util.List;

public class FantuanMemberAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Controls the footer's mLinearLayout: VISIBLE when true, GONE when false, applied at the
     * footer's next bind.
     */
    public boolean  isAllData;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NORMAL = 2;
    private Context mContext;
    /**
     * Held by reference, so removals made after a server reply also shrink the caller's list. A
     * null list leaves only the footer.
     */
    private List<MemberModel> mList;
    protected LayoutInflater inflater;
    private View mFooterView;
    private View mHeaderView;
    /**
     * Its owner tid decides who may remove members and which row shows the role label.
     */
    private FantuanModel mFantuanModel;
    public FantuanMemberAdapter(Context context){
        this.mContext=context;
        inflater=LayoutInflater.from(mContext);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // Each footer holder gets its own View, as a View can sit in one holder only.
       if(viewType==TYPE_FOOTER){
            mFooterView = inflater.inflate(R.layout.listitem_footer, parent, false);
            return new RecommondFooterHolder(mContext,mFooterView);
        }else{
            View view=inflater.inflate(R.layout.item_fantuan_member,parent,false);
            return new FantuanMemberHolder(mContext,view);
        }


    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if(holder instanceof RecommondFooterHolder){
            RecommondFooterHolder recommondFooterHolder=(RecommondFooterHolder)holder;
            if(isAllData){
                recommondFooterHolder.mLinearLayout.setVisibility(View.VISIBLE);
            }else {
                recommondFooterHolder.mLinearLayout.setVisibility(View.GONE);
            }


        }else if(holder instanceof FantuanMemberHolder){
            final FantuanMemberHolder fantuanMemberHolder=(FantuanMemberHolder)holder;

            // Returns before binding when the position lies past the list's end, so the holder
            // keeps its previous content.
            if(position>mList.size()-1){
                return;
            }
            final MemberModel memberModel=mList.get(position);
            Glide.with(mContext).load(memberModel.getFkUserAvatar()).into(fantuanMemberHolder.mAvatarImageView);
            fantuanMemberHolder.mUsernameTextView.setText(memberModel.getFkUserName());
            System.out.println("mFantuanModel.getFkUserTid():"+mFantuanModel.getFkUserTid()+"    ---- memberModel.getFkUserTid()"+memberModel.getFkUserTid());
            // Unboxed with longValue because == on two Long objects compares references and not
            // values. The role label shows on the owner's row only. INVISIBLE keeps its space on
            // every other row.
            if(mFantuanModel.getFkUserTid().longValue()== memberModel.getFkUserTid().longValue()){
                fantuanMemberHolder.mRoleTextView.setVisibility(View.VISIBLE);
            }else{
                fantuanMemberHolder.mRoleTextView.setVisibility(View.INVISIBLE);
            }
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The permission check runs at tap time against the cached user, so a
                    // non-owner only gets a toast and no dialog.
                    final  UserModel userModel=CacheCenter.getInstance().getUserModel();
                    if( userModel.getTid() == mFantuanModel.getFkUserTid().longValue()){
                        System.out.println("确认是否移除成员");
                        AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
                        builder.setTitle("是否确定要移除成员");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.out.println("确认删除ID："+memberModel.getTid());
                                // The self-check runs after confirming, so an owner tapping their
                                // own row sees the dialog first and then the refusal toast.
                                if(userModel.getTid() ==  memberModel.getFkUserTid().longValue()){
                                    TUtils.showShort(mContext,"不能移除自己");
                                }else{
                                    // Sends the member record's own tid, not the member's user
                                    // tid, as a decimal string.
                                    requestDeleteMember(memberModel.getTid()+"");
                                }
                            }
                        });
                        // A null listener just dismisses the dialog.
                        builder.setNegativeButton("取消",null);
                        builder.show();
                    }else{
                        TUtils.showShort(mContext,"只有团主能管理成员");
                    }

                }
            });


        }

    }

    @Override
    public int getItemCount() {
        // One row more than members: an empty or null list gives 1, the footer at position 0.
        return (mList != null ? mList.size() : 0)+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer. Every other position is a member row.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_NORMAL;
        }

    }

    public void setList(List<MemberModel> list){
        this.mList=list;
    }
    public void setFantuanModel(FantuanModel fantuanModel){
        this.mFantuanModel=fantuanModel;
    }
    /**
     * Checks the network before anything is sent. Without a connection it shows the network_off
     * string and makes no request.
     */
    private void requestDeleteMember(final String fkMemberTid){
        final String token = CacheCenter.getInstance().getToken();
        if (!NetWorkUtils.isNetConnect(mContext)) {
            TUtils.showShort(mContext, mContext.getResources().getString(R.string.network_off));
            return;
        }
        RequestFantuanManager.getInstance().requestRemove(mContext, token,fkMemberTid).subscribe(new Observer<BaseResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponseBean baseResponseBean) {
                // The member leaves the local list once the server has removed it. An error leaves
                // the list as it is and is shown.
                Iterator<MemberModel> iterator=mList.iterator();
                // Every entry whose tid equals the sent id is removed, so duplicates all go. The
                // string is parsed back to a long for each comparison, so "42" matches tid 42.
                while(iterator.hasNext()){
                    MemberModel model=iterator.next();
                    if(model.getTid().longValue() == Long.parseLong(fkMemberTid)){
                        iterator.remove();
                    }
                }
                // Rebinds all rows, the footer included, because positions after the removed entry
                // have shifted.
                notifyDataSetChanged();

            }

            @Override
            public void onError(Throwable e) {
                TUtils.showShort(mContext, e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

}
