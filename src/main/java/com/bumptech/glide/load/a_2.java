package com.bumptech.glide.load;

import a2.m_2;

import d2.b_2;

import j2.z_2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Asks each header parser in list order and returns the first definite answer: orientation -1 or
 * type UNKNOWN means "this parser could not tell", and the next parser is tried.
 */
public abstract class a_2 {
    private interface f_2 {
        int a(ImageHeaderParser parser) throws IOException;
    }
    private interface g_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
    }

    public static int a(final List parsers, final m_2 source, final b_2 arrayPool)
            throws IOException {
        // Each parser gets its own stream opened on source.a()'s descriptor and closed in finally.
        // A failed close is ignored so it cannot replace the parser's result or exception.
        return c(parsers, new f_2() {
            @Override
            public int a(ImageHeaderParser parser)
                    throws IOException {
                InputStream stream = null;
                try {
                    stream = new z_2(new FileInputStream(source.a()
                            .getFileDescriptor()), arrayPool);
                    int k = parser.getOrientation(stream, arrayPool);
                    return k;
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // source.a() is called again after every attempt, whether the parser returned
                    // or threw.
                    source.a();
                }
            }
        });
    }

    public static int b(List parsers, InputStream s, final b_2 arrayPool)
            throws IOException {
        // A null stream gives the same -1 that c returns when no parser knows.
        if (s == null) {
            return -1;
        }
        // Every parser must start reading at the same byte, so the stream has to support mark and
        // reset; streams that do not are wrapped.
        final InputStream is = s.markSupported() ? s : new z_2(
                s, arrayPool);
        // 5242880 is 5 * 1024 * 1024 bytes. A parser that reads past this before reset may leave
        // reset unable to return to the mark.
        is.mark(5242880); // 5Mb.
        return c(parsers, new f_2() {
            @Override
            public int a(ImageHeaderParser parser)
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
    private static int c(List parsers, f_2 reader)
            throws IOException {
        int i = parsers.size();
        for (int k = 0; ; k++) {
            if (k >= i) {
                return -1;
            }
            ImageHeaderParser parser = (ImageHeaderParser) parsers.get(k);
            int m = reader.a(parser);
            if (m != -1) {
                return m;
            }
        }
    }

    public static ImageHeaderParser.ImageType d(List parsers, final m_2 source,
                                                final b_2 arrayPool) throws IOException {
        return g(parsers, new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                InputStream stream = null;
                try {
                    stream = new z_2(new FileInputStream(source.a()
                            .getFileDescriptor()), arrayPool);
                    ImageHeaderParser.ImageType k = parser.getType(stream);
                    return k;
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    source.a();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType e(List parsers, InputStream s,
                                                b_2 arrayPool) throws IOException {
        if (s == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        final InputStream is = s.markSupported() ? s : new z_2(
                s, arrayPool);
        is.mark(5242880); // 5 MB.
        return g(parsers, new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser)
                    throws IOException {
                try {
                    return parser.getType(is);
                } finally {
                    is.reset();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType f(List parsers,
                                                final ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        // The same buffer object goes to every parser; nothing here restores its position between
        // them.
        return g(parsers, new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                return parser.getType(buffer);
            }
        });
    }

    /**
     * Same loop as c, with UNKNOWN as the "no answer" value and as the result for an empty list.
     */
    private static ImageHeaderParser.ImageType g(List parsers,
                                                 g_2 reader) throws IOException {
        int i = parsers.size();
        for (int k = 0; ; k++) {
            if (k >= i) {
                return ImageHeaderParser.ImageType.UNKNOWN;
            }
            ImageHeaderParser parser = (ImageHeaderParser) parsers.get(k);
            ImageHeaderParser.ImageType type = reader.a(parser);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
    }
}
