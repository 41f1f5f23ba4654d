// Stand-in for the pay module of the larger program (a billing service, not rebuilt): a lifecycle
// module that does nothing and sells nothing.
package com.one.test.pay.base;

import app.callback.AppLifecycleListener;

public class PayModuleLoader extends AppLifecycleListener {
}
