package com.valvolia.akoneya.di

import com.valvolia.akoneya.service.BackgroundServiceHandler

import org.koin.core.definition.Definition

/**
 * Koin DI
 */
val BackgroundServiceHandlerDefinition: Definition<BackgroundServiceHandler> = {
    BackgroundServiceHandler()
}
