/*
 * Holds a book id, an optional BookInfo and an enabled flag, and publishes books through
 * bookLiveData; postTestBook posts a placeholder book with the given id.
 */
package com.app.main.write.tts.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import book.BookInfo

class TtsViewModel(private val app: Application) : AndroidViewModel(app) {

    var bookId:Long = 10086L

    var book:BookInfo? = null

    var enabled = false

    val bookLiveData: MutableLiveData<BookInfo> = MutableLiveData<BookInfo>()


    /**
     * 测试用
     */
    fun postTestBook(id:Long){
        // postValue lets this be called off the main thread.
        bookLiveData.postValue(BookInfo().apply {
            this.bookId = id
            this.bookName = "testBook"
        })
    }


}
