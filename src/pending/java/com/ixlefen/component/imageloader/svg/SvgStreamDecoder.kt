package com.ixlefen.component.imageloader.svg

import com.bumptech.glide.load.engine.s
import com.bumptech.glide.load.f_2
import com.bumptech.glide.load.g
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import java.io.IOException
import java.io.InputStream

/**
 * Decodes every input stream as an SVG. The check at the bottom accepts every source, so a bad
 * stream fails only when it is decoded.
 */
class SvgStreamDecoder : g<InputStream, SVG> {
    @Throws(IOException::class)
    override fun b(source: InputStream, width: Int, height: Int, options: f_2): s<SVG> {
        // A parse failure is rethrown as IOException, the only exception this method declares.
        return try {
            val svg = SVG.h(source)
            com.bumptech.glide.load.l.a_2(svg)
        } catch (ex: SVGParseException) {
            throw IOException("Cannot load SVG from stream", ex)
        }
    }
    override fun a(source: InputStream, options: f_2): Boolean = true
}
