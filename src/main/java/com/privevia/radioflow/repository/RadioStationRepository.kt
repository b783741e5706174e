package com.privevia.radioflow.repository

import com.privevia.radioflow.model.RadioStation

/**
 * Repository interface for radio station operations.
 */
interface RadioStationRepository {
    
    /**
     * Fetches a list of radio stations.
     * 
     * @param limit Maximum number of stations to return (default: 50)
     * @return List of radio stations
     */
    suspend fun getStations(limit: Int = 50): List<RadioStation>
    
    /**
     * Searches for radio stations.
     * 
     * @param query Search query string
     * @param limit Maximum number of results to return (default: 50)
     * @return List of matching radio stations
     */
    suspend fun search(query: String, limit: Int = 50): List<RadioStation>
    
    /**
     * Fetches radio stations by genre/tag.
     * 
     * @param genre Genre or tag to filter by
     * @param limit Maximum number of stations to return (default: 50)
     * @return List of radio stations matching the genre
     */
    suspend fun getByGenre(genre: String, limit: Int = 50): List<RadioStation>
    
    /**
     * Fetches radio stations by country.
     * 
     * @param countryCode Country code
     * @param limit Maximum number of stations to return (default: 50)
     * @return List of radio stations from the specified country
     */
    suspend fun getByCountry(countryCode: String, limit: Int = 50): List<RadioStation>
}
