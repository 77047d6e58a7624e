/*
 * Koin definition functions that each build one screen's ViewModel by resolving its concrete
 * repository from the receiving Scope and handing it to the constructor. Each call constructs a
 * new ViewModel, while the repository instance it gets has whatever lifetime that repository's own
 * declaration gives it. Several social screens draw on the same repository type, so changes to
 * that repository reach all of them.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.presentation.GalleryViewModel
import com.valvolia.akoneya.presentation.NewsDetailViewModel
import com.valvolia.akoneya.presentation.SplashScreenViewModel
import com.valvolia.akoneya.presentation.authenication.ChangePasswordViewModel
import com.valvolia.akoneya.presentation.authenication.LogoutViewModel
import com.valvolia.akoneya.presentation.business.ShoppingViewModel
import com.valvolia.akoneya.presentation.category.DirectoryViewModel
import com.valvolia.akoneya.presentation.category.FuelRateViewModel
import com.valvolia.akoneya.presentation.category.GoldPriceViewModel
import com.valvolia.akoneya.presentation.category.InternetPriceViewModel
import com.valvolia.akoneya.presentation.social.FanFollowingViewModel
import com.valvolia.akoneya.presentation.social.HomeViewModel
import com.valvolia.akoneya.presentation.social.SharePostViewModel
import com.valvolia.akoneya.presentation.social.SocialNetworkViewModel
import com.valvolia.akoneya.presentation.social.SocialPostDetailViewModel
import com.valvolia.akoneya.presentation.social.SocialTimelineViewModel
import com.valvolia.akoneya.repo.cache.home.HomeCacheRepoImpl
import com.valvolia.akoneya.repo.remote.authentication.changepassword.ChangePasswordRepositoryImpl
import com.valvolia.akoneya.repo.remote.authentication.logout.LogoutRepositoryImpl
import com.valvolia.akoneya.repo.remote.authentication.reactivation.ReactivationRepositoryImpl
import com.valvolia.akoneya.repo.remote.business.shopping.ShoppingFeedRepositoryImpl
import com.valvolia.akoneya.repo.remote.category.directory.DirectoryRepositoryImpl
import com.valvolia.akoneya.repo.remote.category.fuel.FuelRateRepositoryImpl
import com.valvolia.akoneya.repo.remote.category.goldprice.GoldPriceRepositoryImpl
import com.valvolia.akoneya.repo.remote.category.internetprice.InternetPriceRepositoryImpl
import com.valvolia.akoneya.repo.remote.fanfollowing.FanFollowingRepositoryImpl
import com.valvolia.akoneya.repo.remote.home.HomeRepositoryImpl
import com.valvolia.akoneya.repo.remote.newdetail.NewsDetailRepositoryImpl
import com.valvolia.akoneya.repo.remote.socialnetwork.SocialNetworkRepositoryImpl
import com.valvolia.akoneya.repo.remote.socialpostdetail.SocialPostDetailRepositoryImpl
import com.valvolia.akoneya.repo.remote.socialtimeline.SocialTimelineRepoImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The definitions that viewModelModule calls. Every get<...Impl>() resolves by the concrete class,
 * so each repository must be declared under that exact type or bound to it; otherwise Koin fails
 * when the screen first requests the ViewModel, not at startup.
 */
// The remote and cache repositories are passed by position, so their order must follow the
// HomeViewModel constructor.
fun Scope.homeViewModelDefinition(p: DefinitionParameters) = HomeViewModel(get<HomeRepositoryImpl>(), get<HomeCacheRepoImpl>())
/**
 * The splash screen's only dependency is the reactivation repository, so this definition fails
 * exactly when that repository cannot be resolved.
 */
fun Scope.splashScreenViewModelDefinition(p: DefinitionParameters) = SplashScreenViewModel(get<ReactivationRepositoryImpl>())
/**
 * The gold, internet and fuel category ViewModels each take one repository of their own, so they
 * can be rewired independently.
 */
fun Scope.goldPriceViewModelDefinition(p: DefinitionParameters) = GoldPriceViewModel(get<GoldPriceRepositoryImpl>())
fun Scope.internetPriceViewModelDefinition(p: DefinitionParameters) = InternetPriceViewModel(get<InternetPriceRepositoryImpl>())
fun Scope.fuelRateViewModelDefinition(p: DefinitionParameters) = FuelRateViewModel(get<FuelRateRepositoryImpl>())
/**
 * Logout needs only its remote repository; no cache repository is passed here, unlike the home
 * definition above.
 */
fun Scope.logoutViewModelDefinition(p: DefinitionParameters) = LogoutViewModel(get<LogoutRepositoryImpl>())
/**
 * SocialNetworkRepositoryImpl is also requested by the gallery and share-post definitions below;
 * whether the three ViewModels share one instance depends on how that repository is declared.
 */
fun Scope.socialNetworkViewModelDefinition(p: DefinitionParameters) = SocialNetworkViewModel(get<SocialNetworkRepositoryImpl>())
fun Scope.newsDetailViewModelDefinition(p: DefinitionParameters) = NewsDetailViewModel(get<NewsDetailRepositoryImpl>())
/**
 * Gallery reuses the social network repository rather than a gallery-specific one, so a change to
 * that repository's API affects this screen too.
 */
fun Scope.galleryViewModelDefinition(p: DefinitionParameters) = GalleryViewModel(get<SocialNetworkRepositoryImpl>())
/**
 * Share-post resolves the same social network repository type, so it depends on the same
 * declaration as the two definitions above.
 */
fun Scope.sharePostViewModelDefinition(p: DefinitionParameters) = SharePostViewModel(get<SocialNetworkRepositoryImpl>())
/**
 * The timeline repository's class is named SocialTimelineRepoImpl, so a rename of that class must
 * be matched here or resolution fails.
 */
fun Scope.socialTimelineViewModelDefinition(p: DefinitionParameters) = SocialTimelineViewModel(get<SocialTimelineRepoImpl>())
fun Scope.fanFollowingViewModelDefinition(p: DefinitionParameters) = FanFollowingViewModel(get<FanFollowingRepositoryImpl>())
fun Scope.directoryViewModelDefinition(p: DefinitionParameters) = DirectoryViewModel(get<DirectoryRepositoryImpl>())
/**
 * Change-password takes just its remote repository.
 */
fun Scope.changePasswordViewModelDefinition(p: DefinitionParameters) = ChangePasswordViewModel(get<ChangePasswordRepositoryImpl>())
fun Scope.socialPostDetailViewModelDefinition(p: DefinitionParameters) = SocialPostDetailViewModel(get<SocialPostDetailRepositoryImpl>())
/**
 * Shopping resolves the feed repository, so the shopping screen has no other source passed in
 * through this definition.
 */
fun Scope.shoppingViewModelDefinition(p: DefinitionParameters) = ShoppingViewModel(get<ShoppingFeedRepositoryImpl>())
