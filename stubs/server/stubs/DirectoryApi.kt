// Replacement API server: the public directory (specialities, doctors, clinics, profiles) and the doctors'
// availability. Doctors carry Type 1 specialist / 2 family doctor / 3 dentist, their SpecialityId, Clinics
// and Online state; setDoctorOnline is the doctor's own app going online or offline.
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun ApiServer.directoryRoutes() {
    route("getAllSpecialityList") { success(mapOf("Specialities" to list("specialities"))) }
    route("getSpecialistBySpecialityWithPagging") { body ->
        val doctors = doctors(1).filter { body.str("id") == "0" || it.str("SpecialityId") == body.str("id") }
        val size = body.str("PageSize").toIntOrNull() ?: doctors.size
        val page = maxOf(body.str("PageNumber").toIntOrNull() ?: 1, 1)
        success(mapOf("Specialist" to doctors.drop((page - 1) * size).take(size)))
    }
    route("getAllFamilyphysician") { success(mapOf("Familyphysician" to doctors(2))) }
    route("getAllDentist") { success(mapOf("Dentists" to doctors(3))) }
    route("GetClinicList") { body -> success(mapOf("clinics" to list("clinics").filter { it.str("Type") == body.str("type") })) }
    route("getSpecialistByClinic") { body -> success(mapOf("Specialist" to list("doctors").filter { body.str("id") in clinicsOf(it) })) }
    // The poll: "0" asks for every type / every doctor of the type; another id is a speciality, a clinic or one doctor.
    route("getSpecialistCurrentStatus") { body ->
        val type = body.str("SpecialistType")
        val id = body.str("specialityId")
        success(list("doctors").filter { (type == "0" || it.str("Type") == type) &&
            (id == "0" || it.str("SpecialityId") == id || id in clinicsOf(it) || it.str("Id") == id)
        }.map { mapOf("SpecialistId" to it.get("Id"), "CurrentStatus" to if (online(it)) 1 else 0) })
    }
    route("SpecialistCurrentStatus") { body ->
        val doctor = doctor(body.str("SpecialistId")) ?: return@route refused("Specialist not found.")
        val name = name(doctor)
        success(mapOf("Status" to online(doctor),
            "StatusMessage" to if (online(doctor)) "$name is available now." else "$name is not available right now. Please book an appointment."))
    }
    route("getSpecialistProfile") { body ->
        val doctor = doctor(body.str("id")) ?: return@route refused("Specialist not found.")
        val partners = JsonArray().apply { list("clinics").filter { it.str("Id") in clinicsOf(doctor) && it.get("IsPartner").asBoolean }.forEach(::add) }
        success(mapOf("SpecialistProfile" to doctor.deepCopy().apply {
            addProperty("Qualifications", str("Qualification"))
            addProperty("IsPartner", partners.size() > 0)
            add("PartnerClinics", partners)
        }))
    }
}

/** The doctor's side: the doctor goes online or offline in the doctor's own app. */
fun ApiServer.setDoctorOnline(id: Int, online: Boolean) = synchronized(this) { doctor("$id")!!.addProperty("Online", online) }

/** The doctor's side: the doctor edits profile fields in the doctor's own app (null clears a field). */
fun ApiServer.setDoctorProfile(id: Int, vararg fields: Pair<String, String?>) =
    synchronized(this) { fields.forEach { doctor("$id")!!.addProperty(it.first, it.second) } }

fun ApiServer.doctor(id: String): JsonObject? = list("doctors").find { it.str("Id") == id }

private fun ApiServer.doctors(type: Int) = list("doctors").filter { it.str("Type") == "$type" }

fun online(doctor: JsonObject) = doctor.get("Online").asBoolean

fun name(doctor: JsonObject) = "${doctor.str("Salutation")} ${doctor.str("FirstName")} ${doctor.str("LastName")}"

fun clinicsOf(doctor: JsonObject) = doctor.getAsJsonArray("Clinics")?.map { it.asString }.orEmpty()
