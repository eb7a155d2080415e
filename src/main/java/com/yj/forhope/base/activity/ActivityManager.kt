package com.yj.forhope.base.activity

import android.app.Activity

// Keeps the open activities so that a language switch can finish them all.
class ActivityManager private constructor() {
    private val activities = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun finishAllActivity() {
        activities.toList().forEach { if (!it.isFinishing) it.finish() }
        activities.clear()
    }

    companion object {
        private val instance = ActivityManager()
        fun getInstance() = instance
    }
}
