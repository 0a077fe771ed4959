// Stand-in for RevenueCat's configuration: the context and API key, which nothing checks.
package com.revenuecat.purchases

import android.content.Context

class PurchasesConfiguration private constructor(val context: Context, val apiKey: String) {
    class Builder(private val context: Context, private val apiKey: String) {
        fun build(): PurchasesConfiguration {
            return PurchasesConfiguration(context, apiKey)
        }
    }
}
