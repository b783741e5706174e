package com.privevia.radioflow.data.remote

import com.privevia.radioflow.model.RadioStation
import com.privevia.radioflow.repository.RadioStationRepository
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.encodeURLPathPart

class RadioBrowserRepository(
    private val httpClient: HttpClient
) : RadioStationRepository {

    // The setting radioflow.radioBrowserUrl (a JVM system property) points the app at another server.
    private val baseUrl = System.getProperty("radioflow.radioBrowserUrl") ?: "https://de1.api.radio-browser.info"

    /**
     * The interface version always starts at the first page, so a limit of 20 returns the top 20
     * stations.
     */
    override suspend fun getStations(limit: Int): List<RadioStation> =
        getStations(limit = limit, offset = 0)

    /**
     * Offset skips that many stations in the ranked list, so offset 40 with limit 20 gives ranks
     * 41 to 60.
     */
    suspend fun getStations(
        limit: Int,
        offset: Int
    ): List<RadioStation> {

        println("=== RadioBrowser DEBUG ===")
        println("HTTP client: $httpClient")
        println("URL: $baseUrl/json/stations")
        println("limit: $limit")
        println("offset: $offset")

        try {
            val response = httpClient.get("$baseUrl/json/stations") {
                parameter("limit", limit)
                parameter("offset", offset)
                parameter("hidebroken", true)
                parameter("order", "clickcount")
                parameter("reverse", true)
            }

            println("HTTP status: ${response.status}")

            // An empty JSON array gives an empty list, not an error.
            val result = response.body<List<RadioStationDto>>()
                .map { it.toDomain() }

            println("Stations parsed: ${result.size}")

            return result

        } catch (e: Exception) {

            println("=== RadioBrowser ERROR ===")
            println("Exception: ${e::class.qualifiedName}")
            println("Message: ${e.message}")

            e.printStackTrace()

            // Rethrowing after logging means callers still see the failure and can handle it.
            throw e
        }
    }

    override suspend fun search(query: String, limit: Int) =
        httpClient.get("$baseUrl/json/stations/search") {
            parameter("name", query)
            parameter("limit", limit)
            parameter("hidebroken", true)
            parameter("order", "clickcount")
            parameter("reverse", true)
        }.body<List<RadioStationDto>>()
            .map { it.toDomain() }

    override suspend fun getByGenre(genre: String, limit: Int) =
        httpClient.get("$baseUrl/json/stations/bytag/${genre.encodeURLPathPart()}") {
            parameter("limit", limit)
            parameter("hidebroken", true)
            parameter("order", "clickcount")
            parameter("reverse", true)
        }.body<List<RadioStationDto>>()
            .map { it.toDomain() }

    override suspend fun getByCountry(countryCode: String, limit: Int) =
        httpClient.get("$baseUrl/json/stations/bycountrycodeexact/${countryCode.encodeURLPathPart()}") {
            parameter("limit", limit)
            parameter("hidebroken", true)
            parameter("order", "clickcount")
            parameter("reverse", true)
        }.body<List<RadioStationDto>>()
            .map { it.toDomain() }
}
