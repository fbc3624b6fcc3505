/*
 * Glide decoder that parses an InputStream into an SVG with AndroidSVG. The width and height
 * arguments are ignored, and handles always returns true, so it accepts any stream.
 */
package com.ixlefen.component.imageloader.svg

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import java.io.IOException
import java.io.InputStream

class SvgStreamDecoder : ResourceDecoder<InputStream, SVG> {
    @Throws(IOException::class)
    override fun decode(source: InputStream, width: Int, height: Int, options: Options): Resource<SVG> {
        return try {
            val svg = SVG.getFromInputStream(source)
            SimpleResource(svg)
        } catch (ex: SVGParseException) {
            // Rethrowing parse errors as IOException lets Glide treat a malformed SVG as a failed
            // decode.
            throw IOException("Cannot load SVG from stream", ex)
        }
    }
    override fun handles(source: InputStream, options: Options): Boolean = true
}
