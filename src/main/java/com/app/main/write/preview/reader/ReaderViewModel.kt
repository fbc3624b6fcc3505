/*
 * Holds the reader screen's state as plain fields and LiveData. load turns the plain fields into
 * published values for observers such as the bottom TTS view.
 */
package com.app.main.write.preview.reader

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.app.main.write.tts.YwTtsState
import com.ixlefen.reader.engine.QTextPosition

import java.util.ArrayList

import book.BookInfo
import chapter.ChapterItem2
import bookreader.BookReader

class ReaderViewModel(app: Application) : AndroidViewModel(app) {
    var readerBook: BookReader? = null
    var bookInfo: BookInfo? = null
    var bookName: String = ""
    var chapterTitle: String = ""
    val chapterReady = MutableLiveData<Boolean>()
    val chapterInfoLive = MutableLiveData<BookInfo>()
    val chapterItemsLive = MutableLiveData<List<ChapterItem2>>()
    val currentChapterLive = MutableLiveData<BookInfo>()
    val playingFlag = MutableLiveData<Boolean>(false)
    val ttsStateLive = MutableLiveData<YwTtsState>()
    val positionLive = MutableLiveData<QTextPosition>()
    val loadingFlag = MutableLiveData<Boolean>()
    val indexLive = MutableLiveData<Int>()

    /**
     * postValue delivers later on the main thread. The same BookInfo object goes to
     * chapterInfoLive and currentChapterLive, so both hold one shared instance.
     */
    fun load() {
        // 同一个书籍信息对象同时发布到两个 LiveData
        val info = BookInfo().apply {
            setBookId(bookInfo?.bookId)
            setBookName(this@ReaderViewModel.bookName)
            setChapterTitle(this@ReaderViewModel.chapterTitle)
        }
        chapterInfoLive.postValue(info)
        chapterItemsLive.postValue(ArrayList<ChapterItem2>().also {
            // The single chapter item has id 0 and takes its title from bookInfo's name, or an
            // empty string, not from the bookName field.
            it.add(ChapterItem2().apply {
                setChapterId(0L)
                setTitle(bookInfo?.bookName ?: "")
            })
        })
        chapterReady.postValue(true)
        currentChapterLive.postValue(info)
    }
}
