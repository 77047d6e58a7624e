/*
 * Turns a failed Retrofit response's error body into an ErrorParser. When the body is missing,
 * unreadable or not valid JSON, it falls back to an ErrorParser with an empty message.
 */
package com.valvolia.akoneya.network.networkutils

import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException

import java.io.IOException

import retrofit2.Response

object ApiErrorUtils{

    /**
     * Reading the error body consumes its stream, so each response can be parsed only once.
     */
    fun parseError( response: Response<*>): ErrorParser {
        val gson = GsonBuilder().create()
        return try {
            // Gson yields null when there is no error body
            val errorParser: ErrorParser = gson.fromJson(response.errorBody()?.string(), ErrorParser::class.java)
                ?: ErrorParser()
            errorParser
        }catch (e: IOException) {
            e.message?.let { TAG }
            ErrorParser()
        }catch (e: JsonParseException) {
            ErrorParser()
        }
    }
}
