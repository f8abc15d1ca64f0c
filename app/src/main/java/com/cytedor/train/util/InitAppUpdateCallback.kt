/*
 * Runs the app-update flow for a Data model. execute shows a prompt, and confirming it calls
 * upData. upData requests storage permissions, then downloads the APK with OkDownload into an
 * "apk" folder under the app's external files directory. The listener's taskStart opens a progress
 * dialog through setDialog, progress updates the mProgress and mProgressText views that setDialog
 * assigns, and a COMPLETED taskEnd calls installApk. When forcestatus is 1, no dialog can be
 * cancelled, and a second dialog with an install button replaces the progress dialog after the
 * download.
 */
package com.cytedor.train.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.Util
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import com.tbruyelle.rxpermissions2.RxPermissions
import com.torvomex.citybrain.R
import com.torvomex.citybrain.base.AppBaseContext
import com.torvomex.citybrain.function.updata.Data
import com.torvomex.citybrain.function.updata.IUpdateCallback
import com.torvomex.citybrain.util.UIHelper
import com.torvomex.citybrain.util.network.AppRuntime
import com.torvomex.citybrain.util.network.NetTypeEnum
import com.torvomex.citybrain.util.network.down.ProgressUtil
import com.torvomex.citybrain.util.view.MyAlertDialog
import io.reactivex.functions.Consumer
import java.io.File
import timber.log.Timber

/**
 * Uses the activity for dialogs, permission requests and the install call. Instance state links
 * the listener callbacks to the dialog views.
 */
class InitAppUpdateCallback(var activity: Activity) : IUpdateCallback {
    /**
     * Set only by setDialog and never reset to null here, so taskStart builds a dialog only the
     * first time, even if the task is enqueued again after an error.
     */
    private var downloadDialog: AlertDialog? = null

    /**
     * When forcestatus is 1, the negative label is an empty string. Any other value gets the
     * refusal text.
     */
    override fun execute(context: Context, model: Data) {
        MyAlertDialog(activity, R.layout.dialog_upapp)
                .setTitle(model.version)
                .setContent(model.content)
                .setNegativeButton(
                        if (model.forcestatus == 1)
                            ""
                        else
                            "残忍拒绝"
                )
                .setPositiveButton("立即升级")
                .onPositive(object : MyAlertDialog.OnCloseListener {
                    // Confirming is the only entry into the download path.
                    override fun onClick(dialog: Dialog?, confirm: Boolean) {
                        upData(model)
                    }
                }).show()
    }

    @SuppressLint("CheckResult")
    private fun upData(upDateModel: Data) {
        val rxPermission = RxPermissions(activity)
        rxPermission
                .request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .subscribe(Consumer { granted ->
                    if (granted) {
                        // 用户已经同意该权限
                        if (AppRuntime.NET_TYPE != NetTypeEnum.NETTYPE_NONETWORK) {
                            // Progress callbacks arrive at most every 200 ms.
                            // setPassIfAlreadyCompleted lets a file already fully downloaded for
                            // the same URL and target end as COMPLETED without downloading again.
                            val task =
                                    DownloadTask.Builder(upDateModel.url, File(DOWNLOAD_APK_PATH))
                                            .setFilename(apkFileName(upDateModel.version))
                                            .setMinIntervalMillisCallbackProcess(200)
                                            .setPassIfAlreadyCompleted(true)
                                            .build()
                            // DownloadListener1 merges OkDownload's detailed callbacks into start,
                            // retry, connected, progress and end. The same listener object is
                            // passed again whenever the task is re-enqueued below.
                            task.enqueue(object : DownloadListener1() {
                                override fun taskStart(
                                        task: DownloadTask,
                                        model: Listener1Assist.Listener1Model
                                ) {
                                    onNext("开始下载:")
                                    if (downloadDialog == null) {
                                        setDialog(task, upDateModel, false)
                                    }
                                }

                                override fun retry(
                                        task: DownloadTask,
                                        cause: ResumeFailedCause
                                ) {

                                }

                                override fun connected(
                                        task: DownloadTask,
                                        blockCount: Int,
                                        currentOffset: Long,
                                        totalLength: Long
                                ) {

                                }

                                // Offsets are bytes. The bar's max is set to 1000 in setDialog, so
                                // the progress helper writes into a per-mille scale.
                                override fun progress(
                                        task: DownloadTask,
                                        currentOffset: Long,
                                        totalLength: Long
                                ) {
                                    Log.e("", "下载进度 \" + $currentOffset  + ${totalLength}")
                                    ProgressUtil.calcProgressToViewAndMark(
                                            mProgress,
                                            currentOffset,
                                            totalLength
                                    )
                                    // Produces text such as "downloaded/total" with both sizes in
                                    // human-readable units (SI, because the flag is true). The
                                    // safe call skips the text if setDialog has not run yet.
                                    mProgressText?.text =
                                            Util.humanReadableBytes(currentOffset, true) + "/" + Util.humanReadableBytes(
                                                    totalLength,
                                                    true
                                            )
                                }

                                override fun taskEnd(
                                        task: DownloadTask,
                                        cause: EndCause,
                                        realCause: Exception?,
                                        model: Listener1Assist.Listener1Model
                                ) {
                                    // Only COMPLETED leads to installation. ERROR and
                                    // PRE_ALLOCATE_FAILED restart the task, and the remaining
                                    // causes are only logged.
                                    when (cause) {
                                        EndCause.COMPLETED -> {
                                            onNext("下载完成:")
                                            // A forced update cannot dismiss its dialogs, so the
                                            // progress dialog is swapped for one with an install
                                            // button the user can press again after leaving the
                                            // installer.
                                            if (upDateModel.forcestatus == 1) {
                                                downloadDialog?.cancel()
                                                setDialog(task, upDateModel, true)
                                            }
                                            // The path is rebuilt from the same directory and file
                                            // name the task was built with. The install call runs
                                            // for forced and optional updates alike.
                                            installApk(
                                                    activity,
                                                    DOWNLOAD_APK_PATH + "/" + apkFileName(upDateModel.version)
                                            )
                                        }
                                        EndCause.CANCELED -> onNext("下载任务取消:")
                                        EndCause.SAME_TASK_BUSY -> {
                                            onNext("下载任务警告" + realCause)

                                        }
                                        EndCause.ERROR -> {
                                            onNext("下载任务出问1:问题" + realCause)

                                            // Both branches enqueue the task again with this
                                            // listener. Only the offline branch also shows a
                                            // toast.
                                            if (AppRuntime.NET_TYPE != NetTypeEnum.NETTYPE_NONETWORK) {
                                                task.enqueue(this)
                                            } else {
                                                task.enqueue(this)

                                                UIHelper.showToastAsCenter(
                                                        activity,
                                                        "下载失败，请检查当前网络"
                                                )
                                            }
                                        }
                                        EndCause.PRE_ALLOCATE_FAILED -> {
                                            onNext("下载任务取消2:" + realCause)
                                            task.enqueue(this)

                                        }
                                        else -> {

                                        }
                                    }
                                }

                            })
                        } else {
                            // Uses the application context because this runs inside the permission
                            // callback, not through a dialog.
                            UIHelper.showToastAsCenter(
                                    AppBaseContext.mContext,
                                    "下载失败，请检查当前网络"
                            )
                        }
                    }
                })

    }

