/*
 * Lets the user write a comment on the article passed in as the "ArticleModel" extra. The comment
 * is top-level, or a reply to another comment when "fkCommentTid" and "fkCommentUserName" are
 * supplied. Pressing the title bar's right button checks the text, adds a prefix for replies and
 * posts it through RequestArticleManager. On success the screen returns RESULT_OK with a
 * "REFRESH_TYPE" extra and closes; on error it shows the exception message.
 */
package com.evvevex.quke.activity.fantuan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evvevex.base.utils.NetWorkUtils;
import com.evvevex.base.utils.StringUtils;
import com.evvevex.base.utils.TUtils;
import com.evvevex.base.view.TitleView;
import com.evvevex.net.bean.BaseResponseBean;
import com.evvevex.quke.R;
import com.evvevex.quke.activity.BusinessActivity;
import com.evvevex.quke.db.CacheCenter;
import com.evvevex.quke.manager.request.RequestArticleManager;
import com.evvevex.quke.model.ArticleModel;
import com.evvevex.quke.model.CommentModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CommentActivity extends BusinessActivity {

    private TitleView mTitleView;
    private EditText mArticleText;

    private ArticleModel mArticleModel;

    /**
     * Id of the comment being replied to. A null or empty value means a top-level comment, and the
     * value is passed to the request unchanged.
     */
    private String fkCommentTid;
    private String fkCommentUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        // Views are bound before the extras are read, because the hint is then set on
        // mArticleText.
        initView();
        Intent intent = getIntent();
        mArticleModel = (ArticleModel) intent.getSerializableExtra("ArticleModel");
        fkCommentTid = intent.getStringExtra("fkCommentTid");
        fkCommentUserName = intent.getStringExtra("fkCommentUserName");

        // For a reply, the replied-to user's name appears as the input hint.
        if (!StringUtils.isEmpty(fkCommentUserName)) {
            mArticleText.setHint(fkCommentUserName);
        }
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleView);
        mTitleView.setOnTitleViewClickListener(this);
        mArticleText = (EditText) findViewById(R.id.articleText);
    }

    @Override
    public void onTvRightClick(View v) {
        super.onTvRightClick(v);
        requestCommentSend();
    }

    /**
     * 发送文章评论
     */
    private void requestCommentSend() {
        // getTid is called before any check, so this screen cannot work without the ArticleModel
        // extra.
        String article_id = mArticleModel.getTid() + "";
        String content = mArticleText.getText().toString();
        String token = CacheCenter.getInstance().getToken();

        // The empty check runs on the raw text before any reply prefix, so the prefix cannot make
        // blank input pass.
        if (StringUtils.isEmpty(content)) {
            TUtils.showShort(mContext, "请输入评论内容");
            return;
        }

        // A reply puts the prefix and the user name directly before the text with no separator.
        // For example, user name A and text hi become 回复@Ahi.
        if (!StringUtils.isEmpty(fkCommentTid)) {
            content = "回复@" + fkCommentUserName + content;
        }


        if (!NetWorkUtils.isNetConnect(mActivity)) {
            TUtils.showShort(mActivity, getResources().getString(R.string.network_off));
            return;
        }

        RequestArticleManager.getInstance().requestCommentSend(mContext, token, article_id, content, fkCommentTid)
                .subscribe(new Observer<BaseResponseBean<CommentModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponseBean<CommentModel> commentModelBaseResponseBean) {
                        Intent intent = new Intent();
                        intent.putExtra("REFRESH_TYPE", "Refresh");
                        setResult(RESULT_OK, intent);
                        finish();
                        TUtils.showShort(mContext, "评论发布成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the exception message is shown and the screen stays open, so
                        // the same text can be sent again.
                        TUtils.showShort(mContext, e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }
}
