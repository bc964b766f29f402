/*
 * Glide decoder that parses an SVG document from a stream with AndroidSVG and, when Glide gives a
 * target size, sets the document width and height to it.
 */
package app.svg;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an {@link SVG} from an {@link java.io.InputStream}.
 */
public final class SvgDecoder implements ResourceDecoder<InputStream, SVG> {
    @Override
    public Resource<SVG> decode(InputStream source, int width, int height, Options options) throws IOException {
        try {
            SVG svg = SVG.getFromInputStream(source);

            // Integer.MIN_VALUE leaves the document size unchanged
            if (width != Integer.MIN_VALUE){
                svg.setDocumentWidth( 1.0F * width);
            }

            if (height != Integer.MIN_VALUE){
                svg.setDocumentHeight(1.0F * height);
            }
            return new SimpleResource<>(svg);
        } catch (SVGParseException ex) {
            // Wrapping the parse error as an IOException lets Glide report it as a normal load
            // failure.
            throw new IOException("Cannot load SVG from stream", ex);
        }
    }

    @Override
    public boolean handles(InputStream source, Options options) {
        // Accepts every stream, so non-SVG data is only rejected when decode fails to parse it.
        return true;
    }
}
