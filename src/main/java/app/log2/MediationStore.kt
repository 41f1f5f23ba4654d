/*
 * Looks up mediation config by key and group, and queues callbacks that wait for configs to load.
 * Both entry points go through service, so setService must run first or the lateinit access
 * throws. getCachedData initializes MediationConfigStore under a lock on the remote config manager
 * before reading its cache. registerCallback adds at most one pending entry per callback object.
 */
package app.log2

import com.norrivex.miner.base.ad.AdLogUtils as StringAppender
import app.config.AdCache
import app.config.PendingRequest as CallbackEntry
import app.config.MediationConfigStore
import json.JsonUtils
import app.log.Logger
import app.strings.XorStrings
import remoteconfig.RemoteConfigManager

/**
 * 广告配置管理器类
 */
object MediationStore {

    // 内部服务依赖，用于获取远程配置管理器
    lateinit var service: AdCache
        private set
    /**
     * MediationCache reads MEDIATION_SEC and MEDIATION_FUNC in its constructor, so changing them
     * afterwards does not affect that object.
     */
    @JvmField
    var MEDIATION_SEC: String = XorStrings.decode("")
    @JvmField
    var MEDIATION_FUNC: String = XorStrings.decode("")
    /**
     * 设置服务依赖
     * @param service 广告服务接口实例
     */
    @JvmStatic
    fun setService(service: AdCache) {
        this.service = service
    }


    /**
     * 根据key和group获取已缓存的配置数据
     */
    @JvmStatic
    fun <T> getCachedData(
        key: String,
        group: String,
        clazz: Class<T>
    ): T? {
        // Init runs inside the lock so callers sharing this manager never run it concurrently. The
        // cache read below happens outside the lock.
        val remoteConfigManager = service.remoteConfigManager
        synchronized(remoteConfigManager) {
            MediationConfigStore.init()
        }
        // 从缓存中获取该key对应的配置数据
        val configData = MediationConfigStore.mediationCache[key]
        Logger.log(RemoteConfigManager.TAG, XorStrings.decode(""), key, group, configData)

        // 检查配置数据是否为空
        if (configData.isNullOrEmpty()) {
            Logger.log(RemoteConfigManager.TAG, XorStrings.decode(""))
            return null
        }

        // 从配置数据中获取指定group的配置
        val groupData = configData[group]
        // 如果group配置不存在，返回null
        if (groupData == null) {
            // Only when both key and group are present is the group data's string form parsed into
            // clazz.
            Logger.log(RemoteConfigManager.TAG, XorStrings.decode(""))
            return null
        }

        // 将JSON对象字符串转换为指定类型的对象
        return JsonUtils.fromJson(groupData.toString(), clazz)
    }


    /**
     * 注册一个回调，等待key和group对应的配置数据加载
     * 如果配置已经加载，则不注册
     */
    @JvmStatic
    fun registerCallback(key: String, group: String, callback: EventLogger) {
        with(service.remoteConfigManager) {
            // 如果配置已经加载，则只记录日志并返回
            if (getAllConfigs) {
                // Once getAllConfigs is true, nothing is queued and the callback is only logged.
                Logger.log(
                    RemoteConfigManager.TAG,
                    StringAppender.append(
                        "",
                        StringAppender.append(
                            "",
                            StringBuilder().append(XorStrings.decode("")).append(getAllConfigs),
                            key
                        ),
                        group
                    ).append(XorStrings.decode("")).append(pendingRequests).toString()
                )
                return
            }

            // 否则，将回调加入等待队列
            synchronized(pendingRequests) {
                // 检查是否已经存在相同的回调，如果存在则不重复添加
                val isExist = pendingRequests.any { entry ->
                    entry.logger === callback
                }
                // Duplicates are judged by callback identity alone, so the same callback with
                // another key or group is still skipped. Because with and synchronized are inline,
                // this return exits registerCallback itself.
                if (isExist) {
                    return
                }
                // 创建新的回调条目并加入队列
                val newRequest = CallbackEntry().apply {
                    this.section = key
                    this.logger = callback
                    this.function = group
                }

                pendingRequests.add(newRequest)
                Logger.log(
                    RemoteConfigManager.TAG,
                    XorStrings.decode("") + getAllConfigs + XorStrings.decode("") + key +
                        XorStrings.decode("") + group + XorStrings.decode("") + pendingRequests
                )
            }
        }
    }
}