    /**
     * Only logs at error level through Timber. Despite its name, it has no tie to Rx.
     */
    fun onNext(m: String) {
        Timber.e(m)
    }

    /**
     * Version "2.1" gives "city_2.1.apk", and a null version gives "city_null.apk". Wrapping the
     * name in File(...).name keeps only the part after the last '/', so a version "a/b" yields
     * "b.apk".
     */
    private fun apkFileName(version: String?): String {
        return File("city_" + version + ".apk").name
    }

    /**
     * Inflates a fresh progress layout on each call and points mProgress and mProgressText at it,
     * so later progress callbacks update the newest dialog.
     */
    internal fun setDialog(
            task: DownloadTask,
            upDateModel: Data,
            install: Boolean
    ) {
        val tDialog = AlertDialog.Builder(activity)
                .setTitle(R.string.dlg_msg_update)
        val v = LayoutInflater.from(activity).inflate(R.layout.update_progress, null)
        mProgress = v.findViewById(R.id.update_progress_bar)
        mProgressText = v.findViewById(R.id.update_progress_text)
        mProgress?.max = 1000
        tDialog.setView(v)
        // Forced updates are non-cancelable. With install false, the code falls through to the
        // show at the end with no buttons at all.
        if (upDateModel.forcestatus == 1) {
            tDialog.setCancelable(false)
            //强制更新
            if (install) {
                mProgress?.progress = 1000
                // The listener is attached after show through getButton, because the button exists
                // only then. Using a View listener instead of the builder's keeps the dialog open
                // after each click.
                tDialog.setNegativeButton("安装", null)
                downloadDialog = tDialog.show()
                downloadDialog?.getButton(DialogInterface.BUTTON_NEGATIVE)
                        ?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                installApk(
                                        activity,
                                        DOWNLOAD_APK_PATH + "/" + apkFileName(upDateModel.version)
                                )
                            }
                        })
                // Returning here skips the second show below.
                return

            }
        } else {
            // Only optional updates get a cancel button. It dismisses the dialog and cancels the
            // task, which then reaches taskEnd as CANCELED.
            tDialog.setNegativeButton(
                    R.string.cancel,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(
                                dialog: DialogInterface,
                                which: Int
                        ) {
                            dialog.dismiss()
                            task.cancel()
                        }
                    })
        }
        downloadDialog = tDialog.show()
    }

    /**
     * Returns false, without any side effect, when the context is null or the path is empty.
     * Otherwise it starts the installer and returns true.
     */
    internal fun installApk(context: Context?, filePath: String?): Boolean {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return false
        }
        val intent = Intent(Intent.ACTION_VIEW)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!context.packageManager.canRequestPackageInstalls()) {
                val rxPermission = RxPermissions(activity)
                rxPermission
                        .request(
                                Manifest.permission.REQUEST_INSTALL_PACKAGES
                        )
                        .subscribe(Consumer { granted ->
                            // The installer below opens either way; this call repeats it only once the
                            // system allows installs, so a refusal doesn't ask again and again.
                            if (granted && context.packageManager.canRequestPackageInstalls()) {
                                // 用户已经同意该权限
                                installApk(context, filePath)
                            }
                        })
            } else {
                Timber.i("8.0手机已经拥有安装未知来源应用的权限，直接安装！")
            }
        }
        val file = File(filePath)
        Timber.i("安装路径==" + filePath)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val contentUri = FileProvider.getUriForFile(
                    context,
                    "com.torvomex.citybrain.fileprovider",
                    file
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
        } else {
            // Before N, a plain file Uri works, and the intent is started as a new task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
        }
        context.startActivity(intent)
        return true
    }

    /**
     * Evaluated when the object is constructed. The double-bang calls throw if the app context is
     * unset or the external files directory is unavailable.
     */
    val DOWNLOAD_APK_PATH = AppBaseContext.mContext!!.getExternalFilesDir("apk")!!.absolutePath
    /**
     * Both views stay null until setDialog first runs, so readers must tolerate null.
     */
    internal var mProgress: ProgressBar? = null
    internal var mProgressText: TextView? = null

}
