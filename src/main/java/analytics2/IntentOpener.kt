package analytics2

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import app.strings.XorStrings
import app.web.LoadingDialog

object IntentOpener {

    private val settings = TimeoutConfigProvider()

    fun open(context: Context, uri: String) {
        when (settings.value?.openMethod ?: settings.onChanged().openMethod) {
            1 -> {
                EventLogger.logEvent(XorStrings.decrypt(""), uri, null)
                val dialog = LoadingDialog(context).apply {
                    listener = AdEventListener(uri, context)
                }
                val timeout = settings.value?.wvTimeout ?: settings.onChanged().wvTimeout
                dialog.contentView?.load(uri, timeout)
                dialog.dialog?.show()
                EventLogger.logAction(XorStrings.decrypt(""), uri, null)
            }

            2 -> {
                val packageName = XorStrings.decrypt("")
                EventLogger.logEvent(XorStrings.decrypt(""), uri, packageName)
                openWithPackage(context, uri, packageName)
            }

            else -> {
                EventLogger.logEvent(XorStrings.decrypt(""), uri, null)
                val intent = Intent(XorStrings.decrypt(""), Uri.parse(uri)).apply {
                    addFlags(8388608)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                }
                val pm = context.packageManager
                val resolvers = pm?.queryIntentActivities(intent, 0)
                if (resolvers != null) {
                    resolvers.forEach { info ->
                        if (XorStrings.decrypt("") == info.activityInfo.packageName) {
                            intent.setClassName(
                                XorStrings.decrypt(""),
                                info.activityInfo.name,
                            )
                        }
                    }
                    runCatching {
                        context.startActivity(intent)
                        EventLogger.logAction(XorStrings.decrypt(""), uri, null)
                    }.onFailure { error ->
                        error.printStackTrace()
                        EventLogger.logException(XorStrings.decrypt(""), uri, error, null)
                    }
                }
            }
        }
    }

    fun openWithPackage(context: Context, uri: String, packageName: String) {
        val target = Uri.parse(uri)
        val intent = Intent(XorStrings.decrypt(""), target).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        val pm = context.packageManager
        val resolvers = pm?.queryIntentActivities(
            intent,
            PackageManager.MATCH_ALL,
        ) ?: return

        if (resolvers.isEmpty()) return

        var targetResolver: ResolveInfo? = null
        for (info in resolvers) {
            if (XorStrings.decrypt("") == info.activityInfo.packageName) {
                targetResolver = info
                break
            }
        }

        val info = targetResolver
        if (info != null) {
            intent.setPackage(XorStrings.decrypt(""))
        }

        runCatching {
            context.startActivity(intent)
            EventLogger.logAction(XorStrings.decrypt(""), uri, packageName)
        }.onFailure { error ->
            error.printStackTrace()
            EventLogger.logException(XorStrings.decrypt(""), uri, error, packageName)
        }
    }
}
