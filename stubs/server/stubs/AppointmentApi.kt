// Replacement API server: the patient's appointments (list, cancel, refund) and the doctors' waiting rooms.
// The "waiting" collection holds one entry per appointment waiting for its doctor, {"AppointmentId": id}, in
// queue order: an appointment's queue position is its place among the entries of the same doctor.
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun ApiServer.appointmentRoutes() {
    route("GetAppointment") { body ->
        val patient = patient(body) ?: return@route failed("Invalid user.")
        success(mapOf("Appointments" to list("appointments").filter { it.get("PatientId") == patient.get("patientID") }
            .map { it.deepCopy().apply { addProperty("RefundType", cancellable(this)) } },
            "sessionID" to db.getAsJsonObject("session").str("SessionID"), "SessionToken" to "token-${patient.str("Uniquekey")}"))
    }
    route("UpdateCancelAppointment") { body ->
        val appointment = appointment(body) ?: return@route failed("Invalid appointment.")
        if (!cancellable(appointment)) return@route failed("This appointment can no longer be cancelled.")
        appointment.addProperty("AppointmentStatus", "Cancelled")
        appointment.addProperty("CancelReason", body.str("Reason"))
        leave(listOf(appointment.str("Id")))
        success("Your appointment has been cancelled.")
    }
    route("RefundAppointment") { body ->
        val appointment = appointment(body) ?: return@route failed("Invalid appointment.")
        if (appointment.str("AppointmentStatus").lowercase() !in listOf("completed", "unattended"))
            return@route failed("Only a completed or unattended consultation can be refunded.")
        appointment.addProperty("AppointmentStatus", "Refunded")
        appointment.addProperty("RefundReason", body.str("Reason"))
        success("Your refund request has been accepted.")
    }
    route("GetWaitingRoom") { body ->
        val patient = patient(body) ?: return@route failed("Invalid user.")
        success(mapOf("WaitingRoom" to waiting().filter { it.get("PatientId") == patient.get("patientID") }.map {
            val doctor = doctor(it.str("SpecialistId"))
            mapOf("AppointmentId" to it.str("Id"), "AppointmentType" to it.str("AppointmentType"), "PRN" to patient.str("patientID"),
                "Date" to it.str("FromDate").substringBefore("T").split("-").reversed().joinToString("/"),
                "Time" to it.str("FromDate").substringAfter("T").take(5), "PositionNo" to position(it),
                "Specialist" to (doctor?.let(::name) ?: it.str("SpecialistName")),
                "SpecialistId" to it.get("SpecialistId"), "PatienId" to it.get("PatientId"), "RefundType" to cancellable(it))
        }, "SessionID" to db.getAsJsonObject("session").str("SessionID"), "SessionToken" to "token-${patient.str("Uniquekey")}"))
    }
    // Is it this appointment's turn: nobody waits ahead of it for its doctor
    route("CheckAppointmentAvailable") { body ->
        val appointment = appointment(body) ?: return@route mapOf("Message" to "Invalid appointment.", "Response" to false)
        success(position(appointment) <= 1)
    }
    route("GetNotificationUpdate") { body ->
        val patient = patient(body) ?: return@route failed("Invalid user.")
        val mine = waiting().find { it.str("SpecialistId") == body.str("SpecialistId") && it.get("PatientId") == patient.get("patientID") }
            ?: return@route failed("You are not in this waiting room.")
        success("${position(mine)}")
    }
    // Leaves the doctor's waiting room; the answer is how many still wait for that doctor
    route("DeleteWaiting") { body ->
        val patient = patient(body) ?: return@route failed("Invalid user.")
        val mine = waiting().filter { it.str("SpecialistId") == body.str("SpecialistId") && it.get("PatientId") == patient.get("patientID") }
        if (mine.isEmpty()) return@route failed("You are not in this waiting room.")
        leave(mine.map { it.str("Id") })
        success("${waiting().count { it.str("SpecialistId") == body.str("SpecialistId") }}")
    }
}

private fun cancellable(appointment: JsonObject) = appointment.str("AppointmentStatus") in listOf("Upcoming", "Waiting")

/** The appointments in the waiting rooms, in queue order. */
fun ApiServer.waiting(): List<JsonObject> =
    collection("waiting").mapNotNull { entry -> list("appointments").find { it.str("Id") == entry.asJsonObject.str("AppointmentId") } }

/** 1 for the first in its doctor's queue; 0 when the appointment does not wait. */
private fun ApiServer.position(appointment: JsonObject): Int {
    val queue = waiting().filter { it.str("SpecialistId") == appointment.str("SpecialistId") }
    return queue.indexOfFirst { it.str("Id") == appointment.str("Id") } + 1
}

private fun ApiServer.leave(appointmentIds: List<String>) = db.add("waiting", JsonArray().apply {
    collection("waiting").filter { it.asJsonObject.str("AppointmentId") !in appointmentIds }.forEach(::add)
})
