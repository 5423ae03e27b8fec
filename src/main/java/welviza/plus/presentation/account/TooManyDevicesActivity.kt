/*
 * Shows the user's other registered devices as checkboxes and reveals the submit button only once
 * enough are selected to get back under the configured device limit. The device list and the
 * mutable flag arrive as extras put by start. When mutable, submit sends the selected UUIDs to the
 * account API. Otherwise it composes an email listing the chosen devices and the current one.
 * Every finish except the one after a successful API removal logs the user out, which shouldLogout
 * controls.
 */
package welviza.plus.presentation.account

import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import welviza.plus.api.Device
import welviza.plus.api.Paginated
import welviza.plus.api.Response
import welviza.plus.api.account.AccountAPI
import welviza.plus.api.helper.OnSuccess
import welviza.plus.core.AppConfig
import welviza.plus.core.account.User
import welviza.plus.core.replaceFromConfig
import welviza.plus.presentation.R
import welviza.plus.presentation.zinc.api.APIHelper
import welviza.plus.presentation.zinc.api.APIResult
import welviza.plus.presentation.zinc.common.BaseActivity
import welviza.plus.presentation.zinc.ui.Header
import welviza.plus.presentation.zinc.ui.Span
import welviza.plus.presentation.zinc.ui.controls.CheckBox
import rs.dalmeria.com.android.java.framework.EnumKey
import rs.dalmeria.com.android.java.framework.activity.ActivityStarter
import rs.dalmeria.com.android.java.framework.activity.ActivityTransition
import rs.dalmeria.com.android.java.framework.extensions.viewGone
import rs.dalmeria.com.android.java.framework.extensions.viewVisible
import rs.dalmeria.com.android.java.framework.string.SpannableBuilder
import rs.dalmeria.com.android.java.framework.utils.EmailUtil
import rs.dalmeria.com.android.java.framework.utils.OS
import rs.dalmeria.com.android.java.framework.utils.StringUtil
import rs.dalmeria.com.android.java.framework.utils.UUID

class TooManyDevicesActivity : BaseActivity() {

    override fun defineLayout(): Int = R.layout.act__too_many_devices

    override fun defineTransition(): ActivityTransition = ActivityTransitions.fromBottom

    /**
     * Stays true unless the API removal succeeds, so backing out, or finishing after the email
     * path, logs the user out in finish.
     */
    private var shouldLogout = true
    /**
     * Picks the entry whose uuid matches this install's persistent UUID; when none matches it is
     * null and the email names the current device as unknown.
     */
    private val thisDevice by lazy { (ActivityStarter.getSerializable(this, Key.DEVICES) as? ArrayList<Device>)?.firstOrNull { it.uuid == UUID.appPersistent(this) } }
    /**
     * Leaves out the current device, so it is never offered for removal.
     */
    private val devices by lazy { ArrayList((ActivityStarter.getSerializable(this, Key.DEVICES) as? ArrayList<Device>)?.filter { it.uuid != UUID.appPersistent(this) } ?: listOf()) }
    private val mutable by lazy { ActivityStarter.getBoolean(this, Key.MUTABLE, false) }
    // How many devices must be removed to get back under the configured limit
    private val minRequiredDevices: Int get() = (devices.size - AppConfig.environment.maxDevices + 1).coerceAtLeast(1)
    /**
     * Reads the selection from the checkbox views rather than from stored state: each activated
     * row's value is matched back to a device by uuid, and rows with no match are skipped.
     */
    private val selectedDevices: List<Device> get() {
        val selected = ArrayList<Device>()
        findViewById<LinearLayout>(R.id.list).children.forEach {
            if (it.isActivated) {
                val device = devices.firstOrNull { device -> device.uuid == (it as CheckBox).value }
                device?.also { device -> selected.add(device) }
            }
        }

        return selected
    }
    private val selectedUUIDs: List<String> get() = selectedDevices.map { it.uuid }
    /**
     * Recomputed from the views on every call, so refresh sees each checkbox change immediately.
     */
    private val enoughSelectedDevices: Boolean get() = selectedDevices.size >= minRequiredDevices

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no other devices there is nothing to remove; finishing here also logs out, since
        // shouldLogout is still true.
        if (devices.size == 0) {
            finish()
            return
        }

        // With 5 other devices and maxDevices 3, minRequiredDevices is 5 - 3 + 1 = 3, so the
        // plural message is shown; the extra 1 leaves room for this device.
        findViewById<TextView>(R.id.txtMore).text = if (minRequiredDevices == 1) getString(R.string.You_must_remove_at_least_1_device) else getString(R.string.You_must_remove_at_least_X_devices, minRequiredDevices)
        findViewById<Header>(R.id.header).setTitle(R.string.Login)
        findViewById<TextView>(R.id.txtAccess).replaceFromConfig()
        findViewById<TextView>(R.id.txtMutableInstructions).replaceFromConfig()
        findViewById<TextView>(R.id.txtImmutableInstructions).replaceFromConfig()
        // Exactly one of the two instruction texts is visible, chosen by mutable.
        findViewById<TextView>(R.id.txtMutableInstructions).visibility = mutable.viewVisible
        findViewById<TextView>(R.id.txtImmutableInstructions).visibility = mutable.viewGone

