/*
 * Lists nearby Wi-Fi networks in a RecyclerView and connects to the one the user taps. A scan
 * passes a location-permission check and a GPS check; if GPS is off, a dialog leads to the
 * location settings, and onActivityResult resumes the scan from there. scanWifi and getScanResults
 * both rebuild the shared wifiList in place, with the connected SSID first, and then notify the
 * adapter. A tap checks isHistory against the saved network configurations: saved networks connect
 * at once, and others open a password dialog. On a successful connection, a new WifiUtils scan
 * refreshes the list through getScanResults, and the SSID and password go to dataBaseOpenHelper.
 */
package com.yj.forhope.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.thanosfisherman.wifiutils.WifiUtils
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener
import com.yj.forhope.R
import com.yj.forhope.adapter.WifiAdapter
import com.yj.forhope.base.activity.BaseActivity
import com.yj.forhope.base.adapter.base.ItemClickListener
import com.yj.forhope.base.dialog.Dialog
import com.yj.forhope.base.dialog.IDialog
import com.yj.forhope.utils.LinearLayoutItemDecoration
import com.yj.forhope.utils.ToastUtil
import com.yj.forhope.utils.WifiAdmin

import kotlinx.android.synthetic.main.activity_wifi.*

class WifiActivity2 : BaseActivity() {

    // Assigned in init(), so isHistory works only after init has run.
    private lateinit var mWifiManager: WifiManager
    // This same instance is handed to WifiAdapter in init(), and click positions index into it.
    // Both scan paths clear and refill it instead of replacing it, so the adapter keeps seeing the
    // current contents.
    var wifiList = ArrayList<ScanResult>()
    // Holds the connected SSID with quotes removed. An empty value means none is known, and then
    // no scan result is moved to the front.
    private var connectionWifi = ""

    // Created on the first scanWifi call and reused by later calls.
    private var wifiAdmin: WifiAdmin? = null
    override fun getLayoutId(): Int = R.layout.activity_wifi

    override fun findView() {
        iv_base_back.setOnClickListener {
            finish()
        }
        // The right-hand header button becomes a refresh that reruns the whole permission and GPS
        // check, not just the scan.
        tv_base_right.text = getString(R.string.refresh)
        tv_base_right.setOnClickListener {
            scanWifiList()
        }
    }

    // Scanning continues only when checkPermission returns true for fine location.
    // onPermissionsGranted also leads to scanWifi.
    private fun scanWifiList() {
        val permission = getString(R.string.location_permissions)
        if (checkPermission(
                permission,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        ) {
            if (checkGPSIsOpen()) {
                scanWifi()
            } else {
                // The dialog cannot be cancelled, so the user must choose. Cancel closes the whole
                // activity, and the other button opens location settings with request code 36865,
                // which onActivityResult matches.
                AlertDialog.Builder(this)
                    .setTitle(getString(R.string.tip))
                    .setMessage(getString(R.string.please_open_gps))
                    .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                        dialog?.dismiss()
                        finish()
                    }
                    .setPositiveButton(getString(R.string.go_set)) { _, _ ->
                        val enableLocate =
                            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        startActivityForResult(
                            enableLocate,
                            36865
                        )
                    }
                    .setCancelable(false)
                    .show()
            }
        }
    }

    override fun initEvent() {
    }

    override fun init() {
        mWifiManager =
            applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        rc_wifi.layoutManager = LinearLayoutManager(this)
        rc_wifi.addItemDecoration(LinearLayoutItemDecoration(this, 9))

        // The adapter receives the wifiList reference itself, not a copy made here.
        adapter = WifiAdapter(this, wifiList, R.layout.item_wifi_list_layout)
        rc_wifi.adapter = adapter

        scanWifiList()

        adapter.setOnItemClickListener(object : ItemClickListener {
            override fun onItemClick(position: Int): Boolean {

                // Networks the system already has a saved configuration for skip the password
                // prompt. All others go to showPassDialog with the same position.
                val isHistory = isHistory(wifiList[position].SSID)
                if (isHistory) {
                    showProgressDialog("", getString(R.string.is_connect))
                    // A saved network is joined with an empty password string.
                    WifiUtils.withContext(applicationContext)
                        .connectWith(wifiList[position].SSID, "")
                        .onConnectionResult(object : ConnectionSuccessListener {
                            override fun isSuccessful(isSuccess: Boolean) {
                                hideProgressDialog()
                                if (isSuccess) {
                                    // After a successful connection, a fresh scan is started whose
                                    // results arrive in getScanResults. That rebuilds the list
                                    // with the newly connected network first.
                                    WifiUtils.withContext(applicationContext)
                                        .scanWifi(this@WifiActivity2::getScanResults)
                                        .start()
                                    ToastUtil.showToast(
                                        this@WifiActivity2,
                                        getString(R.string.connection_success)
                                    )
                                    // The record is written only when dataBaseOpenHelper is
                                    // non-null, and it stores the literal "1" as the password for
                                    // a saved network.
                                    if (dataBaseOpenHelper != null)
                                    {
                                        Log.e("----插入数据：", "--------------")
                                        val values = ContentValues()
                                        values.put("name",wifiList[position].SSID)
                                        values.put("pass", "1")
                                        dataBaseOpenHelper!!.insert(wifiList[position].SSID,"1")
                                    }
                                } else {
                                    ToastUtil.showToast(
                                        this@WifiActivity2,
                                        getString(R.string.connection_fail)
                                    )
                                }
                            }
                        }).start()
                } else {
                    showPassDialog(position)
                }
                return false
            }
        })
    }


