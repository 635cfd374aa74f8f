// Replacement API server: the patient's records (messages, e-prescriptions, consultation summaries, payment
// transactions and the wallet ledger). doctorSendsMessage is what the doctor does in the doctor's app.
package stubs

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date

fun ApiServer.recordsRoutes() {
    writePrescription(5003, "Amoxicillin 500 mg, three times a day for 7 days", "Paracetamol 500 mg when needed")
    route("GetMyMessages") { body ->
        val patient = patient(body) ?: return@route failed("Invalid user.")
        mine("messages", patient).map { m -> listOf("Id", "Specialist", "Message", "Date", "Time").associateWith { m.get(it) } }
            .ifEmpty { return@route failed("No records found.") }.let(::success)
    }
    route("deleteMyMessages") { body ->
        val patient = patient(body) ?: return@route failed("Invalid user.")
        val message = mine("messages", patient).find { it.str("Id") == body.str("Id") } ?: return@route failed("Message not found.")
        collection("messages").remove(message)
        success("Message deleted successfully.")
    }
    route("SendTextMessage") { body ->
        val patient = patient(body) ?: return@route failed("Invalid user.")
        val doctor = doctor(body.str("SpecialistId")) ?: return@route failed("Invalid specialist.")
        if (body.str("TextMessage").isBlank()) return@route failed("Please enter message.")
        message(patient.get("patientID").asInt, doctor, "Patient", body.str("TextMessage"))
        success("Message sent successfully.")
    }
    route("getPatientEprescription") { body -> withRecord(body, collection("prescriptions").map { it.asJsonObject }) }
    route("getPatientSummary") { body -> withRecord(body, list("summaries")) }
    route("DownloadSummary") { body ->
        val appointment = appointment(body) ?: return@route failed("Invalid appointment.")
        val summary = list("summaries").find { it.str("AppointmentId") == appointment.str("Id") } ?: return@route failed("No summary for this consultation.")
        val file = "summary-${appointment.str("Id")}.pdf"
        files[file] = pdf(summary.getAsJsonArray("Lines").map { it.asString })
        success(fileUrl(file))
    }
    route("GetTransactionIDListWithPagging") { body ->
        val patient = patient(body) ?: return@route refused("Invalid user.")
        page(body, mine("transactions", patient).sortedByDescending { it.str("Appointments") }, "TransactionIDList")
    }
    route("GetPatientWalletList") { body ->
        val patient = patient(body) ?: return@route refused("Invalid user.")
        val ledger = mine("walletLedger", patient).sortedByDescending { it.str("TrasactionDate") }
        val clinics = ledger.distinctBy { it.str("DDClinicId") }.map { mapOf("Text" to it.str("ClinicName"), "Value" to it.str("DDClinicId")) }
        val clinic = body.str("ClinicId")
        page(body, ledger.filter { clinic.isEmpty() || it.str("DDClinicId") == clinic }, "GetPatientWalletList", "Patientcliniclist" to clinics)
    }
}

/** The doctor writes to a patient from the doctor's app: the message shows in the patient's messages. */
fun ApiServer.doctorSendsMessage(specialistId: Int, patientId: Int, text: String) = synchronized(this) {
    message(patientId, doctor("$specialistId")!!, "Specialist", text)
}

private fun ApiServer.message(patientId: Int, doctor: JsonObject, from: String, text: String) {
    val now = Date()
    collection("messages").add(JsonObject().apply {
        addProperty("Id", (collection("messages").maxOfOrNull { it.asJsonObject.get("Id").asInt } ?: 7000) + 1)
        addProperty("PatientId", patientId); addProperty("SpecialistId", doctor.get("Id").asInt)
        addProperty("Specialist", name(doctor))
        addProperty("From", from); addProperty("Message", text)
        addProperty("Date", SimpleDateFormat("dd/MM/yyyy").format(now)); addProperty("Time", SimpleDateFormat("hh:mm a").format(now))
    })
}

private fun ApiServer.mine(name: String, patient: JsonObject) = collection(name).map { it.asJsonObject }.filter { it.get("PatientId") == patient.get("patientID") }

/** The patient's appointments that have a record (a prescription, a summary) in [records]. */
private fun ApiServer.withRecord(body: JsonObject, records: List<JsonObject>): Any {
    val patient = patient(body) ?: return refused("Invalid user.")
    val ids = records.map { it.str("AppointmentId") }
    return list("appointments").filter { it.get("PatientId") == patient.get("patientID") && it.str("Id") in ids }
        .map { mapOf("AppointmentId" to it.get("Id").asInt, "DateTime" to it.str("FromDate"), "SpecialistName" to it.str("SpecialistName")) }
        .ifEmpty { return refused("No records found.") }.let { success(mapOf("Appointments" to it)) }
}

/** One page (PageNumber from 1, PageSize rows) of [rows] under [key]; past the end, "No records found.". */
private fun page(body: JsonObject, rows: List<JsonObject>, key: String, vararg more: Pair<String, Any>): Map<String, Any?> {
    val size = body.str("PageSize").toIntOrNull() ?: 20
    val number = body.str("PageNumber").toIntOrNull() ?: 1
    val page = rows.drop((number - 1) * size).take(size).ifEmpty { return refused("No records found.") }
    return success(mapOf(key to page, *more))
}
