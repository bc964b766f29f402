/*
 * Glide decoder that turns an input stream into a rendered page bitmap when the request options
 * carry a page number. handles accepts only requests whose page option is something other than -1.
 * decode extracts the page's SVG through QuranSvgManager, reads path data from the directory it
 * returns, and renders those paths at the requested width and height.
 */
package app.garrilia

import android.graphics.Bitmap
import android.util.Log
import app.quran.PathReader
import app.quran.QuranSvgManager
import com.bumptech.glide.load.Option
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import java.io.IOException
import java.io.InputStream

class QuranSvgDecoder(private val bitmapPool: BitmapPool) : ResourceDecoder<InputStream, Bitmap> {

    override fun handles(source: InputStream, options: Options): Boolean {
        val pageNumber = options.get(PAGE_NUMBER_OPTION)
        // The option defaults to -1, so requests that never set it are left to other decoders.
        return pageNumber != null && pageNumber != -1
    }

    @Throws(IOException::class)
    override fun decode(
        source: InputStream,
        width: Int,
        height: Int,
        options: Options
    ): Resource<Bitmap>? {
        val pageNumber = options.get(PAGE_NUMBER_OPTION) as Int

        if (pageNumber == -1) {
            return null
        }
        var svgStartMillis = System.currentTimeMillis()

        val svgResult = QuranSvgManager.INSTANCE.extractSvg(pageNumber, source)
        val svgCode = svgResult.first
        var svgDir = svgResult.second

        Log.i("QuranSvgDecoder", "getQuranSvgUnZip pageNumber:$pageNumber, use time:${System.currentTimeMillis()-svgStartMillis}/ms")

        // A code of -1 from extractSvg means no page data, so Glide gets null instead of a bitmap.
        if(svgCode == -1){
            return null
        }

        svgStartMillis = System.currentTimeMillis()

        val path = PathReader.INSTANCE.readPathFile(1, pageNumber, svgDir)

        Log.i("QuranSvgDecoder", "getPath pageNumber:$pageNumber, use time:${System.currentTimeMillis()-svgStartMillis}/ms")
        val bitmap = QuranSvgManager.INSTANCE.renderPathToBitmap(path, width, height)
        // Wrapping the bitmap with the pool lets Glide return it to the pool when the resource is
        // released.
        return BitmapResource(bitmap, bitmapPool)
    }

    companion object {
        /**
         * A memory option, so the page number reaches the decoder but stays out of the disk cache
         * key.
         */
        val PAGE_NUMBER_OPTION: Option<Int>
            get() = Option.memory("QURAN_SVG_DECODER_PAGE", -1)
    }
}
