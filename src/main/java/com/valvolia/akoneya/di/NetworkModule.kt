/*
 * Registers the app's networking stack and remote repositories with Koin. When a dependency is
 * first requested, Koin builds one shared OkHttpClient with a logging interceptor and a
 * CustomInterceptor, one Retrofit on top of that client, and one ApiInterface generated from that
 * Retrofit. The repository entries are factories, so each injection gets a new repository
 * instance. The top-level provide functions build a second client and Retrofit by hand, with
 * shorter timeouts, logging always off and a fixed base URL.
 */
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
import com.valvolia.akoneya.utils.PreferenceManager
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Koin resolves each get() when the definition runs, not when the module is declared. The singles
 * can therefore appear in any order, for example with Retrofit declared after the ApiInterface
 * that depends on it.
 */
val networkModule = module {

    //OKHTTP Client
    single {
        // The connect, read and write timeouts are each one minute. The interceptors run in the
        // order they are added, so the logger sees each request before CustomInterceptor changes
        // it. Anything CustomInterceptor adds to the request therefore never appears in the logged
        // request.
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
        // Retrofit builds the ApiInterface implementation from the interface's annotations when it
        // is first requested. Because this is a single, every repository that asks for
        // ApiInterface shares that one instance.
        get<Retrofit>().create(ApiInterface::class.java)
    }

    //Http logging Interceptor
    single {
        HttpLoggingInterceptor().apply {
            // Release builds log nothing. Debug builds log full request and response headers and
            // bodies to logcat.
            level = if (!BuildConfig.DEBUG) {
                HttpLoggingInterceptor.Level.NONE
            } else {
                HttpLoggingInterceptor.Level.BODY
            }
        }
    }

    //Retrofit
    single {
        // The base URL is read from a string resource through the application context, so Koin
        // must be started with androidContext. Retrofit rejects a base URL whose path does not end
        // in a slash.
        Retrofit.Builder()
            .baseUrl(androidContext().getString(R.string.base_url))
            .client(get())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    //Custom interceptor
    single {
        // Built from the PreferenceManager single, which holds the application context.
        CustomInterceptorDefinition(this, it)
    }

    // Each factory builds a new instance every time it is injected. No repository keeps state
    // between the screens that ask for it.
    factory(definition = HomeRepositoryDefinition)
    factory(definition = NewsDetailRepositoryDefinition)
    factory(definition = CurrencyExchangeRepositoryDefinition)
    factory(definition = LoginRepositoryDefinition)
    // Each get() resolves the constructor's first parameter by its declared type from this module.
    // The application context is passed alongside it.
    factory { RegisterRepositoryImpl(get(), androidContext()) }
    factory { ForgetPasswordRepositoryImpl(get(), androidContext()) }
    factory { UserProfileRepositoryImpl(get(), androidContext()) }
    factory { GoldPriceRepositoryImpl(get(), androidContext()) }
    factory { OtpVerifyRepositoryImpl(get(), androidContext()) }
    factory { ChangePasswordRepositoryImpl(get(), androidContext()) }
    factory { LogoutRepositoryImpl(get(), androidContext()) }
    factory { InternetPriceRepositoryImpl(get(), androidContext()) }
    factory { FuelRateRepositoryImpl(get(), androidContext()) }
    factory { SocialNetworkRepositoryImpl(get(), androidContext()) }
    factory { ReactivationRepositoryImpl(get(), androidContext()) }
    factory { SocialPostDetailRepositoryImpl(get(), androidContext()) }
    factory(definition = SocialTimelineRepoDefinition)
    factory(definition = FanFollowingRepositoryDefinition)
    factory(definition = DirectoryRepositoryDefinition)
    factory(definition = ChatRepositoryDefinition)
    factory(definition = ShoppingFeedRepositoryDefinition)
    factory(definition = JobRepositoryDefinition)
    factory(definition = PublicHolidayRepositoryDefinition)
    factory(definition = NotificationRepositoryDefinition)
    factory(definition = BackgroundServiceHandlerDefinition)
    factory(definition = TravelRepositoryDefinition)
    factory(definition = RealEstateRepoDefinition)
    factory(definition = FoodBlogRepositoryDefinition)
    factory(definition = CarRentalRepoDefinition)
    factory(definition = PostalCodeRepositoryDefinition)
    factory(definition = AirconServiceDefinition)
    factory(definition = HouseKeepingRepoDefinition)
    factory(definition = PointDefinition)
    factory(definition = UpdateVersionRepoDefinition)
    factory(definition = CarGateRepoDefinition)
}

/**
 * Creates an ApiInterface from whatever Retrofit instance the caller passes in, without going
 * through Koin.
 */
fun provideApiService(retrofit: Retrofit): ApiInterface = retrofit.create(ApiInterface::class.java)

fun provideCustomInterceptor(preferenceManager: PreferenceManager): CustomInterceptor {
    return CustomInterceptor(preferenceManager)
}

/**
 * Unlike the Koin single, this logging interceptor is set to NONE in every build, so nothing is
 * logged even in debug.
 */
fun provideLoggingInterceptor(): HttpLoggingInterceptor {
    return HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.NONE
    }
}

/**
 * The preference manager is used only to build the CustomInterceptor. Connect and read timeouts
 * are 15 seconds here instead of one minute. No write timeout is set, so OkHttp's default of 10
 * seconds applies. The logging interceptor is added first, so it runs before CustomInterceptor, as
 * in the Koin client.
 */
fun provideOkHttpClient(
    loggingInterceptor: HttpLoggingInterceptor,
    preferenceManager: PreferenceManager
): OkHttpClient {
    return OkHttpClient().newBuilder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .addInterceptor(loggingInterceptor)
        .addInterceptor(provideCustomInterceptor(preferenceManager))
        .build()
}

/**
 * The base URL is a fixed string here, so it does not follow the string resource used by the Koin
 * Retrofit.
 */
fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit {
    return Retrofit.Builder()
        .baseUrl("https://api.app.example/app/")
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}
