package com.privevia.radioflow.shared.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

// Base path of this module's compose resources
private const val MD: String = "composeResources/com.privevia.radioflow.shared.resources/"

@OptIn(InternalResourceApi::class)
internal val Res.drawable.app_icon: DrawableResource by lazy {
      // Example: the id "drawable:app_icon" resolves to the path
      // composeResources/com.privevia.radioflow.shared.resources/drawable/app_icon.png. The same
      // root is used by Res.readBytes and Res.getUri.
      DrawableResource("drawable:app_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon.png", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.app_icon_wnd: DrawableResource by lazy {
      // Points to an .ico file, while most of the other drawables here are PNGs.
      DrawableResource("drawable:app_icon_wnd", setOf(
        ResourceItem(setOf(), "${MD}drawable/app_icon_wnd.ico", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.compose_multiplatform: DrawableResource by lazy {
      // The name uses an underscore but the file uses a hyphen (compose-multiplatform.xml). This
      // is why the path is spelled out rather than built from the name.
      DrawableResource("drawable:compose_multiplatform", setOf(
        ResourceItem(setOf(), "${MD}drawable/compose-multiplatform.xml", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.favorites_bg: DrawableResource by lazy {
      DrawableResource("drawable:favorites_bg", setOf(
        ResourceItem(setOf(), "${MD}drawable/favorites_bg.png", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.genres: DrawableResource by lazy {
      DrawableResource("drawable:genres", setOf(
        ResourceItem(setOf(), "${MD}drawable/genres.png", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.genres_bg: DrawableResource by lazy {
      DrawableResource("drawable:genres_bg", setOf(
        ResourceItem(setOf(), "${MD}drawable/genres_bg.png", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.genres_bg1: DrawableResource by lazy {
      DrawableResource("drawable:genres_bg1", setOf(
        ResourceItem(setOf(), "${MD}drawable/genres_bg1.png", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.mira: DrawableResource by lazy {
      DrawableResource("drawable:mira", setOf(
        ResourceItem(setOf(), "${MD}drawable/mira.png", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.radio_stations: DrawableResource by lazy {
      DrawableResource("drawable:radio_stations", setOf(
        ResourceItem(setOf(), "${MD}drawable/radio_stations.png", -1, -1),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.drawable.radio_stations_bg: DrawableResource by lazy {
      DrawableResource("drawable:radio_stations_bg", setOf(
        ResourceItem(setOf(), "${MD}drawable/radio_stations_bg.png", -1, -1),
      ))
    }

/**
 * Each map key is the bare name, while each DrawableResource id carries the "drawable:" prefix.
 * Lookups by id therefore need that prefix removed first. Calling put on an existing key replaces
 * its value, so a repeated name keeps only the last entry. The ten keys here are all distinct.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  map.put("app_icon", Res.drawable.app_icon)
  map.put("app_icon_wnd", Res.drawable.app_icon_wnd)
  // The key and the property keep the underscore, even though the file on disk uses a hyphen.
  map.put("compose_multiplatform", Res.drawable.compose_multiplatform)
  map.put("favorites_bg", Res.drawable.favorites_bg)
  map.put("genres", Res.drawable.genres)
  map.put("genres_bg", Res.drawable.genres_bg)
  map.put("genres_bg1", Res.drawable.genres_bg1)
  map.put("mira", Res.drawable.mira)
  map.put("radio_stations", Res.drawable.radio_stations)
  map.put("radio_stations_bg", Res.drawable.radio_stations_bg)
}
