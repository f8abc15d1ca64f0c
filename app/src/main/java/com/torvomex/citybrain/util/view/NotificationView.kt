/*
 * Builds its row in code: a label stretched by weight 1 and a state text at the right end. judge
 * must be called to fill in the state and make the row clickable. Until then the state text is
 * blank and taps do nothing.
 */
package com.torvomex.citybrain.util.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.provider.Settings
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat

/**
 * Row "接收消息通知" with the app's notification state; a tap opens the system settings.
 */
class NotificationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val tvState = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // 15 dp converted to pixels, e.g. density 3.0 gives 45 px on every side.
        val padding = (15 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        val tvLabel = TextView(context)
        tvLabel.text = "接收消息通知"
        tvLabel.textSize = 15f
        tvLabel.setTextColor(Color.BLACK)
        addView(tvLabel, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        tvState.textSize = 14f
        tvState.setTextColor(Color.GRAY)
        addView(tvState)
    }

    fun judge(activity: Activity) {
        // The setting is read only when judge runs, so a change made in the system settings shows
        // only after judge runs again.
        tvState.text = if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) "已开启" else "已关闭"
        setOnClickListener {
            // Opens the notification settings page of the app named by the package-name extra,
            // which is this activity's own package.
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            activity.startActivity(intent)
        }
    }
}
