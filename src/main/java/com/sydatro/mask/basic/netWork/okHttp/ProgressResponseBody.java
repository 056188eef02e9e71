/*
 * Wraps a ResponseBody so that every read from its source reports cumulative progress to a
 * ProgressListener. Content type and length are passed through from the wrapped body. source()
 * builds the counting source once and reuses it, so the count covers all reads made through this
 * body.
 */
package com.sydatro.mask.basic.netWork.okHttp;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    /**
     * Cached so repeated source() calls share one counter instead of restarting at zero.
     */
    private BufferedSource cachedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (cachedSource == null) {
            cachedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return cachedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // The end-of-stream result of -1 is not added to the total.
                totalRead += (read != -1) ? read : 0;
                long contentLength = responseBody.contentLength();
                // With an unknown (-1) or zero length the listener is never called. For a length
                // of 1000 read as 600 then 400 then end, the calls are (600,600,1000,false),
                // (1000,400,1000,false) and (1000,-1,1000,true).
                if (contentLength > 0) {
                    progressListener.onProgress(totalRead, read, contentLength, read == -1);
                }
                return read;
            }
        };
    }

    public interface ProgressListener {
        void onProgress(long totalRead, long bytesRead, long contentLength, boolean done);
    }
}
