/*
 * Backs a ListView of message rows. Each MessageContentBean in the messages list is drawn with a
 * layout chosen from its numeric temptype: eight filled layouts plus a blank one. getView parses
 * temptype and calls a bind method. That method inflates its layout on first use, or reuses a
 * recycled view through the holder kept in its tag. It then clears the holder with reset and fills
 * the views from the bean. setMessages and prependMessages change the shared list and call
 * notifyDataSetChanged, so the ListView asks for its views again. In type 3 rows, http and https
 * links get spans that open ScanWebViewActivity.
 */
package com.app.adapters.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.web.ScanWebViewActivity;
import com.app.beans.message.MessageContentBean;
import com.app.beans.message.MessageTypeArray;
import com.app.utils.Logger;
import com.app.utils.DensityUtils2;
import com.app.utils.ImageLoadUtils;
import com.app.utils.MiscUtils;
import com.app.utils.ShapeUtils;
import com.app.utils.TextUtils2;
import com.app.utils.TimeUtils;
import com.app.utils.WindowUtils;
import com.app.view.AvatarImage;
import com.app.view.HtmlTextView;
import com.app.view.MessageTypeElevenItemView;
import com.app.view.MessageTypeFiveItemView;
import com.app.view.MessageTypeSeventeenItemView;
import com.app.view.RCView.RCImageView;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    /**
     * The adapter's own list, replaced or extended only through setMessages and prependMessages.
     * Positions passed to getItem, getItemViewType and getView index straight into it.
     */
    private ArrayList<MessageContentBean> messages = new ArrayList<>();
    /**
     * Used as the inflater context, as the resource source for the detail string, and as the
     * starting point for the web view activity opened by link spans.
     */
    private Activity activity;

    public MessageListAdapter(Activity activity) {
        this.activity = activity;
    }


    // 消息列表类型1
    private View bindTypeOneView(View view, MessageContentBean item) {
        // A fresh holder is filled only when a new view is inflated. On reuse it is swapped for
        // the holder already stored in the view's tag.
        MessageTypeOneHolder typeTow = new MessageTypeOneHolder();
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.list_item_message_type_one, null);
            typeTow.dateText = (TextView) view.findViewById(R.id.tv_date);
            typeTow.avatar = (AvatarImage) view.findViewById(R.id.ai_avatar);
            typeTow.nicknameText = (TextView) view.findViewById(R.id.tv_nickname);
            typeTow.bookTitleText = (TextView) view.findViewById(R.id.tv_book_title);
            typeTow.fromIcon = (ImageView) view.findViewById(R.id.iv_from);
            typeTow.countText = (TextView) view.findViewById(R.id.tv_count);
            typeTow.typeNameText = (TextView) view.findViewById(R.id.tv_type_name);
            typeTow.layout = (LinearLayout) view.findViewById(R.id.ll_message_one);
            view.setTag(typeTow);
        } else {
            // The ListView passes back only a view that was built for the same view type, so the
            // tag holds a MessageTypeOneHolder. reset clears the earlier row's text and images
            // before the new values go in.
            typeTow = (MessageTypeOneHolder) view.getTag();
            typeTow.reset();
        }

        ShapeUtils.setRoundRectBackground(typeTow.layout, 0, 4, R.color.white, R.color.white);

        typeTow.dateText.setText(TimeUtils.formatShortDateTime(item.getCreatetime()));
        // An empty head URL shows the bundled default avatar. Otherwise the URL is loaded with
        // default_avatar as its resource argument.
        if (MiscUtils.isEmptyOrNull(item.getHeadurl())) {
            ImageLoadUtils.showResourceImage(R.drawable.default_avatar, typeTow.avatar);
        } else {
            ImageLoadUtils.loadCenterCropImageWithRes(item.getHeadurl(), typeTow.avatar, R.drawable.default_avatar);
        }
        // The row layout is enabled only when the bean carries an action, and disabled when the
        // action is empty.
        if (MiscUtils.isEmptyOrNull(item.getAction())) {
            typeTow.layout.setEnabled(false);
        } else {
            typeTow.layout.setEnabled(true);
        }

        typeTow.nicknameText.setText(item.getNickname());
        typeTow.bookTitleText.setText(item.getBooktitle());
        // With no icon URL, the source icon shows the message_item_error drawable rather than
        // staying blank.
        if (MiscUtils.isEmptyOrNull(item.getIconimg())) {
            ImageLoadUtils.showResourceImage(R.drawable.message_item_error, typeTow.fromIcon);
        } else {
            ImageLoadUtils.loadCenterCropImage(item.getIconimg(), typeTow.fromIcon);
        }
        // 优先显示 qty_str，为空时显示 qty
        typeTow.countText.setText(!MiscUtils.isEmptyOrNull(item.getQty_str()) ? item.getQty_str() : item.getQty() + "");
        // The unit text sits beside the count, in the type name view.
        typeTow.typeNameText.setText(item.getUnit());

        return view;
    }


    // 消息列表类型17
    private View bindTypeSeventeenView(View view, MessageContentBean item) {
        // Type 17 lays out its data entries in two columns instead of one list.
        MessageTypeSeventeenHolder holder = new MessageTypeSeventeenHolder();

        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.list_item_message_type_seventeen, null);
            holder.title = (TextView) view.findViewById(R.id.tv_message_seventeen_title);
            holder.subTitle = (TextView) view.findViewById(R.id.tv_message_seventeen_sub_title);
            holder.leftContent = (LinearLayout) view.findViewById(R.id.ll_message_seventeen_content_left);
            holder.rightContent = (LinearLayout) view.findViewById(R.id.ll_message_seventeen_content_right);
            holder.layout = (LinearLayout) view.findViewById(R.id.ll_message_seventeen);
            holder.guideText = (TextView) view.findViewById(R.id.tv_message_seventeen_guide_text);
            view.setTag(holder);
        } else {
            holder = (MessageTypeSeventeenHolder) view.getTag();
            holder.reset();
        }
        ShapeUtils.setRoundRectBackground(holder.layout, 0, 4, R.color.white, R.color.white);

        holder.title.setText(item.getTitle());
        holder.subTitle.setText(item.getShowdesc());
        // The guide text falls back to the detail string resource when showclick is empty.
        holder.guideText.setText(MiscUtils.isEmptyOrNull(item.getShowclick()) ? activity.getResources().getString(R.string.detail) : item.getShowclick());

        if (MiscUtils.isEmptyOrNull(item.getAction())) {
            holder.layout.setEnabled(false);
        } else {
            holder.layout.setEnabled(true);
        }
        List<MessageTypeArray> mDataList = item.getDatalist();
        // Both columns are emptied here as well as in reset, because a view built for the first
        // time never passes through reset.
        holder.leftContent.removeAllViews();
        holder.rightContent.removeAllViews();
        // A null or empty data list leaves both columns empty, and only the title, subtitle and
        // guide text show.
        if (mDataList != null && mDataList.size() > 0) {

            // 偶数项放左列，奇数项放右列
            for (int i = 0; i < mDataList.size(); i++) {
                MessageTypeSeventeenItemView itemView = new MessageTypeSeventeenItemView(activity);
                itemView.setDesc(mDataList.get(i).getLabel());
                itemView.setNum(mDataList.get(i).getNum());
                // Entries alternate between the columns. For five entries, indices 0, 2 and 4 go
                // left and 1 and 3 go right, so the left column holds one more whenever the count
                // is odd.
                if (i % 2 == 0) {
                    holder.leftContent.addView(itemView);
                } else {
                    holder.rightContent.addView(itemView);
                }
            }

        }

        return view;
    }

    // 消息列表类型11
    private View bindTypeElevenView(View view, MessageContentBean item) {
        // Type 11 shows its description as the title, with the formatted creation time beneath it.
        // Its data rows use MessageTypeElevenItemView.
        MessageTypeElevenHolder holder = new MessageTypeElevenHolder();

        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.list_item_message_type_eleven, null);
            holder.title = (TextView) view.findViewById(R.id.tv_message_eleven_title);
            holder.subTitle = (TextView) view.findViewById(R.id.tv_message_eleven_sub_title);
            holder.content = (LinearLayout) view.findViewById(R.id.ll_message_eleven_content);
            holder.layout = (LinearLayout) view.findViewById(R.id.ll_message_eleven);
            holder.guideText = (TextView) view.findViewById(R.id.tv_message_eleven_guide_text);
            view.setTag(holder);
        } else {
            holder = (MessageTypeElevenHolder) view.getTag();
            holder.reset();
        }

        ShapeUtils.setRoundRectBackground(holder.layout, 0, 4, R.color.white, R.color.white);

        holder.title.setText(item.getShowdesc());
        holder.subTitle.setText(TimeUtils.formatShortDateTime(item.getCreatetime()));
        // Unlike the other types, showclick is trimmed before the empty check. A null value is
        // checked before the trim, and a whitespace-only value falls back to the detail string.
        holder.guideText.setText(item.getShowclick() == null || MiscUtils.isEmptyOrNull(item.getShowclick().trim()) ? activity.getResources().getString(R.string.detail) : item.getShowclick());
        // Unlike the other types, this row changes its background by whether an action exists,
        // instead of enabling or disabling the layout. The resource set here replaces the rounded
        // background applied just above.
        if (!MiscUtils.isEmptyOrNull(item.getAction())) {
            holder.layout.setBackgroundResource(R.drawable.selector_message_list_item);
            // setBackgroundResource gives the view the drawable's own padding, so the padding is
            // reset to zero after each background change.
            holder.layout.setPadding(0, 0, 0, 0);
        } else {
            holder.layout.setBackgroundResource(R.drawable.shadow_writer);
            holder.layout.setPadding(0, 0, 0, 0);
        }

        List<MessageTypeArray> mDataList = item.getDatalist();
        // Cleared before the loop so rows from a freshly inflated or recycled view never pile up
        // across binds.
        holder.content.removeAllViews();
        // A null list adds nothing. Each remaining entry becomes one item view with its label and
        // number, in list order.
        if (mDataList != null) {
            for (MessageTypeArray bean : mDataList) {
                MessageTypeElevenItemView itemView = new MessageTypeElevenItemView(activity);
                itemView.setDesc(bean.getLabel());
                itemView.setNum(bean.getNum());
                holder.content.addView(itemView);
            }
        }

        return view;
    }


    // 消息列表类型12
    private View bindTypeTwelveView(View view, MessageContentBean item) {
        // Type 12 uses the same field set as type 5 and also fills its data rows with
        // MessageTypeFiveItemView. It differs in hiding the subtitle when the description is
        // empty.
        MessageTypeTwelveHolder holder = new MessageTypeTwelveHolder();

        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.list_item_message_type_twelve, null);
            holder.date = (TextView) view.findViewById(R.id.tv_message_twelve_date);
            holder.title = (TextView) view.findViewById(R.id.tv_message_twelve_title);
            holder.subTitle = (TextView) view.findViewById(R.id.tv_message_twelve_sub_title);
            holder.content = (LinearLayout) view.findViewById(R.id.ll_message_twelve_content);
            holder.layout = (LinearLayout) view.findViewById(R.id.ll_message_twelve);
            holder.guideText = (TextView) view.findViewById(R.id.tv_message_twelve_guide_text);
            view.setTag(holder);
        } else {
            holder = (MessageTypeTwelveHolder) view.getTag();
            holder.reset();
        }
        ShapeUtils.setRoundRectBackground(holder.layout, 0, 4, R.color.white, R.color.white);

        holder.date.setText(TimeUtils.formatShortDateTime(item.getCreatetime()));
        holder.title.setText(item.getTitle());
        // Visibility is set on every bind, so a recycled row whose earlier bean had a description
        // doesn't keep a stale VISIBLE or GONE state.
        holder.subTitle.setVisibility(TextUtils.isEmpty(item.getShowdesc()) ? View.GONE : View.VISIBLE);
        holder.subTitle.setText(item.getShowdesc());
        holder.guideText.setText(MiscUtils.isEmptyOrNull(item.getShowclick()) ? activity.getResources().getString(R.string.detail) : item.getShowclick());

        if (MiscUtils.isEmptyOrNull(item.getAction())) {
            holder.layout.setEnabled(false);
        } else {
            holder.layout.setEnabled(true);
        }

        List<MessageTypeArray> mDataList = item.getDatalist();
        // Cleared again here because a newly inflated view skips reset.
        holder.content.removeAllViews();
        if (mDataList != null) {
            for (MessageTypeArray bean : mDataList) {
                MessageTypeFiveItemView itemView = new MessageTypeFiveItemView(activity);
                itemView.setDesc(bean.getLabel());
                itemView.setNum(bean.getNum());
                holder.content.addView(itemView);
            }
        }

        return view;
    }

    // 消息列表类型3
    private View bindTypeThreeView(View view, MessageContentBean item) {
        // Type 3 is an avatar, a date and an HTML-capable content view whose web links are made
        // tappable.
        MessageTypeThreeHolder typeThree = new MessageTypeThreeHolder();
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.list_item_message_type_three, null);
            typeThree.date = (TextView) view.findViewById(R.id.tv_third_date);
            typeThree.avatar = (AvatarImage) view.findViewById(R.id.ai_third_avatar);
            typeThree.content = (HtmlTextView) view.findViewById(R.id.htv_third_content);
            typeThree.layout = (LinearLayout) view.findViewById(R.id.ll_message_three);
            view.setTag(typeThree);
        } else {
            typeThree = (MessageTypeThreeHolder) view.getTag();
            typeThree.reset();
        }
        ShapeUtils.setRoundRectBackground(typeThree.layout, 0, 4, R.color.white, R.color.white);

        typeThree.date.setText(TimeUtils.formatShortDateTime(item.getCreatetime()));
        // Here the fallback for a missing head URL is the message_item_error drawable, not
        // default_avatar as in types 1 and 2.
        if (!MiscUtils.isEmptyOrNull(item.getHeadurl())) {
            ImageLoadUtils.loadCenterCropImage(item.getHeadurl(), typeThree.avatar);
        } else {
            ImageLoadUtils.showResourceImage(R.drawable.message_item_error, typeThree.avatar);
        }
        if (MiscUtils.isEmptyOrNull(item.getAction())) {
            typeThree.layout.setEnabled(false);
        } else {
            typeThree.layout.setEnabled(true);
        }

        // linkifyUrls reads the spans from the text already set on the view, so it has to run
        // after setText.
        typeThree.content.setText(item.getContent());
        Logger.debug("TAGG", item.getContent());
        linkifyUrls(typeThree.content);

        return view;
    }

    // 消息列表类型4
    private View bindTypeFourView(View view, MessageContentBean item) {
        // Type 4 is a title, a date, line-limited content, a guide text and an optional banner
        // image whose size comes from the screen width.
        MessageTypeFourHolder holder = new MessageTypeFourHolder();

        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.list_item_message_type_four, null);
            holder.title = (TextView) view.findViewById(R.id.tv_message_four_title);
            holder.contentDate = (TextView) view.findViewById(R.id.tv_message_four_content_date);
            holder.content = (TextView) view.findViewById(R.id.tv_message_four_content);
            holder.image = (RCImageView) view.findViewById(R.id.iv_message_four_image);
            holder.layout = (LinearLayout) view.findViewById(R.id.ll_message_four);
            holder.guideText = (TextView) view.findViewById(R.id.tv_message_four_guide_text);
            view.setTag(holder);
        } else {
            holder = (MessageTypeFourHolder) view.getTag();
            holder.reset();
        }
        ShapeUtils.setRoundRectBackground(holder.layout, 0, 4, R.color.white, R.color.white);

        holder.title.setText(item.getTitle());
        holder.contentDate.setText(TimeUtils.formatShortDateTime(item.getCreatetime()));
        // An empty contentLine limits the content to two lines. Otherwise its text is parsed, with
        // Integer.MAX_VALUE passed as the default, so "3" gives three lines.
        if (TextUtils.isEmpty(item.getContentLine())) {
            holder.content.setMaxLines(2);
        } else {
            holder.content.setMaxLines(TextUtils2.parseIntOrDefault(item.getContentLine(), Integer.MAX_VALUE));
        }
        holder.content.setText(item.getContent());
        holder.guideText.setText(MiscUtils.isEmptyOrNull(item.getShowclick()) ? activity.getResources().getString(R.string.detail) : item.getShowclick());
        if (MiscUtils.isEmptyOrNull(item.getAction())) {
            holder.layout.setEnabled(false);
        } else {
            holder.layout.setEnabled(true);
        }
        // The head URL serves here as the banner image address. Without it the image is hidden and
        // takes no space.
        if (MiscUtils.isEmptyOrNull(item.getHeadurl())) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);

            // 图片宽度为屏幕宽度减去两侧边距，高度为宽度的一半
            final int sideMargins = DensityUtils2.dp2px(activity, 28) * 2;
            // If dp2px(28) returns 84 on a screen 1080 px wide, the side margins total 168. The
            // width is then 912 and the height 456, an aspect of 2:1.
            final int width = WindowUtils.getScreenSize(activity)[0] - sideMargins;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int) (width / 2.0f));
            // New LayoutParams are built on every bind. The 12 dp margins therefore have to be set
            // each time along with the size.
            params.leftMargin = DensityUtils2.dp2px(activity, 12);
            params.rightMargin = DensityUtils2.dp2px(activity, 12);
            params.topMargin = DensityUtils2.dp2px(activity, 12);

            holder.image.setLayoutParams(params);
            // ic_banner_default, which reset also shows, is passed along with the URL.
            ImageLoadUtils.loadCroppedImageWithRes(item.getHeadurl(), holder.image, R.drawable.ic_banner_default);
        }

        return view;
    }

    // 消息列表类型5
    private View bindTypeFiveView(View view, MessageContentBean item) {

        // Type 5 is a date, title, subtitle and guide text, followed by one
        // MessageTypeFiveItemView per data entry.
        MessageTypeFiveHolder holder = new MessageTypeFiveHolder();

        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.list_item_message_type_five, null);
            holder.date = (TextView) view.findViewById(R.id.tv_message_five_date);
            holder.title = (TextView) view.findViewById(R.id.tv_message_five_title);
            holder.subTitle = (TextView) view.findViewById(R.id.tv_message_five_sub_title);
            holder.content = (LinearLayout) view.findViewById(R.id.ll_message_five_content);
            holder.layout = (LinearLayout) view.findViewById(R.id.ll_message_five);
            holder.guideText = (TextView) view.findViewById(R.id.tv_message_five_guide_text);
            view.setTag(holder);
        } else {
            holder = (MessageTypeFiveHolder) view.getTag();
            holder.reset();
        }
        ShapeUtils.setRoundRectBackground(holder.layout, 0, 4, R.color.white, R.color.white);

        holder.date.setText(TimeUtils.formatShortDateTime(item.getCreatetime()));
        holder.title.setText(item.getTitle());
        holder.subTitle.setText(item.getShowdesc());
        holder.guideText.setText(MiscUtils.isEmptyOrNull(item.getShowclick()) ? activity.getResources().getString(R.string.detail) : item.getShowclick());

        if (MiscUtils.isEmptyOrNull(item.getAction())) {
            holder.layout.setEnabled(false);
        } else {
            holder.layout.setEnabled(true);
        }

        List<MessageTypeArray> mDataList = item.getDatalist();
        // Cleared here too, because a freshly inflated view skips reset and this method adds views
        // on each bind.
        holder.content.removeAllViews();
        if (mDataList != null) {
            for (MessageTypeArray bean : mDataList) {
                MessageTypeFiveItemView itemView = new MessageTypeFiveItemView(activity);
                itemView.setDesc(bean.getLabel());
                itemView.setNum(bean.getNum());
                holder.content.addView(itemView);
            }
        }

        return view;
    }

    // 消息列表类型2
    private View bindTypeTwoView(View view, MessageContentBean item) {
        // Type 2 combines the type 1 header with a title, a date, content and a guide text.
        MessageTypeTwoHolder typeTow = new MessageTypeTwoHolder();
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.list_item_message_type_two, null);
            typeTow.date = (TextView) view.findViewById(R.id.tv_message_two_date);
            typeTow.head = (AvatarImage) view.findViewById(R.id.ai_message_two_head);
            typeTow.nickname = (TextView) view.findViewById(R.id.tv_message_two_nickname);
            typeTow.bookName = (TextView) view.findViewById(R.id.tv_message_two_book_name);
            typeTow.fromIcon = (ImageView) view.findViewById(R.id.iv_message_two_from);
            typeTow.title = (TextView) view.findViewById(R.id.tv_message_two_title);
            typeTow.contentDate = (TextView) view.findViewById(R.id.tv_message_two_content_date);
            typeTow.content = (TextView) view.findViewById(R.id.tv_message_two_content);
            typeTow.layout = (LinearLayout) view.findViewById(R.id.ll_message_two);
            typeTow.guideText = (TextView) view.findViewById(R.id.tv_message_two_guide_text);
            view.setTag(typeTow);
        } else {
            typeTow = (MessageTypeTwoHolder) view.getTag();
            typeTow.reset();
        }
        ShapeUtils.setRoundRectBackground(typeTow.layout, 0, 4, R.color.white, R.color.white);

        typeTow.date.setText(TimeUtils.formatShortDateTime(item.getCreatetime()));
        // The head URL goes to the loader without an empty check. default_avatar is passed as the
        // resource, unlike type 1, which checks the URL first.
        ImageLoadUtils.loadCenterCropImageWithRes(item.getHeadurl(), typeTow.head, R.drawable.default_avatar);
        typeTow.nickname.setText(item.getNickname());
        typeTow.bookName.setText(item.getBooktitle());
        typeTow.guideText.setText(MiscUtils.isEmptyOrNull(item.getShowclick()) ? activity.getResources().getString(R.string.detail) : item.getShowclick());
        if (MiscUtils.isEmptyOrNull(item.getIconimg())) {
            ImageLoadUtils.showResourceImage(R.drawable.message_item_error, typeTow.fromIcon);
        } else {
            ImageLoadUtils.loadCenterCropImage(item.getIconimg(), typeTow.fromIcon);
        }
        // The title view is hidden when the title is empty, and is made visible again on a
        // recycled view when the title is present.
        if (MiscUtils.isEmptyOrNull(item.getTitle())) {
            typeTow.title.setVisibility(View.GONE);
        } else {
            typeTow.title.setVisibility(View.VISIBLE);
            typeTow.title.setText(item.getTitle());
        }
        if (MiscUtils.isEmptyOrNull(item.getAction())) {
            typeTow.layout.setEnabled(false);
        } else {
            typeTow.layout.setEnabled(true);
        }
        typeTow.title.setText(item.getTitle() + "");
        // contentDate shows createtime as it stands, while the date view above shows it through
        // formatShortDateTime.
        typeTow.contentDate.setText(item.getCreatetime());
        typeTow.content.setText(item.getContent());
        return view;
    }

    /**
     * The blank layout has nothing to fill. The holder exists only so case 1003 follows the same
     * tag pattern as the other types.
     */
    class MessageTypeBlankHolder {
        public MessageTypeBlankHolder() {
        }

        public void reset() {
        }

    }

    /**
     * Each holder caches the child views of one layout so a reused row skips findViewById. Its
     * fields are set once, when the view is inflated.
     */
    class MessageTypeOneHolder {
        TextView dateText;
        AvatarImage avatar;
        TextView nicknameText;
        TextView bookTitleText;
        ImageView fromIcon;
        TextView countText;
        TextView typeNameText;
        LinearLayout layout;

        /**
         * Clears the text fields and puts the message_item_error drawable into both image views,
         * so a reused row doesn't show the earlier bean's data. The layout's enabled state is set
         * again by the bind method instead.
         */
        public void reset() {
            dateText.setText("");
            nicknameText.setText("");

            bookTitleText.setText("");
            countText.setText("");
            typeNameText.setText("");
            ImageLoadUtils.showResourceImage(R.drawable.message_item_error, fromIcon);
            ImageLoadUtils.showResourceImage(R.drawable.message_item_error, avatar);
        }
    }

    class MessageTypeTwoHolder {
        TextView date;
        AvatarImage head;
        TextView nickname;
        TextView bookName;
        ImageView fromIcon;
        TextView title;
        TextView contentDate;
        TextView content;
        LinearLayout layout;
        TextView guideText;

        /**
         * Clears every text field, including guideText, and puts the message_item_error drawable
         * into both image views. Title visibility is not touched here, because the bind method
         * sets it each time.
         */
        public void reset() {
            date.setText("");
            ImageLoadUtils.showResourceImage(R.drawable.message_item_error, head);
            nickname.setText("");
            bookName.setText("");
            ImageLoadUtils.showResourceImage(R.drawable.message_item_error, fromIcon);
            title.setText("");
            contentDate.setText("");
            content.setText("");
            guideText.setText("");
        }
    }

    class MessageTypeThreeHolder {
        TextView date;
        HtmlTextView content;
        AvatarImage avatar;
        LinearLayout layout;

        /**
         * The content view is cleared with an empty string, dropping any link spans added by
         * linkifyUrls on the earlier bind.
         */
        public void reset() {
            date.setText("");
            content.setText("");
            ImageLoadUtils.showResourceImage(R.drawable.message_item_error, avatar);
        }
    }

    class MessageTypeFourHolder {
        TextView title;
        TextView contentDate;
        TextView content;
        RCImageView image;
        LinearLayout layout;
        TextView guideText;

        /**
         * The banner falls back to ic_banner_default. Its visibility and LayoutParams are left as
         * they are until the next bind sets them.
         */
        public void reset() {
            title.setText("");
            contentDate.setText("");
            content.setText("");
            guideText.setText("");
            ImageLoadUtils.showResourceImage(R.drawable.ic_banner_default, image);
        }
    }

    class MessageTypeFiveHolder {

        TextView date;
        TextView title;
        TextView subTitle;
        LinearLayout content;
        LinearLayout layout;
        TextView guideText;

        /**
         * removeAllViews here is repeated by the bind method, which clears the container again
         * before adding data rows.
         */
        public void reset() {
            date.setText("");
            title.setText("");
            subTitle.setText("");
            guideText.setText("");
            content.removeAllViews();
        }
    }

    class MessageTypeElevenHolder {
        TextView title;
        TextView subTitle;
        LinearLayout content;
        LinearLayout layout;
        TextView guideText;

        /**
         * Unlike most holders, the guide text resets to the detail string rather than to empty.
         */
        public void reset() {
            title.setText("");
            subTitle.setText("");
            guideText.setText(activity.getResources().getString(R.string.detail));
            content.removeAllViews();
        }
    }

    class MessageTypeSeventeenHolder {
        TextView title;
        TextView subTitle;
        LinearLayout leftContent;
        LinearLayout rightContent;
        LinearLayout layout;
        TextView guideText;

        /**
         * Both columns are emptied, and the guide text goes back to the detail string, as in the
         * type 11 holder.
         */
        public void reset() {
            title.setText("");
            subTitle.setText("");
            leftContent.removeAllViews();
            rightContent.removeAllViews();
            guideText.setText(activity.getResources().getString(R.string.detail));
        }
    }

    class MessageTypeTwelveHolder {
        TextView date;
        TextView title;
        TextView subTitle;
        LinearLayout content;
        LinearLayout layout;
        TextView guideText;

        /**
         * subTitle visibility is not reset here. The bind method sets it on every call from the
         * description.
         */
        public void reset() {
            date.setText("");
            title.setText("");
            subTitle.setText("");
            content.removeAllViews();
            guideText.setText("");
        }
    }


    /**
     * Inserts the whole batch at index 0 in its given order, ahead of the current messages. For
     * current [c, d] and msgs [a, b], the list becomes [a, b, c, d]. A null batch changes nothing
     * and sends no notification.
     */
    public void prependMessages(ArrayList<MessageContentBean> msgs) {
        if (msgs != null) {
            messages.addAll(0, msgs);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // messages is set where the field is declared and is never reassigned in this class, so
        // the size is returned in practice.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id doesn't identify a row.
        return 0;
    }

    /**
     * 返回记录种类数目
     */
    @Override
    public int getViewTypeCount() {
        // ListView keeps a recycle pool for each type and expects each value from getItemViewType
        // to lie in the range 0 to one less than this count. The largest temptype handled below is
        // 1003.
        return 1004;
    }

    @Override
    public int getItemViewType(int position) {
        // temptype is parsed as a decimal integer. A value Integer.valueOf cannot read throws
        // NumberFormatException.
        return Integer.valueOf(messages.get(position).getTemptype());
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MessageContentBean item = messages.get(position);
        // The same parse as in getItemViewType. The view type and the chosen layout therefore come
        // from one number, so a recycled view always matches its bind method.
        int type = Integer.valueOf(item.getTemptype());
        switch (type) {
            case 1:
                view = bindTypeOneView(view, item);
                break;
            case 2:
                view = bindTypeTwoView(view, item);
                break;
            case 3:
                view = bindTypeThreeView(view, item);
                break;
            case 4:
                view = bindTypeFourView(view, item);
                break;
            case 5:
                view = bindTypeFiveView(view, item);
                break;
            case 11:
                view = bindTypeElevenView(view, item);
                break;
            case 12:
                view = bindTypeTwelveView(view, item);
                break;
            case 17:
                view = bindTypeSeventeenView(view, item);
                break;
            // Inflates the blank layout and tags it with an empty holder. A reused view keeps its
            // content, and reset does nothing.
            case 1003:
                MessageTypeBlankHolder holder = new MessageTypeBlankHolder();
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.list_item_message_type_blank, null);
                    view.setTag(holder);
                } else {
                    holder = (MessageTypeBlankHolder) view.getTag();
                    holder.reset();
                }
                break;
            // Any other type gets the blank layout without a tag. A view passed back for such a
            // type is returned unchanged.
            default:
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.list_item_message_type_blank, null);
                }
                break;
        }
        return view;
    }


    /**
     * Returns the adapter's own list rather than a copy. Any change made through it needs
     * notifyDataSetChanged before the ListView shows it.
     */
    public List<MessageContentBean> getMessages() {
        return messages;
    }

    /**
     * Copies the given entries into the existing list rather than keeping the caller's list. A
     * null argument keeps the current messages and sends no notification, while an empty list
     * clears them.
     */
    public void setMessages(ArrayList<MessageContentBean> messages) {
        if (messages != null) {
            this.messages.clear();
            this.messages.addAll(messages);
            notifyDataSetChanged();
        }
    }

    private void linkifyUrls(TextView textView) {
        //Auto Link
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence text = textView.getText();
        // Plain text has no spans to rewrite, so the method stops after setting the movement
        // method.
        if (!(text instanceof Spannable)) return;

        int end = text.length();
        Spannable sp = (Spannable) textView.getText();
        URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
        // Without URL spans the text is left as it is, and no builder is created.
        if (urlSpans.length == 0) return;

        // The builder copies the text along with its spans, so each span u can be removed from the
        // copy. Its start and end are read from the unchanged original sp.
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        for (URLSpan u : urlSpans) {
            String url = u.getURL();
            if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
                ssb.removeSpan(u);
                ssb.setSpan(new UrlClickSpan(activity, url), sp.getSpanStart(u), sp.getSpanEnd(u),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        // Setting the builder back on the view is what makes the replaced spans take effect, since
        // the edits were made on a copy.
        textView.setText(ssb);
    }


    /**
     * A clickable span that opens the given URL in ScanWebViewActivity instead of leaving it to
     * the URLSpan. The context argument is not kept, and the adapter's activity is used instead.
     */
    class UrlClickSpan extends ClickableSpan {
        private String url;

        public UrlClickSpan(Context context, final String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // The URL is passed under the "url" extra key, and the activity is started from the
            // adapter's activity.
            Intent intent = new Intent(activity, ScanWebViewActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }
}
