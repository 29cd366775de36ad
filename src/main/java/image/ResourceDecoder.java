/*
 * The contract for turning a source object into a Resource. handles reports whether this decoder
 * accepts the input under the given options. decode builds the resource at the requested width and
 * height, and either call may throw IOException.
 */
package image;

import resource.Resource;

import java.io.IOException;

public interface ResourceDecoder {

    boolean handles(Object o, Options options) throws IOException;

    Resource decode(Object o, int width, int height,
                    Options options) throws IOException;

}
