/*
 * Keeps up to seven recent search strings in SharedPreferences as one string set, storing each
 * entry as "<millis>;<text>" so an unordered set can be ordered by time. putRecentSearch reads the
 * set and replaces any entry with the same text by a fresh timestamped one. It then drops the
 * oldest entry beyond seven, clears the key and writes the set back. getRecentSearches sorts
 * entries newest first and strips the timestamp prefix.
 */
package com.calmera.search

import android.content.SharedPreferences

class RecentSearchHelper {
    companion object {
        /**
         * For example, "cats" saved at time 1000 is stored as "1000;cats".
         */
        private fun makeRecentSearch(recentSearch: String) = "${System.currentTimeMillis()};$recentSearch"
        const val RECENT_SEARCHES = "recentSearches"

        private fun sortRecentSearches(recentSearches: MutableSet<String>?): ArrayList<String> {
            val toSort = if (recentSearches != null) {
                ArrayList(recentSearches)
            } else {
                ArrayList<String>()
            }
            // Sorts on the text before the first ';'. For example, ["5;a", "9;b"] becomes ["9;b",
            // "5;a"]. An entry whose prefix is not a number makes toLong throw.
            toSort.sortByDescending { it.split(";")[0].toLong() }
            return toSort
        }

        /**
         * When the key is missing, the default empty set is returned.
         */
        private fun getRecentSearchesAsMutableSetWithTimeStamp(sharedPreferences: SharedPreferences): MutableSet<String>? {
            return sharedPreferences.getStringSet(
                RECENT_SEARCHES,
                mutableSetOf<String>()
            )
        }

        fun getRecentSearches(sharedPreferences: SharedPreferences): ArrayList<String> {
            val stringSetWithTimeStamp =
                getRecentSearchesAsMutableSetWithTimeStamp(sharedPreferences)
            val recentSearchTimeStamp: ArrayList<String> =
                sortRecentSearches(stringSetWithTimeStamp)
            val recentSearch: ArrayList<String> = ArrayList<String>()

            //Take the time stamp off of the string.
            for (entry in recentSearchTimeStamp) {
                // Keeps everything after the first ';', so "12345;a;b" yields "a;b".
                recentSearch.add(entry.split(";", limit = 2)[1])
            }

            return recentSearch
        }

        fun putRecentSearch(sharedPreferences: SharedPreferences, recentSearch: String) {
            var recentSearches = getRecentSearchesAsMutableSetWithTimeStamp(sharedPreferences)
            val editor: SharedPreferences.Editor = sharedPreferences.edit()

            if (recentSearches == null) {
                recentSearches = mutableSetOf(makeRecentSearch(recentSearch))
            } else {
                var exist: Boolean = false
                var entryToRemove = ""

                // Every entry is scanned, and a match is only counted when the entry has a ';' and
                // its text equals recentSearch exactly.
                for (timeWithKey in recentSearches) {
                    val split = timeWithKey.split(";", limit = 2)
                    if (split.count() > 1) {
                        if (recentSearch == split[1]) {
                            exist = true
                            entryToRemove = timeWithKey
                        }
                    }
                }
                if (exist == false) {
                    recentSearches.add(makeRecentSearch(recentSearch))
                } else {
                    // Dropping the old entry and adding a newly stamped one moves a repeated
                    // search to the front while keeping a single entry per text.
                    recentSearches.remove(entryToRemove)
                    recentSearches.add(makeRecentSearch(recentSearch))
                }
            }

            // Checks total size of the set of recentSearches. Also removes Oldest search if more than 7.
            val sortedRecentSearches = RecentSearchHelper.sortRecentSearches(recentSearches)
            // Each call adds at most one entry, so removing one is enough. With eight entries
            // sorted newest first, last() is the oldest, and the remaining seven become the new
            // set.
            if (sortedRecentSearches.count() > 7) {
                sortedRecentSearches.remove(sortedRecentSearches.last())
                recentSearches = sortedRecentSearches.toMutableSet()
            }

            // The stored key is removed and committed here through a separate editor, before this
            // method's editor writes the new set.
            clearRecentSearches(sharedPreferences)

            // commit writes synchronously; its boolean result is not checked.
            editor.putStringSet(RECENT_SEARCHES, recentSearches)
            editor.commit()
        }

        fun clearRecentSearches(sharedPreferences: SharedPreferences) {
            val editor: SharedPreferences.Editor = sharedPreferences.edit()
            editor.remove(RECENT_SEARCHES)
            editor.commit()
        }
    }
}
