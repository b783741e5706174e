/*
 * Offers lookup maps from name to resource for each kind of compose resource, as extension
 * properties on Res, so callers can reach resources by a name string. Each map sits behind its own
 * lazy delegate and is built on first read. Only the drawable map is filled, by handing a fresh
 * mutable map to _collectCommonMainDrawable0Resources. The string, string array, plural and font
 * maps stay empty.
 */
package com.privevia.radioflow.shared.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

@OptIn(InternalResourceApi::class)
private val allDrawableResourcesDelegate = lazy { 
        // The map is filled inside the lazy block, so it is complete before any reader gets it.
        // Filling it also reads, and so initialises, every Res.drawable property.
        mutableMapOf<String, DrawableResource>().also { _collectCommonMainDrawable0Resources(it) } 
}
@OptIn(InternalResourceApi::class)
internal val Res.allDrawableResources: Map<String, DrawableResource> by allDrawableResourcesDelegate

/**
 * This lazy block adds no entries, so every lookup in allStringResources returns null.
 */
private val allStringResourcesDelegate = lazy { mutableMapOf<String, StringResource>() }
@OptIn(InternalResourceApi::class)
internal val Res.allStringResources: Map<String, StringResource> by allStringResourcesDelegate

private val allStringArrayResourcesDelegate = lazy { mutableMapOf<String, StringArrayResource>() }
@OptIn(InternalResourceApi::class)
internal val Res.allStringArrayResources: Map<String, StringArrayResource> by allStringArrayResourcesDelegate

private val allPluralStringResourcesDelegate = lazy { mutableMapOf<String, PluralStringResource>() }
@OptIn(InternalResourceApi::class)
internal val Res.allPluralStringResources: Map<String, PluralStringResource> by allPluralStringResourcesDelegate

private val allFontResourcesDelegate = lazy { mutableMapOf<String, FontResource>() }
@OptIn(InternalResourceApi::class)
internal val Res.allFontResources: Map<String, FontResource> by allFontResourcesDelegate
