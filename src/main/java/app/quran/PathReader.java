/*
 * Decodes a binary stream of one-byte drawing commands and their big-endian operands into an
 * Android Path for one page. Two command sets are supported: upper-case letters when
 * metadataMadani is 0 and the part is 3 or more, lower-case letters otherwise. Both build contours
 * in a section path and append it to the result on a separator record ('P' or 'l') and when
 * reading stops with an IOException, normally at end of stream. When debugEnabled is true,
 * appendDebug logs every value read and writeDebugFile saves the log in the app's files directory,
 * which needs AppContextHolder's context. readPathFile opens a file, delegates to readPath and
 * closes the stream.
 */
package app.quran;

import android.content.Context;
import android.graphics.Path;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Path reader class. Load path for the pages of the Quran.
 * */
public final class PathReader {

    public static final PathReader INSTANCE = new PathReader();

    /**
     * Global switch for tracing; while false, appendDebug and writeDebugFile return at once, so
     * the StringBuilder stays empty and no file is written.
     */
    public static boolean debugEnabled = false;

    /**
     * Adds one "name:value" line, for example name "-readFloat()" and value 2.5f give
     * "-readFloat():2.5".
     */
    public final void appendDebug(StringBuilder sb, String name, Object value){
        if (!debugEnabled) return;
        sb.append(name+":"+value); sb.append("\n");
    }

