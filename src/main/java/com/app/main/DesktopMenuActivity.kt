/*
 * Acts as a pass-through launcher: it reads the "menuType" extra (falling back to "1" when it is
 * absent or reading fails), forwards it to StartActivity under StartActivity.menuTypeKey, then
 * finishes itself.
 */
package com.app.main

import android.content.Intent
import android.os.Bundle
import com.app.activity.base.BASEActivity
import com.app.main.write.activity.StartActivity

class DesktopMenuActivity : BASEActivity() {
    private var menuType = "1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            menuType = intent.getStringExtra("menuType") ?: "1"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val intent = Intent(this, StartActivity::class.java)
        intent.putExtra(StartActivity.menuTypeKey, menuType)
        startActivity(intent)
        finish()
    }
}
