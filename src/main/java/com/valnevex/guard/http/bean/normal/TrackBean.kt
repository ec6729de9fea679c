package com.valnevex.guard.http.bean.normal

/**
 * One tracked event: its name, the page and source of a page view, and any other pairs.
 */
class TrackBean(
    val event: String,
    val page: String? = null,
    val source: String? = null,
    val params: Map<String, String> = emptyMap()
)
