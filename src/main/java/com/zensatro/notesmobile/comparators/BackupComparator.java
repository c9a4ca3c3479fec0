/*
 * Sorts Backup objects using their hasPassword, isSystemBackup and getDate methods.
 */
package com.zensatro.notesmobile.comparators;

import com.zensatro.notesmobile.bean.Backup;

import java.util.Comparator;

/**
 * Orders backups with a password first, then system backups, then the others from the most recent.
 */
public class BackupComparator implements Comparator {

    @Override
    public int compare(Object bkp1, Object bkp2) {
        return compareBackups((Backup)bkp1, (Backup)bkp2);
    }

    public int compareBackups(Backup bkp1, Backup bkp2) {
        if (!bkp1.hasPassword()) {
            if (bkp2.hasPassword()) {
                return 1;
            } else {
                if (!bkp1.isSystemBackup()) {
                    // Newest first: if bkp1 is older than bkp2, bkp2's date compared to bkp1's
                    // date is positive, so bkp1 sorts after.
                    return bkp2.isSystemBackup() ? 1 : bkp2.getDate().compareTo(bkp1.getDate());
                } else {
                    return bkp2.isSystemBackup() ? 0 : -1;
                }
            }
        } else {
            // Two password backups compare equal, as do two system backups, so their dates are
            // never compared.
            return bkp2.hasPassword() ? 0 : -1;
        }
    }
}
