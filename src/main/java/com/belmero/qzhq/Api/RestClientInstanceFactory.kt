/*
 * A singleton function object that constructs a new RestClient each time it is invoked.
 */
package com.belmero.qzhq.Api

internal object RestClientInstanceFactory : () -> RestClient {
    override fun invoke(): RestClient = RestClient()
}
