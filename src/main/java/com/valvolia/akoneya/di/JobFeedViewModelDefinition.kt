/*
 * Koin definition function for JobFeedViewModel that injects the JobRepositoryImpl resolved from
 * the supplied scope.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.presentation.business.JobFeedViewModel
import com.valvolia.akoneya.repo.remote.business.job.JobRepositoryImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object JobFeedViewModelDefinition : Function2<Scope, DefinitionParameters, JobFeedViewModel>  {
    override fun invoke(scope: Scope, params: DefinitionParameters): JobFeedViewModel {
        // Runs each time the definition is invoked, so it yields a new view model per call.
        return JobFeedViewModel(
            jobRepositoryImpl = scope.get<JobRepositoryImpl>()
        )
    }

}
