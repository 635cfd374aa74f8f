// Replacement API server: the patient dashboard's own endpoints (rating a consultation, change password, logout).
package stubs

fun ApiServer.dashboardRoutes() {
    route("UpdateCreateRating") { body ->
        patient(body) ?: return@route failed("Invalid user.")
        val appointment = appointment(body) ?: return@route failed("Appointment not found.")
        appointment.add("RatingId", body.get("RatingId"))
        appointment.addProperty("Comment", body.str("Comment"))
        success("Rating saved.")
    }
    route("ChangePassword") { body ->
        val patient = patient(body) ?: return@route failed("Invalid user.")
        when {
            patient.str("Password") != body.str("CurrentPassword") -> failed("Current password is incorrect.")
            body.str("Password") != body.str("ConfirmPassword") -> failed("New password and confirm password do not match.")
            else -> success("Password changed successfully.").also { patient.addProperty("Password", body.str("Password")) }
        }
    }
    route("Logout") { body ->
        if (patient(body) == null) failed("Invalid user.") else success("Logged out.")
    }
}
