// Replacement API server: the patient's medical records. UploadPatientDocument takes the multipart upload (text
// parts appointmentId, documentType 1-6, Uniquekey, documentname and the file part "File"), keeps the file (served
// under /files/) and records the document in "patientDocuments"; GetPatientDocuments lists the patient's documents
// (of one type, for one appointment together with those uploaded for none, "0") in the shape of AudioVideoFile.
package stubs

import com.google.gson.JsonObject
import java.util.Base64

fun ApiServer.uploadRoutes() {
    route("UploadPatientDocument") { body ->
        val patient = patient(body) ?: return@route failed("Invalid user.")
        val file = body.get("File") as? JsonObject
        val bytes = Base64.getDecoder().decode(file?.str("Bytes").orEmpty())
        val appointment = body.str("appointmentId")
        val type = body.str("documentType").toIntOrNull() ?: 0
        when {
            file == null || bytes.isEmpty() -> failed("No file chosen")
            type !in 1..6 -> failed("Please select document type")
            appointment != "0" && appointment(body) == null ->
                failed("Appointment not found.")
            else -> {
                val id = (collection("patientDocuments").maxOfOrNull { it.asJsonObject.get("Id").asInt } ?: 0) + 1
                val stored = "document-$id-${file.str("FileName")}"
                files[stored] = bytes
                collection("patientDocuments").add(JsonObject().apply {
                    addProperty("Id", id)
                    addProperty("Uniquekey", patient.str("Uniquekey"))
                    addProperty("AppointmentId", appointment)
                    addProperty("DocumentType", type)
                    addProperty("TypeOfDocuments", type)
                    addProperty("DocumentName", body.str("documentname"))
                    addProperty("FileName", file.str("FileName"))
                    addProperty("Size", bytes.size)
                    addProperty("Document", fileUrl(stored))
                    addProperty("Comment", "")
                })
                success("Documents uploaded.")
            }
        }
    }
    route("GetPatientDocuments") { body ->
        val patient = patient(body) ?: return@route mapOf("Message" to "Failed", "Response" to emptyList<Any>())
        val type = body.str("documentType")
        val appointment = body.str("appointmentId")
        success(collection("patientDocuments").map { it.asJsonObject }.filter {
            it.str("Uniquekey") == patient.str("Uniquekey") && (type == "" || it.str("DocumentType") == type) &&
                (appointment in listOf("", "0") || it.str("AppointmentId") in listOf(appointment, "0"))
        })
    }
}
