/*
 * Application-level OkHttp interceptor that writes request and response lines, headers and text
 * bodies to FileLogger, with detail set by a Level. intercept builds one StringBuilder for the
 * request, proceeds down the chain, appends the response status and timing, and then emits the
 * text only in the body-logging branches. Bodies are read from a copy or a peeked buffer, so the
 * caller still receives the full stream. isPlainText and isBodyEncoded decide whether a body is
 * printed or only summarised.
 */
package com.sydatro.mask.basic.netWork.okHttp;

import com.sydatro.lib_log.logger.FileLogger;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

public final class OkHttpLoggingInterceptor implements Interceptor {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Static, so one logging failure in any instance stops response-body logging for every
     * instance from then on.
     */
    private static boolean hasLoggingError = false;
    /**
     * Volatile, so a setLevel call on one thread is seen by requests already running on other
     * threads.
     */
    private volatile Level level;

    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    public OkHttpLoggingInterceptor() {
        level = Level.NONE;
    }

    /**
     * Returns this, so construction and level can be chained as ApiClientHolder does.
     */
    public OkHttpLoggingInterceptor setLevel(Level level) {
        if (level == null) throw new NullPointerException(
                "level == null. Use Level.NONE instead.");
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean logBody = level == Level.BODY;
        boolean logHeaders = logBody || level == Level.HEADERS;
        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        StringBuilder sb = new StringBuilder();
        HashMap<String, String> headers = new HashMap<>();

        Connection connection = chain.connection();
        // Without a connection the line reports HTTP/1.1.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        String requestStartMessage = "--> " + request.method() + ' ' + request.url() + ' ' + protocol;
        // Without header logging, the body size goes on the start line instead, for example "-->
        // POST url http/1.1 (42-byte body)".
        if (logHeaders || !hasRequestBody) {
            sb.append(requestStartMessage);
        } else {
            sb.append(requestStartMessage + " (" + requestBody.contentLength() + "-byte body)");
        }
        sb.append("\n");
        if (logHeaders) {
            if (hasRequestBody) {
                if (requestBody.contentType() != null) {
                    sb.append("Content-Type: " + requestBody.contentType());
                    sb.append("\n");
                }
                if (requestBody.contentLength() != -1) {
                    sb.append("Content-Length: " + requestBody.contentLength());
                    sb.append("\n");
                }
            }

            Headers headers1 = request.headers();
            for (int i = 0, count = headers1.size(); i < count; i++) {
                String name = headers1.name(i);
                // Content-Type and Content-Length are skipped here because they were written above
                // from the body. Every other header is appended only when the request has a body.
                if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name) && requestBody != null) {
                    sb.append(name + ": " + headers1.value(i));
                    sb.append("\n");
                }
            }

