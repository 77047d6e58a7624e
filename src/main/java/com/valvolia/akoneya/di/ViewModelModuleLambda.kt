/*
 * Builds the Koin module that tells the container how to construct each of the 41 presentation
 * view models, one definition per imported type. Nothing is created when the module is declared; a
 * view model is built only after the module is loaded into a Koin application and a screen
 * requests that type. Each definition lambda runs with a Koin Scope as its receiver and gets the
 * ParametersHolder supplied at the injection site. It forwards that holder, unchanged, to a
 * separate construction function that returns the instance.
 */
package com.valvolia.akoneya.di

import com.valvolia.akoneya.presentation.GalleryViewModel
import com.valvolia.akoneya.presentation.MainScreenViewModel
import com.valvolia.akoneya.presentation.MessageListViewModel
import com.valvolia.akoneya.presentation.NewsDetailViewModel
import com.valvolia.akoneya.presentation.RecentSearchViewModel
import com.valvolia.akoneya.presentation.SplashScreenViewModel
import com.valvolia.akoneya.presentation.authenication.ChangePasswordViewModel
import com.valvolia.akoneya.presentation.authenication.CreatePasswordViewModel
import com.valvolia.akoneya.presentation.authenication.EditProfileViewModel
import com.valvolia.akoneya.presentation.authenication.ForgetPasswordViewModel
import com.valvolia.akoneya.presentation.authenication.LoginViewModel
import com.valvolia.akoneya.presentation.authenication.LogoutViewModel
import com.valvolia.akoneya.presentation.authenication.OtpVerifyViewModel
import com.valvolia.akoneya.presentation.authenication.RegisterViewModel
import com.valvolia.akoneya.presentation.business.JobFeedViewModel
import com.valvolia.akoneya.presentation.business.ShoppingFanViewModel
import com.valvolia.akoneya.presentation.business.ShoppingTimelineViewModel
import com.valvolia.akoneya.presentation.business.ShoppingViewModel
import com.valvolia.akoneya.presentation.category.CurrencyExchangeViewModel
import com.valvolia.akoneya.presentation.category.DirectoryViewModel
import com.valvolia.akoneya.presentation.category.FoodBlogViewModel
import com.valvolia.akoneya.presentation.category.FuelRateViewModel
import com.valvolia.akoneya.presentation.category.GoldPriceViewModel
import com.valvolia.akoneya.presentation.category.InternetPriceViewModel
import com.valvolia.akoneya.presentation.category.PostalCodeViewModel
import com.valvolia.akoneya.presentation.category.PublicHolidayViewModel
import com.valvolia.akoneya.presentation.category.TravelBlogViewModel
import com.valvolia.akoneya.presentation.category.TravelDetailViewModel
import com.valvolia.akoneya.presentation.lifestyle.SubmitFormViewModel
import com.valvolia.akoneya.presentation.lifestyle.airconservice.AirconServiceViewModel
import com.valvolia.akoneya.presentation.lifestyle.car.cargate.CarGateViewModel
import com.valvolia.akoneya.presentation.lifestyle.car.carrental.CarRentalViewModel
import com.valvolia.akoneya.presentation.lifestyle.housekeeping.HouseKeepingViewModel
import com.valvolia.akoneya.presentation.lifestyle.realestate.RealEstateViewModel
import com.valvolia.akoneya.presentation.notification.NotificationViewModel
import com.valvolia.akoneya.presentation.social.FanFollowingViewModel
import com.valvolia.akoneya.presentation.social.HomeViewModel
import com.valvolia.akoneya.presentation.social.SharePostViewModel
import com.valvolia.akoneya.presentation.social.SocialNetworkViewModel
import com.valvolia.akoneya.presentation.social.SocialPostDetailViewModel
import com.valvolia.akoneya.presentation.social.SocialTimelineViewModel

import org.koin.androidx.viewmodel.dsl.setIsViewModel
import org.koin.core.module.Module
import org.koin.dsl.module

