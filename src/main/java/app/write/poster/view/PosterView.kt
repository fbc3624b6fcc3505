/*
 * Single callback through which the poster screen receives the loaded poster bean, or null.
 */
package app.write.poster.view

import com.app.beans.write.ShareBookPosterBean

interface PosterView {


    /**
     * 展示海报
     */
    fun showPoster(data : ShareBookPosterBean?)
}
