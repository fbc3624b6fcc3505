/*
 * Renders a message feed in a RecyclerView. Each MessageContentBean row carries a temptype string,
 * and getItemViewType turns it into a numeric view type; onCreateViewHolder and
 * createCustomViewHolder then inflate the matching holder. onBindViewHolder removes the row's old
 * click listener before calling that holder's bind. Holders read shared adapter state: the
 * listener set through setItemClickListener, the messageItem whose guidance list builds the header
 * menu, and the banners list behind the carousel. Whole-row taps go through bindItemClick. Header
 * menu taps can open image or video pickers after storage permission checks, and the video path
 * first fetches config through a request tracked in a CompositeDisposable.
 */
package com.app.adapters.message;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.base.BaseWebViewActivity;
import com.app.activity.web.ScanWebViewActivity;
import com.app.adapters.LoadMoreAdapter;
import com.app.application.App;
import com.app.author.bravelin.activity.BraveLinListActivity;
import com.app.author.modelpage.activity.SendConversationActivity;
import com.app.author.modelpage.activity.SendVPActivity;
import com.app.beans.me.MultiTypeModel;
import com.app.beans.me.UserInfo;
import com.app.beans.message.MessageBanner;
import com.app.beans.message.MessageContentBean;
import com.app.beans.message.MessageItem;
import com.app.beans.message.MessageTypeArray;
import com.app.beans.write.ConfigListBean;
import com.app.commponent.HttpTool;
import com.app.fragment.message.consult.ConsultSendFragment;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.report.EventTracker;
import com.app.utils.DensityUtils;
import com.app.utils.DensityUtils2;
import com.app.utils.GsonUtil;
import com.app.utils.ImageLoadUtils;
import com.app.utils.JumpHelper;
import com.app.utils.Logger;
import com.app.utils.MiscUtils;
import com.app.utils.ShapeUtils;
import com.app.utils.TextUtils2;
import com.app.utils.TimeUtils;
import com.app.utils.WindowUtils;
import com.app.view.AvatarImage;
import com.app.view.HtmlTextView;
import com.app.view.MediumTextView;
import com.app.view.MessageTypeElevenItemView;
import com.app.view.MessageTypeFiveItemView;
import com.app.view.MessageTypeSeventeenItemView;
import com.app.view.RCView.RCImageView;
import com.app.view.banner.AbSlidingPlayView;
import com.app.view.banner.BannerItemClickListener;
import com.app.view.banner.BannerPageListener;
import com.app.view.customview.view.OptionListDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.ixlefen.authorapp.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import app.calendar.DialogUtil;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

/**
 * getItem, updateItem and findByQuestionId cast every element of items to MessageContentBean with
 * no type check, so they expect a list that holds only beans. getItemViewType and onBindViewHolder
 * test with instanceof before casting and do not have that requirement.
 */
public class MessageListNewModeAdapter extends LoadMoreAdapter<MessageContentBean> {

    /**
     * Starts as a freshly constructed MessageItem and is replaced through setMessageItem.
     * HeaderHolder builds its menu from this object's guidance list and lowers its unread total on
     * each menu tap. BannerHolder and HeaderHolder both read its type when they report impressions
     * and clicks.
     */
    private MessageItem messageItem = new MessageItem();
    /**
     * setBanners replaces this reference with the caller's list and does not notify the adapter,
     * so BannerHolder only sees a new list on its next bind. BannerHolder expects at least one
     * entry, because it reports banners.get(0) right after starting playback.
     */
    private List<MessageBanner> banners = new ArrayList<>();
    /**
     * May be null until setItemClickListener is called. Every click path in the holders and in
     * bindItemClick checks it for null first, so taps that arrive before a listener is set are
     * ignored.
     */
    ItemClickListener listener;

    /**
     * onItemClick receives taps on specific child views: reply buttons, select buttons, the left
     * block, and the avatar and name. onItemAction receives whole-row taps and is fired only from
     * bindItemClick. In both cases the tapped view is passed, so one listener can tell the buttons
     * apart.
     */
    public interface ItemClickListener {
        void onItemClick(View view, MessageContentBean dataBean, int position);
        void onItemAction(View view, MessageContentBean messageContentBean, int position);
    }

    public MessageListNewModeAdapter(Activity activity, List<MessageContentBean> items) {
        super(activity, items, false, true);
    }

    public MessageItem getMessageItem() {
        return messageItem;
    }

    /**
     * item点击监听
     */
    void bindItemClick(View view, int position) {
        // RxView.clicks installs its own click listener on the view, so the
        // setOnClickListener(null) in onBindViewHolder or a later subscription replaces it.
        // throttleFirst passes the first tap and drops any others within one second, so a quick
        // double tap fires onItemAction once.
        RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                if (null != listener) {
                    listener.onItemAction(view, getItem(position), position);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 更新item数据
     */
    public void updateItem(MessageContentBean bean) {
        // Replaces the first item whose IDX matches the bean's IDX, compared with ==, and redraws
        // only that row. A null bean, or a bean with no match, leaves the list and the view
        // unchanged.
        if (null == bean) {
            return;
        }
        int position = -1;
        boolean found = false;
        for (MultiTypeModel item : items) {
            // position is incremented before each test, so it equals the index of the item being
            // checked. For example, a match on the third element stops the loop with position at
            // 2. With no match, position ends at size minus one but found stays false.
            position++;
            MessageContentBean itemBean = (MessageContentBean) item;
            if (itemBean.getIDX() == bean.getIDX()) {
                found = true;
                break;
            }
        }
        // found already implies a valid index; the bounds test additionally keeps set within the
        // list. notifyItemChanged redraws just that row instead of the whole list.
        if (found && position >= 0 && position < items.size()) {
            items.set(position, bean);
            notifyItemChanged(position);
        }
    }

    public void setBanners(List<MessageBanner> banners) {
        this.banners = banners;
    }

    /**
     * onBindViewHolder only calls bind on holders of this type. Holders created by LoadMoreAdapter
     * itself are left to super.onBindViewHolder. As a non-static inner class it lets each subclass
     * read activity, listener, banners and messageItem directly.
     */
    abstract class BaseMessageHolder extends RecyclerView.ViewHolder {
        public BaseMessageHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * pos is the adapter position at bind time. Most subclasses capture it in their click
         * handlers and later pass it to getItem.
         */
        abstract void bind(MessageContentBean dataBean, int pos);
    }

    /**
     * in case of 1
     */
    class OneHolder extends BaseMessageHolder {
        /**
         * View type 1. A card with the sender's avatar, a source icon, nickname, book title, and a
         * count followed by its unit text.
         */
        AvatarImage avatar;
        ImageView fromIcon;
        TextView dateView;
        TextView nicknameView;
        TextView bookTitleView;
        TextView countView;
        TextView typeNameView;
        LinearLayout layout;

        public OneHolder(View itemView) {
            super(itemView);
            avatar = (AvatarImage) itemView.findViewById(R.id.ai_avatar);
            fromIcon = (ImageView) itemView.findViewById(R.id.iv_from);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
            bookTitleView = (TextView) itemView.findViewById(R.id.tv_book_title);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            typeNameView = (TextView) itemView.findViewById(R.id.tv_type_name);
            layout = (LinearLayout) itemView.findViewById(R.id.ll_message_one);
        }

        /**
         * clearViews runs first because a recycled holder still shows the previous row's text.
         * Image views are not reset there; each one is overwritten further down in this method.
         */
        @Override
        public void bind(MessageContentBean dataBean, int pos) {
            clearViews();
            ShapeUtils.setRoundRectBackground(layout, 0, 4, R.color.white, R.color.white);
            dateView.setText(TimeUtils.formatShortDateTime(dataBean.getCreatetime()));
            // An empty or null headurl shows the bundled default avatar directly instead of
            // handing an empty address to the image loader.
            if (MiscUtils.isEmptyOrNull(dataBean.getHeadurl())) {
                ImageLoadUtils.showResourceImage(R.drawable.default_avatar, avatar);
            } else {
                ImageLoadUtils.loadCenterCropImageWithRes(dataBean.getHeadurl(), avatar, R.drawable.default_avatar);
            }

            // Only rows with an action get a click subscription. The listener of the row this
            // holder showed before was already removed in onBindViewHolder, so a row without an
            // action ends up with no click at all.
            if (!MiscUtils.isEmptyOrNull(dataBean.getAction())) {
                bindItemClick(itemView, pos);
            }
            nicknameView.setText(dataBean.getNickname());
            bookTitleView.setText(dataBean.getBooktitle());
            if (MiscUtils.isEmptyOrNull(dataBean.getIconimg())) {
                ImageLoadUtils.showResourceImage(R.drawable.message_item_error, fromIcon);
            } else {
                ImageLoadUtils.loadCenterCropImage(dataBean.getIconimg(), fromIcon);
            }
            // A non-empty qty_str wins. Otherwise qty is turned into text by string concatenation;
            // for example, a qty of 5 with no qty_str shows 5.
            countView.setText(!MiscUtils.isEmptyOrNull(dataBean.getQty_str()) ? dataBean.getQty_str() : dataBean.getQty() + "");
            typeNameView.setText(dataBean.getUnit());
        }

        /**
         * Resets text only. Images and click state are set again on every bind.
         */
        public void clearViews() {
            dateView.setText("");
            nicknameView.setText("");
            bookTitleView.setText("");
            countView.setText("");
            typeNameView.setText("");
        }
    }

    /**
     * View type 2. Avatar, source icon, nickname, book name, an optional title, the unformatted
     * create time, the content, and a guide label.
     */
    class TwoHolder extends BaseMessageHolder {
        AvatarImage avatar;
        ImageView fromIcon;
        TextView dateView;
        TextView nicknameView;
        TextView bookNameView;
        TextView titleView;
        TextView contentDateView;
        TextView contentView;
        LinearLayout layout;
        TextView guideText;

        public TwoHolder(View itemView) {
            super(itemView);
            avatar = (AvatarImage) itemView.findViewById(R.id.ai_message_two_head);
            fromIcon = (ImageView) itemView.findViewById(R.id.iv_message_two_from);
            dateView = (TextView) itemView.findViewById(R.id.tv_message_two_date);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_message_two_nickname);
            bookNameView = (TextView) itemView.findViewById(R.id.tv_message_two_book_name);
            titleView = (TextView) itemView.findViewById(R.id.tv_message_two_title);
            contentDateView = (TextView) itemView.findViewById(R.id.tv_message_two_content_date);
            contentView = (TextView) itemView.findViewById(R.id.tv_message_two_content);
            layout = (LinearLayout) itemView.findViewById(R.id.ll_message_two);
            guideText = (TextView) itemView.findViewById(R.id.tv_message_two_guide_text);
        }

        @Override
        public void bind(MessageContentBean dataBean, int pos) {
            clearViews();
            ShapeUtils.setRoundRectBackground(layout, 0, 4, R.color.white, R.color.white);
            dateView.setText(TimeUtils.formatShortDateTime(dataBean.getCreatetime()));
            // Unlike OneHolder, the head URL goes to the loader even when empty, with
            // default_avatar passed as the fallback resource.
            ImageLoadUtils.loadCenterCropImageWithRes(dataBean.getHeadurl(), avatar, R.drawable.default_avatar);
            nicknameView.setText(dataBean.getNickname());
            bookNameView.setText(dataBean.getBooktitle());
            // A non-empty showclick sets the guide label's text; otherwise the label uses the
            // detail string resource. Types 4, 5, 11, 12 and 17 use the same rule.
            guideText.setText((!MiscUtils.isEmptyOrNull(dataBean.getShowclick()) ? dataBean.getShowclick() : activity.getResources().getString(R.string.detail)));
            if (MiscUtils.isEmptyOrNull(dataBean.getIconimg())) {
                ImageLoadUtils.showResourceImage(R.drawable.message_item_error, fromIcon);
            } else {
                ImageLoadUtils.loadCenterCropImage(dataBean.getIconimg(), fromIcon);
            }
            // The title is shown only when it is non-empty; otherwise the view is hidden.
            if (MiscUtils.isEmptyOrNull(dataBean.getTitle())) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(dataBean.getTitle());
            }

            if (!MiscUtils.isEmptyOrNull(dataBean.getAction())) {
                bindItemClick(itemView, pos);
            }
            // This sets the title text again, this time concatenated with an empty string, so a
            // null title becomes the literal text null. Whether that text is visible depends on
            // the visibility set just above.
            titleView.setText(dataBean.getTitle() + "");
            // contentDateView gets createtime as-is, while dateView above shows the short
            // formatted form of the same value.
            contentDateView.setText(dataBean.getCreatetime());
            contentView.setText(dataBean.getContent());
        }

        public void clearViews() {
            nicknameView.setText("");
            bookNameView.setText("");
            titleView.setText("");
            contentDateView.setText("");
            contentView.setText("");
        }
    }

