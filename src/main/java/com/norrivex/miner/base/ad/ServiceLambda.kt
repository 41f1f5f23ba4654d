/*
 * Lazily resolves the Navigator service from the ServiceLocator on first use.
 */
package com.norrivex.miner.base.ad

import app.nav.Navigator
import app.registry.ServiceLocator

private val service by lazy {
    ServiceLocator.getService(Navigator::class.java)
}
