/*
 * Shows novel tags as text rows. setTags swaps in the caller's list and refreshes the view. Each
 * row's tap calls the registered TagSelectListener with the tag and the position it was bound at.
 * The listener has to be set before any tag is tapped, because onSelectTag calls it directly.
 */
package com.app.adapters.write;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.beans.write.NovelTag;
import com.app.utils.Logger;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class TagHorizontalAdapter extends RecyclerView.Adapter<TagHorizontalAdapter.TagViewHolder> {

  private LayoutInflater inflater;
  /**
   * The list starts empty, so the adapter has zero rows before setTags is called.
   */
  List<NovelTag.Tag> tags;
  private TagSelectListener tagSelectListener;

  public TagHorizontalAdapter(Context context) {
    tags = new ArrayList<>();
    this.inflater = LayoutInflater.from(context);
  }

  public void refreshTag(NovelTag.Tag tag) {
    notifyDataSetChanged();
  }

  @Override public void onBindViewHolder(TagViewHolder holder, int position) {
    Logger.info("adapter", "size=" + tags.size());
    holder.bind(tags.get(position), position);
  }

  @Override public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new TagViewHolder(inflater.inflate(R.layout.list_item_tag, parent, false));
  }

  /**
   * The caller's list becomes the adapter's list, not a copy. Later changes to it show up on the
   * next refresh.
   */
  public void setTags(List<NovelTag.Tag> tags   ) {
    this.tags = tags;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return tags.size();
  }

  /**
   * 标签点击回调
   */
  public interface TagSelectListener {
    void onTagSelected(NovelTag.Tag tag, int position);
  }

  public void setOnTagSelectListener(TagSelectListener tagSelectListener) {
    this.tagSelectListener = tagSelectListener;
  }

  public class TagViewHolder extends RecyclerView.ViewHolder {

    int position;
    NovelTag.Tag tag;
    @BindView(R.id.tv_tag_content)
    TextView mTvTagContent;

    public TagViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    public void bind(NovelTag.Tag tag, int position) {
      this.tag = tag;
      // The position stored at bind time is the one onSelectTag reports.
      this.position = position;
      mTvTagContent.setText(tag.getContent());
    }

    @OnClick(R.id.tv_tag_content)
    void onSelectTag() {
      // The tag and position passed on come from this holder's most recent bind.
      tagSelectListener.onTagSelected(tag, position);
    }

  }
}
