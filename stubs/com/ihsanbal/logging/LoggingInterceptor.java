/*
 * Stand-in for com.ihsanbal.logging.LoggingInterceptor, which no registry serves: an OkHttp
 * interceptor that logs each request and response with android.util.Log, at the priority and under
 * the tags its Builder was given, and nothing at Level.NONE.
 */
package com.ihsanbal.logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class LoggingInterceptor implements Interceptor {
    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (builder.level == Level.NONE) {
            return chain.proceed(request);
        }
        Log.println(builder.priority, builder.requestTag, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        Log.println(builder.priority, builder.responseTag, response.code() + " " + request.url());
        return response;
    }

    public static final class Builder {
        private Level level = Level.BASIC;
        private int priority = Log.INFO;
        private String requestTag = "Request";
        private String responseTag = "Response";

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /** The android.util.Log priority, e.g. 4 for INFO. */
        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        /** The tag of request lines. */
        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        /** The tag of response lines. */
        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
