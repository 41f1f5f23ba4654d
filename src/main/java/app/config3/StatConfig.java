/*
 * Holds one integer setting that Gson reads and writes under the JSON key in SerializedName.
 * Equality, hashing and the text form all depend only on sendNum, so two configs with the same
 * count are interchangeable as map keys.
 */
package app.config3;

import app.strings.XorStrings;

import com.google.gson.annotations.SerializedName;

public final class StatConfig {

    @SerializedName("stat_send_num")
    public int sendNum;

    public StatConfig(int sendNum) {
        this.sendNum = sendNum;
    }

    // Default-argument constructor: bit 0 of the mask selects the default value of 5.
    public StatConfig(int sendNum, int defaultsMask) {
        // Example: StatConfig(7, 1) stores 5 because bit 0 is set, while StatConfig(7, 2) keeps 7
        // because only bit 0 is tested.
        this((defaultsMask & 1) != 0 ? 5 : sendNum);
    }

    /**
     * Mask 1 makes a no-argument instance start with sendNum 5. Gson's reflective deserializer can
     * use this constructor, so a field absent from the JSON keeps 5.
     */
    public StatConfig() {
        this(0, 1);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        String prefix = (XorStrings.decrypt(""));
        builder.append(prefix);
        builder.append(this.sendNum);
        builder.append(')');
        return builder.toString();
    }

    @Override
    public int hashCode() {
        // Uses the same single field that equals compares, so configs that are equal also hash
        // alike.
        return Integer.hashCode(this.sendNum);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof StatConfig)) {
            return false;
        } else {
            StatConfig that = (StatConfig) other;
            return this.sendNum == that.sendNum;
        }
    }
}
