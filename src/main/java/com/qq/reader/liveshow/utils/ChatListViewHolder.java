/*
 * Caches the content text view found in a chat list row layout.
 */
package com.qq.reader.liveshow.utils;

import android.view.View;
import android.widget.TextView;

import com.ixlefen.authorapp.R;

public class ChatListViewHolder {

	public TextView contentView;

	public ChatListViewHolder(View view) {
		contentView = view.findViewById(R.id.text_content);
	}

}