    /**
     * in case of 3
     */
    class ThreeHolder extends BaseMessageHolder {
        /**
         * View type 3. An avatar, a date, and HTML-capable content whose http and https links are
         * rerouted through LinkSpan so that taps stay inside the app.
         */
        AvatarImage avatar;
        TextView dateView;
        HtmlTextView contentView;
        LinearLayout layout;

        public ThreeHolder(View itemView) {
            super(itemView);
            avatar = (AvatarImage) itemView.findViewById(R.id.ai_third_avatar);
            dateView = (TextView) itemView.findViewById(R.id.tv_third_date);
            contentView = (HtmlTextView) itemView.findViewById(R.id.htv_third_content);
            layout = (LinearLayout) itemView.findViewById(R.id.ll_message_three);
        }

        @Override
        public void bind(MessageContentBean dataBean, int pos) {
            clearViews();
            ShapeUtils.setRoundRectBackground(layout, 0, 4, R.color.white, R.color.white);
            dateView.setText(TimeUtils.formatShortDateTime(dataBean.getCreatetime()));
            // Here a missing headurl shows message_item_error in the avatar, not default_avatar as
            // in OneHolder.
            if (!MiscUtils.isEmptyOrNull(dataBean.getHeadurl())) {
                ImageLoadUtils.loadCenterCropImage(dataBean.getHeadurl(), avatar);
            } else {
                ImageLoadUtils.showResourceImage(R.drawable.message_item_error, avatar);
            }
            // Without an action the layout is disabled, and with one enabled again.
            if (!MiscUtils.isEmptyOrNull(dataBean.getAction())) {
                bindItemClick(itemView, pos);
                layout.setEnabled(true);
            } else {
                layout.setEnabled(false);
            }
            // linkifyUrls must run after setText, because it reads the spans back from the view's
            // current text and then replaces that text.
            contentView.setText(dataBean.getContent());
            linkifyUrls(contentView);
        }

        public void clearViews() {
            dateView.setText("");
            contentView.setText("");
        }
    }

    private void linkifyUrls(TextView textView) {
        // The movement method is set before any early return, so the view dispatches taps to
        // clickable spans even when no links are replaced.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        // Plain String text carries no spans, so nothing more is done in that case.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

            if (urls.length == 0) {
                return;
            }

            // The edits go to a copy. Start and end are still read from sp, which keeps the
            // original span after it has been removed from style; reading them from style would
            // fail once the span is gone.
            SpannableStringBuilder style = new SpannableStringBuilder(text);

            for (URLSpan url : urls) {
                String spanUrl = url.getURL();
                // indexOf(...) == 0 works as a prefix test. A mailto address, for example, fails
                // both tests and keeps its URLSpan.
                if (spanUrl.indexOf("http://") == 0 || spanUrl.indexOf("https://") == 0) {
                    LinkSpan linkSpan = new LinkSpan(this.activity, spanUrl);
                    style.removeSpan(url);
                    // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the span's start joins the
                    // span, but text inserted at its end does not.
                    style.setSpan(linkSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(style);
        }
    }

    /**
     * Clickable span that opens ScanWebViewActivity with the link in the url extra. Because it is
     * an inner class, it starts that activity from the adapter's activity.
     */
    class LinkSpan extends ClickableSpan {
        private String url;

        public LinkSpan(Context context, String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(activity, ScanWebViewActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }

    /**
     * in case of 4
     */
    class FourHolder extends BaseMessageHolder {
        /**
         * View type 4. Title, formatted date, content with a server-chosen line limit, a guide
         * label, and an optional wide image.
         */
        RCImageView image;
        TextView titleView;
        TextView dateView;
        TextView contentView;
        LinearLayout layout;
        TextView guideText;

        public FourHolder(@NonNull View itemView) {
            super(itemView);
            image = (RCImageView) itemView.findViewById(R.id.iv_message_four_image);
            titleView = (TextView) itemView.findViewById(R.id.tv_message_four_title);
            dateView = (TextView) itemView.findViewById(R.id.tv_message_four_content_date);
            contentView = (TextView) itemView.findViewById(R.id.tv_message_four_content);
            layout = (LinearLayout) itemView.findViewById(R.id.ll_message_four);
            guideText = (TextView) itemView.findViewById(R.id.tv_message_four_guide_text);
        }

        @Override
        public void bind(MessageContentBean dataBean, int pos) {
            clearViews();
            ShapeUtils.setRoundRectBackground(layout, 0, 4, R.color.white, R.color.white);
            titleView.setText(dataBean.getTitle()); //消息标题
            dateView.setText(TimeUtils.formatShortDateTime(dataBean.getCreatetime())); //消息时间
            // contentLine sets the content's line limit. An empty value means 2 lines; otherwise
            // the text goes to TextUtils2.parseIntOrDefault with Integer.MAX_VALUE as the default.
            // For example, "3" gives 3 lines.
            if (TextUtils.isEmpty(dataBean.getContentLine())) {
                contentView.setMaxLines(2);
            } else {
                contentView.setMaxLines(TextUtils2.parseIntOrDefault(dataBean.getContentLine(), Integer.MAX_VALUE));
            }
            contentView.setText(dataBean.getContent());
            guideText.setText((!MiscUtils.isEmptyOrNull(dataBean.getShowclick()) ? dataBean.getShowclick() : activity.getResources().getString(R.string.detail)));

            // Without an action, the card gets no row click and its layout is disabled. With an
            // action, the layout is enabled again, because a recycled holder may have been
            // disabled by an earlier row.
            if (!MiscUtils.isEmptyOrNull(dataBean.getAction())) {
                bindItemClick(itemView, pos);
                layout.setEnabled(true);
            } else {
                layout.setEnabled(false);
            }
            if (MiscUtils.isEmptyOrNull(dataBean.getHeadurl())) {// 图片地址为空
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                // The image width is the screen width minus 28dp on each side, and its height is
                // half the width. For example, if 28dp converts to 84px on a 1080px-wide screen,
                // the width is 1080 - 168 = 912 and the height is 456.
                int screenLeftWidth = (DensityUtils2.dpToPxInContext(activity, 28) * 2);
                int width = WindowUtils.getScreenSize(activity)[0] - screenLeftWidth;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width / 2);
                // The 12dp margins on the left, right and top are applied in pixels through the
                // activity's display density.
                layoutParams.leftMargin = DensityUtils2.dpToPxInContext(activity, 12);
                layoutParams.rightMargin = DensityUtils2.dpToPxInContext(activity, 12);
                layoutParams.topMargin = DensityUtils2.dpToPxInContext(activity, 12);
                image.setLayoutParams(layoutParams);
                ImageLoadUtils.loadCroppedImageWithRes(dataBean.getHeadurl(), image, R.drawable.ic_banner_default);
            }
        }

        /**
         * Resets text only. Image visibility and size are decided on every bind from headurl.
         */
        public void clearViews() {
            titleView.setText("");
            dateView.setText("");
            contentView.setText("");
        }
    }

    /**
     * in case of 5
     */
    class FiveHolder extends BaseMessageHolder {
        /**
         * View type 5. Date, title, a subtitle from showdesc, a guide label, and one
         * MessageTypeFiveItemView for each entry in datalist.
         */
        TextView dateView;
        TextView titleView;
        TextView subTitleView;
        LinearLayout contentLayout;
        LinearLayout rootLayout;
        TextView guideText;

        public FiveHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_message_five_date);
            titleView = (TextView) itemView.findViewById(R.id.tv_message_five_title);
            subTitleView = (TextView) itemView.findViewById(R.id.tv_message_five_sub_title);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_message_five_content);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_message_five);
            guideText = (TextView) itemView.findViewById(R.id.tv_message_five_guide_text);
        }

        @Override
        public void bind(MessageContentBean dataBean, int pos) {
            // Logs the whole bean as JSON on every bind of this type.
            Logger.info("MessageListNewModeAdapter", "messageType =" + GsonUtil.getGson().toJson(dataBean));
            clearViews();
            ShapeUtils.setRoundRectBackground(rootLayout, 0, 4, R.color.white, R.color.white);
            dateView.setText(TimeUtils.formatShortDateTime(dataBean.getCreatetime()));
            titleView.setText(dataBean.getTitle());
            subTitleView.setText(dataBean.getShowdesc());
            guideText.setText((!MiscUtils.isEmptyOrNull(dataBean.getShowclick()) ? dataBean.getShowclick() : activity.getResources().getString(R.string.detail)));
            if (!MiscUtils.isEmptyOrNull(dataBean.getAction())) {
                bindItemClick(itemView, pos);
                rootLayout.setEnabled(true);
            } else {
                rootLayout.setEnabled(false);
            }
            List<MessageTypeArray> typeArrays = dataBean.getDatalist();
            // The content container is emptied again just before the rebuild, so a recycled row
            // never keeps the previous item's entries.
            contentLayout.removeAllViews();
            // A null datalist leaves the container empty. Each entry adds one item view, and
            // entries appear in list order.
            if (typeArrays != null) {
                for (MessageTypeArray item : typeArrays) {
                    MessageTypeFiveItemView fiveItemView = new MessageTypeFiveItemView(activity);
                    fiveItemView.setDesc(item.getLabel());
                    fiveItemView.setNum(item.getNum());
                    contentLayout.addView(fiveItemView);
                }
            }
        }

