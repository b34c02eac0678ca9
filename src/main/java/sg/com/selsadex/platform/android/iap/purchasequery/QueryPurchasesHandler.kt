/*
 * Declares a suspending query of existing purchases, returning a QueryPurchasesResult.
 */
package sg.com.selsadex.platform.android.iap.purchasequery

import sg.com.selsadex.platform.android.iap.core.QueryPurchasesResult

interface QueryPurchasesHandler {

  suspend fun queryPurchases(): QueryPurchasesResult
}
