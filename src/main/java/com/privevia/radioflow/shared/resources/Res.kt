/*
 * Res is the entry point to this module's resources. readBytes and getUri put the module's
 * resource root in front of a relative path and pass the result to readResourceBytes or
 * getResourceUri. The nested empty objects only serve as receivers for extension properties such
 * as Res.drawable.app_icon.
 */
package com.privevia.radioflow.shared.resources

import java.net.URISyntaxException
import kotlin.jvm.Throws
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(InternalResourceApi::class)
internal object Res {
    /**
     * For example, "drawable/mira.png" reads
     * composeResources/com.privevia.radioflow.shared.resources/drawable/mira.png.
     */
    @OptIn(InternalResourceApi::class)
    internal suspend fun readBytes(path: String): ByteArray =
        readResourceBytes("composeResources/com.privevia.radioflow.shared.resources/$path")

    @Throws(URISyntaxException::class)
    internal fun getUri(path: String): String =
        getResourceUri("composeResources/com.privevia.radioflow.shared.resources/$path")

    internal object array

    internal object drawable

    internal object font

    internal object plurals

    internal object string
}
