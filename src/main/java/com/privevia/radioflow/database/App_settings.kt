package com.privevia.radioflow.database

/**
 * One app_settings row: a setting key and its stored string value.
 */
public data class App_settings(
  public val key: String,
  public val value_: String,
)
