package image;

import java.io.IOException;

public final class HttpException extends IOException {

    /**
     * Holds -1 when the failure carries no HTTP status.
     */
    private final int statusCode;

    public HttpException(int statusCode) {
        this("Http request failed with status code: " + statusCode, statusCode);
    }

    public HttpException(String m) {
        // -1 marks a failure with no known status code.
        this(m, -1);
    }

    public HttpException(String m, int statusCode) {
        this(m, statusCode, null);
    }

    public HttpException(String m, int statusCode, Throwable e) {
        super(m, e);
        this.statusCode = statusCode;
    }

}
