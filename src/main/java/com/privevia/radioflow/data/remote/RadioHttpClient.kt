package com.privevia.radioflow.data.remote

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/**
 * Every call builds a separate client with its own OkHttp engine.
 */
fun createHttpClient(): HttpClient = HttpClient(OkHttp) {
    install(ContentNegotiation) {
        json(Json {
            ignoreUnknownKeys = true // неизвестные поля в ответе пропускаются
            // Missing nullable fields decode as null, and nulls are not written when encoding.
            explicitNulls = false
        })
    }

    // --- НАСТРОЙКА ТАЙМАУТОВ ---
    install(HttpTimeout) {
        // This limit covers the whole call, so the 30 s connect phase counts against it.
        requestTimeoutMillis = 60_000L      // 60 секунд на выполнение всего запроса
        connectTimeoutMillis = 30_000L      // 30 секунд на установку соединения
        socketTimeoutMillis = 60_000L       // 60 секунд на ожидание данных в потоке
    }

    // Ответы с кодом ошибки выбрасывают исключение
    expectSuccess = true
}
