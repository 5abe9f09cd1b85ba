/*
 * Parses an SVG document from the stream Glide supplies and wraps it for the transcoder. A parse
 * error yields null, which Glide treats as a failed decode. The requested width and height are not
 * used.
 */
package com.quadelor.main.common.svg

import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import java.io.IOException
import java.io.InputStream

class SvgDecoder : ResourceDecoder<InputStream, SVG> {
    override fun getId(): String = ""

    @Throws(IOException::class)
    override fun decode(source: InputStream, width: Int, height: Int): Resource<SVG>? {
        return try {
            val svg = SVG.getFromInputStream(source)
            SimpleResource(svg)
        } catch (ex: SVGParseException) {
            null
        }
    }
}
