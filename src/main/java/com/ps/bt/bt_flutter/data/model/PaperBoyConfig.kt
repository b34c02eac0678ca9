/*
 * Bundles a JWT token with a ServiceConfig; every field defaults to empty.
 */
package com.ps.bt.bt_flutter.data.model

data class PaperBoyConfig(
    val jwtToken : String = "",
    val serviceConfig :  ServiceConfig = ServiceConfig()

)