// Each view model is registered in the root scope as a factory definition flagged as a view model.
val viewModelModule: Module = module {
    // The type argument is the lookup key, so a request for HomeViewModel finds this definition. A
    // factory builds a new object on every resolution. Because setIsViewModel marks the
    // definition, Koin's view-model delegates can create it through the Android ViewModelProvider,
    // which keeps one instance per ViewModelStoreOwner across configuration changes.
    factory<HomeViewModel> { parameters -> homeViewModelDefinition(parameters) }.setIsViewModel()

    // Runtime arguments given with parametersOf at the request site arrive here in the order the
    // caller supplied them. A definition that reads them by position depends on every caller
    // passing them in that same order.
    factory<NewsDetailViewModel> { parameters -> newsDetailViewModelDefinition(parameters) }.setIsViewModel()

    // In this form the lambda's receiver, the current Koin Scope, is passed explicitly as the
    // first argument along with the parameters. The construction function can then resolve other
    // definitions from that same scope.
    factory<CurrencyExchangeViewModel> { parameters -> CurrencyExchangeViewModelDefinition(this, parameters) }.setIsViewModel()

    // The authentication screens from here through EditProfileViewModel all use the explicit
    // scope-plus-parameters form.
    factory<LoginViewModel> { parameters -> LoginViewModelDefinition(this, parameters) }.setIsViewModel()

    factory<RegisterViewModel> { parameters -> RegisterViewModelDefinition(this, parameters) }.setIsViewModel()

    factory<ForgetPasswordViewModel> { parameters -> ForgetPasswordViewModelDefinition(this, parameters) }.setIsViewModel()

    factory<CreatePasswordViewModel> { parameters -> CreatePasswordViewModelDefinition(this, parameters) }.setIsViewModel()

    factory<OtpVerifyViewModel> { parameters -> OtpVerifyViewModelDefinition(this, parameters) }.setIsViewModel()

    factory<EditProfileViewModel> { parameters -> EditProfileViewModelDefinition(this, parameters) }.setIsViewModel()

    // This line returns to the single-argument form, which receives only the ParametersHolder. It
    // is called inside the same scope receiver as every other lambda here.
    factory<GoldPriceViewModel> { parameters -> goldPriceViewModelDefinition(parameters) }.setIsViewModel()

    factory<ChangePasswordViewModel> { parameters -> changePasswordViewModelDefinition(parameters) }.setIsViewModel()

    factory<LogoutViewModel> { parameters -> logoutViewModelDefinition(parameters) }.setIsViewModel()

    factory<InternetPriceViewModel> { parameters -> internetPriceViewModelDefinition(parameters) }.setIsViewModel()

    factory<FuelRateViewModel> { parameters -> fuelRateViewModelDefinition(parameters) }.setIsViewModel()

    // Each definition is independent of the others. Moving a line within the block does not change
    // which definition is resolved for a type.
    factory<SocialPostDetailViewModel> { parameters -> socialPostDetailViewModelDefinition(parameters) }.setIsViewModel()

    factory<SharePostViewModel> { parameters -> sharePostViewModelDefinition(parameters) }.setIsViewModel()

    factory<SocialNetworkViewModel> { parameters -> socialNetworkViewModelDefinition(parameters) }.setIsViewModel()

    factory<SplashScreenViewModel> { parameters -> splashScreenViewModelDefinition(parameters) }.setIsViewModel()

    factory<SocialTimelineViewModel> { parameters -> socialTimelineViewModelDefinition(parameters) }.setIsViewModel()

    factory<FanFollowingViewModel> { parameters -> fanFollowingViewModelDefinition(parameters) }.setIsViewModel()

    // A factory keeps no instance of its own, so Gallery state survives only as long as the
    // ViewModelStoreOwner that holds it.
    factory<GalleryViewModel> { parameters -> galleryViewModelDefinition(parameters) }.setIsViewModel()

    factory<DirectoryViewModel> { parameters -> directoryViewModelDefinition(parameters) }.setIsViewModel()

    factory<ShoppingViewModel> { parameters -> shoppingViewModelDefinition(parameters) }.setIsViewModel()

    // From here to the end of the block every definition uses the explicit scope-plus-parameters
    // form.
    factory<RecentSearchViewModel> { parameters -> RecentSearchViewModelDefinition(this, parameters) }.setIsViewModel()

    factory<MessageListViewModel> { parameters -> MessageListViewModelDefinition(this, parameters) }.setIsViewModel()

    factory<JobFeedViewModel> { parameters -> JobFeedViewModelDefinition(this, parameters) }.setIsViewModel()

    factory<PublicHolidayViewModel> { parameters -> PublicHolidayViewModelDefinition(this, parameters) }.setIsViewModel()

    factory<ShoppingTimelineViewModel> { parameters -> ShoppingTimelineViewModelDefinition(this, parameters) }.setIsViewModel()

    factory<ShoppingFanViewModel> { parameters -> ShoppingFanViewModelDefinition(this, parameters) }.setIsViewModel()

    // The notification view model is resolved by its exact class. Asking for it through a
    // supertype would not match unless a binding for that supertype is added.
    factory<NotificationViewModel> { parameters -> NotificationViewModelDefinition(this, parameters) }.setIsViewModel()

    factory<TravelBlogViewModel> { parameters -> TravelBlogViewModelDefinition(this, parameters) }.setIsViewModel()

    factory<TravelDetailViewModel> { parameters -> TravelDetailViewModelDefinition(this, parameters) }.setIsViewModel()

    factory<RealEstateViewModel> { parameters -> RealEstateViewModelDefinition(this, parameters) }.setIsViewModel()

    factory<PostalCodeViewModel> { parameters -> PostalCodeViewModelDefinition(this, parameters) }.setIsViewModel()

    factory<FoodBlogViewModel> { parameters -> FoodBlogViewModelDefinition(this, parameters) }.setIsViewModel()

    // The car rental and car gate view models are two separate types, so each needs its own line
    // even though both come from the car package.
    factory<CarRentalViewModel> { parameters -> CarRentalViewModelDefinition(this, parameters) }.setIsViewModel()

    factory<AirconServiceViewModel> { parameters -> AirconServiceViewModelDefinition(this, parameters) }.setIsViewModel()

    factory<HouseKeepingViewModel> { parameters -> HouseKeepingViewModelDefinition(this, parameters) }.setIsViewModel()

    factory<SubmitFormViewModel> { parameters -> SubmitFormViewModelDefinition(this, parameters) }.setIsViewModel()

    // MainScreenViewModel is registered as a factory like the rest. Screens that share one
    // instance must obtain it from the same ViewModelStoreOwner.
    factory<MainScreenViewModel> { parameters -> MainScreenViewModelDefinition(this, parameters) }.setIsViewModel()

    // A new view model is added with an import plus one line of this shape. A second definition
    // for a type already listed would clash with the existing one, and Koin's override setting
    // decides whether it replaces the first or fails.
    factory<CarGateViewModel> { parameters -> CarGateViewModelDefinition(this, parameters) }.setIsViewModel()
}
