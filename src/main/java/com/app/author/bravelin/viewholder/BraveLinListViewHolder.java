/*
 * Renders one mid-page entry in the list and turns taps on it into menus, previews, edits or a
 * delete request. bindData fills the text, cover and placeholder, then bindStatus sets the badge,
 * time and book line, and finally new click listeners are attached that capture the current entry.
 * Statuses 1 and 4 lead to an option list of preview links plus delete, and other statuses lead to
 * the editor screen. Preview links open external scheme URLs, and confirming delete passes the
 * entry id to the presenter's loadDetail.
 */
package com.app.author.bravelin.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.app.activity.message.intermediatepages.AddIntermediatePagesActivity;
import com.app.author.base.BaseRecyclerViewHoder;
import com.app.beans.midpage.MidPageBean;
import com.app.utils.ImageLoadUtils;
import com.app.utils.MiscUtils;
import com.app.utils.ShapeUtils;
import com.app.view.customview.view.OptionListDialog;
import com.app.view.ToastHelper;
import com.ixlefen.authorapp.R;

import app.bravelin.contract.BraveLinPresenter;

public class BraveLinListViewHolder extends BaseRecyclerViewHoder<MidPageBean.ListBean> {
    /**
     * Cast to Activity when option dialogs are built or the editor is started for a result.
     */
    private Context context;
    /**
     * Receives the entry id when a delete is confirmed.
     */
    private BraveLinPresenter listener;

    private TextView contentView;
    private ImageView coverView;
    private TextView statusView;
    private TextView updateTimeView;
    private TextView bookNameView;
    private TextView bookRightView;
    private ImageView moreView;
    private TextView defaultView;
    private ImageView videoReviewView;
    private RelativeLayout container;
    public BraveLinListViewHolder(Context context, View itemView, BraveLinPresenter listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        contentView = itemView.findViewById(R.id.tv_content);
        coverView = itemView.findViewById(R.id.iv_cover);
        statusView = itemView.findViewById(R.id.tv_status);
        bookNameView = itemView.findViewById(R.id.tv_book_name);
        updateTimeView = itemView.findViewById(R.id.tv_update_time);
        defaultView = itemView.findViewById(R.id.tv_default);
        moreView = itemView.findViewById(R.id.iv_moew_vert_hori);
        container = itemView.findViewById(com.ixlefen.allavo.R.id.container);
        bookRightView = itemView.findViewById(R.id.tv_book_right);
        videoReviewView = itemView.findViewById(R.id.iv_video_review);
    }

    public void bindData(MidPageBean.ListBean listBean) {
        // A null entry returns early, leaving the views as the previous bind set them.
        if(listBean == null){
            return ;
        }
        if(TextUtils.isEmpty(listBean.getText())){
            // Size and color are set in both branches because a recycled holder may still carry
            // the other branch's styling.
            contentView.setTextSize(14);
            contentView.setTextColor(context.getResources().getColor(R.color.gray_4));
            contentView.setText("暂无正文内容");
        }else{
            contentView.setTextSize(14);
            contentView.setTextColor(context.getResources().getColor(R.color.gray_5));
            contentView.setText(listBean.getText());
        }
        // media type 1 is a video
        if(TextUtils.isEmpty(listBean.getBraveLinImg())){
            videoReviewView.setVisibility(View.GONE);
            defaultView.setVisibility(View.VISIBLE);
            defaultView.setText(listBean.getMediaType()== 1 ? R.string.midpagelist_no_video : R.string.midpagelist_no_image);
            coverView.setVisibility(View.GONE);
        }else{
            // The play overlay appears over the cover only for video entries.
            videoReviewView.setVisibility(listBean.getMediaType()== 1 ? View.VISIBLE : View.GONE);
            defaultView.setVisibility(View.GONE);
            coverView.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImage(listBean.getBraveLinImg(),coverView);
        }

        // Listeners are replaced on every bind so their lambdas capture this entry rather than the
        // one the holder showed before.
        bindStatus(listBean);
        bindContainerClick(listBean);
        bindMoreClick(listBean);
    }

