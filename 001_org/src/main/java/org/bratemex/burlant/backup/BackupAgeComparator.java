package org.bratemex.burlant.backup;

import java.io.File;
import java.util.Comparator;

/**
 * Orders backup files from oldest to newest by last modification time.
 */
public final class BackupAgeComparator<T> implements Comparator<T> {
    /**
     * Casts to File, so only lists of File may be sorted with this.
     */
    @Override
    public final int compare(T first, T second) {
        return Long.compare(((File) first).lastModified(), ((File) second).lastModified());
    }
}
