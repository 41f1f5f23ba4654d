/*
 * Config cache base that fixes PersistedState's first argument, so subclasses pass only their
 * group and value class.
 */
package app.config.ads

import app.state.PersistedState
import app.strings.XorStrings

abstract class BaseConfigCache<T : Any>(
    cacheGroup: String,
    valueClass: Class<T>
) : PersistedState<T>(
    XorStrings.decode(""),
    cacheGroup,
    valueClass
)
