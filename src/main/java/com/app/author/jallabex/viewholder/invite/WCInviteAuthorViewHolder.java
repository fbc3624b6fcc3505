/*
 * Keeps references to the author-name and invite-status text views of one invited-author list row.
 * They are looked up once, when the holder is built, so later binding can fill them without
 * searching the item view again.
 */
package com.app.author.jallabex.viewholder.invite;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.author.base.BaseRecyclerViewHoder;
import com.ixlefen.authorapp.R;

public class WCInviteAuthorViewHolder extends BaseRecyclerViewHoder {

    private TextView authorName;
    private TextView inviteStatus;

    public WCInviteAuthorViewHolder(@NonNull View itemView) {
        super(itemView);

        ImageView ivCustom = itemView.findViewById(R.id.iv_custom);
        authorName = itemView.findViewById(R.id.tv_author_name);
        inviteStatus = itemView.findViewById(R.id.tv_invite_status);
    }
}
