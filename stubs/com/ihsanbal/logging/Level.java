/*
 * Stand-in for com.ihsanbal.logging.Level, which no registry serves: how much LoggingInterceptor
 * logs.
 */
package com.ihsanbal.logging;

/**
 * Only NONE and BASIC here; the library's enum also has HEADERS and BODY.
 */
public enum Level {
    /** Nothing. */
    NONE,
    /** The method and URL of each request, and the code of its response. */
    BASIC
}
