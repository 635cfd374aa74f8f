// Replacement API server: booking (the doctors' free slots, scheduled and instant appointments), paying from the
// patient's clinic wallets, and the pre-consultation form. Free slots are seeded "Day" days after the replacement
// starts; a booked slot keeps its AppointmentId and is no longer free. A wallet pays the doctors of its clinic.
// creditWallet is the clinic crediting a patient's wallet at its desk. Also the web payment portal's page, a billing
// stand-in: it takes no payment and answers unpaid unless a test's own call to setPortalPaid(true) sets it.
package stubs

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

fun ApiServer.bookingRoutes() {
    collection("freeSlots").map { it.asJsonObject }.forEach { slot ->
        val day = LocalDate.now().plusDays(slot.get("Day").asLong)
        slot.addProperty("Date", day.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")))
        listOf("start", "end").forEach { slot.addProperty(it, "${day}T${slot.str(it)}:00") }
    }
    route("getFreeSlots") { body ->
        val (from, to) = listOf("start", "end").map { day(body.str(it)) ?: return@route mapOf("Message" to "Please select the dates.",
            "Response" to mapOf("FreeSlots" to emptyList<Any>())) }
        success(mapOf("FreeSlots" to freeSlots().filter { it.str("SpecialistId") == body.str("SpecialistId") && LocalDate.parse(it.str("start").take(10)) in from..to }
            .sortedBy { it.str("start") }
            .map { mapOf("FreeSlotsId" to it.get("FreeSlotsId"), "start" to it.str("start"), "end" to it.str("end"), "title" to "Free", "Date" to it.str("Date")) }))
    }
    route("CreateAppointment") { body ->
        val patient = patient(body) ?: return@route refused("Invalid user.")
        val slot = freeSlot(body) ?: return@route refused(taken)
        val doctor = doctor(slot.str("SpecialistId"))!!
        success(mapOf("AppointmentID" to book(patient, doctor, slot, service(doctor, body.str("serviceid")))))
    }
    // A new instant appointment in the doctor's waiting room; with an appointmentId, that appointment joins it
    route("InstantAppointment") { body ->
        val patient = patient(body) ?: return@route failed("Invalid user.")
        if (body.str("appointmentId").isNotEmpty()) {
            val appointment = appointment(body) ?: return@route failed("Invalid appointment.")
            appointment.addProperty("AppointmentStatus", "Waiting")
            if (collection("waiting").none { it.asJsonObject.str("AppointmentId") == appointment.str("Id") }) queue(appointment.get("Id").asInt)
            return@route success(mapOf("AppointmentID" to appointment.get("Id")))
        }
        val doctor = doctor(body.str("SpecialistId")) ?: return@route failed("Invalid specialist.")
        refusal(patient, doctor)?.let { return@route failed(it) }
        success(mapOf("AppointmentID" to book(patient, doctor, null, service(doctor, body.str("serviceid")))))
    }
    route("GetPatientWalletListByServiceID") { body ->
        val patient = patient(body) ?: return@route refused("Invalid user.")
        val doctor = list("doctors").find { d -> services(d).any { it.str("Id") == body.str("ServiceId") } }
            ?: doctor(freeSlot(body)?.str("SpecialistId") ?: body.str("FreeSlots"))
        success(mapOf("PatientWalletList" to wallets(patient, doctor).map {
            mapOf("Text" to "${it.str("Name")} (${money(it.get("Balance").asDouble)})", "Value" to it.str("ClinicId"), "Disabled" to false, "Selected" to false)
        }, "SessionID" to db.getAsJsonObject("session").str("SessionID"), "SessionToken" to "token-${patient.str("Uniquekey")}"))
    }
    route("ScheduleAppointmentConfirmedPayment") { body ->
        val slot = freeSlot(body) ?: return@route refused(taken)
        pay(body, doctor(slot.str("SpecialistId"))!!, slot)
    }
    route("InstantAppointmentConfirmedPayment") { body -> pay(body, doctor(body.str("FreeSlots")) ?: return@route refused("Invalid specialist."), null) }
    // The form's fields, with the values last saved for this appointment
    route("GetPreconsultation") { body ->
        val appointment = appointment(body) ?: return@route refused("Invalid appointment.")
        val saved = db.getAsJsonObject("preconsultations").getAsJsonObject(appointment.str("Id")) ?: JsonObject()
        success(mapOf("PatientPhysicalRecords" to db.getAsJsonArray("preconsultationForm").map { it.asString }.map {
            mapOf("AppointmentID" to appointment.get("Id"), "Name" to it, "Value" to saved.str(it))
        }))
    }
    route("SavePreconsultation") { body ->
        val appointment = appointment(body) ?: return@route failed("Invalid appointment.")
        db.getAsJsonObject("preconsultations").add(appointment.str("Id"), JsonObject().apply {
            body.getAsJsonArray("physicalRecords")?.map { it.asJsonObject }?.forEach { addProperty(it.str("Name"), it.str("Value")) }
        })
        success("Your pre-consultation form has been saved.")
    }
}

/** The clinic credits a patient's wallet at its desk: the balance grows and the wallet ledger shows the credit. */
fun ApiServer.creditWallet(patientId: Int, clinicId: Int, amount: Double) = synchronized(this) {
    val wallet = list("wallets").first { it.get("PatientId").asInt == patientId && it.get("ClinicId").asInt == clinicId }
    wallet.addProperty("Balance", wallet.get("Balance").asDouble + amount)
    ledger(wallet, amount, 0.0, "Cash")
}

/** The portal pays (true: it sends the browser on to its "paid" address) or answers unpaid (false, the default). */
fun ApiServer.setPortalPaid(paid: Boolean) = synchronized(this) { db.addProperty("portalPaid", paid) }

/** The web payment portal's page (under /Payment/ at the "pages.base.url" root). */
fun ApiServer.portal(exchange: HttpExchange) {
    if (synchronized(this) { db.get("portalPaid")?.asBoolean == true }) {
        exchange.responseHeaders.add("Location", "/Home/Login?redirectURL=/Patient/MyAppointments")
        exchange.sendResponseHeaders(302, -1)
    } else {
        val page = "<html><body><h1>Payment not completed</h1><p>No payment was taken.</p></body></html>".toByteArray()
        exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        exchange.sendResponseHeaders(200, page.size.toLong())
        exchange.responseBody.write(page)
    }
    exchange.close()
}

private const val taken = "This slot is no longer available. Please choose another one."

private fun money(amount: Double) = String.format(Locale.ROOT, "%.2f MUR", amount)

/** The date of a "dd/MM/yyyy 0:00" bound, or null. */
private fun day(text: String): LocalDate? =
    runCatching { LocalDate.parse(text.substringBefore(" "), DateTimeFormatter.ofPattern("dd/MM/yyyy")) }.getOrNull()

private fun ApiServer.freeSlots() = collection("freeSlots").map { it.asJsonObject }.filter { !it.has("AppointmentId") }

private fun ApiServer.freeSlot(body: JsonObject) = freeSlots().find { it.str("FreeSlotsId") == body.str("FreeSlots") }

private fun services(doctor: JsonObject) = doctor.getAsJsonArray("Services")?.map { it.asJsonObject }.orEmpty()

/** The chosen service of the doctor, or the doctor's first when none is named (the routes that lose it). */
private fun service(doctor: JsonObject, id: String) = services(doctor).find { it.str("Id") == id } ?: services(doctor).firstOrNull()

private fun ApiServer.refusal(patient: JsonObject, doctor: JsonObject): String? = when {
    !online(doctor) -> "${name(doctor)} is not available right now. Please book an appointment."
    waiting().any { it.get("PatientId") == patient.get("patientID") && it.str("SpecialistId") == doctor.str("Id") } -> "You are already in waiting room."
    else -> null
}

/** The patient's wallets at the doctor's clinics. */
private fun ApiServer.wallets(patient: JsonObject, doctor: JsonObject?): List<JsonObject> {
    val clinics = doctor?.let(::clinicsOf).orEmpty()
    return list("wallets").filter { it.get("PatientId") == patient.get("patientID") && it.str("ClinicId") in clinics }
}

private fun ApiServer.queue(appointmentId: Int) = collection("waiting").add(JsonObject().apply { addProperty("AppointmentId", appointmentId) })

/** Books [slot] (a scheduled appointment) or, with none, an instant one in the doctor's waiting room; returns its id. */
private fun ApiServer.book(patient: JsonObject, doctor: JsonObject, slot: JsonObject?, service: JsonObject?): Int {
    val id = (list("appointments").maxOfOrNull { it.get("Id").asInt } ?: 5000) + 1
    collection("appointments").add(JsonObject().apply {
        addProperty("Id", id); add("PatientId", patient.get("patientID"))
        addProperty("PatientName", "${patient.str("FirstName")} ${patient.str("LastName")}")
        add("SpecialistId", doctor.get("Id")); addProperty("SpecialistName", name(doctor))
        addProperty("FromDate", slot?.str("start") ?: LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")))
        addProperty("AppointmentStatus", if (slot == null) "Waiting" else "Upcoming")
        addProperty("AppointmentType", if (slot == null) "Instant Appointment" else "Scheduled Appointment")
        addProperty("IsGoliveEnable", false); addProperty("SessionId", "appointment-$id"); addProperty("ServiceId", service?.str("Id"))
    })
    if (slot == null) queue(id) else slot.addProperty("AppointmentId", id)
    return id
}

/** Pays the service's fee from the chosen wallet (the request's ClinicId) and books. */
private fun ApiServer.pay(body: JsonObject, doctor: JsonObject, slot: JsonObject?): Map<String, Any?> {
    val patient = patient(body) ?: return refused("Invalid user.")
    if (slot == null) refusal(patient, doctor)?.let { return refused(it) }
    val service = service(doctor, body.str("ServiceId"))
    val fee = service?.str("Fees")?.substringBefore(" ")?.toDoubleOrNull() ?: 0.0
    val wallet = wallets(patient, doctor).find { it.str("ClinicId") == body.str("ClinicId") } ?: return refused("Please select a wallet.")
    val balance = wallet.get("Balance").asDouble
    if (balance < fee) return refused("Insufficient balance in your ${wallet.str("Name")}: ${money(balance)} available, ${money(fee)} needed.")
    wallet.addProperty("Balance", balance - fee)
    val id = book(patient, doctor, slot, service)
    val now = ledger(wallet, 0.0, fee, "Wallet")
    collection("transactions").add(JsonObject().apply {
        add("PatientId", patient.get("patientID")); addProperty("AppointmentId", id); add("SpeciaListId", doctor.get("Id"))
        addProperty("SpeciaList", name(doctor)); addProperty("AppointmentType", if (slot == null) "Instant Appointment" else "Scheduled Appointment")
        addProperty("PaymentMode", "Wallet"); addProperty("Appointments", now); addProperty("TransactionID", "WLT$id"); addProperty("Status", "Paid")
    })
    return success("Your payment of ${money(fee)} was received and your appointment is booked.")
}

/** Appends a wallet movement to the patient's wallet ledger; returns its date. */
private fun ApiServer.ledger(wallet: JsonObject, credit: Double, debit: Double, mode: String): String {
    val now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS"))
    collection("walletLedger").add(JsonObject().apply {
        add("PatientId", wallet.get("PatientId")); add("DDClinicId", wallet.get("ClinicId"))
        addProperty("ClinicName", list("clinics").find { it.str("Id") == wallet.str("ClinicId") }?.str("Name"))
        addProperty("WalletName", wallet.str("Name")); addProperty("TrasactionDate", now)
        addProperty("TransactionType", if (credit > 0) "Credit" else "Debit"); addProperty("PaymentMode", mode)
        addProperty("Credit", credit); addProperty("Debit", debit)
    })
    return now
}
