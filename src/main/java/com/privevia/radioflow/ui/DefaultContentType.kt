package com.privevia.radioflow.ui

/**
 * Gives every item a null content type, so Compose treats all items as one type.
 */
object DefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
