// Replacement for the app's API server (the Retrofit ApiService endpoints under /api/Mobileapi/).
// It keeps its state in memory, seeded from the data files in stubs/server/seed/ (each holds some of the
// top-level collections), and computes each answer from the request and that state. Tests and the start
// command run it on 127.0.0.1; the app reaches it through the "api.base.url" system property that
// unnamed.ApiProvider reads.
package stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class ApiServer(seed: File = File(System.getProperty("stubs.seed", "stubs/server/seed"))) {
    val db = JsonObject().apply {
        seed.listFiles { f -> f.name.endsWith(".json") }!!.sorted().forEach { file ->
            JsonParser.parseString(file.readText()).asJsonObject.entrySet().forEach { (key, value) -> add(key, value) }
        }
    }
    /** Every call the app made: endpoint name and the JSON body it sent. */
    val calls = mutableListOf<Pair<String, JsonObject>>()
    private val routes = HashMap<String, (JsonObject) -> Any?>()
    private val failures = HashMap<String, Int>()
    private val gson = GsonBuilder().serializeNulls().create()
    private var server: HttpServer? = null
    val baseUrl get() = "http://127.0.0.1:${server!!.address.port}/api/Mobileapi/"

    init {
        accountRoutes()
    }

    fun route(name: String, handler: (JsonObject) -> Any?) {
        routes[name] = handler
    }

    /** The next [times] calls of [name] answer HTTP 500 (the server failing). */
    fun failNext(name: String, times: Int = 1) {
        failures[name] = times
    }

    fun start(): ApiServer {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/api/Mobileapi/") { handle(it) }
            start()
        }
        System.setProperty("api.base.url", baseUrl)
        return this
    }

    fun stop() {
        server?.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val name = exchange.requestURI.path.substringAfter("/api/Mobileapi/")
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        var body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        // an org.json.JSONObject body goes through Gson as {"nameValuePairs":{...}}
        body.getAsJsonObject("nameValuePairs")?.let { body = it }
        val (code, answer) = synchronized(this) {
            calls += name to body
            val handler = routes[name]
            when {
                (failures[name] ?: 0) > 0 -> { failures[name] = failures[name]!! - 1; 500 to "server error" }
                handler == null -> 404 to "no such endpoint: $name"
                else -> 200 to gson.toJson(handler(body))
            }
        }
        val bytes = answer.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    fun list(name: String): List<JsonObject> = db.getAsJsonArray(name).map { it.asJsonObject }

    fun patient(body: JsonObject): JsonObject? =
        list("patients").find { it.str("Uniquekey") == body.str("Uniquekey", "uniquekey") }
}

fun success(response: Any?) = mapOf("Message" to "Success", "Response" to response)

fun failed(message: String) = mapOf("Message" to "Failed", "Response" to message)

/** The first of [keys] that the object holds, as a string ("" when none). */
fun JsonObject.str(vararg keys: String): String =
    keys.firstNotNullOfOrNull { key -> get(key)?.takeUnless(JsonElement::isJsonNull)?.asString } ?: ""
