package j2;

import java.io.BufferedInputStream;
import java.io.InputStream;

import d2.b_2;

/** A buffered stream that supports mark and reset, so several parsers can read one header. */
public class z_2 extends BufferedInputStream {
    public z_2(InputStream in, b_2 arrayPool) {
        super(in);
    }
}
