/*
 * Lets a value write its bytes into a cache key's MessageDigest; strings use CHARSET.
 */
package image;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Something that adds itself to a cache key's digest. */
public interface Key {
    Charset CHARSET = Charset.forName("UTF-8");

    void update(MessageDigest messageDigest);
}
