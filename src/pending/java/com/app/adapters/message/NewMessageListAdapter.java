/*
 * Feeds a RecyclerView of message cards from one list of MessageType items, with two extra rows: a
 * header menu built from messageItem and a banner carousel built from banners. Callers fill the
 * list with setMessageTypes, appendMessageTypes or updateMessageType; each of these redraws the
 * whole list. Binding reads the item at an adapter position, fills the holder's views and wires
 * taps, and every tap reaches the same OnItemActionListener at tap time. The header menu can open
 * web pages, start intents or show a bottom dialog whose pickers return media to the host
 * activity. The video picker first loads server config through addRequest, and cancelRequests
 * clears that request.
 */
package com.app.adapters.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.base.BaseWebViewActivity;
import com.app.application.App;
import com.app.author.bravelin.activity.BraveLinListActivity;
import com.app.author.modelpage.activity.SendConversationActivity;
import com.app.beans.me.UserInfo;
import com.app.beans.message.MessageBanner;
import com.app.beans.message.MessageItem;
import com.app.beans.message.MessageType;
import com.app.beans.message.MessageTypeArray;
import com.app.beans.write.ConfigListBean;
import com.app.commponent.HttpTool;
import com.app.fragment.message.consult.ConsultSendFragment;
import com.app.network.HttpResponse;
import com.app.network.NetworkManager;
import com.app.network.ServerException;
import com.app.network.exception.NetworkErrorCallback;
import com.app.report.ReportUtils;
import com.app.utils.ActionHandler;
import com.app.utils.DateUtils;
import com.app.utils.DensityUtils;
import com.app.utils.GsonUtils;
import com.app.utils.ImageLoader;
import com.app.utils.Logger;
import com.app.utils.NumberUtils;
import com.app.utils.ScreenUtils;
import com.app.utils.StringUtils;
import com.app.utils.ViewStyleUtils;
import com.app.view.AvatarImage;
import com.app.view.HtmlTextView;
import com.app.view.MessageTypeElevenItemView;
import com.app.view.MessageTypeFiveItemView;
import com.app.view.MessageTypeSeventeenItemView;
import com.app.view.RCView.RCImageView;
import com.app.view.authorTalk.EmotionTextView;
import com.app.view.banner.AbSlidingPlayView;
import com.app.view.banner.BannerItemClickListener;
import com.app.view.customview.view.BottomMenuDialog;
import com.google.gson.reflect.TypeToken;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.ixlefen.authorapp.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Lists messages in a RecyclerView. Each MessageType picks its layout through getTemptype():
 * getItemViewType turns the template into a view type, onCreateViewHolder turns the view type into
 * a holder, and onBindViewHolder binds by template.
 */
public class NewMessageListAdapter extends UltimateViewAdapter {
    /**
     * Read only when a tap happens, by bindItemClick and the five small click handlers. While it
     * is null, every tap in the list does nothing.
     */
    OnItemActionListener listener;
    /**
     * The one context for the whole adapter. It inflates the header and banner cells, loads
     * images, starts every activity and intent, shows the add dialog and acts as the Matisse
     * source, so picker results return to its onActivityResult.
     */
    private Activity activity;
    /**
     * Starts empty, so the adapter reports zero items until one of the setters runs.
     * ensureMessageList recreates it if it is ever null, and getMessageTypeAt maps adapter
     * positions into it.
     */
    private List<MessageType> messageTypes = new ArrayList();
    /**
     * Stays null until addRequest first runs. After that it holds the config request made by
     * openVideoPicker, and cancelRequests clears it.
     */
    protected io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Built once from the activity in the constructor and used for every row layout in
     * onCreateViewHolder. The header and banner cells call LayoutInflater.from again instead.
     */
    private LayoutInflater inflater;
    /**
     * Starts as a fresh MessageItem, so the header row binds against that object until
     * setMessageItem replaces it. Header taps also change unread counts on whatever object is
     * stored here.
     */
    private MessageItem messageItem = new MessageItem();
    /**
     * Starts empty, so a banner row bound before setBanners shows no pages and the click handler
     * finds nothing to index.
     */
    private List<MessageBanner> banners = new ArrayList<>();


