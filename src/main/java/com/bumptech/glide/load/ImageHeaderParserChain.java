/*
 * Tries a list of image header parsers, one after another, against one image source to find its
 * orientation or its type. Each public entry turns its source (a rewindable file descriptor, an
 * InputStream or a ByteBuffer) into a small reader callback that gives one parser the data. The
 * shared private loops call that reader for each parser until one answers. A null stream or buffer
 * returns the no-answer value without calling any parser.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Asks each header parser in list order and returns the first definite answer: orientation -1 or
 * type UNKNOWN means "this parser could not tell", and the next parser is tried.
 */
public abstract class ImageHeaderParserChain {
    /**
     * Runs one parser against a source prepared by a public method, so the two orientation sources
     * can share one loop.
     */
    private interface OrientationReader {
        int getOrientation(ImageHeaderParser parser) throws IOException;
    }
    /**
     * The type counterpart of OrientationReader, shared by the three getType sources.
     */
    private interface TypeReader {
        ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException;
    }

    /**
     * There is no mark here. Each attempt builds a new buffered stream on the descriptor that
     * rewindAndGet returns, with its buffer taken from arrayPool.
     */
    public static int getOrientation(final List parsers, final ParcelFileDescriptorRewinder source, final ArrayPool arrayPool)
            throws IOException {
        // Each parser gets its own stream opened on source.rewindAndGet()'s descriptor and closed in finally.
        // A failed close is ignored so it cannot replace the parser's result or exception.
        return getOrientationInternal(parsers, new OrientationReader() {
            @Override
            public int getOrientation(ImageHeaderParser parser)
                    throws IOException {
                InputStream stream = null;
                try {
                    // Built inside the try: if construction throws, stream stays null and finally
                    // skips the close but still calls rewindAndGet.
                    stream = new RecyclableBufferedInputStream(new FileInputStream(source.rewindAndGet()
                            .getFileDescriptor()), arrayPool);
                    return parser.getOrientation(stream, arrayPool);
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // source.rewindAndGet() is called again after every attempt, whether the parser returned
                    // or threw.
                    source.rewindAndGet();
                }
            }
        });
    }

    /**
     * The caller's stream is never closed here. If it supports mark itself, it is back at the mark
     * on return, because every attempt ends in reset.
     */
    public static int getOrientation(List parsers, InputStream s, final ArrayPool arrayPool)
            throws IOException {
        // A null stream gives the same -1 that getOrientationInternal returns when no parser knows.
        if (s == null) {
            return -1;
        }
        // Every parser must start reading at the same byte, so the stream has to support mark and
        // reset; streams that do not are wrapped.
        final InputStream is = s.markSupported() ? s : new RecyclableBufferedInputStream(
                s, arrayPool);
        // 5242880 is 5 * 1024 * 1024 bytes. A parser that reads past this before reset may leave
        // reset unable to return to the mark.
        is.mark(5242880); // 5Mb.
        return getOrientationInternal(parsers, new OrientationReader() {
            @Override
            public int getOrientation(ImageHeaderParser parser)
                    throws IOException {
                try {
                    return parser.getOrientation(is, arrayPool);
                } finally {
                    // Reset runs even if the parser throws, so the stream is back at the mark
                    // afterwards.
                    is.reset();
                }
            }
        });
    }

    /**
     * An empty list returns -1. An IOException from a parser ends the loop and reaches the caller.
     */
    private static int getOrientationInternal(List parsers, OrientationReader reader)
            throws IOException {
        // Parsers are fetched by index and cast, so the raw list must hold only ImageHeaderParser
        // objects or a ClassCastException escapes.
        int i = parsers.size();
        // Example: for parsers [A, B], where A returns -1 and B returns 90, the result is 90 after
        // two reader calls. If both return -1, k reaches 2 and the result is -1.
        for (int k = 0; ; k++) {
            if (k >= i) {
                return -1;
            }
            ImageHeaderParser parser = (ImageHeaderParser) parsers.get(k);
            int orientation = reader.getOrientation(parser);
            if (orientation != -1) {
                return orientation;
            }
        }
    }

    /**
     * Uses the same per-attempt stream and cleanup as the descriptor getOrientation. Parsers are
     * given only the stream here, so arrayPool only backs the buffered stream.
     */
    public static ImageHeaderParser.ImageType getType(List parsers, final ParcelFileDescriptorRewinder source,
                                                final ArrayPool arrayPool) throws IOException {
        return getTypeInternal(parsers, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
                InputStream stream = null;
                try {
                    stream = new RecyclableBufferedInputStream(new FileInputStream(source.rewindAndGet()
                            .getFileDescriptor()), arrayPool);
                    return parser.getType(stream);
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    source.rewindAndGet();
                }
            }
        });
    }

    /**
     * Mirrors the stream getOrientation: a null stream gives UNKNOWN, and a stream without mark
     * support is wrapped and marked with the same 5 MB limit. Each parser attempt ends in reset.
     */
    public static ImageHeaderParser.ImageType getType(List parsers, InputStream s,
                                                ArrayPool arrayPool) throws IOException {
        if (s == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        final InputStream is = s.markSupported() ? s : new RecyclableBufferedInputStream(
                s, arrayPool);
        is.mark(5242880); // 5 MB.
        return getTypeInternal(parsers, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser parser)
                    throws IOException {
                try {
                    return parser.getType(is);
                } finally {
                    is.reset();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType getType(List parsers,
                                                final ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        // The same buffer object goes to every parser; nothing here restores its position between
        // them.
        return getTypeInternal(parsers, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
                // Only the buffer is passed; no ArrayPool is involved because nothing is read from
                // a stream.
                return parser.getType(buffer);
            }
        });
    }

    /**
     * Same loop as getOrientationInternal, with UNKNOWN as the "no answer" value and as the result for an empty list.
     */
    private static ImageHeaderParser.ImageType getTypeInternal(List parsers,
                                                 TypeReader reader) throws IOException {
        // Returns the first type other than UNKNOWN. For example, [A, B] where A gives UNKNOWN and
        // B gives JPEG returns JPEG. An exception from A stops the loop before B runs.
        int i = parsers.size();
        for (int k = 0; ; k++) {
            if (k >= i) {
                return ImageHeaderParser.ImageType.UNKNOWN;
            }
            ImageHeaderParser parser = (ImageHeaderParser) parsers.get(k);
            ImageHeaderParser.ImageType type = reader.getType(parser);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
    }
}
