package com.ixlefen.component.imageloader.svg

import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.load.engine.s
import com.bumptech.glide.load.f_2
import com.bumptech.glide.load.l.f.e_2
import com.caverock.androidsvg.SVG

/**
 * Builds a new PictureDrawable on each call from the picture taken from the decoded SVG.
 */
class SvgDrawableTranscoder : e_2<SVG, PictureDrawable> {
    override fun a(toTranscode: s<SVG>, options: f_2): s<PictureDrawable> {
        val svg = toTranscode.get()
        val picture = svg.m()
        val drawable = PictureDrawable(picture)

        return com.bumptech.glide.load.l.a_2(drawable)
    }
}