    // Returns false when no LocationManager is available or the GPS provider is disabled. Other
    // location providers being on does not count.
    private fun checkGPSIsOpen(): Boolean {
        val locationManager =
            getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        return locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
    }

    // Switches Wi-Fi on, starts a scan, then rebuilds wifiList from whatever wifiAdmin.wifiList
    // returns at that moment. For example, with "Home" connected and results [Cafe, Home, empty
    // SSID], the list becomes [Home, Cafe].
    private fun scanWifi() {
        if (wifiAdmin == null) {
            wifiAdmin = WifiAdmin(this)
        }
        wifiAdmin!!.openWifi()
        wifiAdmin!!.startScan()
        wifiList.clear()
        // All double quotes are removed so the value can be compared with ScanResult.SSID, which
        // has no surrounding quotes.
        connectionWifi = wifiAdmin!!.ssid.replace("\"", "")
        Log.e("---wifi已连接: ", connectionWifi)

        for (scanResult in wifiAdmin!!.wifiList) {
            Log.e("---扫描WiFi：", scanResult.SSID)
            // Networks with a null or empty SSID are left out of the list entirely.
            if (scanResult.SSID.isNullOrEmpty()) {
                continue
            }
            // the connected network is listed first
            if (connectionWifi.isNotEmpty()
                && scanResult.SSID == connectionWifi
            ) {
                wifiList.add(0, scanResult)
            } else {
                wifiList.add(scanResult)
            }
        }
        // The connected SSID is passed to the adapter before notifyDataSetChanged, so the redraw
        // uses the new value.
        adapter.setConnectionSSID(connectionWifi)
        adapter.notifyDataSetChanged()

        // Wi-Fi is also enabled through WifiUtils after the list has been built.
        WifiUtils.withContext(applicationContext).enableWifi()
    }

    // Callback for the WifiUtils scans started after a successful connection. An empty result
    // returns early and leaves the previous list and adapter untouched.
    fun getScanResults(results: MutableList<ScanResult>) {
        if (results.isEmpty()) {
            Log.e("-----ss: ", "SCAN RESULTS IT'S EMPTY")
            return
        }
        Log.e("-----ss: ", "GOT SCAN RESULTS $results")

        // Unlike scanWifi, the connected SSID here comes from getSSID() and not from WifiAdmin.
        connectionWifi = getSSID()
        wifiList.clear()
        for (scanResult in results) {
            if (scanResult.SSID.isNullOrEmpty()) {
                continue
            }
            if (connectionWifi.isNotEmpty()
                && scanResult.SSID == connectionWifi
            ) {
                wifiList.add(0, scanResult)
            } else {
                wifiList.add(scanResult)
            }
        }
        adapter.setConnectionSSID(connectionWifi)
        adapter.notifyDataSetChanged()
    }


    private lateinit var adapter: WifiAdapter

    private fun checkResult(isSuccess: Boolean) {
        if (isSuccess) {
            Log.e("-----当前已连接wifi: ", getSSID())
            Toast.makeText(this, "WIFI ENABLED", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, "COULDN'T ENABLE WIFI", Toast.LENGTH_SHORT).show()
        }
    }

