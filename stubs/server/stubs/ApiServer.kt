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
    val calls: MutableList<Pair<String, JsonObject>> = java.util.concurrent.CopyOnWriteArrayList()
    private val routes = HashMap<String, (JsonObject) -> Any?>()
    private val failures = HashMap<String, Int>()
    private val gson = GsonBuilder().serializeNulls().create()
    private var server: HttpServer? = null
    val baseUrl get() = "http://127.0.0.1:${server!!.address.port}/api/Mobileapi/"
    /** Files the app downloads (PDFs, sounds), by name, served under /files/. */
    val files = HashMap<String, ByteArray>()
    fun fileUrl(name: String) = "http://127.0.0.1:${server!!.address.port}/files/$name"

    init {
        accountRoutes()
        appointmentRoutes()
        directoryRoutes()
        meetingRoutes()
        dashboardRoutes()
        historyRoutes()
        uploadRoutes()
        recordsRoutes()
        bookingRoutes()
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
            createContext("/ContentPage/") { page(it) }
            createContext("/Payment/") { portal(it) }
            createContext("/files/") { exchange ->
                val bytes = synchronized(this@ApiServer) { files[exchange.requestURI.path.substringAfter("/files/")] }
                exchange.sendResponseHeaders(if (bytes == null) 404 else 200, bytes?.size?.toLong() ?: -1)
                exchange.responseBody.use { if (bytes != null) it.write(bytes) }
            }
            start()
        }
        System.setProperty("api.base.url", baseUrl)
        System.setProperty("pages.base.url", baseUrl.substringBefore("api/"))
        return this
    }

    fun stop() {
        server?.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val name = exchange.requestURI.path.substringAfter("/api/Mobileapi/")
        val raw = exchange.requestBody.readBytes()
        val text = raw.toString(Charsets.UTF_8)
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        var body = if (type.startsWith("multipart/form-data")) multipart(raw, type.substringAfter("boundary="))
            else if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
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

    /** A multipart/form-data body as one object: each text part a field, each file part
     *  {"FileName", "ContentType", "Bytes" (Base64)}. */
    private fun multipart(raw: ByteArray, boundary: String) = JsonObject().apply {
        String(raw, Charsets.ISO_8859_1).split("--$boundary").drop(1).dropLast(1).forEach { part ->
            val (head, data) = part.removePrefix("\r\n").removeSuffix("\r\n").split("\r\n\r\n", limit = 2)
            val name = head.substringAfter("name=\"").substringBefore('"')
            val bytes = data.toByteArray(Charsets.ISO_8859_1)
            if ("filename=\"" !in head) addProperty(name, String(bytes, Charsets.UTF_8))
            else add(name, JsonObject().apply {
                addProperty("FileName", head.substringAfter("filename=\"").substringBefore('"'))
                addProperty("ContentType", head.substringAfter("Content-Type: ", "").substringBefore("\r\n"))
                addProperty("Bytes", java.util.Base64.getEncoder().encodeToString(bytes))
            })
        }
    }

    fun list(name: String): List<JsonObject> = db.getAsJsonArray(name).map { it.asJsonObject }

    /** The patient whose key the request carries (under any spelling of "Uniquekey"). */
    fun patient(body: JsonObject): JsonObject? {
        val key = body.entrySet().find { it.key.equals("uniquekey", true) }?.value?.asString ?: return null
        return list("patients").find { it.str("Uniquekey") == key }
    }
}

fun success(response: Any?) = mapOf("Message" to "Success", "Response" to response)

fun failed(message: String) = mapOf("Message" to "Failed", "Response" to message)

/** A refusal for the answers whose Response is an object: the text goes in Message. */
fun refused(message: String) = mapOf("Message" to message, "Response" to null)

/** The value under [key] as a string ("" when none). */
fun JsonObject.str(key: String): String = get(key)?.takeUnless(JsonElement::isJsonNull)?.asString ?: ""