        public void clearViews() {
            dateView.setText("");
            titleView.setText("");
            subTitleView.setText("");
            contentLayout.removeAllViews();
        }
    }

    /**
     * in case of 6
     */
    class SixHolder extends BaseMessageHolder {
        /**
         * View type 6. A reply row with avatar, name, the comment and its quoted parent comment,
         * and the original post shown either as text or as a picture.
         */
        AvatarImage avatar;
        ImageView contentImage;
        TextView contentView;
        TextView dateView;
        TextView nameView;
        TextView replyButton;
        TextView replyContentView;
        TextView replyQuoteView;
        TextView replyForYouView;
        LinearLayout leftLayout;

        public SixHolder(@NonNull View itemView) {
            super(itemView);
            avatar = (AvatarImage) itemView.findViewById(R.id.ai_message_six_head);
            contentImage = (ImageView) itemView.findViewById(R.id.iv_message_six_content);
            contentView = (TextView) itemView.findViewById(R.id.tv_message_six_content);
            dateView = (TextView) itemView.findViewById(R.id.tv_message_six_content_date);
            nameView = (TextView) itemView.findViewById(R.id.tv_message_six_name);
            replyButton = (TextView) itemView.findViewById(R.id.tv_message_six_reply);
            replyContentView = (TextView) itemView.findViewById(R.id.tv_message_six_reply_content);
            replyQuoteView = (TextView) itemView.findViewById(R.id.tv_message_six_reply_content_quote);
            replyForYouView = (TextView) itemView.findViewById(R.id.tv_message_six_reply_for_you);
            leftLayout = (LinearLayout) itemView.findViewById(R.id.ll_message_six_left);
        }

        @Override
        public void bind(MessageContentBean dataBean, int pos) {
            resetViews();
            dateView.setText(TimeUtils.formatRelativeTime(dataBean.getCreatetime())); //消息时间
            // getNickname must be non-null, since length() is called on it. A name of more than 10
            // characters, say 11, gets weight 1 and so takes the leftover width of its row. Names
            // of 10 characters or fewer wrap their content with no weight.
            if (dataBean.getNickname().length() > 10) {
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                nameView.setLayoutParams(layoutParam);
            } else {
                LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                nameView.setLayoutParams(layoutParam2);
            }
            // The reply-for-you label shows only when a parent comment is present.
            replyForYouView.setVisibility(MiscUtils.isEmptyOrNull(dataBean.getParentComment()) ? View.GONE : View.VISIBLE);
            nameView.setText(dataBean.getNickname());
            replyContentView.setText(dataBean.getComment());
            replyQuoteView.setText(dataBean.getParentComment());
            contentView.setText(dataBean.getLiveContent());
            // The picture and the text are mutually exclusive. A non-empty pic shows contentImage
            // and hides contentView, while an empty pic shows the text and hides the image. The
            // picture load is started in both cases, with a placeholder resource.
            ImageLoadUtils.loadCenterCropImageWithRes(dataBean.getHeadurl(), avatar, R.drawable.default_avatar);
            ImageLoadUtils.loadCenterCropImageWithRes(dataBean.getPic(), contentImage, R.drawable.rectangle_author_talk_image);
            contentView.setVisibility(MiscUtils.isEmptyOrNull(dataBean.getPic()) ? View.VISIBLE : View.GONE);
            contentImage.setVisibility(MiscUtils.isEmptyOrNull(dataBean.getPic()) ? View.GONE : View.VISIBLE);
            // The left block and the reply button both report onItemClick with the tapped view.
            // These plain listeners are not throttled, unlike the whole-row tap.
            leftLayout.setOnClickListener(v -> {
                if (null != listener) {
                    listener.onItemClick(v, getItem(pos), pos);
                }
            });
            replyButton.setOnClickListener(v -> {
                if (null != listener) {
                    listener.onItemClick(v, getItem(pos), pos);
                }
            });
            // This type binds the row tap whether or not action is set, unlike the card types that
            // check action first.
            bindItemClick(itemView, pos);
        }

        /**
         * Shows the error drawable in the avatar until the real image loads. It also clears the
         * name, reply, quote and date text.
         */
        public void resetViews() {
            ImageLoadUtils.showResourceImage(R.drawable.message_item_error, avatar);
            nameView.setText("");
            replyContentView.setText("");
            replyQuoteView.setText("");
            dateView.setText("");
        }
    }

    /**
     * in case of 7
     */
    class SevenHolder extends BaseMessageHolder {
        /**
         * View type 7. A praise row with one or two avatars, the title as praise text, the quoted
         * parent comment, and the post shown as text or as a picture.
         */
        AvatarImage headOne;
        RCImageView headTwo;
        ImageView contentImage;
        TextView contentView;
        TextView praiseView;
        TextView praiseQuoteView;

        public SevenHolder(@NonNull View itemView) {
            super(itemView);
            headOne = (AvatarImage) itemView.findViewById(R.id.ai_message_seven_head_one);
            headTwo = (RCImageView) itemView.findViewById(R.id.ai_message_seven_head_two);
            contentImage = (ImageView) itemView.findViewById(R.id.iv_message_seven_content);
            contentView = (TextView) itemView.findViewById(R.id.tv_message_seven_content);
            praiseView = (TextView) itemView.findViewById(R.id.tv_message_seven_praise);
            praiseQuoteView = (TextView) itemView.findViewById(R.id.tv_message_seven_praise_quote);
        }

        @Override
        public void bind(MessageContentBean dataBean, int pos) {
            clearPraise();
            ImageLoadUtils.loadCenterCropImageWithRes(dataBean.getAvatar1(), headOne, R.drawable.default_avatar);
            ImageLoadUtils.loadCenterCropImageWithRes(dataBean.getAvatar2(), headTwo, R.drawable.default_avatar);
            ImageLoadUtils.loadCenterCropImageWithRes(dataBean.getPic(), contentImage, R.drawable.rectangle_author_talk_image);
            // The second avatar is hidden when avatar2 is empty, although its load was already
            // started just above.
            headTwo.setVisibility(MiscUtils.isEmptyOrNull(dataBean.getAvatar2()) ? View.GONE : View.VISIBLE);
            praiseView.setText(dataBean.getTitle());
            contentView.setText(dataBean.getLiveContent());
            contentView.setVisibility(MiscUtils.isEmptyOrNull(dataBean.getPic()) ? View.VISIBLE : View.GONE);
            contentImage.setVisibility(MiscUtils.isEmptyOrNull(dataBean.getPic()) ? View.GONE : View.VISIBLE);
            praiseQuoteView.setText(dataBean.getParentComment());
            bindItemClick(itemView, pos);
        }

        public void clearPraise() {
            praiseView.setText("");
            praiseQuoteView.setText("");
        }
    }

    /**
     * in case of 8
     */
    class EightHolder extends BaseMessageHolder {
        /**
         * View type 8. A question row whose title colours the asker part dark, plus either two
         * select buttons or a status text.
         */
        AvatarImage avatar;
        TextView titleView;
        TextView contentView;
        TextView timeView;
        TextView statusView;
        TextView selectOneView;
        TextView selectTwoView;
        LinearLayout selectLayout;
        LinearLayout contentLayout;

        public EightHolder(@NonNull View itemView) {
            super(itemView);
            avatar = (AvatarImage) itemView.findViewById(R.id.ai_message_eight_head);
            titleView = (TextView) itemView.findViewById(R.id.tv_eight_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_eight_content);
            timeView = (TextView) itemView.findViewById(R.id.tv_eight_time);
            statusView = (TextView) itemView.findViewById(R.id.tv_eight_content_status);
            selectOneView = (TextView) itemView.findViewById(R.id.tv_eight_select_one);
            selectTwoView = (TextView) itemView.findViewById(R.id.tv_eight_select_two);
            selectLayout = (LinearLayout) itemView.findViewById(R.id.ll_eight_select);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_eight_content);
        }

        @Override
        public void bind(MessageContentBean dataBean, int pos) {
            // Unlike the other holders, this one uses getAdapterPosition for logging, for click
            // lookups and for the row binding, rather than the pos argument.
            Logger.info("MessageListNewModeAdapter", "bind view =" + getAdapterPosition() + ", content = " + dataBean.getContent());
            resetStatus();
            ImageLoadUtils.loadCenterCropImageWithRes(dataBean.getHeadurl(), avatar, R.drawable.default_avatar);
            // oneText joins nickname, operate and price with single spaces, and title adds a fixed
            // suffix after another space. Only the first oneText.length() characters get the dark
            // colour: if oneText has 10 characters, indices 0 to 9 are coloured and the suffix
            // keeps the view's default colour.
            String oneText = dataBean.getNickname() + " " + dataBean.getOperate() + " " + dataBean.getPrice();
            String title = oneText + " 提问你";
            SpannableString ss = new SpannableString(title);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF1F2226"));
            ss.setSpan(colorSpan, 0, oneText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleView.setText(ss);

            contentView.setText(dataBean.getContent());
            timeView.setText(TimeUtils.formatRelativeTime(dataBean.getCreatetime()));
            // A non-empty status must be numeric, since Integer.parseInt throws
            // NumberFormatException otherwise. An empty status or a status of 0 shows the select
            // buttons; any other number, such as 2, hides them and shows statusText instead.
            if (!MiscUtils.isEmptyOrNull(dataBean.getStatus()) && Integer.parseInt(dataBean.getStatus()) != 0) {
                selectLayout.setVisibility(View.GONE);
                statusView.setText(dataBean.getStatusText());
                statusView.setVisibility(View.VISIBLE);
            } else {
                selectLayout.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
            }
            // Both select buttons resolve their item with getAdapterPosition at tap time. If rows
            // were inserted or removed after binding, the buttons still refer to this row's
            // current index.
            selectOneView.setOnClickListener(v -> {
                if (null != listener) {
                    listener.onItemClick(v, getItem(getAdapterPosition()), getAdapterPosition());
                }

            });
            selectTwoView.setOnClickListener(v -> {
                if (null != listener) {
                    listener.onItemClick(v, getItem(getAdapterPosition()), getAdapterPosition());
                }

            });
            bindItemClick(itemView, getAdapterPosition());
        }

        /**
         * Returns the row to the select-button state, so a recycled holder does not keep an
         * earlier row's status text.
         */
        public void resetStatus() {
            selectLayout.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.GONE);
        }
    }

    /**
     * in case of 9
     */
    class NineHolder extends BaseMessageHolder {
        /**
         * View type 9. A reply row like type 6, with server-set line limits for the comment and
         * the quote, right-hand text, and an optional picture icon.
         */
        AvatarImage avatar;
        TextView nameView;
        TextView replyForYouView;
        TextView replyContentView;
        TextView replyQuoteView;
        TextView dateView;
        TextView replyButton;
        LinearLayout leftLayout;
        ImageView contentIcon;
        TextView contentView;

        public NineHolder(@NonNull View itemView) {
            super(itemView);
            avatar = (AvatarImage) itemView.findViewById(R.id.ai_message_nine_head);
            nameView = (TextView) itemView.findViewById(R.id.tv_message_nine_name);
            replyForYouView = (TextView) itemView.findViewById(R.id.tv_message_nine_reply_for_you);
            replyContentView = (TextView) itemView.findViewById(R.id.tv_message_nine_reply_content);
            replyQuoteView = (TextView) itemView.findViewById(R.id.tv_message_nine_reply_content_quote);
            dateView = (TextView) itemView.findViewById(R.id.tv_message_nine_content_date);
            replyButton = (TextView) itemView.findViewById(R.id.tv_message_nine_reply);
            leftLayout = (LinearLayout) itemView.findViewById(R.id.ll_message_nine_left);
            contentIcon = (ImageView) itemView.findViewById(R.id.iv_message_nine_content);
            contentView = (TextView) itemView.findViewById(R.id.tv_message_nine_content);
        }

        @Override
        public void bind(MessageContentBean dataBean, int pos) {
            resetViews();
            dateView.setText(TimeUtils.formatRelativeTime(dataBean.getCreatetime())); //消息时间
            // Same weight rule as SixHolder: a nickname longer than 10 characters gets weight 1,
            // and getNickname must be non-null.
            if (dataBean.getNickname().length() > 10) {
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                nameView.setLayoutParams(layoutParam);
            } else {
                LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                nameView.setLayoutParams(layoutParam2);
            }
            nameView.setText(dataBean.getNickname());
            replyForYouView.setVisibility(MiscUtils.isEmptyOrNull(dataBean.getParentComment()) ? View.GONE : View.VISIBLE);
            replyContentView.setText(dataBean.getComment());
            // contentLine caps the comment and quoteLine caps the quote. Here an empty value means
            // no cap (Integer.MAX_VALUE), whereas in FourHolder an empty contentLine means 2
            // lines.
            replyContentView.setMaxLines(TextUtils.isEmpty(dataBean.getContentLine()) ? Integer.MAX_VALUE : TextUtils2.parseIntOrDefault(dataBean.getContentLine(), Integer.MAX_VALUE));
            replyQuoteView.setText(dataBean.getParentComment());
            replyQuoteView.setMaxLines(TextUtils.isEmpty(dataBean.getQuoteLine()) ? Integer.MAX_VALUE : TextUtils2.parseIntOrDefault(dataBean.getQuoteLine(), Integer.MAX_VALUE));
            ImageLoadUtils.loadCenterCropImageWithRes(dataBean.getHeadurl(), avatar, R.drawable.default_avatar);
            contentView.setText(dataBean.getRightText()); //右边内容
            ImageLoadUtils.loadCenterCropImageWithRes(dataBean.getPic(), contentIcon, R.drawable.rectangle_author_talk_image);
            // Unlike SixHolder, the right-hand text stays visible whatever pic holds; only the
            // icon's visibility follows pic.
            contentIcon.setVisibility(MiscUtils.isEmptyOrNull(dataBean.getPic()) ? View.GONE : View.VISIBLE);
            // Only the reply button reports onItemClick here. The left block has no listener of
            // its own, so a tap there reaches the row binding.
            replyButton.setOnClickListener(v -> {
                if(null !=listener){
                    listener.onItemClick(v, getItem(pos), pos);
                }
            });
            bindItemClick(itemView, pos);
        }

        public void resetViews() {
        }
    }

    /**
     * in case of 10
     */
    class TenHolder extends BaseMessageHolder {
        /**
         * View type 10. One or two avatars, the content, and a right-hand text that is shown only
         * when it is non-empty.
         */
        AvatarImage headOne;
        RCImageView headTwo;
        TextView contentView;
        TextView rightContentView;

        public TenHolder(@NonNull View itemView) {
            super(itemView);
            headOne = (AvatarImage) itemView.findViewById(R.id.ai_message_ten_head_one);
            headTwo = (RCImageView) itemView.findViewById(R.id.ai_message_ten_head_two);
            contentView = (TextView) itemView.findViewById(R.id.tv_message_ten_content);
            rightContentView = (TextView) itemView.findViewById(R.id.tv_message_ten_content_right);
        }

        @Override
        public void bind(MessageContentBean dataBean, int pos) {
            resetViews();
            ImageLoadUtils.loadCenterCropImageWithRes(dataBean.getAvatar1(), headOne, R.drawable.default_avatar);
            ImageLoadUtils.loadCenterCropImageWithRes(dataBean.getAvatar2(), headTwo, R.drawable.default_avatar);
            headTwo.setVisibility(MiscUtils.isEmptyOrNull(dataBean.getAvatar2()) ? View.GONE : View.VISIBLE);
            contentView.setText(dataBean.getContent());
            // Visibility is set before the text. An empty rightText hides the view, and the view
            // is still given that empty value.
            rightContentView.setVisibility(MiscUtils.isEmptyOrNull(dataBean.getRightText()) ? View.GONE : View.VISIBLE);
            rightContentView.setText(dataBean.getRightText());
            bindItemClick(itemView, pos);
        }

        public void resetViews() {
        }
    }

    /**
     * in case of 11
     */
    class ElevenHolder extends BaseMessageHolder {
        /**
         * View type 11. temptype "11" reaches it through toCustomViewType, and onCreateViewHolder
         * creates it in its own switch. It shows showdesc as the title and the formatted create
         * time as the subtitle, plus one MessageTypeElevenItemView per datalist entry.
         */
        TextView titleView;
        TextView subTitleView;
        LinearLayout contentLayout;
        LinearLayout rootLayout;
        TextView guideText;

        public ElevenHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_message_eleven_title);
            subTitleView = (TextView) itemView.findViewById(R.id.tv_message_eleven_sub_title);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_message_eleven_content);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_message_eleven);
            guideText = (TextView) itemView.findViewById(R.id.tv_message_eleven_guide_text);
        }

        @Override
        public void bind(MessageContentBean dataBean, int pos) {
            clearViews();
            ShapeUtils.setRoundRectBackground(rootLayout, 0, 4, R.color.white, R.color.white);
            titleView.setText(dataBean.getShowdesc());
            subTitleView.setText(TimeUtils.formatShortDateTime(dataBean.getCreatetime()));
            guideText.setText((!MiscUtils.isEmptyOrNull(dataBean.getShowclick()) ? dataBean.getShowclick() : activity.getResources().getString(R.string.detail)));
            // This type binds the row tap only when action is set. It never changes rootLayout's
            // enabled state, unlike types 4, 5, 12 and 17.
            if (!MiscUtils.isEmptyOrNull(dataBean.getAction())) {
                bindItemClick(itemView, pos);
            }
            List<MessageTypeArray> typeArrays = dataBean.getDatalist();
            contentLayout.removeAllViews();
            if (typeArrays != null) {
                for (MessageTypeArray item : typeArrays) {
                    MessageTypeElevenItemView fiveItemView = new MessageTypeElevenItemView(activity);
                    fiveItemView.setDesc(item.getLabel());
                    fiveItemView.setNum(item.getNum());
                    contentLayout.addView(fiveItemView);
                }
            }
        }

        public void clearViews() {
            titleView.setText("");
            subTitleView.setText("");
            guideText.setText("");
            contentLayout.removeAllViews();
        }
    }

    /**
     * in case of 12
     */
    class TwelveHolder extends BaseMessageHolder {
        /**
         * View type 12. Like type 5, except that the subtitle is hidden when showdesc is empty.
         * Its entries also use MessageTypeFiveItemView.
         */
        TextView dateView;
        TextView titleView;
        TextView subTitleView;
        LinearLayout contentLayout;
        LinearLayout rootLayout;
        TextView guideText;

        public TwelveHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_message_twelve_date);
            titleView = (TextView) itemView.findViewById(R.id.tv_message_twelve_title);
            subTitleView = (TextView) itemView.findViewById(R.id.tv_message_twelve_sub_title);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_message_twelve_content);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_message_twelve);
            guideText = (TextView) itemView.findViewById(R.id.tv_message_twelve_guide_text);
        }

        @Override
        public void bind(MessageContentBean dataBean, int pos) {
            clearViews();
            ShapeUtils.setRoundRectBackground(rootLayout, 0, 4, R.color.white, R.color.white);
            dateView.setText(TimeUtils.formatShortDateTime(dataBean.getCreatetime()));
            titleView.setText(dataBean.getTitle());
            // TextUtils.isEmpty treats both null and "" as empty, so either one hides the
            // subtitle.
            subTitleView.setVisibility(TextUtils.isEmpty(dataBean.getShowdesc()) ? View.GONE : View.VISIBLE);
            subTitleView.setText(dataBean.getShowdesc());
            guideText.setText((!MiscUtils.isEmptyOrNull(dataBean.getShowclick()) ? dataBean.getShowclick() : activity.getResources().getString(R.string.detail)));

            if (!MiscUtils.isEmptyOrNull(dataBean.getAction())) {
                bindItemClick(itemView, pos);
                rootLayout.setEnabled(true);
            } else {
                rootLayout.setEnabled(false);
            }
            List<MessageTypeArray> typeArrays = dataBean.getDatalist();
            contentLayout.removeAllViews();
            if (typeArrays != null) {
                for (MessageTypeArray item : typeArrays) {
                    MessageTypeFiveItemView fiveItemView = new MessageTypeFiveItemView(activity);
                    fiveItemView.setDesc(item.getLabel());
                    fiveItemView.setNum(item.getNum());
                    contentLayout.addView(fiveItemView);
                }
            }
        }

        public void clearViews() {
            dateView.setText("");
            titleView.setText("");
            subTitleView.setText("");
            guideText.setText("");
            contentLayout.removeAllViews();
        }
    }

    /**
     * in case of 13
     */
    class ThirteenHolder extends BaseMessageHolder {

        /**
         * View type 13, which toCustomViewType assigns to temptype "15". Shows the title, the
         * from_str source, the content, a count with its unit, and the formatted time.
         */
        TextView titleView;
        TextView fromView;
        TextView timeView;
        TextView contentView;
        TextView countView;
        TextView typeView;
        LinearLayout layout;

        public ThirteenHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_message_thirteen_title);
            fromView = (TextView) itemView.findViewById(R.id.tv_message_thirteen_from);
            timeView = (TextView) itemView.findViewById(R.id.tv_message_thirteen_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_message_thirteen_content);
            countView = (TextView) itemView.findViewById(R.id.tv_message_thirteen_count);
            typeView = (TextView) itemView.findViewById(R.id.tv_message_thirteen_type);
            layout = (LinearLayout) itemView.findViewById(R.id.ll_message_thirteen);
        }

        @Override
        public void bind(MessageContentBean dataBean, int pos) {
            clearViews();
            ShapeUtils.setRoundRectBackground(layout, 0, 4, R.color.white, R.color.white);
            titleView.setText(dataBean.getTitle());
            fromView.setText(dataBean.getFrom_str());
            contentView.setText(dataBean.getContent());
            // Same count rule as OneHolder: a non-empty qty_str wins, and otherwise qty is
            // concatenated into text.
            countView.setText(!MiscUtils.isEmptyOrNull(dataBean.getQty_str()) ? dataBean.getQty_str() : dataBean.getQty() + "");
            typeView.setText(dataBean.getUnit());
            timeView.setText(TimeUtils.formatShortDateTime(dataBean.getCreatetime()));
            if (!MiscUtils.isEmptyOrNull(dataBean.getAction())) {
                bindItemClick(itemView, pos);
            }
        }

        public void clearViews() {
            titleView.setText("");
            fromView.setText("");
            timeView.setText("");
            contentView.setText("");
            countView.setText("");
            typeView.setText("");
        }
    }

    /**
     * in case of 14
     */
    class FourteenHolder extends BaseMessageHolder {
        /**
         * View type 14. Title, description, and a wide image with an optional VIP badge layered
         * over it inside imageContainer.
         */
        RelativeLayout imageContainer;
        RCImageView vipIcon;
        RCImageView image;
        TextView titleView;
        TextView descView;
        LinearLayout layout;

        public FourteenHolder(View itemView) {
            super(itemView);
            imageContainer = (RelativeLayout) itemView.findViewById(R.id.ll_message_fourteen_img);
            vipIcon = (RCImageView) itemView.findViewById(R.id.iv_college_vip);
            image = (RCImageView) itemView.findViewById(R.id.iv_message_fourteen_image);
            titleView = (TextView) itemView.findViewById(R.id.tv_message_fourteen_title);
            descView = (TextView) itemView.findViewById(R.id.tv_message_fourteen_desc);
            layout = (LinearLayout) itemView.findViewById(R.id.ll_message_fourteen);
        }

        @Override
        public void bind(MessageContentBean dataBean, int pos) {
            clearViews();
            ShapeUtils.setRoundRectBackground(layout, 0, 4, R.color.white, R.color.white);
            titleView.setText(dataBean.getTitle());
            descView.setText(dataBean.getShowdesc());
            // The image load starts before the check below, so an empty headurl still reaches the
            // loader, and the image view is then hidden.
            ImageLoadUtils.loadCenterCropImageWithRes(dataBean.getHeadurl(), image, R.drawable.ic_banner_default);
            if (MiscUtils.isEmptyOrNull(dataBean.getHeadurl())) {
                image.setVisibility(View.GONE);
                vipIcon.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                // Same size rule as FourHolder: screen width minus 28dp on each side, and half
                // that for the height. Here the params go on the container so that the badge is
                // laid out together with the image.
                int screenLeftWidth = (DensityUtils2.dpToPxInContext(activity, 28) * 2);
                int width = WindowUtils.getScreenSize(activity)[0] - screenLeftWidth;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width / 2);
                layoutParams.leftMargin = DensityUtils2.dpToPxInContext(activity, 12);
                layoutParams.rightMargin = DensityUtils2.dpToPxInContext(activity, 12);
                layoutParams.topMargin = DensityUtils2.dpToPxInContext(activity, 12);
                imageContainer.setLayoutParams(layoutParams);
                // The badge is considered only when the image is shown; without a headurl both the
                // image and the badge stay hidden.
                if (MiscUtils.isEmptyOrNull(dataBean.getCollegeVipIcon())) {
                    vipIcon.setVisibility(View.GONE);
                } else {
                    vipIcon.setVisibility(View.VISIBLE);
                    ImageLoadUtils.loadCenterCropImage(dataBean.getCollegeVipIcon(), vipIcon);
                }
            }
            if (!MiscUtils.isEmptyOrNull(dataBean.getAction())) {
                bindItemClick(itemView, pos);
            }
        }

        /**
         * Puts ic_banner_default back into the image so a recycled row does not briefly show the
         * previous picture.
         */
        public void clearViews() {
            titleView.setText("");
            descView.setText("");
            ImageLoadUtils.showResourceImage(R.drawable.ic_banner_default, image);
        }
    }

    /**
     * in case of 15
     */
    class FifteenHolder extends BaseMessageHolder {
        /**
         * View type 15, which toCustomViewType assigns to temptype "16". Avatar with a verified
         * icon, nickname, title, date, an HTML description, and the content on a translucent grey
         * box.
         */
        AvatarImage avatar;
        TextView nameView;
        TextView descContentView;
        TextView dateView;
        TextView descView;
        TextView contentView;
        ImageView verifiedIcon;

        public FifteenHolder(@NonNull View itemView) {
            super(itemView);
            avatar = (AvatarImage) itemView.findViewById(R.id.ai_message_fifteen_head);
            nameView = (TextView) itemView.findViewById(R.id.tv_message_fifteen_name);
            descContentView = (TextView) itemView.findViewById(R.id.tv_message_fifteen_desc_content);
            dateView = (TextView) itemView.findViewById(R.id.tv_message_fifteen_date);
            descView = (TextView) itemView.findViewById(R.id.tv_message_fifteen_desc);
            contentView = (TextView) itemView.findViewById(R.id.tv_message_fifteen_content);
            verifiedIcon = (ImageView) itemView.findViewById(R.id.iv_message_fifteen_verified);
        }

        @Override
        public void bind(MessageContentBean dataBean, int pos) {
            clearViews();
            ImageLoadUtils.loadCroppedImageWithRes(dataBean.getHeadurl(), avatar, R.drawable.default_avatar);
            // The verified icon's visibility follows iconimg, while the load on the next line runs
            // in both cases.
            verifiedIcon.setVisibility(MiscUtils.isEmptyOrNull(dataBean.getIconimg()) ? View.GONE : View.VISIBLE);
            ImageLoadUtils.loadCroppedImageCallback(dataBean.getIconimg(), verifiedIcon);
            nameView.setText(dataBean.getNickname());
            descContentView.setText(dataBean.getTitle());
            dateView.setText(TimeUtils.formatShortDateTime(dataBean.getCreatetime()));
            // A non-empty showdesc is parsed with Html.fromHtml, so its markup is rendered. An
            // empty one sets empty text and hides the view.
            descView.setText(MiscUtils.isEmptyOrNull(dataBean.getShowdesc()) ? "" : Html.fromHtml(dataBean.getShowdesc()));
            descView.setVisibility(MiscUtils.isEmptyOrNull(dataBean.getShowdesc()) ? View.GONE : View.VISIBLE);
            // Grey rounded background for the content, with 0.72 passed as the alpha value.
            ShapeUtils.setRoundRectBackgroundWithAlpha(contentView, 1, 4, R.color.gray_2, R.color.gray_2, 0.72d);
            contentView.setText(dataBean.getContent());
            // Avatar and name taps reach the listener only when userAction is non-empty. Otherwise
            // their listeners are cleared.
            if (!MiscUtils.isEmptyOrNull(dataBean.getUserAction())) {
                avatar.setOnClickListener(v -> {
                    if (null != listener) {
                        listener.onItemClick(v, getItem(pos), pos);
                    }
                });
                nameView.setOnClickListener(v -> {
                    if (null != listener) {
                        listener.onItemClick(v, getItem(pos), pos);
                    }
                });
            } else {
                avatar.setOnClickListener(null);
                nameView.setOnClickListener(null);
                // setOnClickListener(null) does not make a view non-clickable again, and a
                // clickable view with no listener still consumes taps. setClickable(false) lets
                // taps on a recycled avatar and name reach the row instead.
                avatar.setClickable(false);
                nameView.setClickable(false);
            }
            if (!MiscUtils.isEmptyOrNull(dataBean.getAction())) {
                bindItemClick(itemView, pos);
            }
        }

        public void clearViews() {
            nameView.setText("");
            descContentView.setText("");
            dateView.setText("");
            descView.setText("");
            contentView.setText("");
        }
    }

    /**
     * in case of 17
     */
    class SeventeenHolder extends BaseMessageHolder {

        /**
         * View type 17. Title, subtitle, a guide label, and a two-column grid filled from
         * datalist.
         */
        TextView titleView;
        TextView subTitleView;
        LinearLayout leftColumn;
        LinearLayout rightColumn;
        LinearLayout rootLayout;
        TextView guideText;

        public SeventeenHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_message_seventeen_title);
            subTitleView = (TextView) itemView.findViewById(R.id.tv_message_seventeen_sub_title);
            leftColumn = (LinearLayout) itemView.findViewById(R.id.ll_message_seventeen_content_left);
            rightColumn = (LinearLayout) itemView.findViewById(R.id.ll_message_seventeen_content_right);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_message_seventeen);
            guideText = (TextView) itemView.findViewById(R.id.tv_message_seventeen_guide_text);
        }

        @Override
        public void bind(MessageContentBean dataBean, int pos) {
            clearViews();
            ShapeUtils.setRoundRectBackground(rootLayout, 0, 4, R.color.white, R.color.white);
            titleView.setText(dataBean.getTitle());
            subTitleView.setText(dataBean.getShowdesc());
            guideText.setText((!MiscUtils.isEmptyOrNull(dataBean.getShowclick()) ? dataBean.getShowclick() : activity.getResources().getString(R.string.detail)));
            if (!MiscUtils.isEmptyOrNull(dataBean.getAction())) {
                bindItemClick(itemView, pos);
                rootLayout.setEnabled(true);
            } else {
                rootLayout.setEnabled(false);
            }

            List<MessageTypeArray> sArray = dataBean.getDatalist();
            leftColumn.removeAllViews();
            rightColumn.removeAllViews();
            if (sArray != null) {
                // Entries alternate between columns by index: even indexes go left and odd indexes
                // go right. Entries 0 and 1 therefore form the first row, 2 and 3 the second, and
                // so on.
                for (int i = 0; i < sArray.size(); i++) {
                    MessageTypeSeventeenItemView seventeenItemView = new MessageTypeSeventeenItemView(activity);
                    seventeenItemView.setDesc(sArray.get(i).getLabel());
                    seventeenItemView.setNum(sArray.get(i).getNum());
                    // items in the last row
                    if (sArray.size() <= 2 || (sArray.size() > 2 && (i == sArray.size() - 1 || i == sArray.size() - 2))) {
                        // The last two indexes drop their divider. With 6 entries, i = 4 and 5
                        // lose it; with 1 or 2 entries, every entry does.
                        seventeenItemView.hideDivider();
                    }
                    if (i % 2 == 0) {
                        leftColumn.addView(seventeenItemView);
                    } else {
                        rightColumn.addView(seventeenItemView);
                    }
                }
            }
        }

        public void clearViews() {
            titleView.setText("");
            subTitleView.setText("");
            guideText.setText("");
            leftColumn.removeAllViews();
            rightColumn.removeAllViews();
        }
    }

    /**
     * in case of 18
     */
    class EighteenHolder extends BaseMessageHolder {
        /**
         * View type 18. A topic or vote card whose body is built in code on every bind.
         * contentType 3 builds the vote layout. Any other value builds a single button that opens
         * SendVPActivity.
         */
        ImageView headImage;
        ImageView typeIcon;
        TextView titleView;
        MediumTextView descView;
        LinearLayout contentLayout;
        LinearLayout rootLayout;

        public EighteenHolder(@NonNull View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.iv_message_eighteen_head);
            typeIcon = (ImageView) itemView.findViewById(R.id.iv_message_type);
            titleView = (TextView) itemView.findViewById(R.id.tv_message_eighteen_title);
            descView = (MediumTextView) itemView.findViewById(R.id.tv_message_eighteen_desc);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_message_eighteen_content);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_message_eighteen);
        }

        @Override
        void bind(MessageContentBean dataBean, int pos) {
            resetViews();
            ShapeUtils.setRoundRectBackground(rootLayout, 0, 4, R.color.white, R.color.white);
            // The title is the nickname followed by a fixed suffix.
            titleView.setText(dataBean.getNickname() + "发起");
            descView.setText(dataBean.getTitle());
            if (!MiscUtils.isEmptyOrNull(dataBean.getAction())) {
                bindItemClick(itemView, pos);
            }
            // In the non-vote branch, the container wraps its content with a 12dp left margin, and
            // the head and type icons use the topic drawables.
            if (dataBean.getContentType() != 3) {
                LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                contentParams.leftMargin = DensityUtils.dpToPx(12);
                contentLayout.setLayoutParams(contentParams);
                ImageLoadUtils.showResourceImage(R.drawable.ic_subtract, headImage);
                ImageLoadUtils.showResourceImage(R.drawable.ic_topic_src, typeIcon);
                TextView label = new TextView(activity);
                label.setPadding(DensityUtils.dpToPx(16), DensityUtils.dpToPx(7), DensityUtils.dpToPx(16), DensityUtils.dpToPx(7));
                ShapeUtils.setRoundRectBackground(label, 0, 35, R.color.blue_6, R.color.blue_6);
                label.setText("发表观点");
                label.setTextColor(Color.WHITE);
                label.setTextSize(12);
                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                labelParams.topMargin = DensityUtils2.dpToPxInContext(activity, 16);
                labelParams.bottomMargin = DensityUtils2.dpToPxInContext(activity, 16);
                label.setLayoutParams(labelParams);
                contentLayout.addView(label);
                // The click handler captures this bind's dataBean. resetViews removes the label on
                // every bind and a new one is created, so no stale handler remains on a recycled
                // row.
                label.setOnClickListener(v -> {
                    openSendPage(dataBean, v);
                });
            } else {
                ImageLoadUtils.showResourceImage(R.drawable.ic_vote_vert, headImage);
                ImageLoadUtils.showResourceImage(R.drawable.ic_vote_src, typeIcon);
                LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                contentLayout.setGravity(Gravity.CENTER);
                contentParams.leftMargin = DensityUtils.dpToPx(12);
                contentParams.rightMargin = DensityUtils.dpToPx(12);
                contentLayout.setLayoutParams(contentParams);
                // Without voteInfo, the vote branch adds no children and the card shows only its
                // title, description and icons.
                if (dataBean.getVoteInfo() != null) {
                    if (dataBean.getVoteInfo().getVoteOptions() != null) {
                        // Exactly 2 options use the inflated two-sided layout with one colour for
                        // each side. 3 or 4 options are each listed as a centred text. More than 4
                        // show options 0 to 2 plus a fourth text in blue_3 with a fixed label;
                        // with 6 options, for example, options 3 to 5 are replaced by that label.
                        // 0 or 1 option adds no option views.
                        if (dataBean.getVoteInfo().getVoteOptions().size() == 2) {
                            // Inflated with a null parent, so the root's layout params come from
                            // voteItemParams, which are set before the view is added.
                            LinearLayout voteItem = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.list_item_message_type_eighteen_vote_item, null);
                            LinearLayout.LayoutParams voteItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            ShapeUtils.setRoundedStrokeBackground(voteItem.findViewById(R.id.view_pk_left_left), 0, 16, 0, 16, 0, R.color.color_F86857, R.color.color_F86857);
                            ShapeUtils.setRoundedStrokeBackground(voteItem.findViewById(R.id.view_pk_right_right), 0, 0, 16, 0, 16, R.color.color_2782F2, R.color.color_2782F2);
                            voteItemParams.topMargin = DensityUtils.dpToPx(12);
                            TextView leftTextView = voteItem.findViewById(R.id.tv_option_left);
                            TextView rightTextView = voteItem.findViewById(R.id.tv_option_right);
                            leftTextView.setText(dataBean.getVoteInfo().getVoteOptions().get(0).getOption());
                            rightTextView.setText((dataBean.getVoteInfo().getVoteOptions().get(1).getOption()));
                            voteItem.setLayoutParams(voteItemParams);
                            contentLayout.addView(voteItem);
                        } else if (dataBean.getVoteInfo().getVoteOptions().size() > 2 && dataBean.getVoteInfo().getVoteOptions().size() <= 4) {
                            for (int i = 0; i < dataBean.getVoteInfo().getVoteOptions().size(); i++) {
                                TextView textView = new TextView(activity);
                                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                ShapeUtils.setRoundRectBackground(textView, 0.5f, 25, R.color.gray_4, R.color.white);
                                textView.setPadding(0, DensityUtils.dpToPx(9), 0, DensityUtils.dpToPx(9));
                                textView.setGravity(Gravity.CENTER);
                                textParams.topMargin = DensityUtils2.dpToPxInContext(activity, 12);
                                textView.setLayoutParams(textParams);
                                textView.setTextSize(14);
                                textView.setTextColor(activity.getResources().getColor(R.color.gray_6));
                                textView.setText(dataBean.getVoteInfo().getVoteOptions().get(i).getOption());
                                contentLayout.addView(textView);
                            }
                        } else if (dataBean.getVoteInfo().getVoteOptions().size() > 4) {
                            for (int i = 0; i < 4; i++) {
                                TextView textView = new TextView(activity);
                                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                ShapeUtils.setRoundRectBackground(textView, 0.5f, 25, R.color.gray_4, R.color.white);
                                textView.setPadding(0, DensityUtils.dpToPx(9), 0, DensityUtils.dpToPx(9));
                                textView.setGravity(Gravity.CENTER);
                                textParams.topMargin = DensityUtils2.dpToPxInContext(activity, 12);
                                textView.setLayoutParams(textParams);
                                textView.setTextSize(14);
                                textView.setTextColor(activity.getResources().getColor(i == 3 ? R.color.blue_3 : R.color.gray_6));
                                textView.setText(i == 3 ? "更多选项" : dataBean.getVoteInfo().getVoteOptions().get(i).getOption());
                                contentLayout.addView(textView);
                            }
                        }
                    }
                    // The join text is added whenever voteInfo exists and the text is non-empty,
                    // even when the options list is null.
                    if (!MiscUtils.isEmptyOrNull(dataBean.getVoteInfo().getJoinFmtText())) {
                        TextView textView = new TextView(activity);
                        textView.setText(dataBean.getVoteInfo().getJoinFmtText());
                        textView.setTextColor(activity.getResources().getColor(R.color.gray_4));
                        textView.setTextSize(12);
                        // These 4-unit paddings are raw pixels, while the margins below are
                        // converted from dp.
                        textView.setPadding(0, 4, 0, 4);
                        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        textParams.topMargin = DensityUtils2.dpToPxInContext(activity, 12);
                        textParams.bottomMargin = DensityUtils2.dpToPxInContext(activity, 16);
                        textView.setLayoutParams(textParams);
                        contentLayout.addView(textView);
                    }
                }
            }
        }

        /**
         * Opens SendVPActivity with article_type "1", the message's messid as caid, its title as
         * article_title, and IS_NEED_ENTER_DETAIL set to false.
         */
        private void openSendPage(MessageContentBean dataBean, View v) {
            Intent intent = new Intent(activity, SendVPActivity.class);
            intent.putExtra("article_type", "1");
            intent.putExtra("caid", dataBean.getMessid());
            intent.putExtra("article_title", dataBean.getTitle());
            intent.putExtra("IS_NEED_ENTER_DETAIL", false);
            activity.startActivity(intent);
        }

        /**
         * Clears contentLayout because bind adds children on every call; without this, the labels
         * and vote options of earlier binds would pile up.
         */
        public void resetViews() {
            ImageLoadUtils.showResourceImage(R.drawable.message_item_error, headImage);
            titleView.setText("");
            descView.setText("");
            contentLayout.removeAllViews();
        }
    }

    /**
     * in case of 1001 (banner)
     */
    class BannerHolder extends BaseMessageHolder {

        /**
         * View type 1001. An auto-playing AbSlidingPlayView filled from the adapter-level banners
         * list rather than from the row's bean.
         */
        AbSlidingPlayView banner;

        public BannerHolder(@NonNull View itemView) {
            super(itemView);
            banner = (AbSlidingPlayView) itemView.findViewById(R.id.apv_banner);
        }

        @Override
        public void bind(MessageContentBean dataBean, int pos) {
            // Stops playback and removes the pages first, so a rebind starts from an empty
            // carousel instead of adding pages to the old set.
            clearBanner();
            banner.setPlayType(1);
            banner.setSleepTime(3000);
            //初始化banner图片
            for (int i = 0; i < banners.size(); i++) {
                // One page is inflated per banner, with a null parent, and its image is loaded
                // with ic_banner_default as the fallback.
                View view = LayoutInflater.from(activity).inflate(R.layout.banner_item, null);
                RCImageView imageView = (RCImageView) view.findViewById(R.id.pic_item);
                ImageLoadUtils.loadImageWithRes(banners.get(i).getRpic(), imageView, R.drawable.ic_banner_default);
                // Each image is the screen width minus 32dp wide and keeps a 1080:325 shape.
                // Assuming 16dp converts to 48px on a 1080px screen, mw = 1080 - 96 = 984, mk =
                // 984 / 1080 ≈ 0.911, and newHight = (int)(325 × 0.911) = 296.
                int mw = WindowUtils.getScreenSize(activity)[0] - DensityUtils2.dpToPxInContext(activity, 16 * 2);
                float mh = 325.f;
                float ky = 1080.f;
                float mk = mw / ky;
                int newHight = (int) (mh * mk);
                Logger.debug("pix", mk + ";" + mw + ";" + newHight);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, newHight);
                layoutParams.leftMargin = DensityUtils2.dpToPxInContext(activity, 16);
                layoutParams.rightMargin = DensityUtils2.dpToPxInContext(activity, 16);
                imageView.setLayoutParams(layoutParams);
                banner.addView(view);

                // At position 0 the banner gets 16dp of padding above and below and a height of
                // newHight plus 32dp. At any other position it gets only 16dp of bottom padding
                // and a height of newHight plus 16dp. These params are set again on each loop pass
                // with the same values.
                if (getAdapterPosition() == 0) {
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, newHight + DensityUtils2.dpToPxInContext(activity, 16 * 2));
                    banner.setPadding(0, DensityUtils2.dpToPxInContext(activity, 16), 0, DensityUtils2.dpToPxInContext(activity, 16));
                } else {
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, newHight + DensityUtils2.dpToPxInContext(activity, 16));
                    banner.setPadding(0, 0, 0, DensityUtils2.dpToPxInContext(activity, 16));
                }
                banner.setLayoutParams(layoutParams);
            }
            // Each page selection reports an impression for that banner's idx. paramInt is used
            // directly as an index into banners.
            banner.setOnPageChangeListener(new BannerPageListener() {

                @Override
                public void onPageSelected(int paramInt) {
                    //上报埋点
                    EventTracker.reportImpressionExtra("messagedetail", "type", messageItem.getType(), "banner", banners.get(paramInt).getIdx());
                }
            });
            // After playback starts, one impression for banner 0 is reported here. That is why at
            // least one banner must be present when this holder binds.
            banner.startPlay();
            EventTracker.reportImpressionExtra("messagedetail", "type", messageItem.getType(), "banner", banners.get(0).getIdx());
            // A banner tap first reports a page event, then opens the banner's rurl through
            // JumpHelper in mode 1.
            banner.setOnItemClickListener(new BannerItemClickListener() {
                @Override
                public void onItemClick(int paramInt) {
                    EventTracker.reportPageExtra("messagedetail", "type", messageItem.getType(), "banner", banners.get(paramInt).getIdx());
                    JumpHelper jumpHelper = new JumpHelper(activity);
                    jumpHelper.setUrl(banners.get(paramInt).getRurl());
                    jumpHelper.setMode(1);
                    jumpHelper.jump();
                }
            });
            banner.setVisibility(View.VISIBLE);
        }

        public void clearBanner() {
            banner.stopPlay();
            banner.removeAllViews();
        }
    }

    /**
     * in case of 1000 (header)
     */
    class HeaderHolder extends BaseMessageHolder {

        /**
         * View type 1000. A row of equally weighted menu items, one per guidance entry in
         * messageItem, each with an icon, a name and an unread badge.
         */
        LinearLayout menuLayout;

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            menuLayout = (LinearLayout) itemView.findViewById(R.id.ll_message_menu);
        }

        @Override
        public void bind(MessageContentBean dataBean, int pos) {
            clearMenu();
            // The menu is rebuilt from scratch on every bind, after clearMenu has emptied
            // menuLayout.
            for (int i = 0; i < messageItem.getGuidance().size(); i++) {
                MessageItem.GuidanceBean guidance = messageItem.getGuidance().get(i);
                LinearLayout menuItem = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_message_menu, null);
                // Width 0 with weight 1 splits the row evenly; with 4 entries, for example, each
                // takes a quarter of the width.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                menuItem.setLayoutParams(layoutParams);
                ImageView verifiedIcon = (ImageView) menuItem.findViewById(R.id.iv_menu);
                ImageLoadUtils.loadCenterCropImage(guidance.getIcoimg(), verifiedIcon);
                TextView menuNameText = (TextView) menuItem.findViewById(R.id.tv_menu);
                menuNameText.setText(guidance.getName());
                RelativeLayout countLayout = (RelativeLayout) menuItem.findViewById(R.id.rl_unread_count);
                // Two badges are used. Counts from 1 to 99 show the number. Counts above 99 show
                // the second badge with the fixed text 99+. Zero or a negative count shows neither
                // badge.
                countLayout.setVisibility(guidance.getUnreadCount() > 0 && guidance.getUnreadCount() <= 99 ? View.VISIBLE : View.GONE);
                TextView countText = (TextView) menuItem.findViewById(R.id.tv_unread_count);
                countText.setText(guidance.getUnreadCount() + "");
                RelativeLayout countLayout1 = (RelativeLayout) menuItem.findViewById(R.id.rl_unread_count1);
                countLayout1.setVisibility(guidance.getUnreadCount() > 99 ? View.VISIBLE : View.GONE);
                TextView count1Text = (TextView) menuItem.findViewById(R.id.tv_unread_count1);
                count1Text.setText("99+");
                // Menu taps are throttled to one per second, like row taps in bindItemClick.
                RxView.clicks(menuItem).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object value) {
                        EventTracker.trackClick("ZJ_B_" + guidance.getMenuid());
                        Uri uri = Uri.parse(guidance.getAction());
                        String action = guidance.getAction();
                        EventTracker.reportPageExtra("messagedetail", "type", messageItem.getType(), "menu", guidance.getMenuid());
                        // When the action contains both ? and type, it is cut at the first ? for
                        // the comparisons below, and the guidance's type is set from the type
                        // query parameter. An action of the form path?type=2, for example, is
                        // compared as path, and the guidance type becomes 2.
                        if (action.contains("?") && action.contains("type")){
                            action = guidance.getAction().substring(0, guidance.getAction().indexOf("?"));
                            guidance.setType(uri.getQueryParameter("type"));
                        }
                        // For the map scheme, the intent action is built from the full action,
                        // query included: the scheme prefix is dropped and slashes become dots.
                        // The intent carries ConsultSendFragment's class name and a url of HBSTAT
                        // followed by an empty dateId parameter.
                        if ("map".equals(uri.getScheme())) {
                            Intent intent = new Intent();
                            intent.setAction(guidance.getAction().replace(uri.getScheme() + "://", "").replace("/", "."));
                            intent.putExtra(
                                    "FragmentActivity.FRAGMENT_NAME", ConsultSendFragment.class.getName()
                            );
                            intent.putExtra("url", HttpTool.Url.HBSTAT.toString()+ "?dateId=");
                            activity.startActivity(intent);
                        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                            Intent intent = new Intent(activity, BaseWebViewActivity.class);
                            intent.putExtra("url", uri.toString());
                            activity.startActivity(intent);
                        } else if ("authorapp://message/addMiddlePage".equals(action)) {
                            showMediaPicker();
                        } else if ("authorapp://message/middlePageList".equals(action)) {
                            Intent intent = new Intent(activity, BraveLinListActivity.class);
                            activity.startActivity(intent);
                        } else if ("authorapp://message/articleTopic/addArticle".equals(action)) {
                            Intent intent = new Intent(activity, SendConversationActivity.class);
                            activity.startActivity(intent);
                        } else if ("authorapp".equals(uri.getScheme())) {
                            Intent intent = new Intent();
                            intent.setAction(action.replace("://", ".")
                                    .replace("/", ".")
                                    .replace("/", "."));
                            intent.putExtra("MESSAGE_GUIDANCE", GsonUtil.getGson().toJson(guidance));
                            intent.putExtra("GUID", UserInfo.getYwguid(App.getInstance()));
                            activity.startActivity(intent);
                        }
                        // After every tap, even one whose scheme matched nothing above, both
                        // badges are hidden. The entry's count is then subtracted from the item's
                        // total and zeroed: a total of 12 and an entry count of 5 leave 7 and 0.
                        // setMessageItem is handed the same instance.
                        countLayout.setVisibility(View.GONE);
                        countLayout1.setVisibility(View.GONE);
                        messageItem.setUnreadCount(messageItem.getUnreadCount()-guidance.getUnreadCount());
                        guidance.setUnreadCount(0);
                        setMessageItem(messageItem);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
                // An impression is reported for each menu entry every time the header binds.
                EventTracker.reportImpressionExtra("messagedetail", "type", messageItem.getType(), "menu", guidance.getMenuid());
                menuLayout.addView(menuItem);
            }
        }

        public void clearMenu() {
            menuLayout.removeAllViews();
        }
    }

    /**
     * in case of 1002 (empty)
     */
    class EmptyHolder extends BaseMessageHolder {

        /**
         * View type 1002 shows its inflated layout as-is; bind has nothing to fill.
         */
        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bind(MessageContentBean dataBean, int pos) {

        }
    }

    /**
     * Offers an image option and a video option. The image option dismisses the dialog at once,
     * while the video option dismisses it only after its config request succeeds. The dialog is
     * shown only while the activity is not finishing.
     */
    private void showMediaPicker() {
        OptionListDialog dialog = new OptionListDialog(activity);
        dialog.addOption(OptionListDialog.createSimpleOption(R.drawable.ic_image_vert, activity.getString(R.string.image), 0, "", () -> {
            onPickImageClick(dialog);
        }));
        dialog.addOption(OptionListDialog.createSimpleOption(R.drawable.ic_play_vert, activity.getString(R.string.video), 0, "", () -> {
            onPickVideoClick(dialog);
        }));
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    private void onPickImageClick(OptionListDialog dialog) {
        EventTracker.trackClick("ZJ_B45");
        // Both storage permissions must already be granted to open the picker directly. Otherwise
        // a non-cancelable explanation dialog appears first, and its button starts the runtime
        // request in onStorageDialogClick.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openImagePicker();
        } else {
                new AlertDialog.Builder(activity)
                        .setTitle("开启存储空间权限")
                        .setCancelable(false)
                        .setMessage("为了正常存储和读取图片文档，我们将征求你的同意来获取系统权限")
                        .setPositiveButton("知道了", (dialog1, which) -> onStorageDialogClick(dialog1, which))
                        .show();
        }
        dialog.dismiss();
    }

    /**
     * Single-image picker with camera capture, which stores photos under a bravelin directory
     * through a FileProvider authority. Matisse returns the result to the activity's
     * onActivityResult with request code 3555.
     */
    private void openImagePicker() {
        Matisse
                .from(activity)
                .choose(MimeType.ofImage(), true)
                .countable(false)
                .maxSelectable(1)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.ixlefen.authorapp.fileprovider", "bravelin"))
                .gridExpectedSize(DensityUtils2.dpToPxInContext(activity, 120))
                .restrictOrientation(SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showSingleMediaType(true)
                .originalEnable(false)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .forResult(3555);
    }

    /**
     * A grant opens the image picker. A refusal does not open it and instead passes the settings
     * hint text to DialogUtil.showTip.
     */
    private void onStoragePermissionResult(Boolean granted) throws Exception {
        if (granted) {
            openImagePicker();
        } else {
            DialogUtil.showTip(activity, "请前往设置打开存储权限，否则将无法使用发彩蛋章功能。");
        }
    }

    /**
     * RxPermissions requests both permissions together and emits a single Boolean, true only when
     * every requested permission was granted.
     */
    private void onStorageDialogClick(DialogInterface dialog, int which) {
        new RxPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(o -> {
                    onStoragePermissionResult(o);
                });
    }

    /**
     * Single-video picker whose size and duration limits come from the fetched bravelin config. It
     * shares request code 3555 with the image picker.
     */
    private void openVideoPicker(ConfigListBean o) {
        // Unlike the image picker, this one has no camera capture, and it allows a larger original
        // size of 200.
        Matisse
                .from(activity)
                .choose(MimeType.ofVideo(), true)
                .countable(false)
                .maxSelectable(1)
                .gridExpectedSize(DensityUtils2.dpToPxInContext(activity, 120))
                .restrictOrientation(SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showSingleMediaType(true)
                .originalEnable(false)
                .maxOriginalSize(200)
                .autoHideToolbarOnSingleTap(true)
                .vedioLimitSto(o.getBraveLinConf().getVedioLimitSto())
                .vedioLimitTime(o.getBraveLinConf().getVedioLimitTime())
                .forResult(3555);
    }

    /**
     * Fetches the app config first, because openVideoPicker needs the BraveLinConf limits. The
     * result is handled on the main thread. The subscription goes into disposable, and
     * cancelRequests disposes that composite after a success or a server error, so addRequest
     * builds a new composite for the next tap.
     */
    private void onPickVideoClick(OptionListDialog dialog) {
        EventTracker.trackClick("ZJ_B46");
        addRequest(RetrofitClient.getInstance().getAppConfigApi().getConfList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse<ConfigListBean>>() {
                    @Override
                    public void accept(HttpResponse<ConfigListBean> configListBeanHttpResponse) throws Exception {
                        // The same both-permissions check as the image path, but made only after
                        // the config has arrived, so the picker always opens with fetched limits.
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            openVideoPicker(configListBeanHttpResponse.getResults());
                        } else {
                                new AlertDialog.Builder(activity)
                                        .setTitle("开启存储空间权限")
                                        .setCancelable(false)
                                        .setMessage("为了正常存储和读取图片文档，我们将征求你的同意来获取系统权限")
                                        .setPositiveButton("知道了", (dialog12, which) -> {
                                            // The permission result is handed to
                                            // onPermissionResult together with the already fetched
                                            // response, so a grant does not fetch the config
                                            // again.
                                            new RxPermissions(activity)
                                                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                                    .subscribe(o -> onPermissionResult(configListBeanHttpResponse, o));
                                        })
                                        .show();
                        }
                        // Runs as soon as the dialog is queued. The permission request is a
                        // separate subscription outside disposable, so disposing the composite
                        // does not cancel it.
                        cancelRequests();
                        dialog.dismiss();
                    }
                }, new ApiErrorCallback() {
                    @Override
                    public void onServerError(ServerException se) {
                        // On a server error, only the request is disposed. The option dialog stays
                        // open, and no picker or permission dialog appears.
                        cancelRequests();
                    }
                }));
    }

    /**
     * A grant opens the video picker with the config already fetched. A refusal passes the same
     * settings hint to DialogUtil.showTip.
     */
    private void onPermissionResult(HttpResponse<ConfigListBean> o, Boolean o1) throws Exception {
        // The second argument is the combined grant flag emitted by RxPermissions for both storage
        // permissions.
        if (o1) {
            openVideoPicker(o.getResults());
        } else {
            DialogUtil.showTip(activity, "请前往设置打开存储权限，否则将无法使用发彩蛋章功能。");
        }
    }

    /**
     * Creates holders for view types outside 1 to 11. It returns null for any unlisted type, so
     * onCreateViewHolder can fall back to LoadMoreAdapter.
     */
    private RecyclerView.ViewHolder createCustomViewHolder(int type, ViewGroup parent) {
        switch (type) {
            case 12:
                return new TwelveHolder(inflater.inflate(R.layout.list_item_message_type_twelve, parent, false));
            case 13:
                return new ThirteenHolder(inflater.inflate(R.layout.list_item_message_type_thirteen, parent, false));
            case 14:
                return new FourteenHolder(inflater.inflate(R.layout.list_item_message_type_fourteen, parent, false));
            case 15:
                return new FifteenHolder(inflater.inflate(R.layout.list_item_message_type_fifteen, parent, false));
            case 17:
                return new SeventeenHolder(inflater.inflate(R.layout.list_item_message_type_seventeen, parent, false));
            case 18:
                return new EighteenHolder(inflater.inflate(R.layout.list_item_message_type_eighteen, parent, false));

            case 1000:
                return new HeaderHolder(inflater.inflate(R.layout.list_item_message_type_header, parent, false));
            case 1001:
                return new BannerHolder(inflater.inflate(R.layout.list_item_message_type_banner, parent, false));
            case 1002:
                return new EmptyHolder(inflater.inflate(R.layout.list_item_message_type_empty, parent, false));
        }
        return null;
    }

    /**
     * Maps temptype strings that getItemViewType does not handle itself. Two codes shift: "15"
     * becomes view type 13 (ThirteenHolder) and "16" becomes 15 (FifteenHolder). "13" has no entry
     * and returns -1, as does any unknown code.
     */
    private int toCustomViewType(String temptype) {
        switch (temptype) {
            case "11":
                return 11;
            case "12":
                return 12;
            case "14":
                return 14;
            case "15":
                return 13;
            case "16":
                return 15;
            case "17":
                return 17;
            case "18":
                return 18;
            case "1000":
                return 1000;
            case "1001":
                return 1001;
            case "1002":
                return 1002;
        }
        return -1;
    }

    /**
     * Beans with temptype "1" to "10" map to the same number, and other codes go through
     * toCustomViewType. Items that are not beans, and codes that map to -1, get the base adapter's
     * type. temptype must be non-null, since a switch on a null String throws
     * NullPointerException.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof MessageContentBean) {
            MessageContentBean dataBean = ((MessageContentBean) items.get(position));
            switch (dataBean.getTemptype()) {
                case "1":
                    return 1;
                case "2":
                    return 2;
                case "3":
                    return 3;
                case "4":
                    return 4;
                case "5":
                    return 5;
                case "6":
                    return 6;
                case "7":
                    return 7;
                case "8":
                    return 8;
                case "9":
                    return 9;
                case "10":
                    return 10;
                default:
                    if (toCustomViewType(dataBean.getTemptype()) != -1) {
                        return toCustomViewType(dataBean.getTemptype());
                    }
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The base bind runs for every row before the bean-specific work below.
        super.onBindViewHolder(holder, position);
        if (holder instanceof BaseMessageHolder) {
            // The cast happens only after the instanceof check on the holder, so rows that use the
            // base adapter's own holders are never cast here.
            MessageContentBean dataBean = (MessageContentBean) items.get(position);
            if (dataBean == null) {
                return;
            }
            Logger.info("MessageListNewModeAdapter", "on bind view holder, position =" + position);
            // A row without an action sets no click, so the one of the row that this holder showed
            // before is taken off first.
            holder.itemView.setOnClickListener(null);
            ((BaseMessageHolder) holder).bind(dataBean, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1 to 11 are created here. Other types go to createCustomViewHolder, and anything
        // that returns null there goes to the base adapter.
        switch (viewType) {
            case 1:
                return new OneHolder(inflater.inflate(R.layout.list_item_message_type_one, parent, false));
            case 2:
                return new TwoHolder(inflater.inflate(R.layout.list_item_message_type_two, parent, false));
            case 3:
                return new ThreeHolder(inflater.inflate(R.layout.list_item_message_type_three, parent, false));
            case 4:
                return new FourHolder(inflater.inflate(R.layout.list_item_message_type_four, parent, false));
            case 5:
                return new FiveHolder(inflater.inflate(R.layout.list_item_message_type_five, parent, false));
            case 6:
                return new SixHolder(inflater.inflate(R.layout.list_item_message_type_six, parent, false));
            case 7:
                return new SevenHolder(inflater.inflate(R.layout.list_item_message_type_seven, parent, false));
            case 8:
                return new EightHolder(inflater.inflate(R.layout.list_item_message_type_eight, parent, false));
            case 9:
                return new NineHolder(inflater.inflate(R.layout.list_item_message_type_nine, parent, false));
            case 10:
                return new TenHolder(inflater.inflate(R.layout.list_item_message_type_ten, parent, false));
            case 11:
                return new ElevenHolder(inflater.inflate(R.layout.list_item_message_type_eleven, parent, false));
            default:
                if (createCustomViewHolder(viewType, parent) != null) {
                    return createCustomViewHolder(viewType, parent);
                }
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Holds the config request subscriptions. A disposed CompositeDisposable disposes anything
     * added to it straight away, so addRequest creates a fresh composite whenever the current one
     * is missing or disposed.
     */
    protected CompositeDisposable disposable;

    protected void addRequest(Disposable d) {
        if (disposable == null || disposable.isDisposed()) {
            disposable = new CompositeDisposable();
        }
        disposable.add(d);

    }

    /**
     * Disposes every request added so far. Later calls to addRequest start a new composite.
     */
    protected void cancelRequests() {
        if (disposable != null)
            disposable.dispose();
    }

    /**
     * Casts without a type check, so the click handlers that call it expect a bean at that index.
     */
    private MessageContentBean getItem(int position) {
        return ((MessageContentBean) items.get(position));
    }

    /**
     * Linear scan that returns the first bean whose questionId equals the argument, or null when
     * none does. Each bean's questionId must be non-null, since equals is called on it.
     */
    public MessageContentBean findByQuestionId(String questionId) {
        for (MultiTypeModel item : items) {
            MessageContentBean messageContentBean = (MessageContentBean) item;
            if (messageContentBean.getQuestionId().equals(questionId)) {
                return messageContentBean;
            }
        }
        return null;
    }

    /**
     * Header menu taps also call this with the instance already held, after lowering its unread
     * total.
     */
    public void setMessageItem(MessageItem messageItem) {
        this.messageItem = messageItem;
    }

    /**
     * Passing null turns every item tap off, because every handler checks for null first.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }
}
