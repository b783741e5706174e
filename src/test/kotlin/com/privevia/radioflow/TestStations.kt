package com.privevia.radioflow

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.io.File

/** Stations files for the Radio Browser stand-in: the shipped sample, or [count] generated ones. */
object TestStations {
    fun sampleCopy(): File = File.createTempFile("stations", ".json").also {
        File("stubs/radio-browser/stations.json").copyTo(it, overwrite = true)
    }

    fun generated(count: Int, tag: (Int) -> String = { "pop" }): File = File.createTempFile("stations", ".json").also { file ->
        file.writeText(JsonArray((1..count).map { i ->
            JsonObject(mapOf(
                "stationuuid" to JsonPrimitive("gen-$i"),
                "name" to JsonPrimitive("Station $i"),
                "url" to JsonPrimitive("/stream.wav"),
                "tags" to JsonPrimitive(tag(i)),
                "lastcheckok" to JsonPrimitive(1),
                "clickcount" to JsonPrimitive(10_000 - i),
            ))
        }).toString())
    }

    /** Removes the station named [name] from [file], as the server's list loses it. */
    fun remove(file: File, name: String) {
        val stations = Json.parseToJsonElement(file.readText()) as JsonArray
        file.writeText(JsonArray(stations.filter { (it as JsonObject)["name"] != JsonPrimitive(name) }).toString())
    }

    /** Stops (STOP) or resumes (CONT) the Radio Browser stand-in, so a sync's request waits. */
    fun signalStub(signal: String) = ProcessHandle.current().descendants()
        .filter { it.info().commandLine().orElse("").contains("server.py") }
        .forEach { ProcessBuilder("kill", "-$signal", it.pid().toString()).start().waitFor() }
}
