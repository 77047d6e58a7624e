package com.valvolia.akoneya.di

import com.valvolia.akoneya.repo.remote.category.foodblog.FoodBlogRepositoryImpl

import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

/**
 * Koin DI
 */
val FoodBlogRepositoryDefinition: Definition<FoodBlogRepositoryImpl> = {
    FoodBlogRepositoryImpl(get(), androidContext())
}
