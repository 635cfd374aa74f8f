// Replacement API server: session and account endpoints (log in by password or by mobile OTP, sign up, forgot
// password, the sign-up select lists) and the terms / privacy pages (served under /ContentPage/ at the root that
// the "pages.base.url" system property points the app at). An OTP is made here and kept in memory (no SMS): a
// test reads the last one sent to a number with otp(mobile).
package stubs

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import java.util.UUID
import kotlin.random.Random

fun ApiServer.accountRoutes() {
    db.add("otps", JsonObject())
    route("getGlobalSessionID") { success(db.getAsJsonObject("session")) }
    route("Login") { body ->
        val patient = list("patients").find { it.str("Email") == body.str("UserName") && it.str("Password") == body.str("Password") }
        if (patient == null) failed("Invalid username or password.")
        else success(loggedIn(patient, body))
    }
    route("SendOTP") { body ->
        val mobile = body.str("MobileNo")
        if (mobile.isBlank()) return@route failed("Please enter mobile number.")
        if (mobile.length < 10) return@route failed("Please enter a valid mobile number.")
        val otps = db.getAsJsonObject("otps")
        otps.entrySet().filter { it.value.asJsonObject.str("MobileNo") == mobile }.map { it.key }.forEach { otps.remove(it) }
        val key = UUID.randomUUID().toString()
        otps.add(key, JsonObject().apply { addProperty("MobileNo", mobile); addProperty("OTP", "%06d".format(Random.nextInt(1_000_000))) })
        success(mapOf("Uniquekey" to key))
    }
    route("VerifyOTP") { body ->
        val sent = db.getAsJsonObject("otps").getAsJsonObject(body.str("Uniquekey"))
        if (sent == null || sent.str("OTP") != body.str("OTP")) return@route failed("Invalid OTP. Please try again.")
        db.getAsJsonObject("otps").remove(body.str("Uniquekey"))
        val patient = list("patients").find { it.str("Mobile") == sent.str("MobileNo") }
        success(if (patient == null) mapOf("IsRegistered" to false) else loggedIn(patient, body))
    }
    route("OTPPatientRegistration") { body ->
        // this answer's Response is the login model, so a refusal is told in its Message
        val reason = refusal(body) ?: "Please accept the Terms & Conditions.".takeIf { body.get("TermsandCondition")?.asBoolean != true }
        if (reason != null) refused(reason) else success(loggedIn(register(body), body))
    }
    route("PatientRegistration") { body ->
        refusal(body)?.let { return@route failed(it) }
        if (body.str("Password") != body.str("ConfirmPassword")) return@route failed("Password and Confirm password don't match.")
        register(body)
        success("Registration successful. Please log in with your e-mail and password.")
    }
    route("ForgotPassword") { body ->
        if (list("patients").none { it.str("Email").equals(body.str("emailid"), true) }) failed("The email address is not registered in the system.")
        else success("A link to reset your password has been sent to ${body.str("emailid")}.")
    }
    route("getSelectList") { success(db.getAsJsonObject("selectLists")) }
}

/** The code last sent to [mobile] (country code and number), as the patient would read it in the SMS. */
fun ApiServer.otp(mobile: String): String =
    db.getAsJsonObject("otps").entrySet().map { it.value.asJsonObject }.last { it.str("MobileNo") == mobile }.str("OTP")

/** Serves the plain pages of the "pages" collection (terms, privacy) by path and query. */
fun ApiServer.page(exchange: HttpExchange) {
    val page = db.getAsJsonObject("pages").str(exchange.requestURI.toString()).toByteArray()
    exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
    exchange.sendResponseHeaders(if (page.isEmpty()) 404 else 200, if (page.isEmpty()) -1 else page.size.toLong())
    exchange.responseBody.use { it.write(page) }
}

/** A logged-in answer (the login Response model); the device token the app sent is kept on the patient. */
private fun loggedIn(patient: JsonObject, body: JsonObject): Map<String, Any?> {
    patient.addProperty("AndroidDeviceID", body.str("AndroidDeviceID"))
    return mapOf("Email" to patient.str("Email"), "FirstName" to patient.str("FirstName"), "LastName" to patient.str("LastName"),
        "patientID" to patient.get("patientID"), "Uniquekey" to patient.str("Uniquekey"), "IsRegistered" to true)
}

private fun ApiServer.refusal(body: JsonObject): String? {
    val patients = list("patients")
    return when {
        body.str("emailid").isNotEmpty() && patients.any { it.str("Email").equals(body.str("emailid"), true) } ->
            "This e-mail address is already registered."
        body.str("MobileNo").isNotEmpty() && patients.any { it.str("Mobile") == body.str("MobileNo") } ->
            "This mobile number is already registered."
        else -> null
    }
}

private fun ApiServer.register(body: JsonObject): JsonObject {
    val patient = JsonObject().apply {
        addProperty("patientID", list("patients").maxOf { it.get("patientID").asInt } + 1)
        mapOf("Salutation" to "Salutation", "FirstName" to "FirstName", "LastName" to "LastName", "Email" to "emailid",
            "Password" to "Password", "Mobile" to "MobileNo", "City" to "City", "NationalID" to "NationalID")
            .forEach { (key, from) -> addProperty(key, body.str(from)) }
        addProperty("Uniquekey", "uk-" + UUID.randomUUID())
    }
    db.getAsJsonArray("patients").add(patient)
    return patient
}
