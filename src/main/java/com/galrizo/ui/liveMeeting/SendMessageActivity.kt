package com.galrizo.ui.liveMeeting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.raldatro.R
import com.galrizo.utils.toast

/**
 * Message composer started for a result by the waiting room: the typed text is handed back under
 * the "message" extra.
 */
class SendMessageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_send_message)
        val edtMessage = findViewById<EditText>(R.id.edtMessage)
        findViewById<View>(R.id.btnSend).setOnClickListener {
            // Whitespace-only input counts as empty: it is rejected with a toast and the screen
            // stays open.
            if (edtMessage.text.toString().trim().isEmpty()) {
                toast("Please enter message.")
            } else {
                // The trimmed text is returned, so leading and trailing spaces never reach the
                // caller.
                setResult(RESULT_OK, Intent().putExtra("message", edtMessage.text.toString().trim()))
                finish()
            }
        }
        // Cancel finishes without setResult, so the caller gets RESULT_CANCELED and no extra.
        findViewById<View>(R.id.tvSendCancel).setOnClickListener { finish() }
    }
}
