/*
 * An IOException that carries an HTTP status code. Every constructor chains down to the
 * four-argument one, and the message-only form records -1 as the code.
 */
package image;

import java.io.IOException;

public final class HttpException extends IOException {

    private final int statusCode;

    public HttpException(int statusCode) {
        this("Http request failed with status code: " + statusCode, statusCode);
    }

    public HttpException(String message) {
        this(message, -1);
    }

    public HttpException(String message, int statusCode) {
        this(message, statusCode, null);
    }

    public HttpException(String message, int statusCode, Throwable e) {
        super(message, e);
        this.statusCode = statusCode;
    }

}
