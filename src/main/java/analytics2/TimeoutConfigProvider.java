/*
 * Persisted holder of a TimeoutConfig whose onChanged fallback is the default pair openMethod 1
 * and wvTimeout 10.
 */
package analytics2;

import app.state.PersistedState;
import app.strings.XorStrings;

public final class TimeoutConfigProvider extends PersistedState<TimeoutConfig> {
    public TimeoutConfigProvider() {

        super(XorStrings.decrypt(""), XorStrings.decrypt(""), TimeoutConfig.class);
    }

    @Override
    public TimeoutConfig onChanged() {
        return new TimeoutConfig(1, 10);
    }
}
