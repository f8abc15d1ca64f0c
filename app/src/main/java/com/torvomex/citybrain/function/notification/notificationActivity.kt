/*
 * Hosts a NotificationView for the notification settings screen. setContentView inflates the
 * layout and wires the back button. initPresent runs the view's judge against this activity and
 * sets the title.
 */
package com.torvomex.citybrain.function.notification

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.torvomex.citybrain.R
import com.torvomex.citybrain.base.BaseActivity
import com.torvomex.citybrain.util.view.NotificationView

class notificationActivity : BaseActivity() {
    override fun setContentView() {
        setContentView(R.layout.activity_notification)
        findViewById<TextView>(R.id.ivBack).setOnClickListener { finish() }
    }

    override fun initPresent() {
        findViewById<NotificationView>(R.id.notification).judge(this)
        findViewById<TextView>(R.id.titleName).text = "消息设置"
    }
    override fun onRestart() {
        super.onRestart()
        // Reruns judge every time the activity restarts after being stopped, so the view is
        // checked again on return.
        findViewById<NotificationView>(R.id.notification).judge(this)
    }
    override fun initData() {

    }

    override fun onViewClick() {

    }
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, notificationActivity::class.java))
        }
    }
}
