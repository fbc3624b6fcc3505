/*
 * Serves as the root layout of the reading page and sees every touch before normal dispatch. It
 * records whether a finger is down and notifies TtsPlayManager at the start of each gesture, then
 * lets ConstraintLayout dispatch the event unchanged.
 */
package com.app.view.preview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.main.write.tts.TtsPlayManager
import app.reporter.log.Logger2

class ReadPageRootLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    public val TAG = "ReadPageRootLayout"

    var pointerInScreen: Boolean = false


    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only the first finger counts here: extra pointers send other action codes, so the flag
        // stays true until the last finger lifts or the gesture is cancelled.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            // The flag is true from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
            pointerInScreen = true
            Logger2.e(TAG, "dispatchTouchEvent MotionEvent.ACTION_DOWN")
            TtsPlayManager.onReadPageTouched()
        } else if (ev?.action == MotionEvent.ACTION_UP || ev?.action == MotionEvent.ACTION_CANCEL) {
            pointerInScreen = false
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Logger2.e(TAG, "onSizeChanged,w:$w,h:$h")
    }

}
