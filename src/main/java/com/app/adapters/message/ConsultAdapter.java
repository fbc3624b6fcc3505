/*
 * Lists consult messages, each row showing site name, avatar, date and text, and makes web links
 * in that text open inside the app. A row shows the reply when a reply time exists and otherwise
 * the original message. After the text is set, linkUrls swaps each http or https link span for a
 * span that starts BaseWebViewActivity with the address, replacing the default URLSpan action.
 */
package com.app.adapters.message;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.activity.base.BaseWebViewActivity;
import com.app.adapters.base.RecycleViewAdapter;
import com.app.adapters.base.RecyclerViewHolder;
import com.app.beans.message.Consult;
import com.app.utils.ImageLoadUtils;
import com.app.view.AvatarImage;
import com.app.view.HtmlTextView;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class ConsultAdapter extends RecycleViewAdapter<ConsultAdapter.ViewHolder> {
    private Context context;
    ArrayList<Consult> consults = new ArrayList<>();

    public ConsultAdapter(Context context) {
        this.context = context;
    }

    private void linkUrls(TextView textView) {
        //核心代码，然textview有超链接的功能
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spannable = (Spannable) textView.getText();
            //下面的URLSpan是继承自CharacterStyle、ParcelableSpan
            URLSpan[] spans = spannable.getSpans(0, end, URLSpan.class);
            if (spans.length == 0) {
                return;
            }
            // 循环遍历并使用自己的UrlClickSpan代替原来的URLSpan
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            for (URLSpan span : spans) {
                String url = span.getURL();
                if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
                    // The builder was copied from the text with its spans, so the original URLSpan
                    // is removed before the UrlClickSpan is added over the same range.
                    ssb.removeSpan(span);
                    // Start and end come from the original text, and they match the copy because
                    // the builder holds the same characters in the same places.
                    ssb.setSpan(new UrlClickSpan(context,url), spannable.getSpanStart(span),
                        spannable.getSpanEnd(span), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(ssb);
        }
    }

    /**
     * On a tap, opens the stored address in BaseWebViewActivity under the extra key url, started
     * from the adapter's context.
     */
    class UrlClickSpan extends ClickableSpan {

        private String url;
        private Context context;

        public UrlClickSpan(Context context,String url){
            super();
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, BaseWebViewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    /**
     * Returns null at or past the end, so binding skips that row; a negative position reaches
     * consults.get and throws.
     */
    public Consult getItem(int position) {
        if (consults == null || position >= getItemCount()) {
            return null;
        }
        if (position < consults.size()) {
            return consults.get(position);
        } else {
            return null;
        }
    }


    /**
     * Appends rows and redraws all of them; null input is ignored.
     */
    public void addItems(List<Consult> data) {
        if (data == null) return;
        if(this.consults==null){
            this.consults=new ArrayList<>();
        }
        this.consults.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return consults != null ? consults.size() : 0;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int pos) {
        Consult data = this.getItem(pos);

        if (data != null) {
            viewHolder.siteView.setText(data.getSitename());
            ImageLoadUtils.loadCenterCropImageWithRes(data.getHeadurl(), viewHolder.avatarView, R.drawable.message_item_error);
            // A non-empty reply time selects the reply text; otherwise the send time and original
            // message are shown. The chosen time must hold at least 11 characters, because only
            // its first 11 are shown: a 19-character value is cut to its first 11.
            if(data.getReplyTime()!=null && data.getReplyTime().length()>0) {
                viewHolder.timeView.setText(data.getReplyTime().substring(0, 11));
                viewHolder.contentView.setText(data.getReMessage());
            }
            else {
                viewHolder.timeView.setText(data.getSendTime().substring(0, 11));
                viewHolder.contentView.setText(data.getMessage());
            }
            // Runs on every bind, because the text was just set again for this row and any spans
            // swapped on an earlier bind were replaced along with it.
            linkUrls(viewHolder.contentView);
        }
    }

    @Override
    public ViewHolder buildViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_list_consult_item, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Stores the given list itself, not a copy; it must be an ArrayList at runtime or the cast
     * throws.
     */
    public void replaceItems(List<Consult> consultlist) {
        if (consultlist == null) {
            return;
        }
        this.consults = (ArrayList<Consult>)consultlist;
        notifyDataSetChanged();
    }


    /**
     * Holds the four views of one row, found once at inflation.
     */
    public static class ViewHolder extends RecyclerViewHolder {
        private final TextView siteView;
        private final TextView timeView;
        private final HtmlTextView contentView;
        private final AvatarImage avatarView;

        public ViewHolder(View itemView) {
            super(itemView);
            siteView = (TextView) itemView.findViewById(R.id.tv_receive_consult_site);
            timeView = (TextView) itemView.findViewById(R.id.tv_receive_consult_time);
            contentView = (HtmlTextView) itemView.findViewById(R.id.tv_receive_consult_content);
            avatarView = (AvatarImage) itemView.findViewById(R.id.iv_receive_consult_site);
        }

    }
}