    /**
     * An empty scheme URL does nothing. If no app can handle the VIEW intent, startActivity
     * throws, and a toast suggests installing the reading app from an app market instead.
     */
    private void openSchemeUrl(MidPageBean.ListBean.PreviewInfoBean info){
        if(!TextUtils.isEmpty(info.getSchemeUrl())){
            try {
                Uri uri = Uri.parse(info.getSchemeUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                context.startActivity(intent);
            }catch (Exception e){
                ToastHelper.showToast("当前未安装「起点读书」，建议前往应用市场下载");
            }
        }
    }
    /**
     * Same launch and fallback as openSchemeUrl; the more menu's preview options use this one.
     */
    private void openPreviewScheme(MidPageBean.ListBean.PreviewInfoBean previewInfoBean){
        if(!TextUtils.isEmpty(previewInfoBean.getSchemeUrl())){
            try {
                Uri uri = Uri.parse(previewInfoBean.getSchemeUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                context.startActivity(intent);
            }catch (Exception e){
                ToastHelper.showToast("当前未安装「起点读书」，建议前往应用市场下载");
            }
        }
    }

    /**
     * Opens the editor for this entry with request code 153, so the result returns to the hosting
     * activity's onActivityResult, then closes the option list.
     */
    private void startEditActivity(MidPageBean.ListBean listBean,OptionListDialog dialog){
        Intent intent = new Intent(context, AddIntermediatePagesActivity.class);
        intent.putExtra("MID_PAGE_ID", listBean.getId());
        ((Activity)context).startActivityForResult(intent, 153);
        dialog.dismiss();
    }
    /**
     * Both dialogs are dismissed after the presenter call, so the user lands straight back on the
     * list.
     */
    private void confirmDeleteAction(MidPageBean.ListBean listBean,OptionListDialog optionDialog, MaterialDialog confirmDialog, DialogAction dialogAction){
        listener.loadDetail(listBean.getId());
        confirmDialog.dismiss();
        optionDialog.dismiss();
    }
    /**
     * The onPositive callback runs the confirm action. The onNegative one closes only this dialog,
     * so the option list stays open.
     */
    private void showDeleteConfirm(MidPageBean.ListBean listBean,OptionListDialog optionDialog){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("确认删除？");
        builder.negativeColor(context.getResources().getColor(R.color.gray_5));
        builder.positiveText("删除");
        builder.negativeText("取消");
        builder.positiveColor(context.getResources().getColor(com.zhihu.matisse.R.color.global_red));
        builder.onNegative((confirmDialog, which) ->{
            confirmDialog.dismiss();
        });
        builder.onPositive((confirmDialog, dialogAction) -> {
            confirmDeleteAction(listBean,optionDialog,confirmDialog,dialogAction);
        });
        MaterialDialog confirmDialog = builder.build();
        confirmDialog.setContent("删除后无法恢复");
        confirmDialog.show();
    }
    /**
     * Same steps as confirmDeleteAction; reached from the delete dialog of the container-click
     * menu.
     */
    private void confirmDelete(MidPageBean.ListBean listBean,OptionListDialog optionDialog,MaterialDialog confirmDialog, DialogAction dialogAction){
        listener.loadDetail(listBean.getId());
        confirmDialog.dismiss();
        optionDialog.dismiss();
    }
    /**
     * Builds the same confirmation as showDeleteConfirm: cancel closes only the confirmation and
     * leaves the option list open.
     */
    private void showDeleteDialog(MidPageBean.ListBean listBean,OptionListDialog optionDialog){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title("确认删除？");
        builder.negativeColor(context.getResources().getColor(R.color.gray_5));
        builder.positiveText("删除");
        builder.negativeText("取消");
        builder.positiveColor(context.getResources().getColor(com.zhihu.matisse.R.color.global_red));
        builder.onNegative((confirmDialog, which) ->{
            confirmDialog.dismiss();
        });
        builder.onPositive((confirmDialog, dialogAction) -> {
            confirmDelete(listBean,optionDialog,confirmDialog,dialogAction);
        });
        MaterialDialog confirmDialog = builder.build();
        confirmDialog.setContent("删除后无法恢复");
        confirmDialog.show();
    }
    /**
     * Does nothing unless the context is an Activity. Statuses 1 and 4 get one preview option per
     * PreviewInfo entry, or none if that list is null. Other statuses get an edit option. Delete
     * is always added last, in red.
     */
    private void showMoreMenu(MidPageBean.ListBean listBean,View anchor){
        if(this.context instanceof Activity){
            Activity activity = (Activity) context;
            OptionListDialog dialog = new OptionListDialog(activity);
            if(listBean.getStatus() == 1 || listBean.getStatus() == 4){
                if(listBean.getPreviewInfo() != null){
                    for (MidPageBean.ListBean.PreviewInfoBean bean : listBean.getPreviewInfo()) {
                        // Each label inserts the target's Tname into the format, so a Tname of "A"
                        // gives "去A预览".
                        dialog.addOption(OptionListDialog.createSimpleOption(0, String.format("去%s预览" , bean.getTname()), 0,
                                "", ()->openPreviewScheme(bean)));
                    }
                }
            }else{
                dialog.addOption(OptionListDialog.createSimpleOption(0, "编辑", 0,
                        "", ()-> startEditActivity(listBean,dialog)));
            }
            dialog.addOption(OptionListDialog.createSimpleOption(0, "删除", context.getResources().getColor(com.zhihu.matisse.R.color.global_red),
                    "",()-> showDeleteConfirm(listBean,dialog)));
            dialog.setDividerOnlyLast(false);
            // Showing a dialog on a finishing activity can throw a window token error, so the menu
            // is skipped then.
            if(!activity.isFinishing()){
                dialog.show();
            }
        }
    }
    /**
     * Unlike the more menu, statuses other than 1 and 4 skip the option list and open the editor
     * directly, with the same extra and request code.
     */
    private void onContainerClick(MidPageBean.ListBean listBean,View anchor){
        if(listBean.getStatus() == 1 || listBean.getStatus() == 4){
            Activity activity = (Activity) context;
            OptionListDialog dialog = new OptionListDialog(activity);
            if(listBean.getPreviewInfo() != null){
                for (MidPageBean.ListBean.PreviewInfoBean bean : listBean.getPreviewInfo()) {
                    dialog.addOption(OptionListDialog.createSimpleOption(0, String.format("去%s预览" , bean.getTname()), 0,
                            "", ()->openSchemeUrl(bean)));
                }
            }
            dialog.addOption(OptionListDialog.createSimpleOption(0, "删除", context.getResources().getColor(com.zhihu.matisse.R.color.global_red),
                    "", ()-> showDeleteDialog(listBean,dialog)));
            dialog.setDividerOnlyLast(false);
            if(!activity.isFinishing()){
                dialog.show();
            }
        }else{
            Intent intent = new Intent(context, AddIntermediatePagesActivity.class);
            intent.putExtra("MID_PAGE_ID", listBean.getId());
            ((Activity)context).startActivityForResult(intent, 153);
        }
    }

    private void bindContainerClick(MidPageBean.ListBean listBean){
        container.setOnClickListener(view -> {
            onContainerClick(listBean,view);
        });
    }
    private void bindMoreClick(MidPageBean.ListBean listBean){
        moreView.setOnClickListener(view -> {
            showMoreMenu(listBean,view);
        });
    }

    /**
     * Statuses 2 and 4 share the blue badge and 3 uses red. Status 1 and any unknown value hide
     * the badge.
     */
    private void bindStatus(MidPageBean.ListBean listBean){
        switch (listBean.getStatus()){
            case 1:
                statusView.setVisibility(View.GONE);
                break;
            case 2:
                statusView.setVisibility(View.VISIBLE);
                ShapeUtils.setRoundRectBackground(statusView, 0,4,R.color.button_bg_bule,R.color.button_bg_bule);
                statusView.setTextColor(context.getResources().getColor(com.zhihu.matisse.R.color.global_blue));
                statusView.setText(listBean.getStatusText());
                break;
            case 3:
                statusView.setVisibility(View.VISIBLE);
                ShapeUtils.setRoundRectBackground(statusView, 0,4,R.color.button_bg_red,R.color.button_bg_red);
                statusView.setTextColor(context.getResources().getColor(com.zhihu.matisse.R.color.global_red));
                statusView.setText(listBean.getStatusText());
                break;
            case 4:
                statusView.setVisibility(View.VISIBLE);
                ShapeUtils.setRoundRectBackground(statusView, 0,4,R.color.button_bg_bule,R.color.button_bg_bule);
                statusView.setTextColor(context.getResources().getColor(com.zhihu.matisse.R.color.global_blue));
                statusView.setText(listBean.getStatusText());
                break;
            default:
                statusView.setVisibility(View.GONE);
                break;
        }

        updateTimeView.setText(listBean.getCreatetime());
        if(TextUtils.isEmpty(listBean.getBookName())){
            // Clearing the right view keeps a closing bracket from a previous bind from lingering.
            bookNameView.setText("暂无关联作品");
            bookRightView.setText("");
        }else{
            // The brackets are split across two views so the name alone can be cut short. With
            // chapter title "Ch1", the name view shows "《Name" capped at 10 ems and the right view
            // shows "》· Ch1". Without a title the cap is 20 ems and the right view shows only "》".
            bookNameView.setText("《"+listBean.getBookName());
            bookNameView.setMaxEms(!MiscUtils.isEmptyOrNull(listBean.getChaptertitle()) ? 10 : 20);
            bookRightView.setText(!MiscUtils.isEmptyOrNull(listBean.getChaptertitle()) ? "》· " +listBean.getChaptertitle():"》");
        }
    }

}
