/*
 * Lists nearby Wi-Fi networks with the connected one first, and connects to the one the user taps.
 * A scan starts only after location permission is granted and GPS is on. Results come from two
 * sources, the ScanResultListener overrides fed by WifiHelper and WifiUtils scans, and both
 * rebuild the one wifiList shown by WifiAdapter. A tap records clickPosition and ssid and asks
 * WifiHelper to connect; connectedPassword may then ask for a password, and connectedWifiCallback
 * handles the outcome. On success the SSID and password go to dataBaseOpenHelper and the list is
 * rescanned; on failure the saved configuration for that SSID is forgotten.
 */
package com.yj.forhope.ui

import android.Manifest
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.yj.forhope.wifi.Utils.WifiHelper
import com.yj.forhope.wifi.bean.SimpleWifiBean
import com.yj.forhope.wifi.listener.ScanResultListener
import java.lang.reflect.Method

class WifiActivity : BaseActivity(),ScanResultListener {
    override fun initEvent() {

    }


    private var wifiAdmin: WifiAdmin? = null
    /**
     * Set in init from the application context; forgetWifi, isHistory and isConnected read it, so
     * none of them may run before init.
     */
    private lateinit var mWifiManager: WifiManager
    /**
     * Built in init with this activity for both constructor arguments; stopped on each item tap
     * and in onStop, destroyed in onDestroy.
     */
    var wifiHelper: WifiHelper? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_wifi
    }
    override fun findView() {
        findViewById<ImageView>(R.id.iv_base_back).setOnClickListener {
           finish()
        }
        findViewById<TextView>(R.id.tv_base_right).text = getString(R.string.refresh)
        // Refresh reruns the full permission and GPS checks, not just scanWifi, so a permission
        // revoked meanwhile is asked for again.
        findViewById<TextView>(R.id.tv_base_right).setOnClickListener {
            scanWifiList()
        }
    }

    private fun scanWifiList() {
        //权限申请
        val perTip = getString(R.string.location_permissions)
        // When checkPermission returns false nothing is scanned here; onPermissionsGranted below
        // is the path that scans after a grant.
        if (checkPermission(
                perTip, *arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            )
        ) {
            // The scan is only started while the GPS provider is enabled; otherwise the user is
            // sent to the location settings.
            if (checkGPSIsOpen()) {
                scanWifi()
            } else {
                AlertDialog.Builder(this)
                    .setTitle(getString(R.string.tip))
                    .setMessage(getString(R.string.please_open_gps))
                    .setNegativeButton(
                        getString(R.string.cancel),
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog?.dismiss()
                            // Declining closes the activity rather than leaving an empty list, and
                            // since the dialog is not cancelable one of the two buttons must be
                            // chosen.
                            finish()
                        }).setPositiveButton(getString(R.string.go_set),
                        DialogInterface.OnClickListener { dialog, which ->
                            val intent =
                                Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                            // The request code 0x9001 is matched in onActivityResult, which checks
                            // GPS again on return and scans only if it is now on.
                            startActivityForResult(intent, 0x9001)
                        }).setCancelable(false).show()
            }
        }
    }

    override fun init() {
        mWifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        //初始化wifi工具类
        wifiHelper = WifiHelper(this, this)


        //初始化wifilist
        findViewById<RecyclerView>(R.id.rc_wifi).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rc_wifi).addItemDecoration(
            LinearLayoutItemDecoration(
                this,
                9
            )
        )
        // The adapter gets the same wifiList that the scan callbacks clear and refill in place,
        // and it is assigned before scanWifiList so the lateinit adapter exists when results
        // arrive.
        adapter = WifiAdapter(this, wifiList, R.layout.item_wifi_list_layout)
        findViewById<RecyclerView>(R.id.rc_wifi).adapter = adapter
        scanWifiList()
        adapter.setOnItemClickListener(object : ItemClickListener {
            override fun onItemClick(position: Int): Boolean {
                wifiHelper?.stop()
                // clickPosition indexes wifiList and ssid holds the tapped name;
                // connectedWifiCallback, showHelperPassDialog and forgetWifi read these later,
                // after the list may have been rebuilt by another scan.
                clickPosition = position
                // A password typed for an earlier network must not be stored for this one.
                dialogView = null
                showProgressDialog ("",getString(R.string.is_connect))
                ssid = wifiList[position].SSID
                // The outcome of this request comes back through the ScanResultListener overrides
                // below, connectedPassword or connectedWifiCallback, not through a return value.
                wifiHelper?.filterAndConnectTargetWifi(wifiList, wifiList[position].SSID, true)
                return false
            }

        })


    }


    /**
     * Rebuilt by both getScanResults and resultSuc; entries with an empty SSID are never kept, and
     * entries matching connectionWifi sit at the front.
     */
    var wifiList = ArrayList<ScanResult>()
    /**
     * Name from getSSID() at the last scan; it decides the list order and is passed to the adapter
     * to mark the connected row.
     */
    private var connectionWifi = ""
    /**
     * -1 means no row has been tapped yet, and both connectedWifiCallback and showHelperPassDialog
     * return early in that state.
     */
    var clickPosition = -1

    /**
     * 检查是否打开GPS
     *
     * @return
     */
    private fun checkGPSIsOpen(): Boolean {
        // A missing LocationManager counts as GPS off, so the user is asked to enable it.
        val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager?
        return locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
    }

    private fun scanWifi() {
        wifiHelper?.startScan()
    }

    //搜索到wifi结果的回调   使用lamda将回调参数放到方法尾部   扫描
    fun getScanResults(results: List<ScanResult?>) {
        // Receives WifiUtils scan results; an empty list returns before anything is cleared, so
        // the previous list stays on screen.
        if (results.isNullOrEmpty()) {
            Log.e("-----ss: ", "SCAN RESULTS IT'S EMPTY")
            return
        }
        Log.e("-----ss: ", "GOT SCAN RESULTS $results")
        connectionWifi = getSSID()

        // Example: results [B1, A, B2] where B1 and B2 share the connected SSID give [B2, B1, A],
        // because each match is inserted at index 0 in turn.
        wifiList.clear()
        for (result in results) {

            if (result!!.SSID.isNullOrEmpty()) {
                continue
            }
            // The emptiness check keeps a blank connected name from matching anything, so nothing
            // is moved to the front when no network is connected.
            if (connectionWifi.isNotEmpty() && result.SSID == connectionWifi) {
                wifiList.add(0, result)
            } else {
                wifiList.add(result)
            }

        }
        // The whole list is redrawn with notifyDataSetChanged, as its order may change on every
        // scan.
        adapter.setConnectionSSID(connectionWifi)
        adapter.notifyDataSetChanged()

    }


    private lateinit var adapter: WifiAdapter


    /**
     * Only logs and toasts by the flag; it changes no field.
     */
    private fun checkResult(isSuccess: Boolean) {
        if (isSuccess) {
            Log.e("-----当前已连接wifi: ", getSSID())
            Toast.makeText(this, "WIFI ENABLED", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, "COULDN'T ENABLE WIFI", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 权限允许
     *
     * @param requestCode
     * @param perms
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        super.onPermissionsGranted(requestCode, perms)
        // Starts the scan directly, without the GPS check that scanWifiList makes.
        scanWifi()
    }

    /**
     * Connects through WifiUtils rather than WifiHelper and saves the credentials itself; unlike
     * showHelperPassDialog, it keeps the dialog open until the connection result arrives and only
     * then dismisses it.
     */
    private fun showPassDialog(position: Int) {
        Dialog.Builder(this)
            .setDialogView(R.layout.dialog_wifi_pass_layout)
            //设置 Dialog 宽是屏幕宽的 0.7 倍
            .setScreenWidthP(0.7f).setGravity(Gravity.CENTER)
            //设置 Dialog 的背景为暗色，灰色透明
            .setWindowBackgroundP(0.2f)
            .setCancelable(true).setCancelableOutSide(true)
            .setBuildChildListener(object : IDialog.OnBuildListener {
                override fun onBuildChildView(dialog: IDialog, view: View, layoutRes: Int) {
                    view.findViewById<TextView>(R.id.tv_wifi_id).text =
                        getString(R.string.please_input) + "  " + wifiList[position].SSID + "   " + getString(
                            R.string.pass_word
                        )
                    view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                        dialog.dismiss()
                    }
                    view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
                        //保存之前账号密码
                        val pass = view.findViewById<EditText>(R.id.et_pass).text.toString()
                        // A blank or whitespace-only password is refused with a toast and the
                        // dialog stays open for another try.
                        if (pass.trim().isEmpty()) {//添加这个就不能为空
                            ToastUtil.showToast(this@WifiActivity, getString(R.string.please_input_password))
                            return@setOnClickListener
                        }
                        Log.e(
                            "---------aaaa: ",
                            wifiList[position].SSID
                        )
                        //开始连接
                        showProgressDialog ("",getString(R.string.is_connect))
                        // The password is trimmed before use, so leading or trailing spaces typed
                        // by the user are never sent.
                        WifiUtils.withContext(applicationContext)
                            .connectWith(
                                wifiList[position].SSID,
                                view.findViewById<EditText>(R.id.et_pass).text.toString().trim()
                            )
                            .onConnectionResult(object : ConnectionSuccessListener {
                                override fun isSuccessful(isSuccess: Boolean) {
                                    // The progress dialog is hidden on both outcomes before the
                                    // result is handled.
                                    hideProgressDialog()
                                    if (isSuccess) {
                                        //重新扫描wifi
                                        WifiUtils.withContext(applicationContext)
                                            .scanWifi { getScanResults(it) }
                                            .start()
                                        ToastUtil.showToast(this@WifiActivity, getString(R.string.connection_success))

                                        // Credentials are stored only when dataBaseOpenHelper is
                                        // set; the insert uses the SSID and the trimmed field
                                        // text.
                                        if (dataBaseOpenHelper != null) {
                                            Log.e("----插入数据：", "--------------")
                                            val values = ContentValues()
                                            values.put("name", wifiList[position].SSID)
                                            val pass =
                                                view.findViewById<EditText>(R.id.et_pass).text.toString()
                                            values.put(
                                                "pass",
                                                if (pass.trim().isEmpty()) "1" else pass.trim()
                                            )
                                            dataBaseOpenHelper!!.insert(
                                                wifiList[position].SSID,
                                                view.findViewById<EditText>(R.id.et_pass).text.toString()
                                                    .trim()
                                            )
                                        }
                                    } else {
                                        ToastUtil.showToast(this@WifiActivity, getString(R.string.connection_fail))
                                    }
                                    dialog.dismiss()

                                }

                            }).start()
                    }
                }
            }).show()
    }

    /**
     * 反射方法  忘记已保存Wifi
     */
    private fun forgetWifi() {
        try {
            val wifiConfiguration =
                mWifiManager.getConfiguredNetworks()
            // Example: with ssid Home, a configuration whose SSID is "\"Home\"" matches, since
            // saved configurations keep the name in double quotes.
            if (wifiConfiguration.size > 0) {
                for (config in wifiConfiguration) {
                    if (config.SSID == "\"$ssid\"") {
                        val cmClass: Class<*> = mWifiManager.javaClass
                        // The lookup is on the runtime class of mWifiManager; getDeclaredMethod
                        // throws NoSuchMethodException when that class does not declare
                        // forget(int, ActionListener), and the catch below rethrows it.
                        val forget: Method? = cmClass.getDeclaredMethod(
                            "forget",
                            Int::class.java,
                            Class.forName("android.net.wifi.WifiManager\$ActionListener")
                        )
                        if (forget != null) {
                            forget.setAccessible(true)
                            // No ActionListener is passed, so no completion is reported; the loop
                            // has no break, so every configuration with this SSID is forgotten.
                            forget.invoke(mWifiManager, config.networkId, null)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // Any failure is rethrown and leaves the failure
            // branch of connectedWifiCallback.
            throw e
        }
    }

    /**
     * SSID of the row last tapped; forgetWifi compares it, quoted, against saved configurations.
     */
    private var ssid = ""

    /**
     * 查询设备是否是曾经连接呢 通过SSID
     * @param connectSSID String
     */
    private fun isHistory(connectSSID: String): Boolean {
        // Scans the saved configurations and stops at the first whose SSID, with all quote
        // characters removed, equals connectSSID; an empty connectSSID never matches.
        val wifiConfigurations = mWifiManager.configuredNetworks
        var isContainsSSID = false
        //判断是否连接过这个wifi
        for (wifiConfiguration in wifiConfigurations) {
            Log.e("--历史：",wifiConfiguration.SSID+"_"+wifiConfiguration.BSSID)
            Log.e("=-------","------麻烦："+wifiConfiguration.toString())
            // Example: a saved "\"Office\"" becomes Office and matches connectSSID Office.
            if (connectSSID.length > 0 && connectSSID.equals(
                    wifiConfiguration.SSID.replace(
                        "\"",
                        ""
                    )
                )
            ) {
                isContainsSSID = true
                break
            }
        }
        Log.e("----------什么：","------------"+isContainsSSID)
        return isContainsSSID
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hides any progress dialog left from a pending connection before the helper is destroyed.
        hideProgressDialog()
        wifiHelper?.destroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the GPS settings request is handled; other request codes fall through to the base
        // class alone.
        when (requestCode) {
            0x9001 -> if (checkGPSIsOpen()) { //定位打开了，扫描wifi
                scanWifi()
            }
        }
    }

    override fun resultSuc(list: List<ScanResult>?, isLastTime: Boolean) {
        // Runs on the UI thread because it rebuilds wifiList and notifies the adapter; isLastTime
        // is only logged.
        runOnUiThread(Runnable {
            Log.e("---------拉萨的：", "" + isLastTime)
            // connectionWifi is updated even when the list turns out empty, while wifiList and the
            // adapter are then left unchanged.
            connectionWifi = getSSID()
            if (list==null||list.size<=0){
                return@Runnable
            }
            wifiList.clear()
            for (result in list) {

                Log.e("---扫描WiFi：", "" + result.SSID)
                if (result.SSID.length <=0) {
                    continue;
                }
                // No emptiness check on connectionWifi is needed here, since entries with an empty
                // SSID were skipped just above.
                if (result.SSID == connectionWifi) {
                    wifiList.add(0, result)
                } else {
                    wifiList.add(result)
                }

            }

            adapter.setConnectionSSID(connectionWifi)
            adapter.notifyDataSetChanged()
        })
    }

    override fun filterFailure() {
        Log.e("----------错误：","---------------")
    }

    override fun connectedWifiCallback(wifiInfo: WifiInfo?) {
        runOnUiThread(Runnable {
            // Ignores connection reports that arrive before any row has been tapped.
            if (clickPosition<=-1){
                return@Runnable
            }
            // Example: a tap on Home passes only when wifiInfo.ssid is "\"Home\""; a report for
            // any other network returns early and leaves the progress dialog showing.
            if ("\""+wifiList[clickPosition].SSID+"\""!=wifiInfo?.ssid){
                return@Runnable
            }
            hideProgressDialog()
            // Success needs getSSID(), quoted again, to equal the reported SSID.
            val connectIsSuc = ("\"${getSSID()}\"" == wifiInfo?.ssid)
            Log.e("----------","SSID: "+wifiList[clickPosition].SSID+"_"+wifiInfo?.ssid+"_"+connectIsSuc)
            if (connectIsSuc) {//连接成功
                // The list is rescanned through WifiUtils so the new connection moves to the top
                // via getScanResults.
                WifiUtils.withContext(applicationContext)
                    .scanWifi { getScanResults(it) }
                    .start()
                ToastUtil.showToast(this, getString(R.string.connection_success))

                if (dataBaseOpenHelper != null) {
                    val values = ContentValues()
                    values.put("name", wifiList[clickPosition].SSID)
                    val pass =
                        dialogView?.findViewById<EditText>(R.id.et_pass)?.text?.toString() ?: ""
                    values.put(
                        "pass",
                        if (pass.trim().isEmpty()) "1" else pass.trim()
                    )
                    // The stored password is the trimmed text, or "1" when it was blank, as taken
                    // from values.
                    dataBaseOpenHelper!!.insert(wifiList[clickPosition].SSID,
                        values.getAsString("pass")
                    )
                }
            } else {//连接失败
                // On failure the list is rescanned and the saved configuration for ssid is
                // removed, so the next tap starts without stored credentials.
                scanWifi()
                ToastUtil.showToast(this, getString(R.string.connection_fail))
                forgetWifi()
            }
        })

    }

    /**
     * Set by showHelperPassDialog and cleared on each tap, so connectedWifiCallback only reads a
     * password typed for the current network.
     */
    var dialogView: View? = null
    /**
     * Returns false whenever Wi-Fi is off; otherwise compares the current SSID with quotes
     * removed, so "\"Home\"" matches Home.
     */
    fun isConnected(ssid: String): Boolean {
        var connected = false;
        if (mWifiManager.isWifiEnabled()) {
//取得WifiInfo对象
            val wifiInfo = mWifiManager.getConnectionInfo();
//获取SSID
            val wifiSsid = wifiInfo.ssid.replace("\"", "");
//判断相等
            if (wifiSsid == ssid) {
                connected = true;
            }
        }
        return connected
    }

    override fun onStop() {
        super.onStop()
        // The helper is stopped whenever the activity leaves the screen; it is only restarted
        // through scanWifi.
        wifiHelper?.stop()
    }


    override fun connectedPassword(wifiBean: SimpleWifiBean) {
        // Password request from the ScanResultListener side, answered with the helper's own
        // dialog.
        showHelperPassDialog(wifiBean)
    }

    private fun showHelperPassDialog(wifiBean: SimpleWifiBean) {

        // Without a tapped row there is no name to show or network to connect, so no dialog
        // appears.
        if (clickPosition<=-1){
            return
        }
        hideProgressDialog()
        Dialog.Builder(this)
            .setDialogView(R.layout.dialog_wifi_pass_layout)
            .setScreenWidthP(0.7f)
            .setGravity(Gravity.CENTER)
            .setWindowBackgroundP(0.2f)
            .setCancelable(true)
            .setCancelableOutSide(true)
            .setBuildChildListener(object : IDialog.OnBuildListener {

                override fun onBuildChildView(dialog: IDialog, view: View, layoutRes: Int) {
                    // The view is kept after the dialog is dismissed so connectedWifiCallback can
                    // still read the typed password when storing it.
                    dialogView = view
                    view.findViewById<TextView>(R.id.tv_wifi_id).text =
                        getString(R.string.please_input) + "  " + wifiList[clickPosition].SSID + "   " + getString(
                            R.string.pass_word
                        )
                    view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                        dialog.dismiss()
                    }
                    view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
                        //保存之前账号密码
                        val pass = view.findViewById<EditText>(R.id.et_pass).text.toString()
                        if (pass.trim().isEmpty()) {//添加这个就不能为空
                            ToastUtil.showToast(this@WifiActivity, getString(R.string.please_input_password))
                            return@setOnClickListener
                        }
                        Log.e(
                            "---------aaaa: ",
                            wifiList[clickPosition].SSID
                        )
                        // The dialog closes before connecting, unlike showPassDialog; the result
                        // then arrives through connectedWifiCallback.
                        dialog.dismiss()
                        //开始连接
                        showProgressDialog ("",getString(R.string.is_connect))
                        // The trimmed password goes to the helper together with the wifiBean it
                        // supplied in connectedPassword.
                        wifiHelper?.filterAndConnectWifi(view.findViewById<EditText>(R.id.et_pass).text.toString().trim(),wifiBean)

                    }
                }

            }).show()
    }
}
