/*
 * Reconciles the stored level-1 tracking records with the onlyEventList of the current combination
 * event config, then reloads the in-memory cache. All unreported stored records start as deletion
 * candidates. Each configured event name is struck from that list and then either refreshes an
 * existing unreported record's filter JSON, leaves a reported record untouched, or inserts a new
 * record. Candidates that no configured name matched are deleted. The method reads and writes
 * CombinedEventReporter's shared eventConfig, combineDao and memoryCache.
 */
package app.config4

import json.JsonUtils
import app.log.Logger
import app.model.TrackingParams
import app.strings.XorStrings
import app2.AppGlobals
import com.norrivex.miner.bean.config.CombinationEventConfigBean
import kotlinx.coroutines.CoroutineScope

internal class EventConfigSyncTask(private val scope: CoroutineScope) {

    suspend fun sync() {
        // A null config yields an empty list, so no name is struck and every unreported level-1
        // record is deleted further down.
        val config = CombinedEventReporter.eventConfig?.value as CombinationEventConfigBean?
        val onlyEventList = config?.onlyEventList ?: emptyList()

        // Unreported stored events; whatever is no longer configured gets deleted below
        val toDelete = CombinedEventReporter.combineDao.getByLevel(1)?.filter { it.reportState < 1 }?.toMutableList()
        Logger.i(XorStrings.decrypt(""), "database unreported events: ${toDelete?.map { it.label }}")

        // This is only a debug listing: it costs a second query and changes nothing.
        if (AppGlobals.sIsDebuggable) {
            val reported = CombinedEventReporter.combineDao.getByLevel(1)?.filter { it.reportState == 1 }?.toMutableList()
            Logger.i(XorStrings.decrypt(""), "database has report events: ${reported?.map { it.label }}")
        }

        for (config in onlyEventList) {
            // The name is struck whether or not a record is found. Example: stored unreported A
            // and B with configured A and C leads to A being updated, C inserted and B deleted.
            toDelete?.removeIf { it.label == config.eventName }

            val existing = CombinedEventReporter.combineDao.findByName(config.eventName)
            if (existing != null) {
                // Records with reportState 1 or more keep their original filters.
                if (existing.reportState < 1) {
                    // A serialization failure stores an empty string instead of aborting the loop.
                    val json = try { JsonUtils.toJson(config.filters) } catch (e: Exception) {
                        Logger.e(XorStrings.decrypt(""), "Failed to serialize filters: ${e.message}"); ""
                    }
                    existing.value = json
                    CombinedEventReporter.combineDao.update(existing)
                    Logger.i(XorStrings.decrypt(""), "Updated event config: ${config.eventName}")
                } else {
                    Logger.i(XorStrings.decrypt(""), "Event already reported, skip update: ${config.eventName}")
                }
            } else {
                val json = try { JsonUtils.toJson(config.filters) } catch (e: Exception) {
                    Logger.e(XorStrings.decrypt(""), "Failed to serialize filters: ${e.message}"); ""
                }
                // New records get level 1 and reportState 0, so the next sync treats them as
                // unreported candidates.
                val params = TrackingParams(
                    label = config.eventName,
                    level = 1,
                    reportState = 0,
                    adjustToken = config.adjustToken,
                    value = json
                )
                CombinedEventReporter.combineDao.insert(params)
                Logger.i(XorStrings.decrypt(""), "Inserted event config: ${config.eventName}")
            }
        }

        // toDelete is null only when getByLevel returned null. An empty list is still passed to
        // delete.
        if (toDelete != null) {
            CombinedEventReporter.combineDao.delete(toDelete)
            Logger.i(XorStrings.decrypt(""), "Deleted unreported event configs: ${toDelete.map { it.label }}")
        }

        // The cache is rebuilt after all inserts, updates and deletes, so it reflects this pass.
        val active = CombinedEventReporter.combineDao.getActive()
        CombinedEventReporter.memoryCache = active?.toList() ?: emptyList()
        Logger.i(XorStrings.decrypt(""), "Loaded active only events to memory: ${CombinedEventReporter.memoryCache.map { it.label }}")
    }
}
