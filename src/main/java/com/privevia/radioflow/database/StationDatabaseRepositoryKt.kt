package com.privevia.radioflow.database

import com.privevia.radioflow.model.RadioStation

/**
 * Null name becomes "". The stream prefers url_resolved over url. Tags " pop, ,rock" become
 * ["pop", "rock"].
 */
internal fun Station.toDomain(): RadioStation = RadioStation(
    id = this.stationuuid,
    name = this.name ?: "",
    streamUrl = this.url_resolved ?: this.url ?: "",
    homepage = this.homepage,
    logoUrl = this.favicon,
    tags = this.tags?.split(",")
        ?.map { it.trim() }
        ?.filter { it.isNotEmpty() } ?: emptyList(),
    countryCode = this.countrycode,
    language = this.language,
    codec = this.codec,
    bitrate = this.bitrate?.toInt(),
    isOnline = this.lastcheckok == 1L
)
