// Stand-in for the app's backend: the rates endpoints (gold, exchange rates, fuel, internet prices).
package com.valvolia.akoneya.stubs.backend

import com.google.gson.JsonObject

/**
 * rates/api/v1.0: gold prices by city with the world price, the central bank's exchange rates,
 * private banks (money changers) with their rates, fuel providers with their stations' rates and
 * internet speeds with the providers' prices. Each answer is built from the rows the store keeps;
 * update times are the latest `updatedAt` of the rows shown.
 */
fun ratesRoutes(router: Router) {
    val store = router.store
    val banks = store["privateBanks"]
    val bankRates = store["privateBankRates"]
    val centralRates = store["centralBankRates"]

    fun latest(rows: List<JsonObject>): String? = rows.mapNotNull { it.str("updatedAt") }.maxOrNull()

    fun bank(row: JsonObject) = json("id" to row.id, "bankName" to row.str("bankName"), "bankLogo" to row.str("bankLogo"))

    fun rate(row: JsonObject) = row.pick("currencyName", "currencyDescription", "buyRate", "sellRate", "currencyUnit", "unitRate")

    router.get("rates/api/v1.0/gold_prices") {
        val rates = store["goldRates"].all()
        val world = store["goldWorldPrices"].all().maxByOrNull { it.str("updatedAt").orEmpty() }
        val local = store["goldCities"].all().sortedBy { it.id }.map { city ->
            json("name" to city.str("name"), "image" to city.str("image"),
                "prices" to rates.filter { it.long("cityId") == city.id }.sortedBy { it.id }
                    .map { it.pick("name", "sellRate", "buyRate", "currencyUnit") })
        }
        ok(json(
            "locations" to json("local" to local, "global" to world?.pick("name", "weightUnit", "sellRate", "currencyUnit")),
            "updateTime" to latest(rates + listOfNotNull(world)),
            "reference" to world?.str("reference")
        ))
    }

    router.get("rates/api/v1.0/central_bank/exchange_rates") {
        val rows = centralRates.all().sortedBy { it.id }
        ok(json("currencies" to rows.map { it.pick("currencyName", "currencyDescription", "rate", "currencyUnit", "unitRate") },
            "lastUpdatedTime" to latest(rows)))
    }

    router.get("rates/api/v1.0/private_banks") {
        ok(json("banks" to banks.all().sortedBy { it.id }.map(::bank)))
    }

    // The money changers' list: each bank with its latest rate of the US dollar.
    router.get("rates/api/v1.0/private_banks/latest_exchange_rates") {
        ok(json("currency" to banks.all().sortedBy { it.id }.mapNotNull { b ->
            bankRates.where { it.long("bankId") == b.id && it.str("currencyName") == "USD" }
                .maxByOrNull { it.str("updatedAt").orEmpty() }
                ?.let { rate(it).apply { add("bank", bank(b)) } }
        }))
    }

    router.get("rates/api/v1.0/private_banks/{bankId}/exchange_rates") { call ->
        val bankId = call.longVar("bankId")
        if (banks.find(bankId) == null) throw HttpError(404, "Bank $bankId not found")
        val rows = bankRates.where { it.long("bankId") == bankId }.sortedBy { it.id }
        ok(json("currencies" to rows.map { rate(it).apply {
            add("denominationFrom", it.get("denominationFrom")); add("denominationTo", it.get("denominationTo"))
        } }, "lastUpdatedTime" to latest(rows)))
    }

    router.get("rates/api/v1.0/fuel_providers") {
        ok(json("providers" to store["fuelProviders"].all().sortedBy { it.id }.map { it.pick("id", "name") }))
    }

    router.get("rates/api/v1.0/fuel_providers/{id}/fuel_rates") { call ->
        val provider = store["fuelProviders"].find(call.longVar("id")) ?: throw HttpError(404, "Fuel provider not found")
        val stations = store["fuelStations"].where { it.long("providerId") == provider.id }.sortedBy { it.id }
        val rates = store["fuelRates"].where { r -> stations.any { it.id == r.long("stationId") } }.sortedBy { it.id }
        ok(json("currencyUnit" to provider.str("currencyUnit"), "lastUpdate" to latest(rates),
            "stations" to stations.map { s ->
                json("id" to s.id, "name" to s.str("name"),
                    "rates" to rates.filter { it.long("stationId") == s.id }.map { it.pick("name", "value") })
            }))
    }

    router.get("rates/api/v1.0/internet_speeds") {
        ok(json("speeds" to store["internetSpeeds"].all().sortedBy { it.id }
            .map { json("id" to it.id, "internetSpeed" to it.str("internetSpeed")) }))
    }

    router.get("rates/api/v1.0/internet_speeds/{internetSpeedId}/internet_prices") { call ->
        val speedId = call.longVar("internetSpeedId")
        if (store["internetSpeeds"].find(speedId) == null) throw HttpError(404, "Internet speed $speedId not found")
        val providers = store["internetProviders"]
        ok(json("prices" to store["internetPrices"].where { it.long("speedId") == speedId }.sortedBy { it.long("price") }.mapNotNull { p ->
            providers.find(p.long("providerId"))?.let { provider ->
                provider.pick("providerName", "providerLogo", "phoneNumbers").apply {
                    add("price", p.get("price")); add("installationFee", p.get("installationFee")); add("deposit", p.get("deposit"))
                }
            }
        }))
    }
}
