package com.privevia.radioflow

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.privevia.radioflow.database.ApplicationProvider
import com.privevia.radioflow.database.SettingsRepository
import com.privevia.radioflow.model.RadioSkin
import com.privevia.radioflow.player.AndroidRadioPlayer
import com.privevia.radioflow.repository.GenreRepository
import com.privevia.radioflow.shared.resources.Res
import com.privevia.radioflow.ui.AppScreen
import com.privevia.radioflow.ui.theme.RadioFlowTheme
import com.privevia.radioflow.viewmodel.GenreStationsViewModel
import com.privevia.radioflow.viewmodel.StationsViewModel
import kotlinx.coroutines.runBlocking

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each onCreate builds new view models and a new player on the application's one database,
        // so an activity recreation such as rotation starts them afresh without opening another
        // driver.
        val database = (application as RadioFlowApplication).database

        // Создаем репозиторий прямо в MainActivity
        val repository = SettingsRepository(database.database)

        // Передаем в ViewModel и репозиторий, и базу данных
        val viewModel = StationsViewModel(database, repository)
        val genreViewModel = GenreStationsViewModel(database)
        // ApplicationProvider must already be initialised; RadioFlowApplication does this in its
        // onCreate.
        val player = AndroidRadioPlayer(ApplicationProvider.application, repository)

        // Грузим JSON с правилами для GenreRepository
        val rulesContent = runBlocking { Res.readBytes("files/genres_rules.json").decodeToString() }
        // The rules file is read synchronously, so GenreRepository gets the full text before any
        // UI is composed.
        val genreRepository = GenreRepository(rulesContent)

        // Запускаем подгрузку данных (жанров)
        viewModel.loadGenres()

        setContent {
                // The skin is fixed here and is not read from settings.
                val skin = RadioSkin.RETRO
                RadioFlowTheme(skin = skin) {
                    AppScreen(
                        stationsViewModel = viewModel,
                        genreStationsViewModel = genreViewModel,
                        radioPlayer = player,
                        genreRepository = genreRepository
                    )
                }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
