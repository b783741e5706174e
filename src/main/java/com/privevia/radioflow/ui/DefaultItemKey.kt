package com.privevia.radioflow.ui

/**
 * Gives every item a null key, so Compose falls back to position-based keys.
 */
object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
