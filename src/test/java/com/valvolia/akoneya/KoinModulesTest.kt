/*
 * Scans the Kotlin sources for ViewModels that screens get through Koin's viewModel delegate,
 * loads each from the compiled classes by simple name and checks the running Koin context resolves
 * it to a ViewModel; Koin is stopped afterwards.
 */
package com.valvolia.akoneya

import androidx.lifecycle.ViewModel
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The app's own Koin modules resolve every ViewModel that a screen asks for. */
@RunWith(RobolectricTestRunner::class)
class KoinModulesTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun everyViewModelThatAScreenAsksForResolves() {
        val sources = File("src/main/java").walkTopDown().filter { it.extension == "kt" }.map { it.readText() }.toList()
        // Group 1 catches `val vm: HomeViewModel by viewModel()` and group 2 catches `by
        // viewModel<HomeViewModel>()`; the empty group falls back to the other.
        val asked = sources.flatMap { source ->
            Regex("""(?:val \w+\s*:\s*(\w+)\s+by\s+viewModel\b|by\s+viewModel<(\w+)>)""").findAll(source)
                .map { m -> m.groupValues[1].ifEmpty { m.groupValues[2] } }.toList()
        }.toSet()
        // Keeps the test from passing with nothing checked, as when it runs outside the project
        // root.
        assertTrue(asked.size > 30)
        val classes = File("target/classes").walkTopDown().filter { it.name.endsWith("ViewModel.class") }
            .map { it.relativeTo(File("target/classes")).path.removeSuffix(".class").replace('/', '.') }
            .associateBy { it.substringAfterLast('.') }
        val koin = KoinContextHandler.get()
        asked.forEach { name ->
            val type = Class.forName(classes.getValue(name)).kotlin
            val resolved = koin.get<Any>(type, null, null)
            assertTrue(name, resolved is ViewModel)
        }
    }
}
