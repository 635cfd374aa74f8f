// Replacement API server: session and account endpoints.
package stubs

fun ApiServer.accountRoutes() {
    route("getGlobalSessionID") { success(db.getAsJsonObject("session")) }
    route("Login") { body ->
        val patient = list("patients").find { it.str("Email") == body.str("UserName") && it.str("Password") == body.str("Password") }
        if (patient == null) failed("Invalid username or password.")
        else success(mapOf("Email" to patient.str("Email"), "FirstName" to patient.str("FirstName"), "LastName" to patient.str("LastName"),
            "patientID" to patient.get("patientID"), "Uniquekey" to patient.str("Uniquekey"), "IsRegistered" to true))
    }
}