    /**
     * Only stores the activity and builds the inflater. The list stays empty until data is set, so
     * the adapter reports no message items.
     */
    public NewMessageListAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }


    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen. A null argument throws NullPointerException from addAll.
     */
    public void setMessageTypes(List<MessageType> messageTypes) {
        // Guards against a null list so that clear and addAll below always have a target.
        ensureMessageList();
        // Clearing first makes this a full replace. Items from an earlier set or append are
        // dropped, not merged.
        this.messageTypes.clear();
        this.messageTypes.addAll(messageTypes);
        // Rebinds every visible row, so the header menu and the banner pages are rebuilt as well,
        // not only the message cards.
        notifyDataSetChanged();
    }


    /**
     * Appends after the current items and redraws the whole list. Duplicates are not filtered.
     */
    public void appendMessageTypes(List<MessageType> messageTypes) {
        // The same null guard as setMessageTypes. After it, the new items follow the current ones
        // in their given order.
        ensureMessageList();
        // A null argument throws NullPointerException from addAll, just as it does in
        // setMessageTypes.
        this.messageTypes.addAll(messageTypes);
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list. The header row reads messageItem only when it is bound.
     */
    public void setMessageItem(MessageItem messageItem) {
        // Any later header bind reads from this object, as do the unread-count updates made by
        // header menu taps.
        this.messageItem = messageItem;
    }

    /**
     * Returns the stored object itself. Callers therefore see the unread counts that header menu
     * taps have lowered.
     */
    public MessageItem getMessageItem() {
        return this.messageItem;
    }

    /**
     * Keeps the caller's list itself, not a copy, and does not refresh. The banner row reads it at
     * bind time and again on every page tap.
     */
    public void setBanners(List<MessageBanner> banners) {
        // Because the list is shared, changes the caller makes to it later show up at the next
        // bind and at the next tap, without any refresh.
        this.banners = banners;
    }

    /**
     * 更新消息
     *
     * @param messageType 消息
     */
    public void updateMessageType(MessageType messageType) {
        // Replaces the first item with the same IDX and redraws. A null argument, or an IDX not in
        // the list, is ignored and nothing is added.
        if (messageType == null) return;

        // index begins at -1 and grows before each check, so when the loop breaks it holds the
        // matched slot. With IDX values 5, 7, 9 and a target of 7, index reaches 1 and found turns
        // true there.
        int index = -1;
        boolean found = false;
        for (MessageType type : messageTypes) {
            index++;
            if (type.getIDX() == messageType.getIDX()) {
                found = true;
                break;
            }
        }

        // found is what decides. Without a match, index ends at the last slot, but found is still
        // false, so nothing is replaced.
        if (found && index >= 0 && index < messageTypes.size()) {
            // 更新本地列表信息
            messageTypes.set(index, messageType);
            // 更新视图
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the first item whose questionId equals the argument, or null if none does. Every
     * questionId checked before a match must be non-null, since equals is called on it.
     */
    public MessageType findMessageTypeByQuestionId(String questionId) {
        // Walks the list in order, so when two items share a questionId the earlier one is
        // returned. An empty list returns null without any call to equals.
        for (MessageType type : messageTypes) {
            if (type.getQuestionId().equals(questionId))
                return type;
        }
        return null;
    }

    /**
     * Called before each write in the setters. It keeps the list non-null without replacing one
     * that already exists.
     */
    private void ensureMessageList() {
        if (this.messageTypes == null) {
            this.messageTypes = new ArrayList();
        }
    }

    /**
     * Always returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // RecyclerView builds its holders through the two-argument overload below, so every row
        // this adapter shows comes from that method.
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types 1, 2 and 3 are handled before the template switch. Types 2 and 3 both build a
        // holder from customLoadMoreView and hide it while getAdapterItemCount() reports no items. Type 1 uses customHeaderView only when it is
        // non-null. Otherwise it reaches the switch below, which gives it a blank holder.
        if (viewType == 2) {
            RecyclerView.ViewHolder progressViewHolder = getViewHolder(customLoadMoreView);
            if (getAdapterItemCount() == 0) {
                progressViewHolder.itemView.setVisibility(View.GONE);
            }
            return progressViewHolder;
        } else if (viewType == 1) {
            if (customHeaderView != null) {
                return getViewHolder(customHeaderView);
            }
        } else if (viewType == 3) {
            RecyclerView.ViewHolder progressViewHolder = getViewHolder(customLoadMoreView);
            if (getAdapterItemCount() == 0) {
                progressViewHolder.itemView.setVisibility(View.GONE);
            }
            return progressViewHolder;
        }

        // Every case below assigns a holder, so the null start value is never returned from a
        // matched case.
        UltimateRecyclerviewViewHolder viewHolder = null;
        switch (viewType) {
            case -3:
                // Template "3" arrives here as view type -3. Templates "1" and "2" use -1 and -2
                // the same way.
                viewHolder = new MessageThreeViewHolder(inflater.inflate(R.layout.list_item_message_type_three, parent, false));
                break;
            case -2:
                viewHolder = new MessageTwoViewHolder(inflater.inflate(R.layout.list_item_message_type_two, parent, false));
                break;
            case -1:
                viewHolder = new MessageOneViewHolder(inflater.inflate(R.layout.list_item_message_type_one, parent, false));
                break;
            // From view type 4 upward, the view type equals the template number, with the
            // exceptions handled by the cases for 13 and 15.
            case 4:
                viewHolder = new MessageFourViewHolder(inflater.inflate(R.layout.list_item_message_type_four, parent, false));
                break;
            case 5:
                viewHolder = new MessageFiveViewHolder(inflater.inflate(R.layout.list_item_message_type_five, parent, false));
                break;
            case 6:
                viewHolder = new MessageSixViewHolder(inflater.inflate(R.layout.list_item_message_type_six, parent, false));
                break;
            case 7:
                viewHolder = new MessageSevenViewHolder(inflater.inflate(R.layout.list_item_message_type_seven, parent, false));
                break;
            case 8:
                viewHolder = new MessageEightViewHolder(inflater.inflate(R.layout.list_item_message_type_eight, parent, false));
                break;
            case 9:
                viewHolder = new MessageNineViewHolder(inflater.inflate(R.layout.list_item_message_type_nine, parent, false));
                break;
            case 10:
                viewHolder = new MessageTenViewHolder(inflater.inflate(R.layout.list_item_message_type_ten, parent, false));
                break;
            case 11:
                viewHolder = new MessageElevenViewHolder(inflater.inflate(R.layout.list_item_message_type_eleven, parent, false));
                break;
            case 12:
                viewHolder = new MessageTwelveViewHolder(inflater.inflate(R.layout.list_item_message_type_twelve, parent, false));
                break;
            // Only template "15" produces view type 13, so this holder is bound by the "15" case
            // in onBindViewHolder.
            case 13:
                viewHolder = new MessageThirteenViewHolder(inflater.inflate(R.layout.list_item_message_type_thirteen, parent, false));
                break;
            // View type 14 comes from template "14" and is bound by the "14" case.
            case 14:
                viewHolder = new MessageFourteenViewHolder(inflater.inflate(R.layout.list_item_message_type_fourteen, parent, false));
                break;
            // Only template "16" produces view type 15, so this holder is bound by the "16" case.
            case 15:
                viewHolder = new MessageFifteenViewHolder(inflater.inflate(R.layout.list_item_message_type_fifteen, parent, false));
                break;
            case 17:
                viewHolder = new MessageSeventeenViewHolder(inflater.inflate(R.layout.list_item_message_type_seventeen, parent, false));
                break;
            // View types 1000, 1001 and 1002 come from templates with the same strings, for the
            // header menu, the banner carousel and the empty row.
            case 1000:
                viewHolder = new MessageHeaderViewHolder(inflater.inflate(R.layout.list_item_message_type_header, parent, false));
                break;
            case 1001:
                viewHolder = new MessageBannerViewHolder(inflater.inflate(R.layout.list_item_message_type_banner, parent, false));
                break;
            case 1002:
                viewHolder = new MessageEmptyViewHolder(inflater.inflate(R.layout.list_item_message_type_empty, parent, false));
                break;
            default:
                return getViewHolder(new View(parent.getContext()));
        }
        // A view type with no case here gets a blank holder from the default branch.
        return viewHolder;
    }

    /**
     * Wraps any view in a holder that has no fields.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed to wrap a
        // plain view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * Returns 0 for every position.
     */
    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    /**
     * Each case casts the holder to the class that getItemViewType chose for the same template.
     * Most cases call reset first, so a recycled holder shows nothing from the item it held
     * before.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The custom header position and any footer position return null here. The early return
        // keeps their plain holders away from the casts below.
        MessageType type = getMessageTypeAt(position);
        if (type == null)
            return;
        // getTemptype() must be non-null. A switch on a null String throws NullPointerException,
        // and getItemViewType would already have thrown on the same item.
        switch (type.getTemptype()) {
            case "1":
                MessageOneViewHolder oneViewHolder = (MessageOneViewHolder) holder;
                oneViewHolder.reset();
                // Runs on every bind. Templates 1 to 5, 11, 12, 14, 15 and 17 make this same
                // setRoundBackground call on their container.
                ViewStyleUtils.setRoundBackground(oneViewHolder.container, 0.f, 4, R.color.white, R.color.white);
                // The header date is formatted with formatMessageTime. Templates 6 and 9 use
                // formatCommentTime instead.
                oneViewHolder.date.setText(DateUtils.formatMessageTime(type.getCreatetime()));
                // An empty headurl loads the default avatar resource directly. Otherwise the URL
                // loads with that same avatar as its placeholder.
                if (StringUtils.isEmpty(type.getHeadurl())) {
                    ImageLoader.loadResource(activity, R.mipmap.default_avatar, oneViewHolder.avatar);
                } else {
                    ImageLoader.loadWithPlaceholder(activity, type.getHeadurl(), oneViewHolder.avatar, R.mipmap.default_avatar);
                }
                // Without an action, passing null replaces any click listener that an earlier bind
                // left on this recycled row, so the row no longer reacts to taps.
                if (!StringUtils.isEmpty(type.getAction()))
                    bindItemClick(oneViewHolder.itemView, position);
                else
                    oneViewHolder.itemView.setOnClickListener(null);
                oneViewHolder.nickname.setText(type.getNickname());
                oneViewHolder.bookTitle.setText(type.getBooktitle());
                // An empty iconimg shows the message_item_error resource in place of the source
                // icon.
                if (StringUtils.isEmpty(type.getIconimg())) {
                    ImageLoader.loadResource(activity, R.mipmap.message_item_error, oneViewHolder.fromIcon);
                } else {
                    ImageLoader.load(activity, type.getIconimg(), oneViewHolder.fromIcon);
                }
                // Prefers the preformatted qty_str, and otherwise shows the numeric qty as text.
                oneViewHolder.count.setText(!StringUtils.isEmpty(type.getQty_str()) ? type.getQty_str() : type.getQty() + "");
                // The unit text is shown next to the count, in the typeName view.
                oneViewHolder.typeName.setText(type.getUnit());
                break;
            case "2":
                MessageTwoViewHolder twoViewHolder = (MessageTwoViewHolder) holder;
                twoViewHolder.reset();
                ViewStyleUtils.setRoundBackground(twoViewHolder.container, 0.f, 4, R.color.white, R.color.white);
                twoViewHolder.date.setText(DateUtils.formatMessageTime(type.getCreatetime()));
                // Unlike template "1", there is no empty check here; headurl is passed straight to
                // loadWithPlaceholder with the default avatar.
                ImageLoader.loadWithPlaceholder(activity, type.getHeadurl(), twoViewHolder.avatar, R.mipmap.default_avatar);
                twoViewHolder.nickname.setText(type.getNickname());
                twoViewHolder.bookName.setText(type.getBooktitle());
                // An empty showclick falls back to the R.string.detail resource. Templates 4, 5,
                // 11, 12 and 17 use the same fallback.
                twoViewHolder.guideText.setText(!StringUtils.isEmpty(type.getShowclick()) ? type.getShowclick() : activity.getResources().getString(R.string.detail));
                if (StringUtils.isEmpty(type.getIconimg())) {
                    ImageLoader.loadResource(activity, R.mipmap.message_item_error, twoViewHolder.fromIcon);
                } else {
                    ImageLoader.load(activity, type.getIconimg(), twoViewHolder.fromIcon);
                }
                // The title view is hidden when the title is empty and shown with its text
                // otherwise.
                if (StringUtils.isEmpty(type.getTitle())) {
                    twoViewHolder.title.setVisibility(View.GONE);
                } else {
                    twoViewHolder.title.setVisibility(View.VISIBLE);
                    twoViewHolder.title.setText(type.getTitle());
                }
                if (!StringUtils.isEmpty(type.getAction()))
                    bindItemClick(twoViewHolder.itemView, position);
                twoViewHolder.title.setText(type.getTitle() + "");
                // contentDate gets the raw createtime string, while date above shows the same
                // value after formatMessageTime.
                twoViewHolder.contentDate.setText(type.getCreatetime());
                twoViewHolder.content.setText(type.getContent());
                break;
            case "3":
                MessageThreeViewHolder threeViewHolder = (MessageThreeViewHolder) holder;
                threeViewHolder.reset();
                ViewStyleUtils.setRoundBackground(threeViewHolder.container, 0.f, 4, R.color.white, R.color.white);
                threeViewHolder.date.setText(DateUtils.formatMessageTime(type.getCreatetime()));
                // Template "3" tests the opposite way round from template "1": a non-empty headurl
                // loads without a placeholder, and an empty one shows message_item_error.
                if (!StringUtils.isEmpty(type.getHeadurl())) {
                    ImageLoader.load(activity, type.getHeadurl(), threeViewHolder.avatar);
                } else {
                    ImageLoader.loadResource(activity, R.mipmap.message_item_error, threeViewHolder.avatar);
                }
                if (!StringUtils.isEmpty(type.getAction()))
                    bindItemClick(threeViewHolder.itemView, position);
                else {
                    // Without an action, the container is disabled instead of being given a click
                    // handler.
                    threeViewHolder.container.setEnabled(false);
                }
                threeViewHolder.content.setText(type.getContent());
                // This call must follow setText, because linkifyUrls rewrites whatever text the
                // view holds at this point.
                linkifyUrls(threeViewHolder.content);
                break;
            case "4":
                MessageFourViewHolder fourViewHolder = (MessageFourViewHolder) holder;
                fourViewHolder.reset();
                ViewStyleUtils.setRoundBackground(fourViewHolder.container, 0.f, 4, R.color.white, R.color.white);
                // The title is set before the line limit and the image sizing below. The content
                // text is set after its line limit is in place.
                fourViewHolder.title.setText(type.getTitle());
                fourViewHolder.date.setText(DateUtils.formatMessageTime(type.getCreatetime()));

                // An empty line count falls back to two lines. Otherwise the string is parsed,
                // with Integer.MAX_VALUE passed as the fallback.
                if (TextUtils.isEmpty(type.getContentLine())) {
                    fourViewHolder.content.setMaxLines(2);
                } else {
                    // For example, a contentLine of "3" limits the content to three lines.
                    fourViewHolder.content.setMaxLines(NumberUtils.parseInt(type.getContentLine(), Integer.MAX_VALUE));
                }
                fourViewHolder.content.setText(type.getContent());
                fourViewHolder.guideText.setText(!StringUtils.isEmpty(type.getShowclick()) ? type.getShowclick() : activity.getResources().getString(R.string.detail));
                if (!StringUtils.isEmpty(type.getAction())) {
                    bindItemClick(fourViewHolder.itemView, position);
                } else {
                    fourViewHolder.container.setEnabled(false);
                }

                // An empty headurl hides the image and leaves its layout params unchanged.
                if (StringUtils.isEmpty(type.getHeadurl())) {
                    fourViewHolder.image.setVisibility(View.GONE);

                } else {
                    fourViewHolder.image.setVisibility(View.VISIBLE);
                    // 设置图片宽高比
                    int padding = DensityUtils.dp2px(activity, 28) * 2;
                    // On a 1080px-wide screen at 3x density, 28dp is 84px, so padding is 168px and
                    // picWidth is 912px.
                    int picWidth = ScreenUtils.getScreenSize((Context) activity)[0] - padding;
                    // The height is half the width, so the same example gives 456px. The int cast
                    // drops any fraction left after dividing an odd width.
                    int picHeight = (int) (((float) picWidth) / 2.f);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(picWidth, picHeight);
                    // Each side margin and the top margin are 12dp. These are set on fresh params,
                    // so values from an earlier bind do not carry over.
                    layoutParams.leftMargin = DensityUtils.dp2px(activity, 12);
                    layoutParams.rightMargin = DensityUtils.dp2px(activity, 12);
                    layoutParams.topMargin = DensityUtils.dp2px(activity, 12);
                    fourViewHolder.image.setLayoutParams(layoutParams);
                    // Loaded with the message_banner drawable as its placeholder, the same one
                    // used for the banner pages.
                    ImageLoader.displayWithPlaceholder(activity, type.getHeadurl(), fourViewHolder.image, R.drawable.message_banner);
                }
                break;
            case "5":
                MessageFiveViewHolder fiveViewHolder = (MessageFiveViewHolder) holder;
                fiveViewHolder.reset();
                ViewStyleUtils.setRoundBackground(fiveViewHolder.container, 0.f, 4, R.color.white, R.color.white);
                fiveViewHolder.date.setText(DateUtils.formatMessageTime(type.getCreatetime()));
                fiveViewHolder.title.setText(type.getTitle());
                // showdesc fills the subtitle. The per-row details come from the JSON list parsed
                // below.
                fiveViewHolder.subTitle.setText(type.getShowdesc());
                fiveViewHolder.guideText.setText(!StringUtils.isEmpty(type.getShowclick()) ? type.getShowclick() : activity.getResources().getString(R.string.detail));
                if (!StringUtils.isEmpty(type.getAction())) {
                    bindItemClick(fiveViewHolder.itemView, position);
                } else {
                    fiveViewHolder.container.setEnabled(false);
                }
                // The rows are parsed from JSON on every bind. A null or empty string makes Gson
                // return null, and the section is left empty.
                List<MessageTypeArray> dataList = (List<MessageTypeArray>) GsonUtils.getGson().fromJson(type.getDataListString(), new TypeToken<List<MessageTypeArray>>() {
                }.getType());
                // A recycled holder still carries the rows of its previous item, so they are
                // removed before adding new ones.
                fiveViewHolder.content.removeAllViews();
                if (dataList != null)
                    for (MessageTypeArray messageTypeArray : dataList) {
                        // One MessageTypeFiveItemView per entry, in list order. A list of two
                        // entries gives two child views, each with its label and number.
                        MessageTypeFiveItemView itemView = new MessageTypeFiveItemView(activity);
                        itemView.setDesc(messageTypeArray.getLabel());
                        itemView.setNum(messageTypeArray.getNum());
                        fiveViewHolder.content.addView(itemView);
                    }
                break;
            case "6":
                MessageSixViewHolder sixViewHolder = (MessageSixViewHolder) holder;
                sixViewHolder.reset();
                // Uses formatCommentTime, not the formatMessageTime used by the card templates.
                sixViewHolder.contentDate.setText(DateUtils.formatCommentTime(type.getCreatetime()));
                // Names longer than ten characters get layout weight 1 so they take the row's
                // spare width, and shorter ones use plain wrap_content (-2). getNickname() must be
                // non-null here.
                if (type.getNickname().length() > 10) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2, 1);
                    sixViewHolder.nickname.setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                    sixViewHolder.nickname.setLayoutParams(layoutParams);
                }
                // The reply-for-you marker shows only when parentComment is non-empty. The quoted
                // parent comment itself is set just below.
                sixViewHolder.replyForYou.setVisibility(StringUtils.isEmpty(type.getParentComment()) ? View.GONE : View.VISIBLE);
                sixViewHolder.nickname.setText(type.getNickname());
                // setEmotionText is used for the comment, the quoted parent and the live content,
                // so these three views render emotion text.
                sixViewHolder.replyContent.setEmotionText(type.getComment());
                sixViewHolder.replyQuote.setEmotionText(type.getParentComment());
                sixViewHolder.content.setEmotionText(type.getLiveContent());
                // The avatar and the picture both load with placeholders, even when pic is empty;
                // visibility below decides which one is seen.
                ImageLoader.loadWithPlaceholder(activity, type.getHeadurl(), sixViewHolder.avatar, R.mipmap.default_avatar);
                ImageLoader.loadWithPlaceholder(activity, type.getPic(), sixViewHolder.picture, R.drawable.rectangle_author_talk_image);
                // Exactly one of the text and the picture is shown: the text when pic is empty,
                // and the picture otherwise.
                sixViewHolder.content.setVisibility(StringUtils.isEmpty(type.getPic()) ? View.VISIBLE : View.GONE);
                sixViewHolder.picture.setVisibility(!StringUtils.isEmpty(type.getPic()) ? View.VISIBLE : View.GONE);
                // The handlers keep the position from this bind and look the item up again when
                // tapped.
                sixViewHolder.left.setOnClickListener(v -> onContentClick(position, v));
                sixViewHolder.reply.setOnClickListener(v -> onReplyClick(position, v));
                // Templates 6, 7, 9 and 10 bind the row tap on every bind, with no check on
                // action.
                bindItemClick(sixViewHolder.itemView, position);
                break;
            case "7":
                MessageSevenViewHolder sevenViewHolder = (MessageSevenViewHolder) holder;
                sevenViewHolder.reset();
                ImageLoader.loadWithPlaceholder(activity, type.getAvatar1(), sevenViewHolder.avatar1, R.mipmap.default_avatar);
                ImageLoader.loadWithPlaceholder(activity, type.getAvatar2(), sevenViewHolder.avatar2, R.mipmap.default_avatar);
                ImageLoader.loadWithPlaceholder(activity, type.getPic(), sevenViewHolder.contentImage, R.drawable.rectangle_author_talk_image);
                // The second avatar is hidden when avatar2 is empty, even though the load above
                // was still requested.
                sevenViewHolder.avatar2.setVisibility(StringUtils.isEmpty(type.getAvatar2()) ? View.GONE : View.VISIBLE);
                // The title string fills the praise view for this template.
                sevenViewHolder.praise.setText(type.getTitle());
                sevenViewHolder.content.setEmotionText(type.getLiveContent());
                // Same text-or-picture rule as template "6".
                sevenViewHolder.content.setVisibility(StringUtils.isEmpty(type.getPic()) ? View.VISIBLE : View.GONE);
                sevenViewHolder.contentImage.setVisibility(!StringUtils.isEmpty(type.getPic()) ? View.VISIBLE : View.GONE);
                // The quoted parent comment also uses emotion text, like the comment views of
                // template "6".
                sevenViewHolder.praiseQuote.setEmotionText(type.getParentComment());
                bindItemClick(sevenViewHolder.itemView, position);
                break;
            case "8":

                break;
            case "9":
                MessageNineViewHolder nineViewHolder = (MessageNineViewHolder) holder;
                nineViewHolder.reset();
                nineViewHolder.contentDate.setText(DateUtils.formatCommentTime(type.getCreatetime()));
                // This follows the same nickname width rule as template "6", and the nickname must
                // again be non-null.
                if (type.getNickname().length() > 10) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2, 1);
                    nineViewHolder.nickname.setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                    nineViewHolder.nickname.setLayoutParams(layoutParams);
                }
                nineViewHolder.nickname.setText(type.getNickname());
                // The marker follows the same parentComment rule as template "6".
                nineViewHolder.replyForYou.setVisibility(StringUtils.isEmpty(type.getParentComment()) ? View.GONE : View.VISIBLE);
                nineViewHolder.replyContent.setText(type.getComment());
                /* 设置显示行数 */
                nineViewHolder.replyContent.setMaxLines(NumberUtils.parseInt(type.getContentLine(), Integer.MAX_VALUE));

                // The quoted text has its own limit, from quoteLine, separate from contentLine
                // above.
                nineViewHolder.replyContentQuote.setText(type.getParentComment());
                /* 设置显示行数 */
                nineViewHolder.replyContentQuote.setMaxLines(NumberUtils.parseInt(type.getQuoteLine(), Integer.MAX_VALUE));

                ImageLoader.loadWithPlaceholder(activity, type.getHeadurl(), nineViewHolder.avatar, R.mipmap.default_avatar);
                // rightText fills the content view for this template, unlike template "6", where
                // content holds liveContent.
                nineViewHolder.content.setText(type.getRightText());
                ImageLoader.loadWithPlaceholder(activity, type.getPic(), nineViewHolder.contentImage, R.drawable.rectangle_author_talk_image);
                // Only the picture's visibility depends on pic; the content text stays visible
                // either way, unlike templates 6 and 7.
                nineViewHolder.contentImage.setVisibility(!StringUtils.isEmpty(type.getPic()) ? View.VISIBLE : View.GONE);
                // The reply view's tap goes through onAvatarClick, which, like the other handlers,
                // ends in onItemAction with this view.
                nineViewHolder.reply.setOnClickListener(v -> onAvatarClick(position, v));
                bindItemClick(nineViewHolder.itemView, position);
                break;
            case "10":
                MessageTenViewHolder tenViewHolder = (MessageTenViewHolder) holder;
                tenViewHolder.reset();
                ImageLoader.loadWithPlaceholder(activity, type.getAvatar1(), tenViewHolder.avatar1, R.mipmap.default_avatar);
                ImageLoader.loadWithPlaceholder(activity, type.getAvatar2(), tenViewHolder.avatar2, R.mipmap.default_avatar);
                // The second avatar uses the same empty-hides rule as template "7".
                tenViewHolder.avatar2.setVisibility(StringUtils.isEmpty(type.getAvatar2()) ? View.GONE : View.VISIBLE);
                tenViewHolder.content.setText(type.getContent());
                // rightText is hidden when empty and is given its text either way.
                tenViewHolder.rightText.setVisibility(!StringUtils.isEmpty(type.getRightText()) ? View.VISIBLE : View.GONE);
                tenViewHolder.rightText.setText(type.getRightText());
                bindItemClick(tenViewHolder.itemView, position);
                break;
            case "11":
                MessageElevenViewHolder elevenViewHolder = (MessageElevenViewHolder) holder;
                elevenViewHolder.reset();
                ViewStyleUtils.setRoundBackground(elevenViewHolder.container, 0.f, 4, R.color.white, R.color.white);
                // showdesc fills the title view for this template, not title.
                elevenViewHolder.title.setText(type.getShowdesc());
                elevenViewHolder.date.setText(DateUtils.formatMessageTime(type.getCreatetime()));
                elevenViewHolder.guideText.setText(!StringUtils.isEmpty(type.getShowclick()) ? type.getShowclick() : activity.getResources().getString(R.string.detail));
                // Without an action, no row handler is bound and nothing else changes.
                if (!StringUtils.isEmpty(type.getAction())) {
                    bindItemClick(elevenViewHolder.itemView, position);
                }
                // Parsed the same way as template "5", but each entry becomes a
                // MessageTypeElevenItemView.
                List<MessageTypeArray> elevenDataList = (List<MessageTypeArray>) GsonUtils.getGson().fromJson(type.getDataListString(), new TypeToken<List<MessageTypeArray>>() {
                }.getType());
                elevenViewHolder.contentLayout.removeAllViews();
                if (elevenDataList != null)
                    for (MessageTypeArray messageTypeArray : elevenDataList) {
                        MessageTypeElevenItemView itemView = new MessageTypeElevenItemView(activity);
                        itemView.setDesc(messageTypeArray.getLabel());
                        itemView.setNum(messageTypeArray.getNum());
                        elevenViewHolder.contentLayout.addView(itemView);
                    }
                break;
            case "12":
                MessageTwelveViewHolder twelveViewHolder = (MessageTwelveViewHolder) holder;
                twelveViewHolder.reset();
                ViewStyleUtils.setRoundBackground(twelveViewHolder.container, 0.f, 4, R.color.white, R.color.white);
                twelveViewHolder.date.setText(DateUtils.formatMessageTime(type.getCreatetime()));
                twelveViewHolder.title.setText(type.getTitle());
                // The subtitle is hidden when showdesc is empty. TextUtils.isEmpty is used here,
                // not StringUtils.
                twelveViewHolder.subTitle.setVisibility(!TextUtils.isEmpty(type.getShowdesc()) ? View.VISIBLE : View.GONE);
                twelveViewHolder.subTitle.setText(type.getShowdesc());
                twelveViewHolder.guideText.setText(!StringUtils.isEmpty(type.getShowclick()) ? type.getShowclick() : activity.getResources().getString(R.string.detail));
                if (!StringUtils.isEmpty(type.getAction())) {
                    bindItemClick(twelveViewHolder.itemView, position);
                } else {
                    twelveViewHolder.container.setEnabled(false);
                }
                List<MessageTypeArray> twelveDataList = (List<MessageTypeArray>) GsonUtils.getGson().fromJson(type.getDataListString(), new TypeToken<List<MessageTypeArray>>() {
                }.getType());
                twelveViewHolder.contentLayout.removeAllViews();
                if (twelveDataList != null)
                    for (MessageTypeArray messageTypeArray : twelveDataList) {
                        // Template "12" reuses MessageTypeFiveItemView for its entries.
                        MessageTypeFiveItemView itemView = new MessageTypeFiveItemView(activity);
                        itemView.setDesc(messageTypeArray.getLabel());
                        itemView.setNum(messageTypeArray.getNum());
                        twelveViewHolder.contentLayout.addView(itemView);
                    }
                break;
            case "15":
                MessageThirteenViewHolder thirteenViewHolder = (MessageThirteenViewHolder) holder;
                thirteenViewHolder.reset();
                ViewStyleUtils.setRoundBackground(thirteenViewHolder.container, 0.f, 4, R.color.white, R.color.white);
                thirteenViewHolder.title.setText(type.getTitle());
                // from_str fills the from view. The time view gets the formatted createtime below.
                thirteenViewHolder.from.setText(type.getFrom_str());
                thirteenViewHolder.content.setText(type.getContent());
                // The same count fallback as template "1": qty_str when it is non-empty, otherwise
                // qty as text.
                thirteenViewHolder.count.setText(!StringUtils.isEmpty(type.getQty_str()) ? type.getQty_str() : type.getQty() + "");
                thirteenViewHolder.type.setText(type.getUnit());
                thirteenViewHolder.time.setText(DateUtils.formatMessageTime(type.getCreatetime()));
                if (!StringUtils.isEmpty(type.getAction())) {
                    bindItemClick(thirteenViewHolder.itemView, position);
                }
                break;
            case "14":
                MessageFourteenViewHolder fourteenViewHolder = (MessageFourteenViewHolder) holder;
                fourteenViewHolder.reset();
                ViewStyleUtils.setRoundBackground(fourteenViewHolder.container, 0.f, 4, R.color.white, R.color.white);
                fourteenViewHolder.title.setText(type.getTitle());
                fourteenViewHolder.desc.setText(type.getShowdesc());

                // The image load is requested before the empty check, so it also runs for an empty
                // headurl, whose view is then hidden.
                ImageLoader.loadWithPlaceholder(activity, type.getHeadurl(), fourteenViewHolder.image, R.drawable.message_banner);

                if (StringUtils.isEmpty(type.getHeadurl())) {
                    fourteenViewHolder.image.setVisibility(View.GONE);

                } else {
                    fourteenViewHolder.image.setVisibility(View.VISIBLE);
                    // 设置图片宽高比
                    int padding = DensityUtils.dp2px(activity, 28) * 2;
                    int picWidth = ScreenUtils.getScreenSize((Context) activity)[0] - padding;
                    int picHeight = (int) (((float) picWidth) / 2.f);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(picWidth, picHeight);
                    layoutParams.leftMargin = DensityUtils.dp2px(activity, 12);
                    layoutParams.rightMargin = DensityUtils.dp2px(activity, 12);
                    layoutParams.topMargin = DensityUtils.dp2px(activity, 12);
                    fourteenViewHolder.image.setLayoutParams(layoutParams);
                }

                if (!StringUtils.isEmpty(type.getAction())) {
                    bindItemClick(fourteenViewHolder.itemView, position);
                }
                break;
            case "16":
                MessageFifteenViewHolder fifteenViewHolder = (MessageFifteenViewHolder) holder;
                fifteenViewHolder.reset();
                // The avatar uses displayWithPlaceholder, not the loadWithPlaceholder that other
                // templates use for avatars.
                ImageLoader.displayWithPlaceholder(activity, type.getHeadurl(), fifteenViewHolder.avatar, R.mipmap.default_avatar);
                // The verified badge is visible only when iconimg is set; the display call below
                // runs either way.
                fifteenViewHolder.verified.setVisibility(!StringUtils.isEmpty(type.getIconimg()) ? View.VISIBLE : View.GONE);
                ImageLoader.display(activity, type.getIconimg(), fifteenViewHolder.verified);
                fifteenViewHolder.name.setText(type.getNickname());
                fifteenViewHolder.title.setText(type.getTitle());
                fifteenViewHolder.date.setText(DateUtils.formatMessageTime(type.getCreatetime()));
                // showdesc is rendered as HTML. An empty value clears the text, and the next line
                // hides the view.
                fifteenViewHolder.desc.setText(!StringUtils.isEmpty(type.getShowdesc()) ? Html.fromHtml(type.getShowdesc()) : "");
                fifteenViewHolder.desc.setVisibility(!StringUtils.isEmpty(type.getShowdesc()) ? View.VISIBLE : View.GONE);
                // The content view gets the setRoundBackgroundWithAlpha call with gray_2 and 0.72.
                // It is the only content view styled this way.
                ViewStyleUtils.setRoundBackgroundWithAlpha(fifteenViewHolder.content, 1.f, 4, R.color.gray_2, R.color.gray_2, 0.72);
                fifteenViewHolder.content.setText(type.getContent());
                // Avatar and name get handlers only when userAction is set. Both handlers end in
                // onItemAction.
                if (!StringUtils.isEmpty(type.getUserAction())) {
                    fifteenViewHolder.avatar.setOnClickListener(v -> onNameClick(position, v));
                    fifteenViewHolder.name.setOnClickListener(v -> onItemClick(position, v));
                }
                if (!StringUtils.isEmpty(type.getAction())) {
                    bindItemClick(fifteenViewHolder.itemView, position);
                }
                break;
            case "17":
                MessageSeventeenViewHolder seventeenViewHolder = (MessageSeventeenViewHolder) holder;
                seventeenViewHolder.reset();
                ViewStyleUtils.setRoundBackground(seventeenViewHolder.container, 0.f, 4, R.color.white, R.color.white);
                seventeenViewHolder.title.setText(type.getTitle());
                seventeenViewHolder.subTitle.setText(type.getShowdesc());
                seventeenViewHolder.guideText.setText(!StringUtils.isEmpty(type.getShowclick()) ? type.getShowclick() : activity.getResources().getString(R.string.detail));
                if (!StringUtils.isEmpty(type.getAction())) {
                    bindItemClick(seventeenViewHolder.itemView, position);
                } else {
                    seventeenViewHolder.container.setEnabled(false);
                }
                List<MessageTypeArray> seventeenDataList = (List<MessageTypeArray>) GsonUtils.getGson().fromJson(type.getDataListString(), new TypeToken<List<MessageTypeArray>>() {
                }.getType());
                // Both columns are cleared again here, after reset has already done so, before the
                // entries are split between them.
                seventeenViewHolder.left.removeAllViews();
                seventeenViewHolder.right.removeAllViews();
                if (seventeenDataList != null)
                    for (int i1 = 0; i1 < seventeenDataList.size(); i1++) {
                        MessageTypeSeventeenItemView itemView = new MessageTypeSeventeenItemView(activity);
                        itemView.setDesc(seventeenDataList.get(i1).getLabel());
                        itemView.setNum(seventeenDataList.get(i1).getNum());
                        // 最后一行的条目
                        if (seventeenDataList.size() <= 2 || (seventeenDataList.size() > 2 && (i1 == seventeenDataList.size() - 1 || i1 == seventeenDataList.size() - 2))) {
                            itemView.markLastRow();
                        }
                        if (i1 % 2 == 0) {
                            seventeenViewHolder.left.addView(itemView);
                        } else {
                            seventeenViewHolder.right.addView(itemView);
                        }
                    }
                break;
            case "1000":
                MessageHeaderViewHolder messageHeaderViewHolder = (MessageHeaderViewHolder) holder;
                messageHeaderViewHolder.reset();
                // Builds one menu cell per guidance entry on every bind, so getGuidance() must be
                // non-null. reset empties menuContainer first so that cells do not pile up.
                for (int i = 0; i < messageItem.getGuidance().size(); i++) {
                    MessageItem.GuidanceBean bean = (MessageItem.GuidanceBean) messageItem.getGuidance().get(i);
                    // Each cell is a new item_message_menu layout. Its icon, name and badges are
                    // looked up inside that cell, not inside the holder.
                    LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_message_menu, null);
                    // Width 0 with weight 1 gives every cell an equal share, so with four entries
                    // each takes a quarter of the container. The params are set by hand because
                    // the cell is inflated without a parent.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.weight = 1f;
                    layout.setLayoutParams(layoutParams);
                    ImageView iv_menu = layout.findViewById(R.id.iv_menu);
                    // The cell's icon comes from icoimg and its label from name.
                    ImageLoader.load(activity, bean.getIcoimg(), iv_menu);
                    TextView tv_menu = layout.findViewById(R.id.tv_menu);
                    tv_menu.setText(bean.getName());
                    RelativeLayout relativeLayout = layout.findViewById(R.id.rl_unread_count);
                    // Counts from 1 to 99 show the number badge, counts above 99 show the "99+"
                    // badge instead, and zero or less hides both.
                    relativeLayout.setVisibility(bean.getUnreadCount() > 0 && bean.getUnreadCount() <= 99 ? View.VISIBLE : View.GONE);
                    TextView tv_unread_count = layout.findViewById(R.id.tv_unread_count);
                    // The number is written even when its badge is hidden. A count of 120 puts
                    // "120" into the hidden view while the 99+ badge shows.
                    tv_unread_count.setText(bean.getUnreadCount() + "");
                    RelativeLayout relativeLayout1 = layout.findViewById(R.id.rl_unread_count1);
                    relativeLayout1.setVisibility(bean.getUnreadCount() > 99 ? View.VISIBLE : View.GONE);
                    TextView tv_unread_count1 = layout.findViewById(R.id.tv_unread_count1);
                    tv_unread_count1.setText("99+");
                    // 点击事件
                    com.jakewharton.rxbinding2.view.RxView.clicks(layout)
                            .throttleFirst(1, TimeUnit.SECONDS)
                            .subscribe(new Observer<Object>() {
                                @Override
                                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                                }

                                @Override
                                public void onNext(Object value) {
                                    // The report key is "ZJ_B_" followed by the menu id, and it is
                                    // sent before any navigation.
                                    ReportUtils.report("ZJ_B_" + bean.getMenuid());
                                    // The Uri is parsed from the full action, query included, so
                                    // getQueryParameter below can read type.
                                    Uri uri = Uri.parse(bean.getAction());
                                    String div = bean.getAction();
                                    // The query string is cut off only when the action contains
                                    // both "?" and "type", and the "type" query value is then
                                    // copied into the bean. An action with "?" but no "type" keeps
                                    // its query in div. Such an action matches none of the exact
                                    // paths below, and its query ends up in the generic authorapp
                                    // intent action.
                                    if (div.contains("?") && div.contains("type")) {
                                        div = bean.getAction().substring(0, bean.getAction().indexOf("?"));
                                        bean.setType(uri.getQueryParameter("type"));
                                    }
                                    // Branch order matters here. The exact authorapp paths are
                                    // tested before the generic authorapp scheme, which would
                                    // otherwise catch them.
                                    if ("map".equals(uri.getScheme())) {
                                        Intent intent = new Intent();
                                        intent.setAction(bean.getAction().replace(uri.getScheme() + "://", "").replace("/", "."));
                                        intent.putExtra("FragmentActivity.FRAGMENT_NAME", ConsultSendFragment.class.getName());
                                        // The url extra is the HBSTAT address with an empty dateId
                                        // parameter.
                                        intent.putExtra("url", HttpTool.Url.HBSTAT.toString() + "?dateId=");
                                        activity.startActivity(intent);
                                    } else if ("http".equals(uri.getScheme())
                                            || "https".equals(uri.getScheme())) {
                                        // http and https actions open the full URI, query
                                        // included, in BaseWebViewActivity.
                                        Intent intent = new Intent(activity, BaseWebViewActivity.class);
                                        intent.putExtra("url", uri.toString());
                                        activity.startActivity(intent);
                                    } else if ("authorapp://message/addMiddlePage".equals(div)) {
                                        // This path shows the image and video dialog instead of
                                        // starting a screen.
                                        showAddMenu();
                                    } else if ("authorapp://message/middlePageList".equals(div)) {
                                        Intent intent = new Intent(activity, BraveLinListActivity.class);
                                        activity.startActivity(intent);
                                    } else if ("authorapp://message/articleTopic/addArticle".equals(div)) {
                                        Intent intent = new Intent(activity, SendConversationActivity.class);
                                        activity.startActivity(intent);
                                    } else if ("authorapp".equals(uri.getScheme())) {
                                        Intent intent = new Intent();
                                        intent.setAction(div
                                                .replace("://", ".")
                                                .replace("/", ".")
                                                .replace("/", "."));
                                        // The target receives the whole menu bean as JSON, plus
                                        // the user's guid.
                                        intent.putExtra("MESSAGE_GUIDANCE", GsonUtils.getGson().toJson(bean));
                                        intent.putExtra("GUID", UserInfo.getYwguid(App.getAppContext()));
                                        activity.startActivity(intent);
                                    }
                                    // Both badges are hidden after every tap, whichever branch
                                    // ran, including when no branch matched the action.
                                    relativeLayout.setVisibility(View.GONE);
                                    relativeLayout1.setVisibility(View.GONE);
                                    // The bean's count is subtracted from the total and then set
                                    // to zero, so another tap on the same cell subtracts nothing
                                    // more. setMessageItem does not refresh the list.
                                    messageItem.setUnreadCount(messageItem.getUnreadCount() - bean.getUnreadCount());
                                    bean.setUnreadCount(0);
                                    setMessageItem(messageItem);
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                    messageHeaderViewHolder.menuContainer.addView(layout);
                }
                break;
            case "1001":
                MessageBannerViewHolder bannerViewHolder = (MessageBannerViewHolder) holder;
                bannerViewHolder.reset();
                bannerViewHolder.banner.setPlayType(1);
                bannerViewHolder.banner.setSleepTime(3000);
                for (int i1 = 0; i1 < banners.size(); i1++) {
                    // Each banner gets its own inflated banner_item page. Its pic_item image loads
                    // rpic, with message_banner as the placeholder.
                    View view = LayoutInflater.from(activity).inflate(R.layout.banner_item, null);
                    RCImageView view1 = view.findViewById(R.id.pic_item);
                    ImageLoader.loadBannerImage(activity, banners.get(i1).getRpic(), view1, R.drawable.message_banner);

                    // The banner height keeps a 1080:325 ratio against the screen width minus
                    // 16dp. With a 1080px screen and 16dp at 48px, pix = 1032 / 1080 ≈ 0.956 and
                    // height = 310px.
                    float pix = (float) (ScreenUtils.getScreenSize((Context) activity)[0] - DensityUtils.dp2px(activity, 16)) / (float) 1080;
                    int height = (int) (325 * pix);
                    // Logs pix, the usable width and the height on every pass of the loop.
                    Logger.log("pix", pix + ";" + (ScreenUtils.getScreenSize((Context) activity)[0] - DensityUtils.dp2px(activity, 16)) + ";" + height);

                    // 固定banner比例
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                    // The image is given 16dp on each side on top of its computed height.
                    lp.leftMargin = DensityUtils.dp2px(activity, 16);
                    lp.rightMargin = DensityUtils.dp2px(activity, 16);
                    view1.setLayoutParams(lp);
                    // Pages are added in banners order, so page i shows banners.get(i).
                    bannerViewHolder.banner.addView(view);

                    // The banner view is made 16dp taller than the image and padded 16dp at the
                    // bottom, so the extra space sits below the picture. These values do not
                    // depend on the loop index, so every pass sets the same size. With no banners
                    // the view keeps its layout size.
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height + DensityUtils.dp2px(activity, 16));
                    bannerViewHolder.banner.setPadding(0, 0, 0, DensityUtils.dp2px(activity, 16));
                    bannerViewHolder.banner.setLayoutParams(lp1);
                }
                // Playback starts only after the new pages are added; reset stopped it and removed
                // the old pages.
                bannerViewHolder.banner.startPlay();
                // The position handed in is used as an index into banners, not as an adapter
                // position. banners is read at tap time.
                bannerViewHolder.banner.setOnItemClickListener(new BannerItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // A new ActionHandler runs each tap with the banner's rurl and type 1.
                        ActionHandler handler = new ActionHandler(activity);
                        handler.setAction(banners.get(position).getRurl());
                        handler.setType(1);
                        handler.execute();
                    }
                });
                // The carousel is made visible at the end of every bind, even with no pages.
                bannerViewHolder.banner.setVisibility(View.VISIBLE);
                break;
            case "1002":
                MessageEmptyViewHolder messageEmptyViewHolder = (MessageEmptyViewHolder) holder;
                break;
            default:
                break;
        }
    }


    /**
     * All five handlers below do the same thing: when a listener is set, they pass the tapped
     * view, the current item and the position to onItemAction. The listener can tell them apart
     * only by the view.
     */
    private void onContentClick(int position, View view) {
        // Sub-view taps such as reply, avatar and name arrive here. A null listener drops the tap.
        if (listener != null) {
            listener.onItemAction(view, getMessageTypeAt(position), position);
        }
    }

    private void onReplyClick(int position, View view) {
        if (listener != null) {
            listener.onItemAction(view, getMessageTypeAt(position), position);
        }
    }

    private void onAvatarClick(int position, View view) {
        if (listener != null) {
            listener.onItemAction(view, getMessageTypeAt(position), position);
        }
    }

    private void onNameClick(int position, View view) {
        if (listener != null) {
            listener.onItemAction(view, getMessageTypeAt(position), position);
        }
    }

    private void onItemClick(int position, View view) {
        if (listener != null) {
            listener.onItemAction(view, getMessageTypeAt(position), position);
        }
    }


    /**
     * Offers image or video, and the chosen picker closes the dialog. The dialog is shown only
     * while the activity is not finishing, because showing a window for a finishing activity can
     * fail with BadTokenException.
     */
    private void showAddMenu() {
        // One dialog per call. Each item callback receives the dialog, so the chosen picker can
        // dismiss it.
        final BottomMenuDialog menuDialog = new BottomMenuDialog(activity);
        // The image item opens the image picker right away. The video item opens only after the
        // config arrives.
        menuDialog.addItem(BottomMenuDialog.createItem(R.drawable.ic_image_vert, activity.getString(R.string.image), 0, "", () -> {
            openImagePicker(menuDialog);
        }));
        menuDialog.addItem(BottomMenuDialog.createItem(R.drawable.ic_play_vert, activity.getString(R.string.video), 0, "", () -> {
            openVideoPicker(menuDialog);
        }));
        if (!activity.isFinishing())
            menuDialog.show();
    }


    /**
     * Picks a single image and allows camera capture. The result reaches the host activity's
     * onActivityResult under request code 3555, the same code the video picker uses, so the
     * handler must tell the two apart by content.
     */
    private void openImagePicker(BottomMenuDialog dialog) {
        ReportUtils.report("ZJ_B45");
        // Single selection of images only, with camera capture through the fileprovider authority
        // in CaptureStrategy and a portrait-locked grid of about 120dp cells.
        Matisse.from(activity)
                .choose(MimeType.ofImage(), true)
                .countable(false)
                .maxSelectable(1)
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true, "com.ixlefen.authorapp.fileprovider", "bravelin"))
                .gridExpectedSize(DensityUtils.dp2px(activity, 120))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .showSingleMediaType(true)
                .originalEnable(false)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .forResult(3555);
        // Dismissed after forResult has started the picker, so the dialog does not linger behind
        // it.
        dialog.dismiss();
    }


    /**
     * Loads the config first, because the video size and duration limits come from its
     * braveLinConf. The picker opens only when the response arrives, so getResults() and
     * getBraveLinConf() must be non-null. On a server error the request is cancelled and the dialog
     * stays open.
     */
    private void openVideoPicker(final BottomMenuDialog dialog) {
        ReportUtils.report("ZJ_B46");
        // The request goes through addRequest so that cancelRequests can later clear it. It
        // subscribes on the io scheduler and delivers on the main thread.
        addRequest(NetworkManager.getInstance().getConfigService().getConfigList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .a(new io.reactivex.c.g() {
                    @Override
                    public void accept(Object response) throws Exception {
                        // The raw response is cast to HttpResponse of ConfigListBean before the
                        // picker is built from it.
                        onResponse((HttpResponse<ConfigListBean>) response);
                    }

                    public void onResponse(HttpResponse<ConfigListBean> response) throws Exception {
                        // Single selection of videos only, with no camera capture, unlike the
                        // image picker.
                        Matisse.from(activity)
                                .choose(MimeType.ofVideo(), true)
                                .countable(false)
                                .maxSelectable(1)
                                .gridExpectedSize(DensityUtils.dp2px(activity, 120))
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                .thumbnailScale(0.85f)
                                .imageEngine(new GlideEngine())
                                .showSingleMediaType(true)
                                .originalEnable(false)
                                .maxOriginalSize(200)
                                .autoHideToolbarOnSingleTap(true)
                                .vedioLimitSto(response.getResults().getBraveLinConf().getVedioLimitSto())
                                .vedioLimitTime(response.getResults().getBraveLinConf().getVedioLimitTime())
                                .forResult(3555);
                        // Clears every request held in disposables, this finished one included,
                        // and then closes the dialog.
                        cancelRequests();
                        dialog.dismiss();
                    }
                }, new NetworkErrorCallback() {
                    @Override
                    public void onServerError(ServerException se) {
                        // Only the requests are cleared here. The dialog is neither dismissed nor
                        // changed.
                        cancelRequests();
                    }
                }));
    }


    /**
     * Item count, which is zero when the list is null.
     */
    @Override
    public int getAdapterItemCount() {
        // Counts only message items. Any header or load-more rows that the base adapter adds are
        // not included.
        return (messageTypes == null) ? 0 : messageTypes.size();
    }

    /**
     * Maps a template string to a view type. This table, the switch in onCreateViewHolder and the
     * cases in onBindViewHolder must stay in step. The bind step casts the holder by template, so
     * a template whose view type builds a different holder fails with a ClassCastException.
     * Templates "1" to "3" become -1 to -3 because view types 1, 2 and 3 are taken by the branches
     * at the top of onCreateViewHolder. Template "15" maps to 13 and "16" maps to 15, so the
     * holder class names do not match the template numbers.
     */
    @Override
    public int getItemViewType(int position) {
        // The same lookup used when binding, so header and footer positions get null and fall
        // through to the superclass.
        MessageType type = getMessageTypeAt(position);
        if (type != null) {
            switch (type.getTemptype()) {
                case "1":
                    return -1;
                case "2":
                    return -2;
                case "3":
                    return -3;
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
                case "1000":
                    // header
                    return 1000;
                case "1001":
                    // banner
                    return 1001;
                case "1002":
                    // empty
                    return 1002;
            }
        }

        // Templates not listed above, including "13", fall through to the superclass value, and
        // onBindViewHolder binds nothing for them.
        return super.getItemViewType(position);
    }

    /**
     * Returns the item shown at an adapter position, or null for any position that holds no item.
     * When customHeaderView is non-null, position 0 holds no item and the rest shift by one: with three items,
     * positions 1, 2 and 3 return indexes 0, 1 and 2. When customHeaderView is null, the position is the index.
     */
    public MessageType getMessageTypeAt(int position) {
        if (messageTypes == null) {
            return null;
        }

        // A position at or beyond getItemCount() never holds an item.
        if (position >= getItemCount()) {
            return null;
        }

        if (customHeaderView != null && position <= 0) {
            return null;
        }

        // With a header, the valid positions are 1 to size. With three items, position 4 returns
        // null here.
        if (customHeaderView != null && position > messageTypes.size()) {
            return null;
        }
        // Without a header, the valid positions are 0 to size minus 1.
        if (customHeaderView == null && position >= messageTypes.size()) {
            return null;
        }
        return messageTypes.get(customHeaderView != null ? position - 1 : position);
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * 让文本中的 http/https 链接可点击，并在内置网页中打开
     */
    private void linkifyUrls(TextView textView) {

        // The movement method is set before any early return, so spans already in the text still
        // receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence text = textView.getText();

        // Only Spannable text that already carries URLSpans is rewritten; plain text is left as it
        // is.
        if (!(text instanceof Spannable)) {
            return;
        }

        int end = text.length();

        Spannable sp = (Spannable) textView.getText();

        // Collects every URLSpan across the whole text, from 0 to its length.
        URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

        if (urls.length == 0) {
            return;
        }

        // The builder copies the text and its spans, so spans can be swapped without changing sp,
        // from which the positions are still read.
        SpannableStringBuilder style = new SpannableStringBuilder(text);

        for (URLSpan urlSpan : urls) {
            String url = urlSpan.getURL();
            // Only http and https URLs are rewritten. Any other scheme keeps its original URLSpan.
            if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0) {
                // The old span is removed from the builder only. Its start and end are still read
                // from sp, where it remains.
                style.removeSpan(urlSpan);
                InternalURLSpan span = new InternalURLSpan(activity, url);
                // The new span covers exactly the range the old URLSpan covered.
                style.setSpan(span, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        // Puts the rewritten text back, so taps on these links open the in-app web view.
        textView.setText(style);
    }

    /**
     * Opens its URL in BaseWebViewActivity, started from the adapter's activity.
     */
    class InternalURLSpan extends ClickableSpan {
        private Context context;
        private String url;

        public InternalURLSpan(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, BaseWebViewActivity.class);
            // The span's own url is passed as the "url" extra, the same extra key the header menu
            // uses for BaseWebViewActivity.
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }

    /**
     * Routes taps on a whole row to onItemClick, while sub-view taps go to onItemAction. The
     * listener is read at tap time, so one set after binding still receives taps. The item passed
     * is null if the position no longer holds one.
     */
    void bindItemClick(final View element, final int position) {
        // The first tap passes and further taps within one second are dropped, the same throttle
        // the header menu uses.
        com.jakewharton.rxbinding2.view.RxView.clicks(element)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onNext(Object value) {
                        if (listener != null) {
                            // position is the one from the bind, so the item is looked up again at
                            // tap time and may be null.
                            listener.onItemClick(element, getMessageTypeAt(position), position);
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
     * reset stops playback and removes the old pages so that a rebind does not stack them.
     */
    class MessageBannerViewHolder extends UltimateRecyclerviewViewHolder {
        AbSlidingPlayView banner;

        public MessageBannerViewHolder(View itemView) {
            super(itemView);
            // The AbSlidingPlayView is found once by apv_banner and reused on every bind of this
            // holder.
            banner = itemView.findViewById(R.id.apv_banner);
        }

        public void reset() {
            banner.stopPlay();
            banner.removeAllViews();
        }
    }

    /**
     * Has no views to fill. The "1002" bind does nothing, so the row shows its layout unchanged.
     */
    class MessageEmptyViewHolder extends UltimateRecyclerviewViewHolder {

        public MessageEmptyViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * reset removes the old menu cells, because every bind adds one cell per guidance entry.
     */
    class MessageHeaderViewHolder extends UltimateRecyclerviewViewHolder {
        LinearLayout menuContainer;

        public MessageHeaderViewHolder(View itemView) {
            super(itemView);
            // Menu cells are added to ll_message_menu on every bind, after reset has emptied it.
            menuContainer = itemView.findViewById(R.id.ll_message_menu);
        }

        public void reset() {
            menuContainer.removeAllViews();
        }
    }

    class MessageSeventeenViewHolder extends UltimateRecyclerviewViewHolder {
        TextView title;
        TextView subTitle;
        LinearLayout left;
        LinearLayout right;
        LinearLayout container;
        TextView guideText;

        public MessageSeventeenViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_message_seventeen_title);
            subTitle = itemView.findViewById(R.id.tv_message_seventeen_sub_title);
            left = itemView.findViewById(R.id.ll_message_seventeen_content_left);
            right = itemView.findViewById(R.id.ll_message_seventeen_content_right);
            container = itemView.findViewById(R.id.ll_message_seventeen);
            guideText = itemView.findViewById(R.id.tv_message_seventeen_guide_text);
        }

        /**
         * Clears the texts and both columns. The bind clears the columns again before adding
         * entries.
         */
        public void reset() {
            title.setText("");
            subTitle.setText("");
            guideText.setText("");
            left.removeAllViews();
            right.removeAllViews();
        }
    }

    class MessageFifteenViewHolder extends UltimateRecyclerviewViewHolder {
        AvatarImage avatar;
        TextView name;
        TextView title;
        TextView date;
        TextView desc;
        TextView content;
        ImageView verified;

        public MessageFifteenViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.ai_message_fifteen_head);
            name = itemView.findViewById(R.id.tv_message_fifteen_name);
            title = itemView.findViewById(R.id.tv_message_fifteen_desc_content);
            date = itemView.findViewById(R.id.tv_message_fifteen_date);
            desc = itemView.findViewById(R.id.tv_message_fifteen_desc);
            content = itemView.findViewById(R.id.tv_message_fifteen_content);
            verified = itemView.findViewById(R.id.iv_message_fifteen_verified);
        }

        /**
         * Clears the texts only. The avatar and verified images keep their old content until the
         * bind loads new ones.
         */
        public void reset() {
            name.setText("");
            title.setText("");
            date.setText("");
            desc.setText("");
            content.setText("");

        }
    }

    class MessageFourteenViewHolder extends UltimateRecyclerviewViewHolder {
        RCImageView image;
        TextView title;
        TextView desc;
        LinearLayout container;

        public MessageFourteenViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_message_fourteen_image);
            title = itemView.findViewById(R.id.tv_message_fourteen_title);
            desc = itemView.findViewById(R.id.tv_message_fourteen_desc);
            container = itemView.findViewById(R.id.ll_message_fourteen);
        }

        /**
         * reset shows the default banner picture until the new image loads.
         */
        public void reset() {
            title.setText("");
            desc.setText("");
            ImageLoader.loadResource(activity, R.drawable.message_banner, image);
        }
    }

    class MessageThirteenViewHolder extends UltimateRecyclerviewViewHolder {
        TextView title;
        TextView from;
        TextView time;
        TextView content;
        TextView count;
        TextView type;
        LinearLayout container;

        public MessageThirteenViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_message_thirteen_title);
            from = itemView.findViewById(R.id.tv_message_thirteen_from);
            time = itemView.findViewById(R.id.tv_message_thirteen_time);
            content = itemView.findViewById(R.id.tv_message_thirteen_content);
            count = itemView.findViewById(R.id.tv_message_thirteen_count);
            type = itemView.findViewById(R.id.tv_message_thirteen_type);
            container = itemView.findViewById(R.id.ll_message_thirteen);
        }

        /**
         * Clears every text field. The container keeps its background until the bind sets it
         * again.
         */
        public void reset() {
            title.setText("");
            from.setText("");
            time.setText("");
            content.setText("");
            count.setText("");
            type.setText("");
        }
    }

    class MessageTwelveViewHolder extends UltimateRecyclerviewViewHolder {
        TextView date;
        TextView title;
        TextView subTitle;
        LinearLayout contentLayout;
        LinearLayout container;
        TextView guideText;

        public MessageTwelveViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.tv_message_twelve_date);
            title = itemView.findViewById(R.id.tv_message_twelve_title);
            subTitle = itemView.findViewById(R.id.tv_message_twelve_sub_title);
            contentLayout = itemView.findViewById(R.id.ll_message_twelve_content);
            container = itemView.findViewById(R.id.ll_message_twelve);
            guideText = itemView.findViewById(R.id.tv_message_twelve_guide_text);
        }

        /**
         * Clears the texts and removes the old entry rows, the same work the bind repeats before
         * adding rows.
         */
        public void reset() {
            date.setText("");
            title.setText("");
            subTitle.setText("");
            guideText.setText("");
            contentLayout.removeAllViews();
        }
    }

    class MessageElevenViewHolder extends UltimateRecyclerviewViewHolder {
        TextView title;
        TextView date;
        LinearLayout contentLayout;
        LinearLayout container;
        TextView guideText;

        public MessageElevenViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_message_eleven_title);
            date = itemView.findViewById(R.id.tv_message_eleven_sub_title);
            contentLayout = itemView.findViewById(R.id.ll_message_eleven_content);
            container = itemView.findViewById(R.id.ll_message_eleven);
            guideText = itemView.findViewById(R.id.tv_message_eleven_guide_text);
        }

        /**
         * Clears the texts and the entry rows of the previous item.
         */
        public void reset() {
            title.setText("");
            date.setText("");
            guideText.setText("");
            contentLayout.removeAllViews();
        }
    }

    class MessageTenViewHolder extends UltimateRecyclerviewViewHolder {
        AvatarImage avatar1;
        RCImageView avatar2;
        TextView content;
        TextView rightText;

        public MessageTenViewHolder(View itemView) {
            super(itemView);
            avatar1 = itemView.findViewById(R.id.ai_message_ten_head_one);
            avatar2 = itemView.findViewById(R.id.ai_message_ten_head_two);
            content = itemView.findViewById(R.id.tv_message_ten_content);
            rightText = itemView.findViewById(R.id.tv_message_ten_content_right);
        }

        /**
         * Left empty because the bind sets every view this holder uses: both avatars, the second
         * avatar's visibility, the content and rightText.
         */
        public void reset() {

        }
    }

    class MessageNineViewHolder extends UltimateRecyclerviewViewHolder {
        AvatarImage avatar;
        TextView nickname;
        TextView replyForYou;
        TextView replyContent;
        TextView replyContentQuote;
        TextView contentDate;
        TextView reply;
        LinearLayout left;
        ImageView contentImage;
        TextView content;

        public MessageNineViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.ai_message_nine_head);
            nickname = itemView.findViewById(R.id.tv_message_nine_name);
            replyForYou = itemView.findViewById(R.id.tv_message_nine_reply_for_you);
            replyContent = itemView.findViewById(R.id.tv_message_nine_reply_content);
            replyContentQuote = itemView.findViewById(R.id.tv_message_nine_reply_content_quote);
            contentDate = itemView.findViewById(R.id.tv_message_nine_content_date);
            reply = itemView.findViewById(R.id.tv_message_nine_reply);
            left = itemView.findViewById(R.id.ll_message_nine_left);
            contentImage = itemView.findViewById(R.id.iv_message_nine_content);
            content = itemView.findViewById(R.id.tv_message_nine_content);
        }

        /**
         * Left empty because the bind sets the texts, line limits, images and the reply handler.
         */
        public void reset() {

        }
    }

    class MessageEightViewHolder extends UltimateRecyclerviewViewHolder {
        AvatarImage avatar;
        TextView nickname;
        TextView content;
        TextView time;
        TextView contentStatus;
        TextView selectOne;
        TextView selectTwo;
        LinearLayout selectLayout;
        LinearLayout contentLayout;

        public MessageEightViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.ai_message_eight_head);
            nickname = itemView.findViewById(R.id.tv_eight_title);
            content = itemView.findViewById(R.id.tv_eight_content);
            time = itemView.findViewById(R.id.tv_eight_time);
            contentStatus = itemView.findViewById(R.id.tv_eight_content_status);
            selectOne = itemView.findViewById(R.id.tv_eight_select_one);
            selectTwo = itemView.findViewById(R.id.tv_eight_select_two);
            selectLayout = itemView.findViewById(R.id.ll_eight_select);
            contentLayout = itemView.findViewById(R.id.ll_eight_content);
        }
    }

    class MessageSevenViewHolder extends UltimateRecyclerviewViewHolder {
        AvatarImage avatar1;
        RCImageView avatar2;
        ImageView contentImage;
        EmotionTextView content;
        TextView praise;
        EmotionTextView praiseQuote;

        public MessageSevenViewHolder(View itemView) {
            super(itemView);
            avatar1 = itemView.findViewById(R.id.ai_message_seven_head_one);
            avatar2 = itemView.findViewById(R.id.ai_message_seven_head_two);
            contentImage = itemView.findViewById(R.id.iv_message_seven_content);
            content = itemView.findViewById(R.id.tv_message_seven_content);
            praise = itemView.findViewById(R.id.tv_message_seven_praise);
            praiseQuote = itemView.findViewById(R.id.tv_message_seven_praise_quote);
        }

        /**
         * Clears the praise texts. The avatars, image and content are overwritten by the bind.
         */
        public void reset() {
            praise.setText("");
            praiseQuote.setText("");
        }
    }

    class MessageSixViewHolder extends UltimateRecyclerviewViewHolder {
        AvatarImage avatar;
        ImageView picture;
        EmotionTextView content;
        TextView contentDate;
        TextView nickname;
        TextView reply;
        EmotionTextView replyContent;
        EmotionTextView replyQuote;
        TextView replyForYou;
        LinearLayout left;

        public MessageSixViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.ai_message_six_head);
            picture = itemView.findViewById(R.id.iv_message_six_content);
            content = itemView.findViewById(R.id.tv_message_six_content);
            contentDate = itemView.findViewById(R.id.tv_message_six_content_date);
            nickname = itemView.findViewById(R.id.tv_message_six_name);
            reply = itemView.findViewById(R.id.tv_message_six_reply);
            replyContent = itemView.findViewById(R.id.tv_message_six_reply_content);
            replyQuote = itemView.findViewById(R.id.tv_message_six_reply_content_quote);
            replyForYou = itemView.findViewById(R.id.tv_message_six_reply_for_you);
            left = itemView.findViewById(R.id.ll_message_six_left);
        }

        /**
         * reset puts message_item_error in the avatar until the new one loads.
         */
        public void reset() {
            ImageLoader.loadResource(activity, R.mipmap.message_item_error, avatar);
            nickname.setText("");
            replyContent.setText("");
            replyQuote.setText("");
            contentDate.setText("");
        }
    }

    class MessageFiveViewHolder extends UltimateRecyclerviewViewHolder {
        TextView date;
        TextView title;
        TextView subTitle;
        LinearLayout content;
        LinearLayout container;
        TextView guideText;

        public MessageFiveViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.tv_message_five_date);
            title = itemView.findViewById(R.id.tv_message_five_title);
            subTitle = itemView.findViewById(R.id.tv_message_five_sub_title);
            content = itemView.findViewById(R.id.ll_message_five_content);
            container = itemView.findViewById(R.id.ll_message_five);
            guideText = itemView.findViewById(R.id.tv_message_five_guide_text);
        }

        /**
         * Clears the texts and the old rows. The guide text is set fresh on every bind.
         */
        public void reset() {
            date.setText("");
            title.setText("");
            subTitle.setText("");
            content.removeAllViews();
        }
    }

    class MessageFourViewHolder extends UltimateRecyclerviewViewHolder {
        RCImageView image;
        TextView title;
        TextView date;
        TextView content;
        LinearLayout container;
        TextView guideText;

        public MessageFourViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_message_four_image);
            title = itemView.findViewById(R.id.tv_message_four_title);
            date = itemView.findViewById(R.id.tv_message_four_content_date);
            content = itemView.findViewById(R.id.tv_message_four_content);
            container = itemView.findViewById(R.id.ll_message_four);
            guideText = itemView.findViewById(R.id.tv_message_four_guide_text);
        }

        /**
         * Clears the texts. The image's visibility and size are set again by the bind.
         */
        public void reset() {
            title.setText("");
            date.setText("");
            content.setText("");
        }
    }

    class MessageThreeViewHolder extends UltimateRecyclerviewViewHolder {
        AvatarImage avatar;
        TextView date;
        HtmlTextView content;
        LinearLayout container;

        public MessageThreeViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.ai_third_avatar);
            date = itemView.findViewById(R.id.tv_third_date);
            content = itemView.findViewById(R.id.htv_third_content);
            container = itemView.findViewById(R.id.ll_message_three);
        }

        /**
         * Clears the date and content before the bind sets the new text and linkifies it.
         */
        public void reset() {
            date.setText("");
            content.setText("");
        }
    }

    class MessageTwoViewHolder extends UltimateRecyclerviewViewHolder {
        /**
         * 头像
         */
        AvatarImage avatar;
        /**
         * 来源标识图标
         */
        ImageView fromIcon;
        /**
         * 日期
         */
        TextView date;
        /**
         * 昵称
         */
        TextView nickname;
        /**
         * 书名
         */
        TextView bookName;
        /**
         * 标题
         */
        TextView title;
        /**
         * 内容的日期
         */
        TextView contentDate;
        /**
         * 内容
         */
        TextView content;
        /**
         * 容器
         */
        LinearLayout container;
        TextView guideText;

        public MessageTwoViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.ai_message_two_head);
            fromIcon = itemView.findViewById(R.id.iv_message_two_from);
            date = itemView.findViewById(R.id.tv_message_two_date);
            nickname = itemView.findViewById(R.id.tv_message_two_nickname);
            bookName = itemView.findViewById(R.id.tv_message_two_book_name);
            title = itemView.findViewById(R.id.tv_message_two_title);
            contentDate = itemView.findViewById(R.id.tv_message_two_content_date);
            content = itemView.findViewById(R.id.tv_message_two_content);
            container = itemView.findViewById(R.id.ll_message_two);
            guideText = itemView.findViewById(R.id.tv_message_two_guide_text);

        }

        /**
         * Clears the texts. date and guideText are always set again by the bind.
         */
        public void reset() {
            nickname.setText("");
            bookName.setText("");
            title.setText("");
            contentDate.setText("");
            content.setText("");
        }
    }

    class MessageOneViewHolder extends UltimateRecyclerviewViewHolder {
        /**
         * 头像
         */
        AvatarImage avatar;
        /**
         * 来源标识图标
         */
        ImageView fromIcon;
        /**
         * 日期
         */
        TextView date;
        /**
         * 昵称
         */
        TextView nickname;
        /**
         * 书名
         */
        TextView bookTitle;
        /**
         * 数量
         */
        TextView count;
        /**
         * 单位
         */
        TextView typeName;
        /**
         * 容器
         */
        LinearLayout container;

        public MessageOneViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.ai_avatar);
            fromIcon = itemView.findViewById(R.id.iv_from);
            date = itemView.findViewById(R.id.tv_date);
            nickname = itemView.findViewById(R.id.tv_nickname);
            bookTitle = itemView.findViewById(R.id.tv_book_title);
            count = itemView.findViewById(R.id.tv_count);
            typeName = itemView.findViewById(R.id.tv_type_name);
            container = itemView.findViewById(R.id.ll_message_one);
        }

        /**
         * Clears every text. The avatar and icon images are replaced by the bind.
         */
        public void reset() {
            date.setText("");
            nickname.setText("");
            bookTitle.setText("");
            count.setText("");
            typeName.setText("");
        }
    }


    /**
     * onItemClick receives whole-row taps from bindItemClick, and onItemAction receives sub-view
     * taps. In both, index is the adapter position, which includes the header offset, and the item
     * can be null.
     */
    public interface OnItemActionListener {
        void onItemClick(View view, MessageType messageType, int index);

        void onItemAction(View view, MessageType messageType, int index);
    }

    /**
     * Does nothing until addRequest has created the container.
     */
    protected void cancelRequests() {
        // clear disposes every held request but keeps the container usable, so later addRequest
        // calls still work.
        if (disposables != null)
            disposables.clear();
    }

    /**
     * Creates the container on first use, and later requests join the same one.
     */
    protected void addRequest(io.reactivex.disposables.Disposable object) {
        if (disposables == null)
            disposables = new io.reactivex.disposables.CompositeDisposable();
        // Adding to the container keeps the request so that cancelRequests can dispose it later.
        disposables.add(object);
    }
}
