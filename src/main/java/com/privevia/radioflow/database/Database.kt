package com.privevia.radioflow.database

/**
 * Builds a RadioFlowDatabase from the factory's driver on construction and exposes its
 * radioFlowDatabaseQueries as stations.
 */
class Database (
  driverFactory: DatabaseDriverFactory
) {
    // Инициализация драйвера
    val database = RadioFlowDatabase(driverFactory.createDriver())

    // Получение запросов
    val stations = database.radioFlowDatabaseQueries
}
