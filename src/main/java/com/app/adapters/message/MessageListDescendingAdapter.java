/*
 * Backs a RecyclerView list of MessageType items, drawing each one with a holder chosen by its
 * string template type ("6", "7", "8", "9", "10" or "16") and a layout matching that type. Callers
 * fill the list with replaceMessages or appendMessages and change it with updateMessage or
 * removeMessage; each change calls notifyDataSetChanged, so every row is rebound. getMessage turns
 * an adapter position into a message, allowing for the optional customHeaderView of the
 * UltimateViewAdapter base. getItemViewType, onBindViewHolder and every click callback look
 * messages up through getMessage. Whole-row taps pass through a one-second throttled RxBinding
 * stream, inner-view taps go straight to the OnMessageClickListener from setListener, and with no
 * listener set both are dropped.
 */
package com.app.adapters.message;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.beans.message.MessageType;
import com.app.utils.DateUtils;
import com.app.utils.ImageLoader;
import com.app.utils.StringUtils;
import com.app.utils.TextUtils2;
import com.app.utils.ViewStyleUtils;
import com.app.view.AvatarImage;
import com.app.view.RCView.RCImageView;
import com.app.view.authorTalk.EmotionTextView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.ixlefen.authorapp.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 消息列表适配器
 */

public class MessageListDescendingAdapter extends UltimateViewAdapter {

    /**
     * Backing list, created in the constructor and recreated by ensureMessageList if null;
     * getAdapterItemCount and getMessage treat null as empty. Indices here are list indices, which
     * sit one below adapter positions when customHeaderView is set.
     */
    private List<MessageType> messages;
    private Activity activity;
    /**
     * Built once from the activity and reused to inflate every message row layout in
     * onCreateViewHolder.
     */
    private LayoutInflater inflater;
    /**
     * Receiver for row and inner-view clicks. It may be null, and it is read at click time rather
     * than at bind time, so rows bound before setListener still report to the new listener.
     */
    OnMessageClickListener listener;

    public MessageListDescendingAdapter(Activity activity) {
        messages = new ArrayList<>();
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
    }