            if (logBody && hasRequestBody) {
                if (isBodyEncoded(request.headers())) {
                    sb.append("--> END " + request.method() + " (encoded body omitted)\n");
                } else {
                    // The body is written into a separate Buffer, so the request itself can still
                    // be sent unchanged afterwards.
                    Buffer buffer = new Buffer();
                    requestBody.writeTo(buffer);

                    Charset charset = UTF8;
                    MediaType contentType = requestBody.contentType();
                    if (contentType != null) {
                        // A charset parameter in the content type overrides UTF-8. Without one,
                        // UTF-8 is used.
                        charset = contentType.charset(UTF8);
                    }

                    if (isPlainText(buffer)) {
                        sb.append(buffer.readString(charset));
                        sb.append("\n");
                        sb.append("--> END "
                                + request.method() + " (" + requestBody.contentLength() + "-byte body)\n");
                    } else {
                        sb.append("--> END " + request.method() + " (binary " + requestBody.contentLength() + "-byte body omitted)\n");
                    }
                }
            } else {
                sb.append("--> END " + request.method() + "\n");
            }
        }

        // Timing covers only chain.proceed, meaning the time until the response headers arrive,
        // not the logging below.
        long startNs = System.nanoTime();
        try {
            Response response = chain.proceed(request);

            long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

            ResponseBody responseBody = response.body();
            // A value of -1 means the length is unknown, which gives "unknown-length" in the
            // summary.
            long contentLength = responseBody.contentLength();
            String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
            String responseStartMessage =
                    "<-- " + response.code()
                            + ' '
                            + response.message()
                            + ' '
                            + response.request().url()
                            + " ("
                            + tookMs + ""
                            + (!logHeaders ? ", " + bodySize + " body" : "")
                            + ')';

            sb.append(responseStartMessage);
            sb.append("\n");

            if (logHeaders) {
                Headers headers1 = response.headers();
                for (int i = 0, count1 = headers1.size(); i < count1; i++) {
                    headers.put(headers1.name(i), headers1.value(i));
                }

                if (logBody && HttpHeaders.hasBody(response)) {
                    if (isBodyEncoded(response.headers())) {
                        sb.append("<-- END HTTP (encoded body omitted)\n");
                    } else {
                        BufferedSource source = responseBody.source();
                        // Asks the source to buffer the whole body without consuming it, so the
                        // caller can still read every byte after logging.
                        source.request(Long.MAX_VALUE);
                        Buffer buffer = source.buffer();

                        Charset charset = UTF8;
                        MediaType contentType = responseBody.contentType();
                        if (contentType != null) {
                            try {
                                charset = contentType.charset(UTF8);
                            } catch (UnsupportedCharsetException e) {
                                FileLogger.log(sb.append("Couldn't decode the response body; charset is likely malformed.\n")
                                        .append("<-- END HTTP\n").toString());
                                return response;
                            }
                        }

                        // Binary bodies are summarised with their buffered byte count instead of
                        // printed.
                        if (!isPlainText(buffer)) {
                            FileLogger.log(sb.append("<-- END HTTP (binary ")
                                    .append(buffer.size()).append("-byte ")
                                    .append("body ")
                                    .append("omitted)")
                                    .append("\n").toString());
                            return response;
                        }

                        // A contentLength of -1 (unknown) still passes this check. Only an
                        // explicit zero length, or an earlier failure, falls into the summary
                        // branch.
                        if (!hasLoggingError && contentLength != 0) {
                            try {
                                FileLogger.log(sb.toString());
                                // The buffer is cloned, so reading the string leaves the source's
                                // buffered bytes in place for the caller.
                                FileLogger.logJson(buffer.clone().readString(charset));
                            } catch (Throwable t) {
                                t.printStackTrace();
                                // After any Throwable, including an out-of-memory error, later
                                // responses go to the else branch and no longer log bodies.
                                hasLoggingError = true;
                            }

                        } else {

                            FileLogger.log(sb.append("data == error!!! isOutOfMemory:")
                                    .append(hasLoggingError)
                                    .append(" contentLength:")
                                    .append(contentLength)
                                    .append("\n")
                                    .append("<-- END HTTP (")
                                    .append(buffer.size())
                                    .append("-byte body)")
                                    .append("\n").toString());

                        }
                    }
                } else {
                    sb.append("<-- END HTTP\n");
                }
            }
            return response;
        } catch (Exception e) {
            FileLogger.logTagged("okhttp interceptor",e.getMessage());
            FileLogger.writeLog("okhttp interceptor",e.getMessage());
            throw e;
        }
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    static boolean isPlainText(Buffer buffer) throws EOFException {
        try {
            Buffer prefix = new Buffer();
            // Samples at most the first 64 bytes: a 10-byte body copies 10 bytes, a 500-byte body
            // copies 64.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                // Whitespace controls such as newline and tab are allowed. Any other ISO control
                // code point among the first 16 marks the body as binary.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    private boolean isBodyEncoded(Headers headers) {
        // For example, "gzip" counts as encoded, while "identity" or a missing header does not.
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }
}
