/*
 * Shows a list of specialities fetched from the server and opens a detail screen for the one
 * tapped. onCreate sets the layout and toolbar, starts the request through callSpecialistList and
 * makes the back icon finish the screen. On success the returned entries go into both lists, and
 * setAdapter binds modelArrayList to a vertical RecyclerView whose click passes the item's id and
 * name to SpecialistDetailActivity. Every failure shown to the user comes with an OK button that
 * repeats the request. Touch dispatch is also intercepted so the soft keyboard can be dismissed on
 * a tap.
 */
package com.raldatro.ui.dashboard.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.raldatro.R
import com.raldatro.base.BaseData
import com.raldatro.base.RecyclerAdapter
import com.galrizo.ui.dashboard.model.specialist.response.Speciality
import com.galrizo.utils.hideProgress
import com.galrizo.utils.isShouldHideKeyboard
import com.galrizo.utils.positiveButton
import com.galrizo.utils.showDialog
import com.galrizo.utils.showProgress

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.json.JSONObject

import unnamed.ApiProvider
import unnamed.Network

class SpecialistActivity : AppCompatActivity() {

    /**
     * Backing list for the adapter; each successful response appends to it without clearing, so a
     * second successful load would add the same specialities again.
     */
    var modelArrayList = ArrayList<Speciality>()
    var dummyArrayList = ArrayList<Speciality>()




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_specialist)

        val toolbar = findViewById<Toolbar>(R.id.cvToolbar)
        setSupportActionBar(toolbar)
        // The list only appears once the asynchronous response arrives and setAdapter runs.
        callSpecialistList()

        findViewById<ImageView>(R.id.ivSpeBack).setOnClickListener {
            finish()
        }


    }



    fun callSpecialistList() {
        try {
            val jsonObject = JSONObject()

            // The request body is an empty JSON object.
            val request = ApiProvider.provideApi().getSpecialistAsync(request = jsonObject)

            Network.request(
                this, request, success = {
                    hideProgress()

                    if (it.message == "Success") {

                        modelArrayList.addAll(it.response.specialities)
                        dummyArrayList.addAll(it.response.specialities)

                        // Called only after both lists are filled, so the adapter is built over
                        // the loaded data.
                        setAdapter()

                    } else {
                        // Any message other than exactly "Success" is treated as an error, and the
                        // server's message becomes the dialog text.
                        showDialog {
                            setMessage(it.message)
                            this.positiveButton(getString(R.string.str_ok)) {
                               // OK reruns the whole request, showing progress again.
                               callSpecialistList()
                            }
                        }
                    }

                }, error = {
                    hideProgress()
                    try {
                        // The error type picks the dialog text: a timeout gets its own message, an
                        // unknown host and a refused connection share the connection message, and
                        // anything else gets the generic failure text; every branch offers the
                        // same retry.
                        if (it is SocketTimeoutException) {

                            showDialog {
                                setMessage(resources.getString(R.string.str_timeout))
                                this.positiveButton(getString(R.string.str_ok)) {
                                    callSpecialistList()
                                }
                            }
                        } else if (it is UnknownHostException) {
                            showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                this.positiveButton(getString(R.string.str_ok)) {
                                    callSpecialistList()
                                }
                            }
                        } else if (it is ConnectException) {

                            showDialog {
                                setMessage(resources.getString(R.string.str_connection))
                                this.positiveButton(getString(R.string.str_ok)) {
                                   callSpecialistList()
                                   }
                                }
                            }

                            else {
                            showDialog {
                                setMessage(resources.getString(R.string.str_fail))
                                this.positiveButton(getString(R.string.str_ok)) {
                                    callSpecialistList()
                                }
                            }
                            }
                        } catch(e: Exception) {
                            // Exceptions raised while showing the dialog are only printed, leaving
                            // the user with no dialog and no retry.
                            e.printStackTrace()
                        }

            }, doOnSubscribe = {
                    showProgress()

            }, doOnTerminate = {
                    hideProgress()

            })



        } catch (e: Exception) {
            // Failures while building or starting the request are only printed; no dialog or retry
            // follows.
            e.printStackTrace()
        }

    }

    fun setAdapter() {
        try {
            // Each call creates a fresh layout manager and adapter instead of notifying an
            // existing one.
            val recyclerView = findViewById<RecyclerView>(R.id.rvSpecialistGrid)
            recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

            val adapter = RecyclerAdapter(this, modelArrayList, object : RecyclerAdapter.OnItemClickListener{
                override fun onItemClick(
                    view: View,
                    position: Int,
                    data: BaseData,
                    action: String
                ) {
                    // The cast holds because the adapter is built from modelArrayList, which holds
                    // only Speciality items.
                    val model = data as Speciality
                    // Only the "click" action is handled; any other action string does nothing.
                    when (action) {

                        "click" -> {

                            val intent = Intent(this@SpecialistActivity, SpecialistDetailActivity::class.java)
                            // The id goes in as a String extra, so reading it with getIntExtra
                            // would return the default instead.
                            intent.putExtra("id", model.id.toString())
                            intent.putExtra("name", model.name)
                            startActivity(intent)

                        }
                    }
                }

            })
            recyclerView.adapter = adapter
            recyclerView.setHasFixedSize(true)

        } catch (e : Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Only ACTION_DOWN is checked, so the keyboard check runs once per gesture, before any child
     * view gets the touch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v: View? = currentFocus
            if (v.isShouldHideKeyboard(ev)) {
                try {
                    val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown explicitly.
                    imm.hideSoftInputFromWindow(v!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                } catch (e:Exception) {
                    e.printStackTrace()
                }
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the tap.
        return super.dispatchTouchEvent(ev)
    }
}