    /**
     * Copies the items into the existing list instead of keeping the caller's list, so later
     * changes to the argument do not reach the adapter. clear before addAll makes the contents
     * exactly the new items, in the given order.
     */
    public void replaceMessages(List<MessageType> messages) {
        ensureMessageList();
        this.messages.clear();
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    /**
     * Adds to the end and keeps the current items and order. Duplicates are not filtered, so the
     * same message appended twice is shown twice. notifyDataSetChanged rebinds every row, not only
     * the new ones.
     */
    public void appendMessages(List<MessageType> messages) {
        ensureMessageList();
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    /**
     * position is an index into the message list, not an adapter position. When customHeaderView is non-null, the
     * adapter position is one higher. ArrayList.remove throws IndexOutOfBoundsException for an
     * index outside 0 to size()-1.
     */
    public void removeMessage(int position) {
        messages.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Linear scan for the first stored message whose getIDX matches, with pos tracking the index
     * of the current element. Example: with five messages and the match at index 2, pos goes 0, 1,
     * 2, the loop breaks, and set(2) replaces that entry in place. A null argument or no match
     * leaves the list and the views unchanged.
     */
    public void updateMessage(MessageType message) {
        if (message == null) return;
        int pos = -1;
        boolean found = false;
        for (MessageType msg : messages) {
            pos++;
            if (msg.getIDX() == message.getIDX()) {
                found = true;
                break;
            }
        }
        // When nothing matches, the loop leaves pos at size()-1, so it is found, not the range
        // check, that stops the replace. On an empty list pos stays -1.
        if (!found || pos < 0 || pos >= messages.size()) return;
        messages.set(pos, message);
        notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the first message whose getQuestionId() equals the argument, or
     * null when none does; the list is not changed.
     */
    public MessageType findMessageByQuestionId(String questionId) {
        for (MessageType msg : messages) {
            if (msg.getQuestionId().equals(questionId)) {
                return msg;
            }
        }
        return null;
    }

    /**
     * Only replaceMessages and appendMessages call this before touching the list; removeMessage
     * and updateMessage use the list directly.
     */
    private void ensureMessageList() {
        if (messages == null) {
            messages = new ArrayList<>();
        }
    }

    /**
     * Turns each viewType from getItemViewType into a holder. Message types inflate their own
     * layout with attachToRoot false, because RecyclerView attaches the row itself. Header and
     * load-more rows reuse the shared views held by the base class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Types 2 and 3 both wrap customLoadMoreView in a plain holder and hide it while getAdapterItemCount() is 0, that is, while
        // there are no messages. Type 1 takes its own branch only when customHeaderView is non-null; otherwise it
        // falls through to the switch below.
        if (viewType == 2) {
            holder = getViewHolder(customLoadMoreView);
            if (getAdapterItemCount() == 0) {
                holder.itemView.setVisibility(View.GONE);
            }

        } else if (viewType == 1 && customHeaderView != null) {
            holder = getViewHolder(customHeaderView);
        } else if (viewType == 3) {
            holder = getViewHolder(customLoadMoreView);
            if (getAdapterItemCount() == 0) {
                holder.itemView.setVisibility(View.GONE);
            }
        } else {
            switch (viewType) {
                case 6://消息类型为6
                    return new SixViewHolder(inflater.inflate(R.layout.list_item_message_type_six, parent, false));
                case 7://消息类型为7
                    return new SevenViewHolder(inflater.inflate(R.layout.list_item_message_type_seven, parent, false));
                case 8://消息类型为8
                    return new EightViewHolder(inflater.inflate(R.layout.list_item_message_type_eight, parent, false));
                case 9://消息类型为9
                    return new NineViewHolder(inflater.inflate(R.layout.list_item_message_type_nine, parent, false));
                case 10://消息类型为10
                    return new TenViewHolder(inflater.inflate(R.layout.list_item_message_type_ten, parent, false));
                case 16://消息类型为16
                    // Template "16" is drawn by FifteenViewHolder with the fifteen layout, and
                    // onBindViewHolder casts to the same class under case "16", so the two
                    // switches must change together.
                    return new FifteenViewHolder(inflater.inflate(R.layout.list_item_message_type_fifteen, parent, false));
                default:
                    // Any other type, including 1 when there is no header, gets an empty plain
                    // View. onBindViewHolder has no case for it, so nothing is bound there.
                    return getViewHolder(new View(parent.getContext()));
            }
        }
        return holder;
    }

    /**
     * Wraps a view in an anonymous subclass, since RecyclerView.ViewHolder is abstract. No child
     * views are looked up; it serves header, load-more and unknown rows.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };


        return holder;
    }

    /**
     * This adapter builds holders only in the two-argument overload above; this parent-only
     * overload returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return null;
    }

    /**
     * Every position reports header id 0.
     */
    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    /**
     * Switches on the same string temptype that getItemViewType mapped to an int, so each cast
     * matches the holder that onCreateViewHolder made for that type. Each branch calls resetViews,
     * sets its fields and wires clicks. The lambdas capture the position as bound, and the notify
     * methods look the message up again with getMessage when the click happens.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MessageType messageType = getMessage(position);
        // A position without a message, such as position 0 when customHeaderView is non-null, leaves the holder
        // untouched.
        if (messageType == null) return;
        // getTemptype() must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (messageType.getTemptype()) {
            case "6"://消息类型为6
                SixViewHolder sixViewHolder = (SixViewHolder) holder;
                sixViewHolder.resetViews();
                sixViewHolder.dateView.setText(DateUtils.formatTime(messageType.getCreatetime()));
                //如果昵称超过10个字，预先设置权重
                if (messageType.getNickname().length() > 10) {
                    LinearLayout.LayoutParams bbb = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    sixViewHolder.nameView.setLayoutParams(bbb);
                } else {
                    LinearLayout.LayoutParams bbb = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    sixViewHolder.nameView.setLayoutParams(bbb);
                }
                //如果原评论为空，不显示回复对象
                sixViewHolder.replyForYouView.setVisibility(StringUtils.isEmpty(messageType.getParentComment()) ? View.GONE : View.VISIBLE);
                sixViewHolder.nameView.setText(messageType.getNickname());
                sixViewHolder.replyContentView.setEmotionText(messageType.getComment());
                sixViewHolder.replyQuoteView.setEmotionText(messageType.getParentComment());
                sixViewHolder.contentView.setEmotionText(messageType.getLiveContent());
                ImageLoader.loadImage(activity, messageType.getHeadurl(), sixViewHolder.avatar, R.mipmap.default_avatar);
                ImageLoader.loadImage(activity, messageType.getPic(), sixViewHolder.contentImage, R.drawable.rectangle_author_talk_image);
                // Text and image are exclusive: an empty pic shows contentView and hides
                // contentImage, and a non-empty pic does the reverse.
                sixViewHolder.contentView.setVisibility(StringUtils.isEmpty(messageType.getPic()) ? View.VISIBLE : View.GONE);
                sixViewHolder.contentImage.setVisibility(StringUtils.isEmpty(messageType.getPic()) ? View.GONE : View.VISIBLE);
                // leftLayout and replyView both call onItemSecondaryClick with the same message
                // and position, so a listener can tell them apart only by the View it receives.
                sixViewHolder.leftLayout.setOnClickListener(view ->
                        notifyContentClick(position, view));
                sixViewHolder.replyView.setOnClickListener(view ->
                        notifyReplyClick(position, view));
                // The whole-row tap goes through the throttled stream and reports onItemClick,
                // which is separate from the secondary callbacks above.
                bindClickListener(sixViewHolder.itemView, position);
                break;
            case "7"://消息类型为7
                SevenViewHolder sevenViewHolder = (SevenViewHolder) holder;
                sevenViewHolder.resetViews();
                ImageLoader.loadImage(activity, messageType.getAvatar1(), sevenViewHolder.avatarOne, R.mipmap.default_avatar);
                ImageLoader.loadImage(activity, messageType.getAvatar2(), sevenViewHolder.avatarTwo, R.mipmap.default_avatar);
                ImageLoader.loadImage(activity, messageType.getPic(), sevenViewHolder.contentImage, R.drawable.rectangle_author_talk_image);
                // The second avatar is hidden when its URL is empty, so such rows show only
                // avatarOne.
                sevenViewHolder.avatarTwo.setVisibility(StringUtils.isEmpty(messageType.getAvatar2()) ? View.GONE : View.VISIBLE);
                sevenViewHolder.praiseView.setText(messageType.getTitle());
                sevenViewHolder.contentView.setEmotionText(messageType.getLiveContent());
                sevenViewHolder.contentView.setVisibility(StringUtils.isEmpty(messageType.getPic()) ? View.VISIBLE : View.GONE);
                sevenViewHolder.contentImage.setVisibility(StringUtils.isEmpty(messageType.getPic()) ? View.GONE : View.VISIBLE);
                sevenViewHolder.praiseQuoteView.setEmotionText(messageType.getParentComment());
                bindClickListener(sevenViewHolder.itemView, position);
                break;
            case "8"://消息类型为8
                break;
            case "9"://消息类型为9
                NineViewHolder nineViewHolder = (NineViewHolder) holder;
                nineViewHolder.resetViews();
                nineViewHolder.contentDateView.setText(DateUtils.formatTime(messageType.getCreatetime()));
                //如果昵称超过10个字，预先设置权重
                if (messageType.getNickname().length() > 10) {
                    LinearLayout.LayoutParams bbb = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    nineViewHolder.nameView.setLayoutParams(bbb);
                } else {
                    LinearLayout.LayoutParams bbb = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    nineViewHolder.nameView.setLayoutParams(bbb);
                }
                nineViewHolder.nameView.setText(messageType.getNickname());
                nineViewHolder.replyForYouView.setVisibility(StringUtils.isEmpty(messageType.getParentComment()) ? View.GONE : View.VISIBLE);
                nineViewHolder.replyContentView.setText(messageType.getComment());
                // The line limits come from the getContentLine and getQuoteLine strings, with
                // Integer.MAX_VALUE passed as the fallback, which puts no practical cap on the
                // lines.
                nineViewHolder.replyContentView.setMaxLines(TextUtils2.parseIntOrDefault(messageType.getContentLine(), Integer.MAX_VALUE));
                nineViewHolder.replyQuoteView.setText(messageType.getParentComment());
                nineViewHolder.replyQuoteView.setMaxLines(TextUtils2.parseIntOrDefault(messageType.getQuoteLine(), Integer.MAX_VALUE));
                ImageLoader.loadImage(activity, messageType.getHeadurl(), nineViewHolder.avatar, R.mipmap.default_avatar);
                ImageLoader.loadImage(activity, messageType.getPic(), nineViewHolder.contentImage, R.drawable.rectangle_author_talk_image);
                nineViewHolder.contentView.setText(messageType.getRightText());
                // Unlike type 6, contentView stays visible whatever pic holds; only contentImage
                // is toggled.
                nineViewHolder.contentImage.setVisibility(StringUtils.isEmpty(messageType.getPic()) ? View.GONE : View.VISIBLE);
                nineViewHolder.replyView.setOnClickListener(view ->
                        notifyNineReplyClick(position, view));
                bindClickListener(nineViewHolder.itemView, position);
                break;
            case "10"://消息类型为10
                TenViewHolder tenViewHolder = (TenViewHolder) holder;
                tenViewHolder.resetViews();
                ImageLoader.loadImage(activity, messageType.getAvatar1(), tenViewHolder.avatarOne, R.mipmap.default_avatar);
                ImageLoader.loadImage(activity, messageType.getAvatar2(), tenViewHolder.avatarTwo, R.mipmap.default_avatar);
                tenViewHolder.avatarTwo.setVisibility(StringUtils.isEmpty(messageType.getAvatar2()) ? View.GONE : View.VISIBLE);
                tenViewHolder.contentView.setText(messageType.getContent());

                // Visibility follows whether getRightText is empty; the text is set in either
                // case.
                tenViewHolder.rightTextView.setVisibility(StringUtils.isEmpty(messageType.getRightText()) ? View.GONE : View.VISIBLE);
                tenViewHolder.rightTextView.setText(messageType.getRightText());
                bindClickListener(tenViewHolder.itemView, position);
                break;
            case "16"://消息类型为16
                FifteenViewHolder fifteenViewHolder = (FifteenViewHolder) holder;
                fifteenViewHolder.resetViews();
                ImageLoader.loadAvatar(activity, messageType.getHeadurl(), fifteenViewHolder.avatar, R.mipmap.default_avatar);
                fifteenViewHolder.nameView.setText(messageType.getNickname());
                fifteenViewHolder.descContentView.setText(messageType.getTitle());
                fifteenViewHolder.dateView.setText(DateUtils.formatDateTime(messageType.getCreatetime()));
                // showdesc is parsed as HTML only when it is non-empty; otherwise descView gets ""
                // and is hidden on the next line.
                fifteenViewHolder.descView.setText(StringUtils.isEmpty(messageType.getShowdesc()) ? "" : Html.fromHtml(messageType.getShowdesc()));
                fifteenViewHolder.descView.setVisibility(StringUtils.isEmpty(messageType.getShowdesc()) ? View.GONE : View.VISIBLE);
                ViewStyleUtils.setShapeBackground(fifteenViewHolder.contentView, 0f, 4, R.color.gray_2, R.color.gray_2, 0.72);
                fifteenViewHolder.contentView.setText(messageType.getContent());
                // The avatar and name become tappable only when getUserAction is non-empty. The
                // else branch clears the listeners and also calls setClickable(false), because
                // setOnClickListener makes a view clickable and clearing the listener does not
                // undo that. A recycled holder would otherwise keep the taps from an earlier row.
                if (!StringUtils.isEmpty(messageType.getUserAction())) {
                    fifteenViewHolder.avatar.setOnClickListener(view ->
                            notifyAvatarClick(position, view));
                    fifteenViewHolder.nameView.setOnClickListener(view ->
                            notifyHeadClick(position, view));
                } else {
                    fifteenViewHolder.avatar.setOnClickListener(null);
                    fifteenViewHolder.nameView.setOnClickListener(null);
                    fifteenViewHolder.avatar.setClickable(false);
                    fifteenViewHolder.nameView.setClickable(false);
                }
                bindClickListener(fifteenViewHolder.itemView, position);
                break;
        }
    }

    /**
     * All five notify methods report onItemSecondaryClick with a message found again at click
     * time. If the list changed after the bind, the captured position may now map to a different
     * message or to null, and the listener receives that.
     */
    private void notifyContentClick(int postion, View v) {
        if (listener != null) {
            listener.onItemSecondaryClick(v, getMessage(postion), postion);
        }
    }

    /**
     * Used by the type 6 replyView; it reports the same way as notifyContentClick.
     */
    private void notifyReplyClick(int postion, View v) {
        if (listener != null) {
            listener.onItemSecondaryClick(v, getMessage(postion), postion);
        }
    }

    /**
     * Used by the type 9 replyView; the callback and arguments are the same as for type 6.
     */
    private void notifyNineReplyClick(int postion, View v) {
        if (listener != null) {
            listener.onItemSecondaryClick(v, getMessage(postion), postion);
        }
    }

    /**
     * Used by the type 16 avatar, which is wired only when getUserAction is non-empty.
     */
    private void notifyAvatarClick(int postion, View v) {
        if (listener != null) {
            listener.onItemSecondaryClick(v, getMessage(postion), postion);
        }
    }

    /**
     * Used by the type 16 name view, under the same getUserAction condition as notifyAvatarClick.
     */
    private void notifyHeadClick(int postion, View v) {
        if (listener != null) {
            listener.onItemSecondaryClick(v, getMessage(postion), postion);
        }
    }

    /**
     * Counts messages only, and gives 0 for a null list. onCreateViewHolder uses this to hide
     * load-more rows while there are no messages.
     */
    @Override
    public int getAdapterItemCount() {
        if (messages == null) return 0;
        return messages.size();
    }

    /**
     * Maps an adapter position to a message, or returns null. When customHeaderView is non-null every message
     * sits one position later. With three messages, positions 1 to 3 give indices 0 to 2 and
     * position 0 gives null. When customHeaderView is null, positions 0 to 2 map straight to indices 0 to 2. Any
     * position at or past getItemCount() also gives null.
     */
    public MessageType getMessage(int position) {
        // The first check bounds the position by the base class's getItemCount. The later checks
        // bound it by messages.size() directly, so a position that getItemCount covers but the
        // messages do not, such as one past the last message, also gives null. Example: header
        // set, 3 messages, position 4 is greater than 3 and gives null.
        if (messages == null || position >= getItemCount()) {
            return null;
        }
        if (customHeaderView != null && position <= 0) {
            return null;
        }

        if (customHeaderView != null && position > messages.size()) {
            return null;
        }

        if (customHeaderView == null && position >= messages.size()) {
            return null;
        }


        MessageType message = null;
        if (customHeaderView != null) {
            message = messages.get(position - 1);
        } else {
            message = messages.get(position);
        }
        return message;
    }

    /**
     * Template strings map to the equal integers 6 to 16. Having no message, or an unrecognised
     * template, defers to the base class. These values must stay clear of 1, 2 and 3, which
     * onCreateViewHolder checks first for header and load-more rows.
     */
    @Override
    public int getItemViewType(int position) {
        MessageType message = getMessage(position);
        if (message != null) {
            int tempType = -1;
            String modelType = message.getTemptype();
            switch (modelType) {
                case "6":
                    tempType = 6;
                    break;
                case "7":
                    tempType = 7;
                    break;
                case "8":
                    tempType = 8;
                    break;
                case "9":
                    tempType = 9;
                    break;
                case "10":
                    tempType = 10;
                    break;
                case "16":
                    tempType = 16;
                    break;
                default:
                    break;
            }
            if (tempType != -1) {
                return tempType;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Looks up its child views once when created; onBindViewHolder then only sets their contents.
     */
    class SixViewHolder extends UltimateRecyclerviewViewHolder {
        AvatarImage avatar;
        ImageView contentImage;
        EmotionTextView contentView;
        TextView dateView;
        TextView nameView;
        TextView replyView;
        EmotionTextView replyContentView;
        EmotionTextView replyQuoteView;
        TextView replyForYouView;
        LinearLayout leftLayout;

        public SixViewHolder(View view) {
            super(view);

            avatar = (AvatarImage) view.findViewById(R.id.ai_message_six_head);
            contentImage = (ImageView) view.findViewById(R.id.iv_message_six_content);
            contentView = (EmotionTextView) view.findViewById(R.id.tv_message_six_content);
            dateView = (TextView) view.findViewById(R.id.tv_message_six_content_date);
            nameView = (TextView) view.findViewById(R.id.tv_message_six_name);
            replyView = (TextView) view.findViewById(R.id.tv_message_six_reply);
            replyContentView = (EmotionTextView) view.findViewById(R.id.tv_message_six_reply_content);
            replyQuoteView = (EmotionTextView) view.findViewById(R.id.tv_message_six_reply_content_quote);
            replyForYouView = (TextView) view.findViewById(R.id.tv_message_six_reply_for_you);
            leftLayout = (LinearLayout) view.findViewById(R.id.ll_message_six_left);
        }

        /**
         * Puts a placeholder image in the avatar and clears the text fields before
         * onBindViewHolder fills them, so a recycled row does not keep the previous message's
         * avatar or text while the new one loads.
         */
        public void resetViews() {
            ImageLoader.loadResource(activity, R.mipmap.message_item_error, avatar);
            nameView.setText("");
            replyContentView.setText("");
            replyQuoteView.setText("");
            dateView.setText("");
        }
    }

    /**
     * Holder for template "7", with two avatars and praise text. resetViews clears only the two
     * praise texts; the other fields are reassigned on each bind.
     */
    class SevenViewHolder extends UltimateRecyclerviewViewHolder {
        AvatarImage avatarOne;
        RCImageView avatarTwo;
        ImageView contentImage;
        EmotionTextView contentView;
        TextView praiseView;
        EmotionTextView praiseQuoteView;

        public SevenViewHolder(View view) {
            super(view);

            avatarOne = (AvatarImage) view.findViewById(R.id.ai_message_seven_head_one);
            avatarTwo = (RCImageView) view.findViewById(R.id.ai_message_seven_head_two);
            contentImage = (ImageView) view.findViewById(R.id.iv_message_seven_content);
            contentView = (EmotionTextView) view.findViewById(R.id.tv_message_seven_content);
            praiseView = (TextView) view.findViewById(R.id.tv_message_seven_praise);
            praiseQuoteView = (EmotionTextView) view.findViewById(R.id.tv_message_seven_praise_quote);
        }

        public void resetViews() {
            praiseView.setText("");
            praiseQuoteView.setText("");
        }
    }

    class EightViewHolder extends UltimateRecyclerviewViewHolder {
        AvatarImage avatar;
        TextView titleView;
        TextView contentView;
        TextView timeView;
        TextView contentStatusView;
        TextView selectOneView;
        TextView selectTwoView;
        LinearLayout selectLayout;
        LinearLayout contentLayout;

        public EightViewHolder(View view) {
            super(view);

            avatar = (AvatarImage) view.findViewById(R.id.ai_message_eight_head);
            titleView = (TextView) view.findViewById(R.id.tv_eight_title);
            contentView = (TextView) view.findViewById(R.id.tv_eight_content);
            timeView = (TextView) view.findViewById(R.id.tv_eight_time);
            contentStatusView = (TextView) view.findViewById(R.id.tv_eight_content_status);
            selectOneView = (TextView) view.findViewById(R.id.tv_eight_select_one);
            selectTwoView = (TextView) view.findViewById(R.id.tv_eight_select_two);
            selectLayout = (LinearLayout) view.findViewById(R.id.ll_eight_select);
            contentLayout = (LinearLayout) view.findViewById(R.id.ll_eight_content);
        }
    }

    /**
     * Holder for template "9". It looks its views up through itemView, which super(view) has
     * already set to the same view. resetViews does nothing, since the bind sets each field it
     * uses.
     */
    class NineViewHolder extends UltimateRecyclerviewViewHolder {
        AvatarImage avatar;
        TextView nameView;
        TextView replyForYouView;
        TextView replyContentView;
        TextView replyQuoteView;
        TextView contentDateView;
        TextView replyView;
        LinearLayout leftLayout;
        ImageView contentImage;
        TextView contentView;

        public NineViewHolder(View view) {
            super(view);

            avatar = (AvatarImage) itemView.findViewById(R.id.ai_message_nine_head);
            nameView = (TextView) itemView.findViewById(R.id.tv_message_nine_name);
            replyForYouView = (TextView) itemView.findViewById(R.id.tv_message_nine_reply_for_you);
            replyContentView = (TextView) itemView.findViewById(R.id.tv_message_nine_reply_content);
            replyQuoteView = (TextView) itemView.findViewById(R.id.tv_message_nine_reply_content_quote);
            contentDateView = (TextView) itemView.findViewById(R.id.tv_message_nine_content_date);
            replyView = (TextView) itemView.findViewById(R.id.tv_message_nine_reply);
            leftLayout = (LinearLayout) itemView.findViewById(R.id.ll_message_nine_left);
            contentImage = (ImageView) itemView.findViewById(R.id.iv_message_nine_content);
            contentView = (TextView) itemView.findViewById(R.id.tv_message_nine_content);
        }

        public void resetViews() {

        }
    }

    /**
     * Holder for template "10": two avatars, main text and a right-hand text whose visibility
     * depends on whether it is empty.
     */
    class TenViewHolder extends UltimateRecyclerviewViewHolder {

        AvatarImage avatarOne;
        RCImageView avatarTwo;
        TextView contentView;
        TextView rightTextView;

        public TenViewHolder(View view) {
            super(view);
            avatarOne = (AvatarImage) view.findViewById(R.id.ai_message_ten_head_one);
            avatarTwo = (RCImageView) view.findViewById(R.id.ai_message_ten_head_two);
            contentView = (TextView) view.findViewById(R.id.tv_message_ten_content);
            rightTextView = (TextView) view.findViewById(R.id.tv_message_ten_content_right);
        }

        public void resetViews() {

        }
    }

    /**
     * Holder for template "16". resetViews clears all five text fields before each bind; the
     * avatar is reloaded by the bind itself.
     */
    class FifteenViewHolder extends UltimateRecyclerviewViewHolder {
        AvatarImage avatar;
        TextView nameView;
        TextView descContentView;
        TextView dateView;
        TextView descView;
        TextView contentView;

        public FifteenViewHolder(View view) {
            super(view);
            avatar = (AvatarImage) view.findViewById(R.id.ai_message_fifteen_head);
            nameView = (TextView) view.findViewById(R.id.tv_message_fifteen_name);
            descContentView = (TextView) view.findViewById(R.id.tv_message_fifteen_desc_content);
            dateView = (TextView) view.findViewById(R.id.tv_message_fifteen_date);
            descView = (TextView) view.findViewById(R.id.tv_message_fifteen_desc);
            contentView = (TextView) view.findViewById(R.id.tv_message_fifteen_content);
        }

        public void resetViews() {
            nameView.setText("");
            descContentView.setText("");
            dateView.setText("");
            descView.setText("");
            contentView.setText("");
        }
    }

    /**
     * Replaces any earlier listener. Passing null silences every callback, because each notify
     * method and the throttled handler check for null at click time.
     */
    public void setListener(OnMessageClickListener listener) {
        this.listener = listener;
    }

    /**
     * RxView.clicks emits on each tap, and throttleFirst passes the first one and then drops the
     * rest for one second. Example: taps at 0 ms, 400 ms and 1200 ms deliver the first and the
     * third. The message is looked up from the captured position only when a tap gets through.
     */
    void bindClickListener(View view, int position) {
        // 一秒内只响应一次点击
        com.jakewharton.rxbinding2.view.RxView.clicks(view).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object value) {
                // The null check runs on every emitted tap, so a listener set or cleared after
                // binding takes effect at once.
                if (listener != null) {
                    listener.onItemClick(view, getMessage(position), position);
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
     * onItemClick reports throttled whole-row taps, and onItemSecondaryClick reports unthrottled
     * taps on inner views. Both receive whatever getMessage gives for the position at click time,
     * which may be null.
     */
    public interface OnMessageClickListener {
        void onItemClick(View v, MessageType message, int position);

        void onItemSecondaryClick(View v, MessageType message, int position);
    }
}
