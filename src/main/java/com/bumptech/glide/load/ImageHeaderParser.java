package com.bumptech.glide.load;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import d2.b_2;

/** Reads an image's type and EXIF orientation from its first bytes; -1 and UNKNOWN mean "can't tell". */
public interface ImageHeaderParser {

    int getOrientation(InputStream is, b_2 arrayPool) throws IOException;

    ImageType getType(InputStream is) throws IOException;

    ImageType getType(ByteBuffer buffer) throws IOException;

    enum ImageType {
        GIF, JPEG, PNG, WEBP, UNKNOWN
    }
}
