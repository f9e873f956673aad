package com.dortanex.util.duration;

import java.time.Duration;
import java.time.format.DateTimeParseException;

/**
 * Converts ISO-8601 durations, such as "PT2M", into milliseconds.
 */
public final class DurationUtility {
    private DurationUtility() {
    }

    /**
     * @throws IllegalArgumentException when the value is no ISO-8601 duration
     */
    public static long asMilliseconds(Object duration) {
        try {
            return Duration.parse(String.valueOf(duration)).toMillis();
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("'" + duration + "' is not an ISO-8601 duration", e);
        }
    }
}
