/*
 * Turns lists of type/content maps into display text, where type "1" is plain text and type "2" is
 * a JSON-encoded Author mention. buildViewSpannable and buildReplySpannable produce styled text
 * with clickable spans, and every span's click goes through openUserHomePage. toMarkdown writes
 * mentions as "[@nickname](authorid)" links instead. Any segment with empty content or another
 * type is dropped.
 */
package com.app.main.discover.util

import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import com.app.activity.me.homepage.UserHomePageActivity
import com.app.application.App
import com.app.author.common.easyat.Author
import com.google.gson.Gson
import com.zhihu.matisse.R

object DiscoverTextFormatter {

    /**
     * Each run of tabs, newlines or carriage returns becomes one space, so "a\n\tb" becomes "a b".
     */
    fun buildViewSpannable(context: Context, viewContents: List<HashMap<String, String>>): SpannableStringBuilder {
        val gson = Gson()
        val result = SpannableStringBuilder("")
        for (map: HashMap<String, String> in viewContents) {
            val contentType = map["type"]
            val contentStr = map["content"]
            if (TextUtils.isEmpty(contentStr)) continue
            if (contentType == "1") {
                result.append(
                        contentStr.toString().replace((Regex("[\\t\\n\\r]+")), " ")
                )
            } else if (contentType == "2") {
                // If Gson yields null for the mention, the segment is skipped rather than
                // appended.
                val author = gson.fromJson(contentStr, Author::class.java) ?: continue
                result.append("@")
                result.append(author.nickname)
                // The span starts one character before the nickname, so it covers the "@" too.
                // With "hi " already appended, adding "@bob" gives length 7 and a span from 3 to
                // 7. Text inserted at the span's start joins the span, and text inserted at its
                // end does not.
                result.setSpan(
                        AuthorLinkSpan(context, author),
                        result.length - 1 - author.nickname.length, result.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
        return result
    }

    /**
     * A null list gives "". Text segments are appended unchanged here, with no whitespace
     * collapsing.
     */
    fun toMarkdown(list: List<java.util.HashMap<String, String>>?): String {
        if (list == null) return ""
        val gson = Gson()
        var hasText = false
        var hasAt = false
        val builder = StringBuilder("")
        for (map: HashMap<String, String> in list) {
            val type = map["type"]
            val content = map["content"]
            if (TextUtils.isEmpty(content)) continue
            if ("1" == type) {
                hasText = true
                builder.append(content)
            } else if ("2" == type) {
                val author: Author = gson.fromJson(content, Author::class.java)
                hasAt = true
                builder.append("[@")
                builder.append(author.nickname)
                // For nickname "bob" and authorid "42", this segment adds "[@bob](42)".
                builder.append("](" + author.authorid + ")")
            }
        }
        // When there are mentions and no text, a trailing space is added, so a lone mention gives
        // "[@bob](42) ".
        if (!hasText && hasAt) {
            builder.append(" ")
        }
        return builder.toString()
    }


    /**
     * The author name is linked by id over its full length, for example "amy" gives a span from 0
     * to 3, and a colon follows. The segments are then handled as in buildViewSpannable, but
     * mentions use AuthorMentionSpan.
     */
    fun buildReplySpannable(context: Context, authorId: String, authorName: String, viewContents: List<HashMap<String, String>>): SpannableStringBuilder {
        val gson = Gson()
        val result = SpannableStringBuilder("")
        result.append(authorName)
        result.setSpan(UserIdLinkSpan(context, authorId), 0, authorName.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        result.append(":")
        for (map: HashMap<String, String> in viewContents) {
            val contentType = map["type"]
            val contentStr = map["content"]
            if (TextUtils.isEmpty(contentStr)) continue
            if (contentType == "1") {
                result.append(
                        contentStr.toString().replace((Regex("[\\t\\n\\r]+")), " ")
                )
            } else if (contentType == "2") {
                val author = gson.fromJson(contentStr, Author::class.java) ?: continue
                result.append("@")
                result.append(author.nickname)
                result.setSpan(
                        AuthorMentionSpan(context, author),
                        result.length - 1 - author.nickname.length, result.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
        return result
    }


    /**
     * authorId is passed through as-is, even when it is null, under the extra "CAUTHOR_ID", with
     * "NEED_NOTIFY" set to true.
     */
    fun openUserHomePage(context: Context, authorId: String?) {
        val intent = Intent()
        intent.setClass(context, UserHomePageActivity::class.java)
        intent.putExtra("NEED_NOTIFY", true)
        intent.putExtra("CAUTHOR_ID", authorId)
        context.startActivity(intent)
    }

    /**
     * Used by buildViewSpannable. A click opens the mentioned author's page, and the span is drawn
     * in global_blue with no underline.
     */
    class AuthorLinkSpan(private val context: Context, private val author: Author) : ClickableSpan() {
        override fun onClick(widget: View) {
            openUserHomePage(context, author.authorid)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = App.getInstance().resources.getColor(R.color.global_blue)
            ds.isUnderlineText = false
        }

    }

    /**
     * Used by buildReplySpannable for mentions. Its behaviour is the same as AuthorLinkSpan.
     */
    class AuthorMentionSpan(private val context: Context, private val author: Author) : ClickableSpan() {
        override fun onClick(widget: View) {
            openUserHomePage(context, author.authorid)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = App.getInstance().resources.getColor(R.color.global_blue)
            ds.isUnderlineText = false
        }

    }

    /**
     * Links the reply author by raw id rather than by an Author object. It is drawn the same way
     * as the mention spans.
     */
    class UserIdLinkSpan(private val context: Context, private val userId: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            openUserHomePage(context, userId)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = App.getInstance().resources.getColor(R.color.global_blue)
            ds.isUnderlineText = false
        }

    }

}
