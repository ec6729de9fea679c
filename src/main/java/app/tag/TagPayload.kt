/*
 * matchesTag compares tags exactly, case included.
 */
package app.tag

/**
 * An event on the bus that carries one tag, such as "set_wallpaper_success".
 */
class TagPayload(val tag: String) {
    fun matchesTag(tag: String) = this.tag == tag
}
