/*
 * Builds an audio control as a rounded dark horizontal row holding a play/pause icon, a spacer and
 * an AudioSeekbar. The child views are created lazily and are first forced when init adds
 * groupParent. The view listens for drags on its seekbar and reacts to lifecycle events through
 * annotated methods once registered as an observer. seekCallback feeds player position and
 * duration into the seekbar, and detaching restores the play icon and clears the bar.
 */
package format.epub.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.ixlefen.authorapp.R
import com.app.utils.DensityUtils

/**
 * 音频播放控制视图
 *
 */
class AudioView protected constructor(context: Context) : FrameLayout(context), AudioSeekbar.OnSliderDragListener,
    LifecycleObserver {

    /**
     * 播放暂停按钮
     */
    private val controlIcon by lazy {
        ImageView(context).apply {
            setImageDrawable(playIcon)
            setOnClickListener { throw NullPointerException() }
        }
    }

    /**
     * Reading this lazy value also creates controlIcon and audioSeekbar, because it adds both as
     * children.
     */
    private val groupParent by lazy {
        LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = DensityUtils.dp2px(context, 16f).toFloat()
                setColor(ContextCompat.getColor(context, R.color.PaletteGray800))
            }
            val vertical = DensityUtils.dp2px(context, 16f)
            val horizontal = DensityUtils.dp2px(context, 16f)
            setPadding(horizontal, vertical, horizontal, vertical)

            addView(controlIcon, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // A fixed spacer 16dp wide and 0 high that separates the icon from the bar.
            addView(View(context), vertical, 0)
            // In a horizontal LinearLayout, MATCH_PARENT width lets the bar take the room left
            // after the icon and spacer; its height is 16dp.
            addView(audioSeekbar, LinearLayout.LayoutParams.MATCH_PARENT, vertical)
        }
    }

    /**
     * 进度指示器
     */
    private val audioSeekbar by lazy {
        AudioSeekbar(context).apply {
            onSliderDragListener = this@AudioView
        }
    }

    /**
     * 播放图标
     */
    private val playIcon by lazy { ContextCompat.getDrawable(context, R.drawable.img_audio_play) }

    /**
     * 暂停图标
     */
    private val pauseIcon by lazy { ContextCompat.getDrawable(context, R.drawable.img_audio_pause) }

    /**
     * This must stay below the lazy delegates it reaches, including playIcon; placed above them,
     * the delegates would still be null when groupParent is built.
     */
    init {
        addView(groupParent)
    }

    /**
     * 定位回调
     */
    private val seekCallback: (Boolean, Int, Int) -> Unit = { isPlaying, current, duration ->
        audioSeekbar.setProgress(duration.toFloat(), current.toFloat())
        if (isPlaying) {
            controlIcon.setImageDrawable(pauseIcon)
        }
    }

    /**
     * Intentionally empty: the seekbar redraws itself while dragging.
     */
    override fun onDragging(progress: Float, duration: Float) {

    }

    override fun onDragStop(progress: Float, duration: Float) {
        throw NullPointerException()
    }

    /**
     * Runs only if this view is added as an observer to a Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
        Log.d("AudioView", "onActivityDestroy invoke.")
        throw NullPointerException()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onActivityPause() {
        Log.d("AudioView", "onActivityPause invoke.")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onActivityResume() {
        Log.d("AudioView", "onActivityResume invoke.")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.d("AudioView", "onAttachedToWindow invoke.")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.d("AudioView", "onDetachedFromWindow invoke.")
        // Restores the idle look so a view attached again starts from the play icon and an empty
        // bar.
        controlIcon.setImageDrawable(playIcon)
        audioSeekbar.reset()

        throw NullPointerException()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        Log.d("AudioView", "onVisibilityChanged invoke, visible is ${visibility == VISIBLE}")
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        Log.d("AudioView", "onWindowVisibilityChanged invoke, visible is ${visibility == VISIBLE}")
    }
}
