/*
 * Shows the comments on an author talk in a RecyclerView, and each row offers reply, report,
 * delete and like actions that go to the server through CommentApi. All comments sit in one list:
 * addComments appends to it, setComments replaces it and removeComment shrinks it, while
 * getComment maps adapter positions onto it and allows for the header view. bindViewHolder fills a
 * row and wires its clicks. The more button opens a menu that leads either to loadReportTypes,
 * then showReportReasons, then submitReport, or to confirmDelete, then onDeleteConfirmed, then
 * deleteComment. A single LoadingDialog is built in the constructor, shown during the report and
 * delete requests, and dismissed when each request ends, whether it succeeds or fails.
 */
package com.app.adapters.authortalk;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.me.authortalk.AuthorTalkCommentActivity;
import com.app.adapters.base.RecyclerViewHolder;
import com.app.beans.authortalk.AuthorTalkDetail;
import com.app.beans.authortalk.ReportType;
import com.app.beans.event.EventBusType;
import com.app.network.api.CommentApi;
import app.login.params.ApiResponse;
import com.app.network.ApiCallbacks;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.app.utils.DateUtils;
import com.app.utils.GsonUtils;
import com.app.utils.ImageLoader;
import com.app.utils.StringUtils;
import com.app.view.AvatarImage;
import com.app.view.ToastHelper;
import com.app.view.authorTalk.EmotionTextView;
import com.app.view.dialog.LoadingDialog;
import com.ixlefen.authorapp.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 作者说 评论列表
 */

public class AuthorTalkCommentListAdapter extends UltimateViewAdapter {

    private Context context;

    /**
     * Rows in display order, placed after any header; after setComments this is the caller's own
     * list object.
     */
    ArrayList<AuthorTalkDetail.AuthorTalkComment> comments=new ArrayList<>();

    /**
     * Input box on the host screen; its current text goes along to the next screen when a row is
     * tapped.
     */
    EmotionTextView inputView;
    /**
     * Shared by submitReport and deleteComment, so it needs the same context the adapter was built
     * with.
     */
    LoadingDialog loadingDialog;

    public AuthorTalkCommentListAdapter(Context context, EmotionTextView inputView) {
        this.context=context;
        this.inputView=inputView;
        loadingDialog=new LoadingDialog(this.context);
    }