    // After the permission is granted, this goes straight to scanWifi without the GPS check that
    // scanWifiList performs.
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        super.onPermissionsGranted(requestCode, perms)
        scanWifi()
    }


    @SuppressLint("SetTextI18n")
    fun showPassDialog(position: Int) {

        // The dialog is centred at 70% of the screen width and can be dismissed with back or by
        // tapping outside it.
        Dialog.Builder(this)
            .setDialogView(R.layout.dialog_wifi_pass_layout)
            .setScreenWidthP(0.7f)
            .setGravity(Gravity.CENTER)
            .setWindowBackgroundP(0.2f)
            .setCancelable(true)
            .setCancelableOutSide(true)
            .setBuildChildListener(object : IDialog.OnBuildListener {
                override fun onBuildChildView(dialog: IDialog, view: View, layoutRes: Int) {

                    // The prompt shows the SSID between the two strings, for example
                    // "<please_input>  MyWifi   <pass_word>".
                    view.findViewById<TextView>(R.id.tv_wifi_id).text =
                        getString(R.string.please_input) + "  " + wifiList[position].SSID + "   " +
                                getString(R.string.pass_word)
                    view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {

                        dialog?.dismiss()
                    }
                    view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
                        // A blank or whitespace-only password shows a toast and keeps the dialog
                        // open without attempting a connection.
                        if (view.findViewById<EditText>(R.id.et_pass).text.toString().trim()
                            .isEmpty()
                        ) {
                            ToastUtil.showToast(
                                this@WifiActivity2,
                                getString(R.string.please_input_password)
                            )
                            return@setOnClickListener
                        }
                        Log.e(
                            "---------aaaa: ",
                            wifiList[position].SSID
                        )

                        showProgressDialog("", getString(R.string.is_connect))
                        // The password is trimmed before it is used, so leading and trailing
                        // spaces are never sent.
                        WifiUtils.withContext(applicationContext)
                            .connectWith(
                                wifiList[position].SSID,
                                view.findViewById<EditText>(R.id.et_pass).text.toString().trim()
                            )
                            .onConnectionResult(object : ConnectionSuccessListener {
                                override fun isSuccessful(isSuccess: Boolean) {
                                    hideProgressDialog()
                                    if (isSuccess) {
                                        WifiUtils.withContext(applicationContext)
                                            .scanWifi(this@WifiActivity2::getScanResults).start()
                                        ToastUtil.showToast(
                                            this@WifiActivity2,
                                            getString(R.string.connection_success)
                                        )
                                        if (dataBaseOpenHelper != null)
                                        {
                                            Log.e("----插入数据：", "--------------")
                                            val values = ContentValues()
                                            values.put("name",wifiList[position].SSID)
                                            values.put("pass", if (view.findViewById<EditText>(R.id.et_pass).text.toString().trim().isNotEmpty() )
                                                view.findViewById<EditText>(R.id.et_pass).text.toString().trim() else "1")
                                            // Stores the SSID with the trimmed password, which the
                                            // earlier check guarantees is non-empty.
                                            dataBaseOpenHelper!!.insert( wifiList[position].SSID,
                                                view.findViewById<EditText>(R.id.et_pass).text.toString().trim())
                                        }
                                    } else {
                                        ToastUtil.showToast(
                                            this@WifiActivity2,
                                            getString(R.string.connection_fail)
                                        )
                                    }
                                    // The password dialog closes after every result, success or
                                    // failure, so a retry needs another tap on the list item.
                                    dialog.dismiss()
                                }
                            }).start()
                    }
                }
            })
            .show()
    }

    // Returns true when any configured network's SSID, with quotes removed, equals connectSSID.
    // For example, a config SSID of "\"Home\"" matches "Home". An empty connectSSID never matches.
    fun isHistory(connectSSID: String): Boolean {
        var isHistory = false
        val wifiConfigList = mWifiManager.configuredNetworks
        for (config in wifiConfigList) {
            Log.e(
                "--历史：",
                config.SSID + "_" + config.BSSID
            )
            Log.e("=-------", "------麻烦：" + config.toString())
            if (connectSSID.isNotEmpty()
                && (connectSSID == config.SSID.replace("\"", ""))
            ) {
                isHistory = true
                break
            }
        }
        Log.e("----------什么：", "------------$isHistory")
        return isHistory
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides the progress dialog so that a connection still pending does not leave it showing
        // after the activity is gone.
        hideProgressDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Rescans only when returning from the settings request with GPS now on. Otherwise the
        // list stays as it was.
        if (requestCode == 36865 && checkGPSIsOpen()) {
            scanWifi()
        }
    }

}
