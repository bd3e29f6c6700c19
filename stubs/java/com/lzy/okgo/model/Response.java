// Stand-in for OkGo 3.x (com.lzy.okgo), not served: only the members this app calls, on okhttp3.
package com.lzy.okgo.model;

/** Result handed to a callback: the converted body on success, the cause on error. */
public final class Response<T> {
    private final T body;
    private final Throwable exception;
    private final okhttp3.Response rawResponse;

    public Response(T body, Throwable exception, okhttp3.Response rawResponse) {
        this.body = body;
        this.exception = exception;
        this.rawResponse = rawResponse;
    }

    public T body() { return body; }

    /** HTTP status code, -1 when no response arrived. */
    public int code() { return rawResponse == null ? -1 : rawResponse.code(); }

    public Throwable getException() { return exception; }
}