        val rowSpacing = resources.getDimensionPixelSize(R.dimen.paddingDouble)
        devices.forEach { device ->
            CheckBox(this).apply {
                label = getDeviceName(device)
                // The uuid stored as the row value is what selectedDevices later matches against
                // devices.
                value = device.uuid
                setPadding(0, 0, 0, rowSpacing)
                this@TooManyDevicesActivity.findViewById<LinearLayout>(R.id.list).addView(this)
                onChange { refresh() }
            }
        }

        findViewById<TextView>(R.id.btnSubmit).text = getString(if (mutable) R.string.Confirm else R.string.Send_email)
        findViewById<TextView>(R.id.btnSubmit).setOnClickListener { if (mutable) sendOverAPI() else sendOverEmail() }
        // Sets the initial state: nothing is selected and minRequiredDevices is at least 1, so the
        // button starts hidden and the count message shown.
        refresh()
    }

    private fun refresh() {
        findViewById<TextView>(R.id.btnSubmit).visibility = enoughSelectedDevices.viewVisible
        findViewById<TextView>(R.id.txtMore).visibility = enoughSelectedDevices.viewGone
    }

    private fun sendOverAPI() {
        // Builds a body of the form items = list of maps, each holding a single uuid entry.
        val list = ArrayList<HashMap<String, String>>()
        selectedUUIDs.forEach {
            list.add(hashMapOf(
                    "uuid" to it
            ))
        }

        APIHelper.execute(this, AccountAPI.api().removeDevice(hashMapOf(
                "items" to list
        )), APIResult.fromPendingContainer(findViewById(R.id.pendingContainer), object : OnSuccess<Response<Paginated<Device>>> {
            override fun onSuccess(data: Response<Paginated<Device>>): Boolean {
                // Cleared before finish so the overridden finish keeps the session after a
                // successful removal.
                shouldLogout = false
                finish()
                return false
            }
        }))
    }

    private fun sendOverEmail() {
        // The separator puts each device after the first on its own indented line with a dash.
        val deviceList: String = selectedDevices.joinToString("\n     - ") { getDeviceNameIdentification(it) }
        val thisDeviceName: String = thisDevice?.let { getDeviceNameIdentification(it) } ?: getString(R.string.Unknown_device)

        EmailUtil.send(this,
                AppConfig.environment.email,
                getString(R.string.remove_devices_email_subject, User.getUsername(this)),
                getString(R.string.remove_devices_email_body, deviceList, thisDeviceName))
    }

    /**
     * Overridden so every exit that goes through finish checks shouldLogout.
     */
    override fun finish() {
        if (shouldLogout) User.logOut(this)
        super.finish()
    }

    /**
     * For Android, the version comes from OS.parse on device_os_version read as an integer; other
     * OS names use the raw version text. With a device_name, the name and OS go on two lines, the
     * OS line in small text; otherwise the OS alone or the unknown-device text is used. Any
     * exception, such as a non-numeric Android version in toInt, also yields the unknown-device
     * text.
     */
    fun getDeviceName(device: Device): CharSequence {
        return try {
            val os = if (StringUtil.isNotEmpty(device.device_os) && device.device_os.equals("Android")) "Android " + OS.parse(device.device_os_version?.toInt()).version else if (StringUtil.isNotEmpty(device.device_os)) "${device.device_os} ${if (StringUtil.isNotEmpty(device.device_os_version)) device.device_os_version else ""}" else ""
            if (StringUtil.isNotEmpty(device.device_name)) SpannableBuilder().append(device.device_name).append("\n").append(os, Span.small()).toSpannable() else os.ifEmpty { getString(R.string.Unknown_device) }
        } catch (ex: Exception) {
            ex.printStackTrace()
            getString(R.string.Unknown_device)
        }
    }

    /**
     * Flattens the two-line name and appends the last four uuid characters, e.g. "Tablet, Android
     * 12 (9f3c)".
     */
    fun getDeviceNameIdentification(device: Device): String = "${getDeviceName(device).toString().replace("\n", ", ")} (${device.uuid.takeLast(4)})"

    private enum class Key : EnumKey {
        DEVICES, MUTABLE
    }

    companion object {

        /**
         * The list is passed whole, current device included; the activity splits it by UUID.
         */
        fun start(context: Context, mutable: Boolean, devices: ArrayList<Device>) {
            ActivityStarter(context, TooManyDevicesActivity::class.java)
                    .put(Key.DEVICES, devices)
                    .put(Key.MUTABLE, mutable)
                    .start()
        }

    }

}
