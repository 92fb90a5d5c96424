package com.calmera.utilities;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    /** A new empty list in place of null, so callers can iterate and add to the result. */
    public static <T> List<T> nonNullList(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }
}
