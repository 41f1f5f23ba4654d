/*
 * Routes test-device id storage and mediation debugger setup to a key-value store that is looked
 * up lazily, once, from the service registry; if that lookup gives null, every call silently does
 * nothing.
 */
package com.norrivex.miner.base.test

import android.content.Context
import app.registry.ServiceLocator
import storage.ExtendedKeyValueStore

class GearAdDebugService {

    private val adDebugger by lazy {
        ServiceLocator.getService(ExtendedKeyValueStore::class.java)
    }

    fun setTestDevice(key:String, id:String){
        adDebugger?.put(key,id)
    }

    fun getTestDevice(key:String): String? {
        return adDebugger?.getValue(key)
    }

    fun removeTestDevice(key:String){
        adDebugger?.remove(key)
    }

    fun showMediationDebugger(context: Context, mediator:String) {
        adDebugger?.setup(context, mediator)
    }

}