    /**
     * Read path for a page from a {@link DataInputStream}.
     * @param metadataMadani the metadata is madani or not
     * @param metadataMadaniPart the part of metadata if madani
     * @param dataInputStream DataInputStream from InputStream
     *
     * @return Path for the page
     * */
    public final Path readPath(int metadataMadani, int metadataMadaniPart, DataInputStream dataInputStream) {
        // Trace of every byte and operand read in this call; it is written out in the finally
        // block whichever way parsing ends.
        StringBuilder sb = new StringBuilder();
        // Madani format, used from part 3 on
        if (metadataMadani == 0 && metadataMadaniPart >= 3) {
            char value;
            Path madaniPath = new Path();
            Path pageSection = new Path(); // Section being built, added to madaniPath on 'P' and at the end.
            // Value of the most recent 'G' record, or -1 until one is read; only the part 357
            // correction reads it.
            float lastPoint = -1.0f;
            try {
                // The loop has no exit test and ends only when a read throws IOException. A
                // command byte not in the switch reads no operands, so it is skipped as a single
                // byte.
                do {

                    // readUnsignedByte yields 0..255, so the char cast compares directly with the
                    // ASCII command letters.
                    value = (char) dataInputStream.readUnsignedByte();
                    appendDebug(sb, "readUnsignedByte.toChar():", value);
                    switch (value) {
                        // Cubic Bézier: six floats (24 bytes), first control point, second control
                        // point, then end point.
                        case 'C':
                            float ex1ControlPoint1X = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", ex1ControlPoint1X);
                            float ex1ControlPoint1Y = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", ex1ControlPoint1Y);
                            float ex1ControlPoint2X = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", ex1ControlPoint2X);
                            float ex1ControlPoint2Y = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", ex1ControlPoint2Y);
                            float ex1X = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", ex1X);
                            float ex1Y = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", ex1Y);

                            // Correction of specific curves in part 357
                            if ((metadataMadaniPart == 357) && (lastPoint == 7181.0)) {
                                // An end X of exactly 195.80956f is replaced by the point
                                // (414.412, 2.417); the control points read from the stream are
                                // kept.
                                if (ex1X == 195.80956f) {
                                    ex1X = 414.412f;
                                    ex1Y = 2.417f;
                                } else if ((ex1ControlPoint1X < 0) && (ex1ControlPoint2X < 0)) {
                                    if ((metadataMadaniPart != 307) && (lastPoint == 6035.0) && !(ex1X <= 1000)) {
                                        pageSection.close();
                                        pageSection.moveTo(491.78f, 6.955f);
                                    } else {
                                        // Adds an extra cubic to the read end point with fixed
                                        // control points (414.565, 3.262) and (414.837, 4.285).
                                        pageSection.cubicTo(414.565f, 3.262f, 414.837f, 4.285f, ex1X, ex1Y);
                                    }
                                    // Only the second control point is overridden for the regular
                                    // curve below; the first keeps its negative X.
                                    ex1ControlPoint2X = 414.837f;
                                    ex1ControlPoint2Y = 4.285f;
                                }
                            }

                            // Draws from the section's current point, using the corrected values
                            // when a correction above applied.
                            pageSection.cubicTo(ex1ControlPoint1X, ex1ControlPoint1Y, ex1ControlPoint2X, ex1ControlPoint2Y, ex1X, ex1Y);
                            break;
                        // 'Z' has no operands and closes the current contour.
                        case 'Z':
                            pageSection.close();
                            break;
                        // 'M' starts a new contour at two floats (x, y).
                        case 'M':
                            float ex3X = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", ex3X);
                            float ex3Y = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", ex3Y);
                            pageSection.moveTo(ex3X, ex3Y);
                            break;
                        // 'L' draws a straight line to two floats (x, y).
                        case 'L':
                            float ex2X = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", ex2X);
                            float ex2Y = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", ex2Y);
                            pageSection.lineTo(ex2X, ex2Y);
                            break;
                        // The three unsigned shorts (6 bytes) are only logged; the record flushes
                        // the section into the result and resets it, and an empty section is
                        // skipped.
                        case 'P':
                            int len1 = dataInputStream.readUnsignedShort();
                            appendDebug(sb, "-readUnsignedShort()", len1);
                            int start1 = dataInputStream.readUnsignedShort();
                            appendDebug(sb, "-readUnsignedShort()", start1);
                            int end1 = dataInputStream.readUnsignedShort();
                            appendDebug(sb, "-readUnsignedShort()", end1);
                            if (!pageSection.isEmpty()) {
                                madaniPath.addPath(pageSection);
                                pageSection.reset();
                            }
                            break;
                        // The two floats are read only to keep the stream aligned; they draw
                        // nothing.
                        case 'D':
                            float len2 = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", len2);
                            float start2 = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", start2);
                            break;
                        // Quadratic curve: one control point and an end point, four floats.
                        case 'Q':
                            float cp1x = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", cp1x);
                            float cp1y = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", cp1y);
                            float x = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", x);
                            float y = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", y);
                            pageSection.quadTo(cp1x, cp1y, x, y);
                            break;
                        // An unsigned short from 0 to 65535 becomes lastPoint; for example bytes
                        // 0x1C 0x0D give 7181, which enables the part 357 correction for later 'C'
                        // records.
                        case 'G':
                            float len3 = (float) dataInputStream.readUnsignedShort();
                            len3 = 0.0f + len3;
                            appendDebug(sb, "-readUnsignedShort().toFloat()", len3);
                            lastPoint = len3;
                            break;
                    }
                } while (true);

            } catch (IOException e) {
                // End of stream
                if (!pageSection.isEmpty()) {
                    // Any IOException, including a truncated operand in the middle of a command,
                    // ends parsing; the partly read command is dropped and the contours built so
                    // far are kept.
                    madaniPath.addPath(pageSection);
                    pageSection.reset();
                }
            } finally {
                try{
                    String toWrite = sb.toString();
                    // getContext is evaluated even when debugging is off; any exception from it or
                    // from writing is caught and printed, so the path is still returned.
                    writeDebugFile(AppContextHolder.INSTANCE.getContext(), toWrite, "quran-path-"+metadataMadaniPart+".txt");
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            // An empty stream yields an empty Path rather than an error.
            return madaniPath;
        }
        else {
            byte value;
            short page = -1; // Value of the last 'n' record, used in the error message
            Path path = new Path();
            Path pageSection = new Path(); // Section being built, added to path on 'l' and at the end.
            try {
                do {
                    // readByte is signed, but the command letters are ASCII, so the case
                    // comparisons still match.
                    value = dataInputStream.readByte();
                    appendDebug(sb, "readByte()toInt()", value);
                    switch (value) {
                        // 'd' moves to two floats (x, y), starting a new contour.
                        case 'd':
                            float ex1X = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", ex1X);
                            float ex1Y = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", ex1Y);
                            pageSection.moveTo(ex1X, ex1Y);
                            break;
                        // 'e' draws a straight line to two floats (x, y).
                        case 'e':
                            float ex2X = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", ex2X);
                            float ex2Y = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", ex2Y);
                            pageSection.lineTo(ex2X, ex2Y);
                            break;
                        // 'f' is a quadratic curve: control point then end point, four floats.
                        case 'f':
                            float cp1x = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", cp1x);
                            float cp1y = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", cp1y);
                            float x = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", x);
                            float y = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", y);
                            pageSection.quadTo(cp1x, cp1y, x, y);
                            break;
                        // 'g' is a cubic curve: two control points then end point, six floats.
                        case 'g':
                            float ex3ControlPoint1X = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", ex3ControlPoint1X);
                            float ex3ControlPoint1Y = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", ex3ControlPoint1Y);
                            float ex3ControlPoint2X = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", ex3ControlPoint2X);
                            float ex3ControlPoint2Y = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", ex3ControlPoint2Y);
                            float ex3X = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", ex3X);
                            float ex3Y = dataInputStream.readFloat();
                            appendDebug(sb, "-readFloat()", ex3Y);
                            pageSection.cubicTo(ex3ControlPoint1X, ex3ControlPoint1Y, ex3ControlPoint2X, ex3ControlPoint2Y, ex3X, ex3Y);
                            break;
                        case 'n':
                            // Signed short kept only for the corruption message below.
                            page = dataInputStream.readShort();
                            appendDebug(sb, "-else readShort()", page);
                            break;
                        // The three signed shorts are read and discarded; the record flushes a
                        // non-empty section into the result and resets it.
                        case 'l':
                            short len1 = dataInputStream.readShort();
                            appendDebug(sb, "-readShort()", len1);
                            short start1 = dataInputStream.readShort();
                            appendDebug(sb, "-readShort()", start1);
                            short end1 = dataInputStream.readShort();
                            appendDebug(sb, "-readShort()", end1);
                            if (!pageSection.isEmpty()) {
                                path.addPath(pageSection);
                                pageSection.reset();
                            }
                            break;
                        // 'h' has no operands and closes the current contour.
                        case 'h':
                            pageSection.close();
                            break;
                        default:
                            // Unlike the upper-case format, an unknown byte throws. The catch
                            // below treats it like end of stream, so the path keeps what was drawn
                            // before the bad byte; with no earlier 'n' record the message ends
                            // with "page: -1".
                            throw new IOException("Corrupted file for book: 1 page: " + page);
                    }
                } while (true);
            } catch (IOException e) {
                // End of stream or corrupted data
                if (!pageSection.isEmpty()) {
                    // Adds the unfinished last section; without this, a stream that ends with no
                    // trailing 'l' would lose its final contours.
                    path.addPath(pageSection);
                    pageSection.reset();
                }
            } finally {
                try{
                    String toWrite = sb.toString();

                        writeDebugFile(AppContextHolder.INSTANCE.getContext(), toWrite, "quran-path-"+metadataMadaniPart+".txt");
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            return path;
        }
    }

    /**
     * Read path for the Quran page
     * @param metadataMadani the metadata is madani or not
     * @param metadataMadaniPart the part of metadata if madani
     * @param file The {@link File} that contain the page path
     * @return {@link Path} for this page.
     *
     * @throws FileNotFoundException if the file not found
     * */
    public final Path readPathFile(int metadataMadani, int metadataMadaniPart, File file) throws FileNotFoundException {
        // A missing file throws FileNotFoundException here, before the try, so there is no stream
        // to close in that case.
        DataInputStream dataInputStream = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        try {
            return readPath(metadataMadani, metadataMadaniPart, dataInputStream);
        } finally {
            try {
                // Runs even if readPath throws an unchecked exception; a failing close is only
                // printed.
                dataInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates or overwrites a file such as "quran-path-357.txt" in the internal files directory;
     * an IOException is printed, not thrown.
     */
    public final void writeDebugFile(Context context, String toWrite, String fileName){
        if (!debugEnabled) return;
        try {
            FileWriter fileWriter = new FileWriter(new File(context.getFilesDir(), fileName));
            fileWriter.write(toWrite);
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
