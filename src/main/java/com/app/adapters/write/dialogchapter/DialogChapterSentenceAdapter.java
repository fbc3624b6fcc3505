/*
 * Renders the sentences of one dialog chapter as chat rows in a RecyclerView, choosing one of four
 * layouts from each sentence's getRole value. replaceSentences loads the list and drops entries
 * whose op type is "del". updateSentence, insertSentenceBefore and removeSentence find a row by
 * CSTID, or by idx when CSTID is empty, then change the list and notify only that position.
 * Binding a picture sentence whose path does not start with "http" also queues an upload record
 * tied to the chapter passed to the constructor. Bubble and avatar taps are reported through
 * onSentenceLongClick, and taps elsewhere on the row through onSentenceClick.
 */
package com.app.adapters.write.dialogchapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.application.App;
import com.app.beans.write.DialogChapterBean;
import com.app.beans.write.DialogChapterSentenceBean;
import com.app.beans.write.DialogChapterUploadImageResponse;
import com.app.beans.write.DialogNovelRole;
import com.app.database.dao.ChapterRoleDao;
import com.app.update.UploadQueueModel;
import com.app.utils.GsonUtils;
import com.app.utils.ImageLoader;
import com.app.utils.Logger;
import com.app.utils.StringUtils;
import com.app.view.AvatarImage;
import com.app.view.RCView.RCImageView;
import com.app.view.RCView.RCRelativeLayout;
import com.ixlefen.authorapp.R;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DialogChapterSentenceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds only non-deleted sentences. replaceSentences and getSentences return this same list,
     * so a caller's edits change what is shown without any notify call.
     */
    private List<DialogChapterSentenceBean>sentences = new ArrayList<>();

    private Context context;

    /**
     * Supplies CBID, CCID and the local id for the upload records built in uploadPictureIfNeeded.
     */
    private DialogChapterBean chapter;

    OnSentenceClickListener sentenceClickListener;

    public DialogChapterSentenceAdapter(Context context, DialogChapterBean chapter) {
        this.context = context;
        this.chapter = chapter;
    }

    /**
     * Calls no notify method, so the caller must refresh the view. Each bean needs a non-null op
     * type, because equals is called on it.
     */
    public List<DialogChapterSentenceBean> replaceSentences(List<DialogChapterSentenceBean>list){
        sentences.clear();
        for (DialogChapterSentenceBean bean : list){
            if(!bean.getOpType().equals("del")){
                sentences.add(bean);
            }
        }
        return sentences;
    }

    //对话修改
    public void updateSentence(DialogChapterSentenceBean sentenceBean){
        // A null argument is ignored. Without a match the position ends at the list size and
        // nothing is replaced.
        if(sentenceBean == null)return;
        // A row matches by CSTID when it has one, otherwise by idx. E.g. rows [A with CSTID "x", B
        // with empty CSTID and idx 3] and an argument with idx 3: A fails the CSTID compare,
        // position becomes 1, B matches on idx, and index 1 is replaced.
        int position = 0;
        for (DialogChapterSentenceBean bean : sentences){
            if (StringUtils.isEmpty(bean.getCSTID())){
                if (bean.getIdx() == sentenceBean.getIdx())break;
            }else {
                if (bean.getCSTID().equals(sentenceBean.getCSTID()))break;
            }
            position ++;
        }
        if(position >= 0 && position < sentences.size()){
            sentences.set(position,sentenceBean);
            notifyItemChanged(position);
        }
    }

    //刷新对话对应的角色
    public void refreshRole(DialogNovelRole role){
        // Only rows whose CRID equals the role's are rebound, so they redraw with current role
        // data; the list itself is unchanged. Each sentence needs a non-null CRID.
        if(role == null)return;
        for (int i=0;i<sentences.size();i++){
            DialogChapterSentenceBean sentence = sentences.get(i);
            if (sentence.getCRID().equals(role.getCRID()))notifyItemChanged(i);
        }
    }

    //刷新对话信息
    public void refreshSentencesByRole(String newRoleId,String oldRoleId,String chapterId){
        // Both roles are looked up for the chapter only to decide which rows to rebind: a row is
        // notified when its CRID matches a role id that was found. A SQLException is printed and
        // no row is notified.
        ChapterRoleDao dao = new ChapterRoleDao(oldRoleId);
        try {
            DialogNovelRole oldRole = dao.queryRole(oldRoleId, chapterId);
            DialogNovelRole newRole = dao.queryRole(newRoleId,chapterId);

            for (int i=0;i<sentences.size();i++){
                DialogChapterSentenceBean sentence = sentences.get(i);
                if (oldRole != null && sentence.getCRID().equals(oldRoleId) ){
                    notifyItemChanged(i);
                }else if (newRole != null && sentence.getCRID().equals(newRoleId)){
                    notifyItemChanged(i);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void appendSentence(DialogChapterSentenceBean sentenceBean){
        sentences.add(sentenceBean);
        // After add, the last index is the appended row.
        notifyItemInserted(getItemCount()-1);
    }

    /**
     * list needs at least two entries: the row matching list.get(1) is the anchor, and list.get(0)
     * is inserted at the anchor's index, which pushes the anchor down. E.g. with the anchor at 4,
     * the new sentence becomes 4 and the anchor 5. Without a match nothing is inserted.
     */
    public void insertSentenceBefore(List<DialogChapterSentenceBean>list){
        int position = 0;
        for (DialogChapterSentenceBean bean : sentences){
            if (StringUtils.isEmpty(bean.getCSTID())){
                if (bean.getIdx() == list.get(1).getIdx())break;
            }else {
                if (bean.getCSTID().equals(list.get(1).getCSTID()))break;
            }
            position ++;
        }
        if(position >= 0 && position < sentences.size()){
            sentences.add(position,list.get(0));
            notifyItemInserted(position);
        }
    }

    /**
     * Uses the same CSTID-or-idx lookup as updateSentence, so a null argument or no match changes
     * nothing. The logged value is the found index, or the list size when nothing matched.
     */
    public void removeSentence(DialogChapterSentenceBean sentenceBean){
        if(sentenceBean == null)return;
        int position = 0;
        for (DialogChapterSentenceBean bean : sentences){
            if (StringUtils.isEmpty(bean.getCSTID())){
                if (bean.getIdx() == sentenceBean.getIdx())break;
            }else {
                if (bean.getCSTID().equals(sentenceBean.getCSTID()))break;
            }
            position ++;
        }
        Logger.d("delete","delete idx ="+position);
        if(position >= 0 && position < sentences.size()){
            sentences.remove(position);
            notifyItemRemoved(position);
        }
    }

    public List<DialogChapterSentenceBean>getSentences(){
        return sentences;
    }

    @Override
    public int getItemViewType(int position) {
        // Roles "1" to "4" map to view types 1 to 4; any other role gets the default type, which
        // onCreateViewHolder turns into the empty layout. getRole() must be non-null, since
        // switching on a null String throws.
        DialogChapterSentenceBean sentenceBean = sentences.get(position);
        if (sentenceBean != null){
            switch (sentenceBean.getRole()){
                case "1":
                    return 1;
                case "2":
                    return 2;
                case "3":
                    return 3;
                case "4":
                    return 4;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // A role outside "1" to "4" matches no case here, so that row only gets the row click set
        // below.
        DialogChapterSentenceBean sentenceBean = sentences.get(position);
        switch (sentenceBean.getRole()){
            case "1":
                LeftMessageViewHolder leftHolder = (LeftMessageViewHolder) holder;
                // Clears name and text and loads the message_item_error image into the avatar
                // before the new values load, so a recycled holder does not keep showing the
                // previous sentence.
                leftHolder.resetViews();
                leftHolder.nameView.setText( sentenceBean.getNickname() );

                // Content type 1 shows text and type 2 a picture; any other value keeps whatever
                // visibility the recycled holder had.
                if (sentenceBean.getContentType() == 1){
                    leftHolder.contentView.setVisibility(View.VISIBLE);
                    leftHolder.picView.setVisibility(View.GONE);
                    leftHolder.contentView.setText(sentenceBean.getContent());
                }else if (sentenceBean.getContentType() == 2){
                   leftHolder.contentView.setVisibility(View.GONE);
                   leftHolder.picView.setVisibility(View.VISIBLE);
                   ImageLoader.loadImage(context, sentenceBean.getContentPic(), leftHolder.picView,R.mipmap.message_item_error);
                   // Runs on every bind of a picture row, so scrolling back to the row repeats the
                   // upload-queue lookup.
                   uploadPictureIfNeeded(sentenceBean);
                }
                ImageLoader.loadAvatar(context, sentenceBean.getCfmportrait(), leftHolder.avatarView, R.mipmap.icon_default_dialog_role);

                // Captures this bind's sentenceBean but reads getAdapterPosition at tap time, so
                // the reported position follows later inserts and removals.
                leftHolder.bubbleLayout.setOnClickListener(v -> { onLeftBubbleLongClick(sentenceBean,holder.getAdapterPosition(),v); });
                leftHolder.avatarView.setOnClickListener(v -> { onLeftAvatarLongClick(sentenceBean,holder.getAdapterPosition(),v); });
                break;
            case "2":
                RightMessageViewHolder rightHolder = (RightMessageViewHolder) holder;
                rightHolder.resetViews();
                rightHolder.nameView.setText( sentenceBean.getNickname() );

                if (sentenceBean.getContentType() == 1){
                    rightHolder.contentView.setVisibility(View.VISIBLE);
                    rightHolder.picView.setVisibility(View.GONE);
                    rightHolder.contentView.setText(sentenceBean.getContent());
                }else if (sentenceBean.getContentType() == 2){
                    rightHolder.contentView.setVisibility(View.GONE);
                    rightHolder.picView.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(context, sentenceBean.getContentPic(), rightHolder.picView,R.mipmap.message_item_error);
                    uploadPictureIfNeeded(sentenceBean);
                }
                ImageLoader.loadAvatar(context, sentenceBean.getCfmportrait(), rightHolder.avatarView, R.mipmap.icon_default_dialog_role);

                rightHolder.bubbleLayout.setOnClickListener(v -> { onRightBubbleLongClick(sentenceBean,holder.getAdapterPosition(),v); });
                rightHolder.avatarView.setOnClickListener(v -> { onRightAvatarLongClick(sentenceBean,holder.getAdapterPosition(),v); });
                break;
            case "3":
                ImageMessageViewHolder imageHolder = (ImageMessageViewHolder) holder;
                // Only the text is cleared; the picture view keeps its last image until loadImage
                // replaces it for type 2.
                imageHolder.clearContent();

                if (sentenceBean.getContentType() == 1){
                    imageHolder.contentView.setVisibility(View.VISIBLE);
                    imageHolder.picView.setVisibility(View.GONE);
                    imageHolder.contentView.setText(sentenceBean.getContent());
                }else if (sentenceBean.getContentType() == 2){
                   imageHolder.contentView.setVisibility(View.GONE);
                   imageHolder.picView.setVisibility(View.VISIBLE);
                   ImageLoader.loadImage(context, sentenceBean.getContentPic(), imageHolder.picView,R.mipmap.message_item_error);
                   uploadPictureIfNeeded(sentenceBean);
                }

                imageHolder.bubbleLayout.setOnClickListener(v -> { onPictureLongClick(sentenceBean,holder.getAdapterPosition(),v); });
                break;
            case "4":
                // Type 4 rows have no views to fill.
                EmptyMessageViewHolder emptyHolder = (EmptyMessageViewHolder) holder;
                break;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSentenceClick(sentenceBean,holder.getAdapterPosition(),v);
            }
        });
    }

    /**
     * Registered by onBindViewHolder as a plain click handler on the left bubble. It reports the
     * tap through onSentenceLongClick, as the other bubble and avatar handlers below also do.
     */
    private void onLeftBubbleLongClick(DialogChapterSentenceBean sentenceBean,int position,View v){
        if (sentenceClickListener != null){
            sentenceClickListener.onSentenceLongClick(v,sentenceBean,position);
        }
    }

    private void onLeftAvatarLongClick(DialogChapterSentenceBean sentenceBean,int position,View v){
        if (sentenceClickListener != null){
            sentenceClickListener.onSentenceLongClick(v,sentenceBean,position);
        }
    }

    private void onRightBubbleLongClick(DialogChapterSentenceBean sentenceBean,int position,View v){
        if (sentenceClickListener != null){
            sentenceClickListener.onSentenceLongClick(v,sentenceBean,position);
        }
    }

    private void onRightAvatarLongClick(DialogChapterSentenceBean sentenceBean,int position,View v){
        if (sentenceClickListener != null){
            sentenceClickListener.onSentenceLongClick(v,sentenceBean,position);
        }
    }

    private void onPictureLongClick(DialogChapterSentenceBean sentenceBean,int position,View v){
        if (sentenceClickListener != null){
            sentenceClickListener.onSentenceLongClick(v,sentenceBean,position);
        }
    }

    private void onSentenceClick(DialogChapterSentenceBean sentenceBean,int position,View v){
       if (sentenceClickListener != null){
           sentenceClickListener.onSentenceClick(v,sentenceBean,position);
       }
    }

    /**
     * A content path that does not start with "http" is taken as local and queued for upload, so
     * getContentPic must be non-null. The record carries the chapter's CBID, CCID and local id,
     * plus the whole sentence as JSON. Its JSON form is both the key used to look up an existing
     * queue entry and the payload stored in a new one.
     */
    private void uploadPictureIfNeeded(DialogChapterSentenceBean sentenceBean){
        if (!sentenceBean.getContentPic().startsWith("http")) {
            //准备上传图片
            DialogChapterUploadImageResponse imageModel = new DialogChapterUploadImageResponse();
            imageModel.setCBID(chapter.getCBID());
            imageModel.setCCID(chapter.getCCID());
            imageModel.setLocalPic(sentenceBean.getContentPic());
            imageModel.setLCCID(chapter.getId());//对话章本地id
            imageModel.setDialogChapterSentenceStr(GsonUtils.getGson().toJson(sentenceBean));// 句子实体信息
            UploadQueueModel queueModel = UploadQueueModel.queryByUploadStr(
                    GsonUtils.getGson().toJson(imageModel),
                    App.getComponent().getUploadQueueDao()
            );
            // A new queue entry is built only when the lookup returns nothing; either way
            // saveOrUpdate persists it.
            if (queueModel == null) {
                queueModel = new UploadQueueModel(
                        GsonUtils.getGson().toJson(imageModel)
                );
            }
            //加入上传队列
            queueModel.saveOrUpdate(App.getComponent().getUploadQueueDao(),queueModel);
        }
    }

    @Override
    public int getItemCount() {
        return sentences != null ? sentences.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The default branch receives the default view type from getItemViewType, so unknown roles
        // get the empty layout.
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case 1:
                holder = new LeftMessageViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_dialog_chapter_type_one,parent,false));
                break;
            case 2:
                holder = new RightMessageViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_dialog_chapter_type_two,parent,false));
                break;
            case 3:
                holder = new ImageMessageViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_dialog_chapter_type_three,parent,false));
                break;
            case 4:
                holder = new EmptyMessageViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_dialog_chapter_type_four,parent,false));
                break;
            default:
                holder = new EmptyMessageViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_dialog_chapter_type_four,parent,false));
                break;
        }
        return holder;
    }

    public void setOnSentenceClickListener(OnSentenceClickListener listener){
        sentenceClickListener =listener;
    }

    /**
     * onSentenceClick receives taps on the row, and onSentenceLongClick receives taps on a bubble
     * or avatar. position is the adapter position at tap time, which can be
     * RecyclerView.NO_POSITION while the row is being removed.
     */
    public interface OnSentenceClickListener{
        void onSentenceClick(View v, DialogChapterSentenceBean sentence,int position);
        void onSentenceLongClick(View v, DialogChapterSentenceBean sentence,int position);
    }

    /**
     * An inner class, so resetViews can use the adapter's context. The left and right holders look
     * up the same view ids in different layouts.
     */
    class LeftMessageViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        AvatarImage avatarView;
        TextView contentView;
        RCImageView picView;
        RCRelativeLayout bubbleLayout;

        public LeftMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_dialog_chapter_name);
            avatarView = itemView.findViewById(R.id.ai_dialog_chapter_avatar);
            contentView = itemView.findViewById(R.id.tv_dialog_chapter_content);
            picView = itemView.findViewById(R.id.rc_dialog_chapter_content);
            bubbleLayout = itemView.findViewById(R.id.ll_dialog_content);
        }

        public void resetViews(){
            ImageLoader.loadImageResource(context,  R.mipmap.message_item_error, avatarView);
            nameView.setText("");
            contentView.setText("");
        }
    }

    class RightMessageViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        AvatarImage avatarView;
        TextView contentView;
        RCImageView picView;
        RCRelativeLayout bubbleLayout;

        public RightMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_dialog_chapter_name);
            avatarView = itemView.findViewById(R.id.ai_dialog_chapter_avatar);
            contentView = itemView.findViewById(R.id.tv_dialog_chapter_content);
            picView = itemView.findViewById(R.id.rc_dialog_chapter_content);
            bubbleLayout = itemView.findViewById(R.id.ll_dialog_content);
        }

        public void resetViews(){
            ImageLoader.loadImageResource(context,  R.mipmap.message_item_error, avatarView);
            nameView.setText("");
            contentView.setText("");
        }
    }

    class ImageMessageViewHolder extends RecyclerView.ViewHolder{
        TextView contentView;
        RCImageView picView;
        RCRelativeLayout bubbleLayout;

        public ImageMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_dialog_chapter_content);
            picView = itemView.findViewById(R.id.rc_dialog_chapter_content);
            bubbleLayout = itemView.findViewById(R.id.ll_dialog_content);
        }

        public void clearContent(){
            contentView.setText("");
        }
    }

    /**
     * Holds no views and serves role "4" and any unrecognised role.
     */
    class EmptyMessageViewHolder extends RecyclerView.ViewHolder{

        public EmptyMessageViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
