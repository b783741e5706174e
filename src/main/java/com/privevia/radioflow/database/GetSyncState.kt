package com.privevia.radioflow.database

/**
 * A single-column result row holding a nullable value_ string.
 */
public data class GetSyncState(
  public val value_: String?,
)
