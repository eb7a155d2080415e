/*
 * Base activity that sets the screen language, the system bars, the permission flow and a local
 * database of saved Wi-Fi names and passwords for every screen built on it. onCreate sets the
 * layout, registers the activity with ActivityManager and gets the WifiManager. It then calls the
 * subclass hooks findView, initEvent and init in that order, styles the bars, and opens the
 * database last, so the database helper is still null while those hooks run. showWiFiDialog loads
 * the saved networks into wifiHistory and lists them in a popup. Picking one connects through
 * WifiUtils and calls connectSuccess when the connection succeeds.
 */
package com.yj.forhope.base.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.thanosfisherman.wifiutils.WifiUtils
import com.yj.forhope.R
import com.yj.forhope.adapter.HistoryWifiAdapter
import com.yj.forhope.base.adapter.base.ItemClickListener
import com.yj.forhope.bean.WifiBean
import com.yj.forhope.ui.PrivacyActivity
import com.yj.forhope.ui.WebViewActivity
import com.yj.forhope.utils.CustomPopWindow
import com.yj.forhope.utils.DataBaseOpenHelper
import com.yj.forhope.utils.DensityUtils
import com.yj.forhope.utils.LanguageUtil
import com.yj.forhope.utils.ScreenUtil
import com.yj.forhope.utils.SharedPreferenceUtil
import com.yj.forhope.utils.ToastUtil

import kotlinx.android.synthetic.main.popwindow_history_wifi_layout.view.*
import kotlinx.android.synthetic.main.popwindow_home_layout.view.*

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

