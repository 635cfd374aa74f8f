// Replacement API server: the patient's history that the doctor shows during the live consultation (history
// forms, diagnoses, observations, investigations, medications, procedures, therapy, readings, heart and lung
// sounds) and the anatomical slides. enterHistory, fillForm, recordSound and markAnatomical are what the doctor
// (or the patient's devices) enter in the doctor's app; each Get... route answers from what was entered.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.imageio.ImageIO

/** The history endpoints; each answers the records of the kind named after it ("GetDiagnosis" -> "Diagnosis"). */
private val historyRoutes = listOf("GetPhysicalRecord", "GetDiagnosis", "GetObservation", "GetInvestigation", "GetMedications",
    "GetSurgicalProcedure", "GetTherapy", "GetPatientBloodPressure", "GetPatientBloodGlucose", "GetPatientBloodOxygen", "GetVas",
    "GetCardioRisk", "GetTempratureData", "GetHeartSound", "GetLungSound", "GetAnatomical")

/** The field under which each kind's records carry the id the server gives them. */
private val idFields = mapOf("PhysicalRecord" to "Id", "Diagnosis" to "DiagnosesId", "Investigation" to "InvestigationId",
    "SurgicalProcedure" to "SurgicalProcedureId", "Therapy" to "SuggestedTherapyId", "PatientBloodPressure" to "ID",
    "PatientBloodGlucose" to "ID", "PatientBloodOxygen" to "ID", "CardioRisk" to "ID", "HeartSound" to "ID", "LungSound" to "ID")

fun ApiServer.historyRoutes() {
    historyRoutes.forEach { name ->
        val kind = name.removePrefix("Get")
        route(name) { body ->
            val patient = patient(body) ?: return@route failed("Invalid user.")
            // with an appointment, that appointment's records; without (readings, sounds), all the patient's
            val appointment = body.str("appointmentId")
            val records = collection("history").map { it.asJsonObject }.filter {
                it.str("Kind") == kind && it.get("PatientId") == patient.get("patientID") &&
                    (appointment.isEmpty() || it.str("AppointmentId") == appointment) &&
                    (kind != "PhysicalRecord" || it.str("Form") == body.str("FormPhysicalRecordsId"))
            }.map { it.get("Record") }
            when (kind) {
                "Observation" -> records.lastOrNull()?.let { success(it.asString) } ?: failed("No observation recorded.")
                "HeartSound", "LungSound" -> success(mapOf(kind to records))
                else -> success(records)
            }
        }
    }
}

/** The doctor enters a record of [kind] (an endpoint's name without "Get") for the patient of [appointmentId]:
 *  a map of the response model's fields, or the text of an observation. Returns the record as stored. */
fun ApiServer.enterHistory(appointmentId: Int, kind: String, record: Any, form: String = "0"): JsonObject = synchronized(this) {
    val appointment = list("appointments").single { it.str("Id") == appointmentId.toString() }
    val stored = Gson().toJsonTree(record)
    idFields[kind]?.let { field -> stored.asJsonObject.addProperty(field, collection("history").count { it.asJsonObject.str("Kind") == kind } + 1) }
    collection("history").add(JsonObject().apply {
        addProperty("AppointmentId", appointmentId); add("PatientId", appointment.get("PatientId"))
        addProperty("Kind", kind); addProperty("Form", form); add("Record", stored)
    })
    return stored as? JsonObject ?: JsonObject()
}

/** The doctor fills the history form [form] ("0" is the history form itself) with [answers], name to value. */
fun ApiServer.fillForm(appointmentId: Int, form: String, vararg answers: Pair<String, String>) =
    answers.forEach { (name, value) -> enterHistory(appointmentId, "PhysicalRecord", mapOf("Name" to name, "Value" to value), form) }

/** A heart or lung sound ([kind] "HeartSound" / "LungSound") recorded for the patient as a "wav" (audio) or "mp4"
 *  (video) file served for download, and its record ([fields] plus URL and ID). Returns the record. */
fun ApiServer.recordSound(appointmentId: Int, kind: String, format: String, fields: Map<String, Any>): JsonObject = synchronized(this) {
    val file = "${kind.lowercase()}-${collection("history").size() + 1}.$format"
    files[file] = if (format == "wav") wav(1) else mp4()
    return enterHistory(appointmentId, kind, fields + ("URL" to fileUrl(file)))
}

/** The doctor marks the anatomical condition [conditionId] (of the seeded list) on the appointment's body chart. */
fun ApiServer.markAnatomical(appointmentId: Int, conditionId: Int) = synchronized(this) {
    val condition = list("anatomicalConditions").single { it.str("Id") == conditionId.toString() }
    files[condition.str("Image")] = png(Color.decode(condition.str("Colour")))
    val specialist = list("appointments").single { it.str("Id") == appointmentId.toString() }.get("SpecialistId")
    enterHistory(appointmentId, "Anatomical", mapOf("AnatomicalConditionsId" to conditionId, "SpecialistId" to specialist,
        "AnatomicalConditions" to mapOf("Name" to condition.str("Name"), "ImageName" to fileUrl(condition.str("Image")))))
}

/** [seconds] of silence as a plain 8 kHz 8-bit mono WAV file. */
private fun wav(seconds: Int): ByteArray {
    val samples = 8000 * seconds
    return ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN).apply {
        put("RIFF".toByteArray()); putInt(36 + samples); put("WAVEfmt ".toByteArray()); putInt(16); putShort(1); putShort(1)
        putInt(8000); putInt(8000); putShort(1); putShort(8); put("data".toByteArray()); putInt(samples)
        repeat(samples) { put(128.toByte()) }
    }.array()
}

/** The opening box of an MP4 file (the recording itself is not kept). */
private fun mp4(): ByteArray = ByteBuffer.allocate(24).putInt(24).put("ftypisom".toByteArray()).putInt(512).put("isommp41".toByteArray()).array()

/** A small PNG of one solid [colour]. */
private fun png(colour: Color): ByteArray = ByteArrayOutputStream().also { out ->
    val image = BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB)
    image.createGraphics().apply { color = colour; fillRect(0, 0, 64, 48); dispose() }
    ImageIO.write(image, "png", out)
}.toByteArray()
