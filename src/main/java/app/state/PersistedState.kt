/*
 * Holds a value of type T read from MediationStore under a key and group, falling back to
 * onChanged() when nothing is cached. The value is exposed both in value and in a
 * MutableStateFlow. A listener registered with the store parses incoming JSON into value, then on
 * TaskRunner calls changeListener and pushes value into the flow. Subclasses supply the fallback
 * through onChanged and may override loading or parsing.
 */
package app.state

import json.JsonUtils
import kotlinx.coroutines.flow.MutableStateFlow
import app.log.Logger
import app.log2.EventLogger
import app.log2.MediationStore
import app.strings.XorStrings
import threading.TaskRunner

abstract class PersistedState<T : Any?>(key: String, group: String, clazz: Class<T>) {
    @JvmField
    val valueType: Class<T>
    @JvmField
    val group: String
    @JvmField
    val key: String

    /**
     * Volatile so that a write from the store callback is seen by threads that read value.
     */
    @Volatile
    @JvmField
    var value: T
    val flow: MutableStateFlow<T>
    var changeListener: ChangeListener? = null
    @JvmField
    val tag: String
    val sourceListener: EventLogger

    override fun toString(): String {
        return value?.toString() ?: XorStrings.decode("")
    }

    abstract fun onChanged(): T

    init {
        this.key = key
        this.group = group
        this.valueType = clazz
        tag = XorStrings.decode("")
        // This runs during construction, before subclass fields are set, so overrides of onChanged
        // or loadOrDefault must not rely on subclass state.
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

            // New store data comes in here: s2 is parsed into value at once, while the listener
            // call and flow update are posted, so the flow gets whatever value holds when that
            // task runs.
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
        // Registration comes last, after value and flow exist, because the callback uses both.
        MediationStore.registerCallback(key, group, sourceListener)
    }

    open fun loadOrDefault(): T {
        val tu: T? = MediationStore.getCachedData<T>(key, group, valueType)
        if (tu == null) {
            return onChanged()
        }
        return tu
    }

    open fun restoreFrom(data: String) {
        value = JsonUtils.fromJson(data, valueType)
    }

    fun interface ChangeListener {
        fun onChanged()
    }
}
