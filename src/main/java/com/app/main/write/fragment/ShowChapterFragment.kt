/*
 * Shows one chapter's title and content, read from the arguments that newInstance packs, with the
 * content shown either as rich text or as plain text. onCreateView reads the bundle and sets up
 * the SpanEditText. onResume sets the title and holds back the content until the next global
 * layout, when a self-removing listener applies it.
 */
package com.app.main.write.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import com.app.main.base.fragment.InstantInitFragment
import com.app.view.write.SpanEditText
import com.ixlefen.authorapp.R

class ShowChapterFragment : InstantInitFragment() {
    private lateinit var mTitle: TextView
    private lateinit var mContent: SpanEditText
    private var isImg = false

    private var conflictTitle: String? = ""
    private var conflictContent: String = ""

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_show_chapter, container, false)
        mTitle = view.findViewById(R.id.tv_conflict_chapter_title)
        mContent = view.findViewById(R.id.tv_conflict_chapter_content)
        val args = arguments
        // The arguments must be set, as newInstance does, or this throws NullPointerException;
        // missing content becomes an empty string.
        conflictTitle = args!!.getString("conflictTitle")
        conflictContent = args.getString("conflictContent") ?: ""
        isImg = args.getBoolean("conflictIsImg")
        mContent.setInsertImgId(R.drawable.icon_rich_chapter_tips)
        mContent.setIsRichText(isImg)
        return view
    }

    override fun onResume() {
        super.onResume()
        mTitle.text = conflictTitle
        // The listener removes itself on its first call, so the content is applied once per
        // resume, after the view has been laid out.
        mContent.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mContent.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                mContent.setSpanText(conflictContent)
            }
        })
    }

    override fun onInstantInit() {

    }


    companion object {

        /**
         * These keys must match the ones read in onCreateView; a null title or content is stored
         * as given.
         */
        fun newInstance(title: String?, content: String?, isImg: Boolean): ShowChapterFragment {
            val args = Bundle()
            args.putString("conflictTitle", title)
            args.putString("conflictContent", content)
            args.putBoolean("conflictIsImg", isImg)
            val fragment = ShowChapterFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
