/*
 * Converts a station transfer object into the domain RadioStation, turning a missing name or
 * stream address into an empty string.
 */
package com.privevia.radioflow.data.remote

import com.privevia.radioflow.model.RadioStation

fun RadioStationDto.toDomain(): RadioStation {
    // url_resolved wins over url; tags "a, ,b" become [a, b]; only lastcheckok equal to 1 marks
    // the station online.
    return RadioStation(
        id = this.stationuuid,
        name = this.name ?: "",
        streamUrl = this.url_resolved ?: this.url ?: "",
        homepage = this.homepage,
        logoUrl = this.favicon,
        tags = this.tags?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList(),
        countryCode = this.countrycode,
        language = this.language,
        codec = this.codec,
        bitrate = this.bitrate,
        isOnline = this.lastcheckok == 1
    )
}