abstract class BaseActivity : AppCompatActivity(),
    EasyPermissions.PermissionCallbacks {

    /**
     * Always assigned in onCreate by one of the two immersion-bar methods, so subclasses can use
     * it only after super.onCreate returns.
     */
    protected lateinit var mImmersionBar: ImmersionBar // 沉浸式管理栏
    private var imm: InputMethodManager? = null

    /**
     * Holds the CREATE TABLE statements handed to DataBaseOpenHelper; it is cleared first so the
     * statement is never added twice.
     */
    private var tableList = ArrayList<String>() // 批量创建数据库表时，使用的集合

    var dataBaseOpenHelper: DataBaseOpenHelper? = null // 数据库管理类 声明
        protected set

    private var wifiPopView: View? = null
    private var homePopView: View? = null
    private lateinit var wifiPopWindow: CustomPopWindow
    private lateinit var homePopWindow: CustomPopWindow

    /**
     * The history adapter is built on this same list object, so showWiFiDialog empties and refills
     * it in place instead of replacing it.
     */
    protected var wifiHistory: ArrayList<WifiBean> = arrayListOf()

    private lateinit var adapter: HistoryWifiAdapter

    override fun attachBaseContext(newBase: Context) {
        // Below Android N the context is used unchanged; from N on, it is wrapped with the
        // language saved under "language", which defaults to "zh".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            super.attachBaseContext(newBase)
        } else {
            val language: String = SharedPreferenceUtil.getInstance()
                .get(newBase, "language", "zh").toString()
            val context = LanguageUtil.initAppLanguage(newBase, language)
            super.attachBaseContext(context)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onSavedInstanceState(savedInstanceState)
        setContentView(getLayoutId())
        ActivityManager.getInstance().addActivity(this)

        // Taken from the application context; getSSID dereferences this field with !! and so
        // depends on this step.
        if (wifiManager == null) {
            wifiManager =
                applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        }

        // Subclass hooks run after setContentView, so findView can look up views from the layout.
        findView()
        initEvent()
        init()
        if (isImmersionBarEnabled()) {
            initImmersionBar()
        } else {
            initImmersionBar2()
        }

        // 数据库的初始化操作
        if (dataBaseOpenHelper == null) {
            tableList.clear()
            tableList.add("create table wifi_table (name varchar(60) primary key,pass varchar(60) not null);")
            // The database file is "wifi_table.db" at version 1, with one table keyed by network
            // name.
            dataBaseOpenHelper = DataBaseOpenHelper.getInstance(this, "wifi_table.db", 1, tableList)
        }

    }

    protected fun onSavedInstanceState(savedInstanceState: Bundle?) {

    }

    // 得到布局的ID
    protected abstract fun getLayoutId(): Int

    // WiFi连接成功后的回调，子类按需重写
    open fun connectSuccess() {

    }

    // 定义相当于onCreate方法
    protected abstract fun init()

    // 初始化控件
    protected abstract fun findView()

    // 为基本控件设置监听事件
    protected abstract fun initEvent()

    // 是否可以使用沉浸式，默认可以使用。
    protected open fun isImmersionBarEnabled(): Boolean {
        return true
    }

    protected fun initImmersionBar() {
        // 在BaseActivity里初始化
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar
            .fitsSystemWindows(true) // 修复状态栏与布局重叠的问题，需要设置为true
            .statusBarColor(R.color.colorOrange)
            .navigationBarColor(R.color.colorPrimary)
            .statusBarDarkFont(true, 0.2f) // 状态栏字体是深色
            .keyboardEnable(true) // 解决软键盘与底部输入框冲突问题
            .keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            .init() // 必须调用方可沉浸式
    }

    /**
     * Used when a subclass returns false from isImmersionBarEnabled; it applies ImmersionBar's
     * defaults without the colours and keyboard settings.
     */
    protected open fun initImmersionBar2() {
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.init()
    }

    override fun finish() {
        super.finish()
        // The keyboard is hidden on every finish, whichever screen closes.
        hideSoftKeyBoard()
    }

    /**
     * 隐藏软键盘
     */
    fun hideSoftKeyBoard() {
        // The keyboard is closed through the focused view's window token, so nothing happens when
        // no view has focus.
        val localView = this.currentFocus
        if (imm == null) {
            imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        }
        if (localView != null && imm != null) {
            imm!!.hideSoftInputFromWindow(
                localView.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    override fun onDestroy() {
        // Undoes the addActivity call made in onCreate.
        ActivityManager.getInstance().removeActivity(this)
        super.onDestroy()
        imm = null
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {

    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // The system settings dialog appears only when a permission was denied with "don't ask
        // again"; an ordinary denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).build().show()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing the result on lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Returns the state before any request, with request code 1. A false result means a request
     * was started and its outcome comes later through the callbacks.
     */
    protected fun checkPermission(rationale: String, vararg perms: String): Boolean {
        val hasPermissions = EasyPermissions.hasPermissions(this, *perms)
        if (!hasPermissions) {
            EasyPermissions.requestPermissions(
                this,
                rationale,
                1, *perms
            )
        }
        return hasPermissions
    }

    private var wifiManager: WifiManager? = null

    /**
     * The first call builds the popup and adapter without showing them, then shows the popup below
     * once rows are loaded. Later calls show the popup at once and still reload the list below.
     */
    protected fun showWiFiDialog(showView: View) {
        if (wifiPopView == null) {
            wifiPopView = LayoutInflater
                .from(this)
                .inflate(R.layout.popwindow_history_wifi_layout, null)
            wifiPopWindow = CustomPopWindow.PopupWindowBuilder(this)
                .setView(wifiPopView!!)
                .create()

            adapter = HistoryWifiAdapter(this, wifiHistory, R.layout.item_wifi_history_layout)

            wifiPopView!!.rc_wifi_list.layoutManager = LinearLayoutManager(this)
            wifiPopView!!.rc_wifi_list.adapter = adapter

            adapter.setOnItemClickListener(object : ItemClickListener {
                override fun onItemClick(position: Int): Boolean {
                    wifiPopWindow.dissmiss()
                    // Names in the table are compared with the quote-stripped SSID, so picking the
                    // current network shows a toast instead of reconnecting.
                    if (wifiHistory[position].name.equals(getSSID())) {
                        ToastUtil.showToast(this@BaseActivity, getString(R.string.is_connected_wifi))
                    } else {
                        // Connects with the stored name and password; the callback gets a single
                        // success flag.
                        WifiUtils.withContext(applicationContext)
                            .connectWith(
                                wifiHistory[position].name,
                                wifiHistory[position].pass
                            )
                            .onConnectionResult { success ->
                                if (success) {
                                    // After a successful connection a Wi-Fi scan is started, and
                                    // its results go to getScanResults.
                                    WifiUtils.withContext(applicationContext)
                                        .scanWifi { getScanResults(it) }
                                        .start()

                                    ToastUtil.showToast(
                                        this@BaseActivity,
                                        getString(R.string.connection_success)
                                    )

                                    // Subclasses override connectSuccess to react after the
                                    // success toast.
                                    connectSuccess()

                                } else {
                                    ToastUtil.showToast(
                                        this@BaseActivity,
                                        getString(R.string.connection_fail)
                                    )
                                }
                            }
                            .start()
                    }

                    return false
                }


            })

        } else {
            wifiPopWindow.showAsDropDown(showView)
        }

        // Each call rebuilds the list from the database, so rows saved elsewhere show up the next
        // time the popup opens.
        wifiHistory.clear()
        val cursor = dataBaseOpenHelper!!.query("wifi_table", ";")

        Log.e(
            "-----本地数据表：",
            "" + cursor.columnCount + "_" + cursor.getColumnName(0) + "_" + cursor.getColumnName(1)
        )
        while (cursor.moveToNext()) {
            Log.e(
                "------data",
                "" + cursor.getInt(0) + "_"
            )
            // Columns are looked up by name, matching the name and pass columns of the table
            // created in onCreate.
            val name = cursor.getString(cursor.getColumnIndex("name"))
            val pass = cursor.getString(cursor.getColumnIndex("pass"))
            val wifiBean = WifiBean().apply {
                this.name = name
                this.pass = pass
            }

            Log.e("------aaaa:", wifiBean.toString())
            wifiHistory.add(wifiBean)
        }
        cursor.close()
        // With no saved networks the method returns before the popup is shown at the end.
        if (wifiHistory.isEmpty())
            return

        val ssid = getSSID()
        // The adapter gets the current SSID before it redraws, so the list is drawn against the
        // network that is connected right now.
        adapter.setSSID(ssid)
        adapter.notifyDataSetChanged()
        wifiPopWindow.showAsDropDown(showView, 0, 0)
    }

    protected fun getSSID(): String {

        // Throws if wifiManager is still null, so this must run after onCreate.
        val wifiInfo = wifiManager!!.connectionInfo
        val ssid: String = wifiInfo.ssid
        // WifiManager reports the SSID wrapped in double quotes when it decodes as UTF-8, so they
        // are stripped to compare with stored names; for example "\"HomeNet\"" becomes "HomeNet".
        // Joined to nothing, it reports "<unknown ssid>", which becomes "".
        return ssid.replace("\"", "").replace(WifiManager.UNKNOWN_SSID, "")

    }

    private fun getScanResults(results: List<ScanResult>) {
    }

    /**
     * Uses its own WifiManager lookup instead of the field set in onCreate.
     */
    protected fun isWifiOpen(): Boolean {
        //获取WifiManager
        val wifiManager =
            applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        //是否打开wifi
        return wifiManager.isWifiEnabled
    }

    /**
     * The menu is built once at 115 by 130 dp, turned into pixels. Each entry closes the menu
     * before it opens its screen: the disclaimer opens PrivacyActivity with type 0, and the
     * privacy entry opens WebViewActivity with type 1.
     */
    protected fun showHomeMenu(showView: View) {
        if (homePopView == null) {
            homePopView = LayoutInflater
                .from(this)
                .inflate(R.layout.popwindow_home_layout, null)
            homePopWindow = CustomPopWindow
                .PopupWindowBuilder(this)
                .setView(homePopView!!)
                .size(
                    DensityUtils.dip2px(this, 115F),
                    DensityUtils.dip2px(this, 130F)
                )
                .create()

            homePopView!!.tv_disclaimer.setOnClickListener {
                homePopWindow.dissmiss()
                startActivity(
                    Intent(this, PrivacyActivity::class.java)
                        .putExtra("type", 0)
                )
            }

            homePopView!!.tv_privacy.setOnClickListener {
                homePopWindow.dissmiss()
                startActivity(
                    Intent(this, WebViewActivity::class.java)
                        .putExtra("type", 1)
                )
            }
            homePopWindow.showAsDropDown(showView)
        } else {
            homePopWindow.showAsDropDown(showView)
        }
    }

    private var progressDialog: ProgressDialog? = null
    fun showProgressDialog(title: String, message: String) {
        if (progressDialog == null) {
            // The dialog is created once, indeterminate and cancelable. Later calls change the
            // title and message.
            progressDialog = ProgressDialog.show(this, title, message, true, true)

            progressDialog!!.setIndeterminateDrawable(
                resources.getDrawable(R.drawable.progressbar)
            )
        } else {
            progressDialog!!.setTitle(title)
            progressDialog!!.setMessage(message)
        }
        // The width is set to the screen width on every call, before the dialog is shown again.
        val lp = progressDialog!!.window!!.attributes
        // 让progressDialog的宽度与屏幕同宽
        lp.width = ScreenUtil.getScreenWidth(this)
        progressDialog!!.window!!.attributes = lp
        progressDialog!!.show()
    }

    fun hideProgressDialog() {
        // The dialog is only dismissed, not cleared, so the next showProgressDialog reuses it.
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }
}
