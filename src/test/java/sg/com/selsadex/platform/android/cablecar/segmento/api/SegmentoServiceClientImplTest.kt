package sg.com.selsadex.platform.android.cablecar.segmento.api

import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test

class SegmentoServiceClientImplTest {

    // Each request is signed with the time it is sent: HMAC-SHA256 of "userId:timestamp".
    @Test
    fun everyRequestIsSignedWithItsOwnTimestamp() {
        var now = 1_000L
        val client = SegmentoServiceClientImpl { now.milliseconds }
        MockWebServer().use { server ->
            repeat(2) { server.enqueue(MockResponse().setBody("[]")) }
            val service = client.createService(server.url("/").toString(), "key", "u1", logging = false)

            runBlocking { service.fetchSegments("u1") }
            now = 2_000L
            runBlocking { service.fetchSegments("u1") }

            for (expected in listOf("1000", "2000")) {
                val request = server.takeRequest()
                assertEquals(expected, request.getHeader("x-timestamp"))
                assertEquals(client.hmacSha256("u1:$expected", "key"), request.getHeader("x-signature"))
            }
        }
    }
}
