package app.state

import json.JsonUtils
import kotlinx.coroutines.flow.MutableStateFlow
import app.log.Logger
import app.log2.EventLogger
import app.log2.MediationStore
import app.strings.XorStrings
import threading.TaskRunner

abstract class PersistedState<T : Any?>(key: String, group: String, clazz: Class<T>) {
    val clazz: Class<T>
    val group: String
    val key: String

    @Volatile
    var value: T
    val flow: MutableStateFlow<T>
    var changeListener: ChangeListener? = null
    val tag: String
    val sourceListener: EventLogger

    override fun toString(): String {
        return value?.toString() ?: XorStrings.decode("")
    }

    abstract fun onChanged(): T

    init {
        this.key = key
        this.group = group
        this.clazz = clazz
        tag = XorStrings.decode("")
        this.value = loadOrDefault()
        flow = MutableStateFlow(value)
        sourceListener = object : EventLogger {
            override fun logInfo(key: String?, group: String?, data: String) {
                Logger.log(
                    tag,
                    XorStrings.decode(""),
                    this,
                    key,
                    group,
                    data
                )
            }

            override fun logError(s: String?, s1: String?, s2: String) {
                Logger.log(
                    tag,
                    XorStrings.decode(""),
                    this,
                    s,
                    s1,
                    s2
                )
                restoreFrom(s2)
                // Notify the listener and publish the new value
                TaskRunner.post {
                    changeListener?.onChanged()
                    flow.value = value
                }
            }
        }

        Logger.log(
            this.tag,
            XorStrings.decode(""),
            key,
            group,
            value
        )
        MediationStore.registerCallback(key, group, sourceListener)
    }

    fun loadOrDefault(): T {
        val tu: T? = MediationStore.getCachedData<T>(key, group, clazz)
        if (tu == null) {
            return onChanged()
        }
        return tu
    }

    fun restoreFrom(data: String) {
        value = JsonUtils.fromJson(data, clazz)
    }

    interface ChangeListener {
        fun onChanged()
    }
}
