package com.valvolia.akoneya.di

import com.valvolia.akoneya.network.ApiInterface
import com.valvolia.akoneya.network.CustomInterceptor
import com.valvolia.akoneya.repo.remote.authentication.changepassword.ChangePasswordRepositoryImpl
import com.valvolia.akoneya.repo.remote.authentication.forgetpassword.ForgetPasswordRepositoryImpl
import com.valvolia.akoneya.repo.remote.authentication.logout.LogoutRepositoryImpl
import com.valvolia.akoneya.repo.remote.authentication.otpverify.OtpVerifyRepositoryImpl
import com.valvolia.akoneya.repo.remote.authentication.reactivation.ReactivationRepositoryImpl
import com.valvolia.akoneya.repo.remote.authentication.register.RegisterRepositoryImpl
import com.valvolia.akoneya.repo.remote.category.fuel.FuelRateRepositoryImpl
import com.valvolia.akoneya.repo.remote.category.goldprice.GoldPriceRepositoryImpl
import com.valvolia.akoneya.repo.remote.category.internetprice.InternetPriceRepositoryImpl
import com.valvolia.akoneya.repo.remote.profile.UserProfileRepositoryImpl
import com.valvolia.akoneya.repo.remote.socialnetwork.SocialNetworkRepositoryImpl
import com.valvolia.akoneya.repo.remote.socialpostdetail.SocialPostDetailRepositoryImpl
import com.valvolia.akoneya.utils.PreferenceManager

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val networkModule = module {
    factory { provideOkHttpClient(get(), get()) }
    factory { provideCustomInterceptor(get()) }
    factory { provideLoggingInterceptor() }
    // Retrofit is a single, so only the first OkHttpClient built for it is shared by every
    // ApiInterface and repository.
    single { provideRetrofit(get()) }
    factory { provideApiService(get()) }
    // androidContext() throws unless startKoin declared a context.
    single { RegisterRepositoryImpl(get(), androidContext()) }
    single { ForgetPasswordRepositoryImpl(get(), androidContext()) }
    single { UserProfileRepositoryImpl(get(), androidContext()) }
    single { GoldPriceRepositoryImpl(get(), androidContext()) }
    single { OtpVerifyRepositoryImpl(get(), androidContext()) }
    single { ChangePasswordRepositoryImpl(get(), androidContext()) }
    single { LogoutRepositoryImpl(get(), androidContext()) }
    single { InternetPriceRepositoryImpl(get(), androidContext()) }
    single { FuelRateRepositoryImpl(get(), androidContext()) }
    single { SocialNetworkRepositoryImpl(get(), androidContext()) }
    single { ReactivationRepositoryImpl(get(), androidContext()) }
    single { SocialPostDetailRepositoryImpl(get(), androidContext()) }
}

fun provideApiService(retrofit: Retrofit): ApiInterface = retrofit.create(ApiInterface::class.java)

fun provideCustomInterceptor(preferenceManager: PreferenceManager): CustomInterceptor {
    return CustomInterceptor(preferenceManager)
}

fun provideLoggingInterceptor(): HttpLoggingInterceptor {
    return HttpLoggingInterceptor().apply {
        // With NONE, this interceptor passes calls through without logging anything.
        level = HttpLoggingInterceptor.Level.NONE
    }
}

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
 * The base URL must end in "/" or Retrofit rejects it. Endpoint paths without a leading "/"
 * resolve under "app/", while a leading "/" drops that segment.
 */
fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit {
    return Retrofit.Builder()
        .baseUrl("https://api.app.example/app/")
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}
