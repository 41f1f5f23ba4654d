package com.norrivex.miner.base.pay.module;

import app.callback.AppLifecycleListener;

/**
 * The game's pay module, built with the pay module loader when the pay stage is on; the tree has no
 * pay service for it to register.
 */
public final class GamePayModule extends AppLifecycleListener {
}
