package cl.altaro.utility;

import cl.altaro.modals.Search;

import java.util.List;

/**
 * Values shared between screens for the life of the process.
 */
public class GlobalValues {

    /**
     * The last search history loaded by ProductSearch; SearchAdapter reads taps from it.
     */
    public static List<Search.Datum> searchResults;
}
