/*
 * Turns a per-item content-type function into an index-based one through items[index].
 */
package com.privevia.radioflow.ui

class ContentTypeAtIndex(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
