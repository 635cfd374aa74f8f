// Replacement API server: the live consultation (OpenTok token, the prescription the doctor writes during the
// call, its download and e-mail, guest invitations). writePrescription is what the doctor does in the doctor's app.
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun ApiServer.meetingRoutes() {
    route("GetToken") { body ->
        val appointment = appointment(body)
        // The answered token is only a string built from the UniqueKey and the appointment id,
        // whereas OpenTok's server SDKs sign real tokens with the project's API secret.
        when {
            appointment == null -> refused("Invalid appointment.")
            appointment.str("AppointmentStatus") != "Live" -> refused("The consultation is not live.")
            else -> success(mapOf("ApiKey" to db.getAsJsonObject("session").str("ApiKey"), "SessionId" to appointment.str("SessionId"),
                "Token" to "token-${body.str("UniqueKey")}-${appointment.str("Id")}"))
        }
    }
    route("DownloadPrescription") { body ->
        val prescription = prescription(body) ?: return@route failed("No prescription for this consultation.")
        success(fileUrl(prescription.str("File")))
    }
    route("SendPrescription") { body ->
        val prescription = prescription(body) ?: return@route failed("No prescription for this consultation.")
        val to = body.str("emailid")
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(to)) return@route failed("Invalid e-mail address.")
        // No mail is sent here: the stub only stores the recipient and the attachment name in the
        // emails collection.
        collection("emails").add(JsonObject().apply { addProperty("To", to); addProperty("Attachment", prescription.str("File")) })
        success("Prescription sent to $to.")
    }
    route("SendInvitationLink") { body ->
        val appointment = appointment(body) ?: return@route failed("Invalid appointment.")
        val to = if (body.str("InvitationType") == "2") "+${body.str("ExtentionNo").trimStart('+')} ${body.str("MobileNo")}" else body.str("emailid")
        when {
            body.str("date").isBlank() -> failed("Please choose the date and time.")
            body.str("InvitationType") == "2" && (body.str("ExtentionNo").isBlank() || body.str("MobileNo").isBlank()) -> failed("Invalid mobile number.")
            body.str("InvitationType") == "1" && !to.contains("@") -> failed("Invalid e-mail address.")
            else -> {
                // Nothing goes out by e-mail or SMS either: the invitation and its built guest
                // link are only stored in the invitations collection.
                collection("invitations").add(JsonObject().apply {
                    addProperty("AppointmentId", appointment.str("Id")); addProperty("InvitationType", body.str("InvitationType"))
                    addProperty("To", to); addProperty("Date", body.str("date"))
                    addProperty("Link", "guest-${appointment.str("SessionId")}-${collection("invitations").size() + 1}")
                })
                success("Invitation link sent to $to.")
            }
        }
    }
}

/** The doctor writes the prescription of a consultation: it is kept, with its PDF, for download and e-mail. */
fun ApiServer.writePrescription(appointmentId: Int, vararg medicines: String) = synchronized(this) {
    val file = "prescription-$appointmentId.pdf"
    files[file] = pdf(listOf("e-Prescription, appointment $appointmentId") + medicines)
    collection("prescriptions").add(JsonObject().apply { addProperty("AppointmentId", appointmentId); addProperty("File", file) })
}

/** The appointment the request names, when it belongs to the requesting patient. */
fun ApiServer.appointment(body: JsonObject): JsonObject? {
    val patient = patient(body) ?: return null
    return list("appointments").find { it.str("Id") == body.str("appointmentId") && it.get("PatientId") == patient.get("patientID") }
}

private fun ApiServer.prescription(body: JsonObject): JsonObject? =
    appointment(body)?.let { appointment -> collection("prescriptions").map { it.asJsonObject }.lastOrNull { it.str("AppointmentId") == appointment.str("Id") } }

fun ApiServer.collection(name: String): JsonArray = db.getAsJsonArray(name) ?: JsonArray().also { db.add(name, it) }

/** A plain one-page PDF showing [lines]. */
fun pdf(lines: List<String>): ByteArray {
    val text = lines.mapIndexed { i, line -> "BT /F1 12 Tf 50 ${790 - 20 * i} Td (${line.replace(Regex("([()\\\\])"), "\\\\$1")}) Tj ET" }.joinToString("\n")
    val objects = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
        "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
        "<< /Length ${text.length} >>\nstream\n$text\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
    val out = StringBuilder("%PDF-1.4\n")
    val offsets = objects.mapIndexed { i, obj -> out.length.also { out.append("${i + 1} 0 obj\n$obj\nendobj\n") } }
    val xref = out.length
    out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { out.append("%010d 00000 n \n".format(it)) }
    out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return out.toString().toByteArray(Charsets.ISO_8859_1)
}
