/*
 * Stand-in for the RevenueCat purchases SDK (3.x API), a billing service that is not rebuilt
 * here. Its one offering lists the store's packages: the billing library's SkuDetails JSON objects
 * in the file that the system property purchases.store names (stubs/data/store.json by default).
 * It answers unpaid: no entitlements, no active subscriptions, and every purchase ends in onError.
 * Only a test's own call setting storeTakesPayment lets purchases go through; each then makes the
 * package's identifier an active subscription and entitlement of this configured user.
 */
package com.revenuecat.purchases

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener
import java.io.File
import java.util.UUID

class PurchasesError(val message: String)

class UpgradeInfo(val oldSku: String)

class EntitlementInfo(val isActive: Boolean)

class PurchaserInfo(val entitlements: Map<String, EntitlementInfo>, val activeSubscriptions: Set<String>)

class Package(val identifier: String, val product: SkuDetails)

class Offering(val availablePackages: List<Package>)

class Offerings(val current: Offering?)

class Purchases private constructor() {

    private val activeSubscriptions = mutableSetOf<String>()

    private fun purchaserInfo() =
        PurchaserInfo(activeSubscriptions.associateWith { EntitlementInfo(true) }, activeSubscriptions.toSet())

    fun getPurchaserInfo(listener: ReceivePurchaserInfoListener) = listener.onReceived(purchaserInfo())

    internal fun offerings(): Offerings = Offerings(Offering(
        JsonParser.parseString(File(System.getProperty("purchases.store", "stubs/data/store.json")).readText())
            .asJsonArray.map { SkuDetails(it.toString()).let { sku -> Package(sku.sku, sku) } }
    ))

    internal fun purchase(pack: Package, oldSku: String?, onError: (PurchasesError, Boolean) -> Unit, onSuccess: (Purchase, PurchaserInfo) -> Unit) {
        if (!storeTakesPayment) return onError(PurchasesError("The store took no payment"), false)
        activeSubscriptions.remove(oldSku)
        activeSubscriptions.add(pack.identifier)
        val purchase = JsonObject().apply {
            addProperty("productId", pack.identifier)
            addProperty("purchaseToken", UUID.randomUUID().toString())
            addProperty("purchaseTime", System.currentTimeMillis())
            addProperty("purchaseState", 1)
        }
        onSuccess(Purchase(purchase.toString(), ""), purchaserInfo())
    }

    companion object {
        var debugLogsEnabled = false

        /**
         * Unpaid unless a test sets it.
         */
        var storeTakesPayment = false

        lateinit var sharedInstance: Purchases
            private set

        @JvmStatic
        fun configure(context: Context, apiKey: String, appUserID: String?): Purchases =
            Purchases().also { sharedInstance = it }
    }
}

fun Purchases.getOfferingsWith(onError: (PurchasesError) -> Unit, onSuccess: (Offerings) -> Unit) {
    runCatching { offerings() }.fold(onSuccess) { onError(PurchasesError(it.message ?: "no offerings")) }
}

fun Purchases.purchasePackageWith(
    activity: Activity,
    packageToPurchase: Package,
    onError: (PurchasesError, Boolean) -> Unit,
    onSuccess: (Purchase, PurchaserInfo) -> Unit
) = purchase(packageToPurchase, null, onError, onSuccess)

fun Purchases.purchasePackageWith(
    activity: Activity,
    packageToPurchase: Package,
    upgradeInfo: UpgradeInfo,
    onError: (PurchasesError, Boolean) -> Unit,
    onSuccess: (Purchase, PurchaserInfo) -> Unit
) = purchase(packageToPurchase, upgradeInfo.oldSku, onError, onSuccess)
