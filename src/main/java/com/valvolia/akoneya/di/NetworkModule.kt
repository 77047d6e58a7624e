package com.valvolia.akoneya.di

import com.valvolia.akoneya.BuildConfig
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.CustomInterceptor
import com.valvolia.akoneya.repo.remote.authentication.changepassword.ChangePasswordRepositoryImpl
import com.valvolia.akoneya.repo.remote.authentication.forgetpassword.ForgetPasswordRepositoryImpl
import com.valvolia.akoneya.repo.remote.authentication.login.LoginRepositoryImpl
import com.valvolia.akoneya.repo.remote.authentication.logout.LogoutRepositoryImpl
import com.valvolia.akoneya.repo.remote.authentication.otpverify.OtpVerifyRepositoryImpl
import com.valvolia.akoneya.repo.remote.authentication.reactivation.ReactivationRepositoryImpl
import com.valvolia.akoneya.repo.remote.authentication.register.RegisterRepositoryImpl
import com.valvolia.akoneya.repo.remote.business.job.JobRepositoryImpl
import com.valvolia.akoneya.repo.remote.business.shopping.ShoppingFeedRepositoryImpl
import com.valvolia.akoneya.repo.remote.category.currencyexchange.CurrencyExchangeRepositoryImpl
import com.valvolia.akoneya.repo.remote.category.directory.DirectoryRepositoryImpl
import com.valvolia.akoneya.repo.remote.category.foodblog.FoodBlogRepositoryImpl
import com.valvolia.akoneya.repo.remote.category.fuel.FuelRateRepositoryImpl
import com.valvolia.akoneya.repo.remote.category.goldprice.GoldPriceRepositoryImpl
import com.valvolia.akoneya.repo.remote.category.internetprice.InternetPriceRepositoryImpl
import com.valvolia.akoneya.repo.remote.category.postalcode.PostalCodeRepositoryImpl
import com.valvolia.akoneya.repo.remote.category.publicholiday.PublicHolidayRepositoryImpl
import com.valvolia.akoneya.repo.remote.category.travel.TravelRepositoryImpl
import com.valvolia.akoneya.repo.remote.chat.ChatRepositoryImpl
import com.valvolia.akoneya.repo.remote.fanfollowing.FanFollowingRepositoryImpl
import com.valvolia.akoneya.repo.remote.home.HomeRepositoryImpl
import com.valvolia.akoneya.repo.remote.lifestyle.PointImpl
import com.valvolia.akoneya.repo.remote.lifestyle.airconservice.AirconServiceImpl
import com.valvolia.akoneya.repo.remote.lifestyle.car.CarGateRepoImpl
import com.valvolia.akoneya.repo.remote.lifestyle.carrental.CarRentalRepoImpl
import com.valvolia.akoneya.repo.remote.lifestyle.housekeeping.HouseKeepingRepoImpl
import com.valvolia.akoneya.repo.remote.lifestyle.realestate.RealEstateRepoImpl
import com.valvolia.akoneya.repo.remote.newdetail.NewsDetailRepositoryImpl
import com.valvolia.akoneya.repo.remote.notification.NotificationRepositoryImpl
import com.valvolia.akoneya.repo.remote.profile.UserProfileRepositoryImpl
import com.valvolia.akoneya.repo.remote.socialnetwork.SocialNetworkRepositoryImpl
import com.valvolia.akoneya.repo.remote.socialpostdetail.SocialPostDetailRepositoryImpl
import com.valvolia.akoneya.repo.remote.socialtimeline.SocialTimelineRepoImpl
import com.valvolia.akoneya.repo.remote.updateversion.UpdateVersionRepoImpl
import com.valvolia.akoneya.service.BackgroundServiceHandler
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Koin resolves each definition only when it is first requested, so the order of the blocks below
 * does not matter.
 */
val networkModule = module {

    //OKHTTP Client
    single {
        // Interceptors added with addInterceptor run in the order they are added. The logger
        // therefore sees each request before CustomInterceptor changes it, and sees each response
        // after CustomInterceptor returns it. Each timeout is one minute, and a failed connection
        // is retried.
        OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(1, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES)
            .addInterceptor(get<HttpLoggingInterceptor>())
            .addInterceptor(get<CustomInterceptor>())
            .build()
    }

    //API Interface service
    single {
        // Because this is a single, the ApiInterface proxy is built once and shared by every
        // repository below.
        get<Retrofit>().create(ApiInterface::class.java)
    }

    //Http logging Interceptor
    single {
        HttpLoggingInterceptor().apply {
            // BODY logs full headers and bodies, so it is turned on only in debug builds.
            level = if (!BuildConfig.DEBUG) {
                HttpLoggingInterceptor.Level.NONE
            } else {
                HttpLoggingInterceptor.Level.BODY
            }
        }
    }

    //Retrofit
    single {
        // Retrofit requires the base URL from the string resource to end with "/" when it has a
        // path, and build() fails otherwise. client(get()) reuses the single OkHttpClient above.
        Retrofit.Builder()
            .baseUrl(androidContext().getString(R.string.base_url))
            .client(get())
            .addConverterFactory(MoshiConverterFactory.create())
            .build()
    }

    //Custom interceptor
    single {
        // The application context is passed so that this singleton never holds an Activity.
        CustomInterceptor(get(), androidApplication().applicationContext)
    }

    // As factories, these create a new repository on every injection, but all of them share the
    // same ApiInterface.
    factory { HomeRepositoryImpl(get()) }
    factory { NewsDetailRepositoryImpl(get()) }
    factory { CurrencyExchangeRepositoryImpl(get()) }
    factory { LoginRepositoryImpl(get()) }
    factory { RegisterRepositoryImpl(get()) }
    factory { ForgetPasswordRepositoryImpl(get()) }
    factory { UserProfileRepositoryImpl(get()) }
    factory { GoldPriceRepositoryImpl(get()) }
    factory { OtpVerifyRepositoryImpl(get()) }
    factory { ChangePasswordRepositoryImpl(get()) }
    factory { LogoutRepositoryImpl(get()) }
    factory { InternetPriceRepositoryImpl(get()) }
    factory { FuelRateRepositoryImpl(get()) }
    factory { SocialNetworkRepositoryImpl(get()) }
    factory { ReactivationRepositoryImpl(get()) }
    factory { SocialPostDetailRepositoryImpl(get()) }
    factory { SocialTimelineRepoImpl(get()) }
    factory { FanFollowingRepositoryImpl(get()) }
    factory { DirectoryRepositoryImpl(get()) }
    factory { ChatRepositoryImpl(get()) }
    factory { ShoppingFeedRepositoryImpl(get()) }
    factory { JobRepositoryImpl(get()) }
    factory { PublicHolidayRepositoryImpl(get()) }
    factory { NotificationRepositoryImpl(get()) }
    factory { BackgroundServiceHandler(get()) }
    factory { TravelRepositoryImpl(get()) }
    factory { RealEstateRepoImpl(get()) }
    factory { FoodBlogRepositoryImpl(get()) }
    factory { CarRentalRepoImpl(get()) }
    factory { PostalCodeRepositoryImpl(get()) }
    factory { AirconServiceImpl(get()) }
    factory { HouseKeepingRepoImpl(get()) }
    factory { PointImpl(get()) }
    factory { UpdateVersionRepoImpl(get()) }
    factory { CarGateRepoImpl(get()) }
}