    /**
     * Adds to the end and redraws every row; a null argument leaves the list and the view
     * unchanged.
     */
    public void addComments(List<AuthorTalkDetail.AuthorTalkComment> comments){
        if (comments==null){
            return ;
        }
        if (this.comments==null) this.comments=new ArrayList<>();
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    public void removeComment(String commentId){
        int index = indexOfComment(commentId);
        comments.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the first comment whose id equals commentId, or comments.size() when
     * none matches; commentId must be non-null because equals is called on it.
     */
    private int indexOfComment(String commentId) {
        int index=0;
        for (AuthorTalkDetail.AuthorTalkComment comment:comments){
            if (commentId.equals(comment.getId())){
                break;
            }
            index++;
        }
        return index;
    }

    public void setComments(List<AuthorTalkDetail.AuthorTalkComment> comments) {
        if (comments==null){
            return;
        }
        // The cast keeps the caller's list rather than a copy, so it must be an ArrayList at
        // runtime, and later edits on either side are shared.
        this.comments = (ArrayList<AuthorTalkDetail.AuthorTalkComment>) comments;
        notifyDataSetChanged();
    }

    /**
     * Maps an adapter position to a comment. When customHeaderView is non-null, position 0 holds no comment and
     * comment i sits at position i + 1; otherwise the position is the index. Out-of-range
     * positions return null.
     */
    public AuthorTalkDetail.AuthorTalkComment getComment(int position){
        if (this.comments==null || position>=getItemCount()){
            return null;
        }

        if (customHeaderView!=null && position<=0){
            return null;
        }
        if (customHeaderView!=null && position>this.comments.size()){
            return null;
        }

        if (customHeaderView==null && position>=this.comments.size()){
            return null;
        }

        // With customHeaderView set and 3 comments, positions 1 to 3 give indices 0 to 2, while positions 0 and 4
        // give null.
        int index=customHeaderView!=null?(position-1):position;
        return this.comments.get(index);
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as zero comments.
        return comments!=null?comments.size():0;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Wraps any view it is given in this file's ViewHolder, the same class used for comment
        // rows.
        return createViewHolder(view);
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    public ViewHolder createViewHolder(View view){
        return new ViewHolder(view);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent) {
        return inflateViewHolder(parent);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent){
        // attachToRoot is false so RecyclerView adds the row itself, while parent still supplies
        // the layout params.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_author_talk_comment,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder itemHolder, final int position) {
        // The cast holds because both factory methods in this file create only ViewHolder.
        bindViewHolder((ViewHolder) itemHolder,position);
    }

    /**
     * 数据跟视图绑定
     * @param itemHolder
     * @param position
     */
    public void bindViewHolder(final ViewHolder itemHolder, final int position){
        // Header and out-of-range positions yield null, and the holder is left as it was created.
        final AuthorTalkDetail.AuthorTalkComment comment=getComment(position);
        if (comment==null){
            return;
        }
        /**
         * 1、刷新数据
         * 2、点赞成功后刷新页面
         */
        itemHolder.dateText.setText(DateUtils.formatDate(comment.getCreateTime()));
        // Replies get a prefix of "回复 " plus the parent nickname and a full-width colon before the
        // emotion-parsed content; when there is no parent nickname, the prefix is empty.
        itemHolder.contentText.appendEmotionText(StringUtils.isEmpty(comment.getParentNickname())?"":"回复 "+comment.getParentNickname()+"：",comment.getContent());
        itemHolder.nameText.setText(comment.getNickname());
        // likeCount is a numeric string: "0" shows plain "赞" and "7" shows "赞 (7)"; parseInt
        // throws if it is not a decimal integer.
        itemHolder.praiseText.setText(Integer.parseInt(comment.getLikeCount())==0?"赞":"赞 ("+comment.getLikeCount()+")");
        ImageLoader.load(context,comment.getAvatar(),itemHolder.avatarImage,R.mipmap.default_avatar);
        itemHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu entries come from R.array.manage_author_talk_comment, and the switch treats
                // which 0 to 3 as reply, report, delete and cancel, so that array must keep this
                // order.
                new MaterialDialog.Builder(context).items(R.array.manage_author_talk_comment).itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        switch (which){
                            case 0://回复
                                Intent intent=new Intent(context, AuthorTalkCommentActivity.class);
                                // The comment crosses to the next screen as Gson JSON under the
                                // key AUTHOR_TALK_COMMENT.
                                intent.putExtra("AUTHOR_TALK_COMMENT",GsonUtils.getGson().toJson(comment));
                                context.startActivity(intent);
                                break;
                            case 1://举报
                                loadReportTypes(comment);
                                break;
                            case 2://删除
                                confirmDelete(comment,position,itemHolder);
                                break;
                            case 3://取消
                                dialog.dismiss();
                                break;
                        }
                    }
                }).show();
            }
        });

        itemHolder.praiseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks further taps while a request is pending so a second toggle cannot be
                // sent; both callbacks turn clicks back on.
                itemHolder.praiseText.setClickable(false);
                CommentApi commentApi=new CommentApi(context);
                HashMap<String,String> params=new HashMap<String, String>();
                params.put("commId",comment.getId()+"");
                // opType is 0 when isLiked is 1 and 1 otherwise, so each tap sends the opposite of
                // the current state.
                params.put("opType",(comment.getIsLiked()==1?0:1)+"");
                commentApi.likeComment(params, new ApiCallbacks.HttpCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse data) {
                        itemHolder.praiseText.setClickable(true);
                        // Only code 2000 changes local state. Example: likeCount "5" and isLiked 0
                        // give the text "赞 (6)", likeCount "6" and isLiked 1, and a second success
                        // returns them to "5" and 0. Both new counts are worked out from isLiked
                        // before the next step flips it, so that order must stay.
                        if (data.getCode()==2000){
                            itemHolder.praiseText.setText("赞 ("+(comment.getIsLiked()==1?Integer.parseInt(comment.getLikeCount())-1:Integer.parseInt(comment.getLikeCount())+1)+")");
                            comment.setLikeCount((comment.getIsLiked()==1?Integer.parseInt(comment.getLikeCount())-1:Integer.parseInt(comment.getLikeCount())+1)+"");
                            comment.setIsLiked(comment.getIsLiked()==1?0:1);
                            // Redraws every row so the stored count and the like state are used on
                            // the next bind.
                            notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Exception error) {
                        itemHolder.praiseText.setClickable(true);
                    }
                });
            }
        });

        itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 同时带上输入框中当前的内容
                Intent intent=new Intent(context, AuthorTalkCommentActivity.class);
                intent.putExtra("AUTHOR_TALK_COMMENT",GsonUtils.getGson().toJson(comment));
                // Passes whatever is typed in the input box so the comment screen can start with
                // it.
                intent.putExtra("CURRENT_CONTENT",inputView.getText().toString());
                context.startActivity(intent);
            }
        });
    }

    /**
     * 作者说评论条目
     */
    public static class ViewHolder extends RecyclerViewHolder {

        LinearLayout itemLayout;
        AvatarImage avatarImage;
        ImageView moreButton;
        TextView praiseText;
        TextView nameText;
        TextView dateText;
        TextView replyText;
        /**
         * Text view that renders emotion markup, filled through appendEmotionText.
         */
        EmotionTextView contentText;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout=(LinearLayout)itemView.findViewById(R.id.ll_author_talk_comment);
            avatarImage=(AvatarImage)itemView.findViewById(R.id.ai_author_talk_comment_image);
            moreButton=(ImageView)itemView.findViewById(R.id.iv_author_talk_comment_more);
            praiseText=(TextView)itemView.findViewById(R.id.tv_author_talk_comment_praise);
            nameText=(TextView)itemView.findViewById(R.id.tv_author_talk_comment_name);
            dateText=(TextView)itemView.findViewById(R.id.tv_author_talk_comment_date);
            replyText=(TextView)itemView.findViewById(R.id.tv_author_talk_comment_reply);
            contentText=(EmotionTextView)itemView.findViewById(R.id.tv_author_talk_comment_content);
        }
    }

    /**
     * Asks for the report reasons with empty params; on failure nothing happens, so no reason menu
     * appears.
     */
    private void loadReportTypes(final AuthorTalkDetail.AuthorTalkComment authorTalkComment){
        CommentApi commentApi=new CommentApi(context);
        HashMap<String,String> params=new HashMap<>();
        commentApi.getReportTypes(params, new ApiCallbacks.HttpCallback<List<ReportType>>() {
            @Override
            public void onSuccess(final List<ReportType> data) {
                showReportReasons(data,authorTalkComment);
            }

            @Override
            public void onFailure(Exception error) {

            }
        });
    }

    private void showReportReasons(final List<ReportType> data, final AuthorTalkDetail.AuthorTalkComment authorTalkComment) {
        // One slot for each reason plus a final "取消"; with 3 reasons the dialog lists 4 items, and
        // index 3 only dismisses.
        String[] reasons=new String[data.size()+1];
        if (reasons.length>0){
            for (int i=0;i<data.size();i++){
                reasons[i]=data.get(i).getReason();
            }
            reasons[data.size()]="取消";
            new MaterialDialog.Builder(context).title("请选择举报原因").items(reasons).itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                    if (position<data.size()){
                        // Positions below data.size() line up one to one with data, because the
                        // reasons were copied in the same order.
                        submitReport(data.get(position),authorTalkComment);
                    }else {
                        dialog.dismiss();
                    }
                }
            }).show();
        }
    }

    private void submitReport(ReportType reportType, final AuthorTalkDetail.AuthorTalkComment authorTalkComment) {
        loadingDialog.show();
        CommentApi commentApi=new CommentApi(context);
        HashMap<String,String> params=new HashMap<String,String>();
        params.put("commId",authorTalkComment.getId());
        // reasonId is the value of the chosen type, not its position in the menu.
        params.put("reasonId",reportType.getVal()+"");
        commentApi.reportComment(params, new ApiCallbacks.HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse data) {
                loadingDialog.dismiss();
                // The response's data field is cast to String and shown as the toast.
                ToastHelper.showToast((String) data.getData());
            }

            @Override
            public void onFailure(Exception error) {
                loadingDialog.dismiss();
            }
        });
    }

    private void confirmDelete(final AuthorTalkDetail.AuthorTalkComment comment, final int position, final ViewHolder itemHolder) {
        new MaterialDialog.Builder(context).content("确认删除该条评论").contentColor(context.getResources().getColor(com.zhihu.matisse.R.color.global_main_text_black)).positiveText("删除").negativeText("取消")
                .onPositive((dialog,dialogAction) -> onDeleteConfirmed(comment,position,itemHolder,dialog,dialogAction))
                .onNegative((dialog,dialogAction) -> onDeleteCancelled(dialog,dialogAction)).show();
    }

    /**
     * Dismisses the confirmation first, so only the loading dialog shows while the request runs.
     */
    private void onDeleteConfirmed(AuthorTalkDetail.AuthorTalkComment comment, int position, ViewHolder itemHolder, MaterialDialog dialog, DialogAction dialogAction) {
        dialog.dismiss();
        deleteComment(comment,position,itemHolder);
    }

    private static void onDeleteCancelled(MaterialDialog dialog, DialogAction dialogAction) {
        dialog.dismiss();
    }

    private void deleteComment(final AuthorTalkDetail.AuthorTalkComment comment, int position, ViewHolder itemHolder) {
        loadingDialog.show();
        CommentApi commentApi=new CommentApi(context);
        HashMap<String,String> params=new HashMap<String,String>();
        // The liveId of the talk and the comment id are both sent to identify the comment.
        params.put("liveId",comment.getLiveId()+"");
        params.put("commId",comment.getId());
        commentApi.deleteComment(params, new ApiCallbacks.HttpCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse data) {
                loadingDialog.dismiss();
                // The toast shows whatever the result code; the list changes only on 2000.
                ToastHelper.showToast((String) data.getData());
                if (data.getCode()==2000){
                    // 删除评论
                    removeComment(comment.getId());

                    // 通知作者说评论已删除
                    EventBus.getDefault().post(new EventBusType<>(131075,comment.getLiveId()));
                }
            }

            @Override
            public void onFailure(Exception error) {
                loadingDialog.dismiss();
            }
        });
    }
}
