/*
 * Registers the shared preferences file backed_up_preference with Android's backup service under
 * the key backed_up_info, so those settings are saved and restored with the app's data.
 */
package com.bradaza.cywjavalib;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class CustomBackUpAgent extends BackupAgentHelper
{
    static final String PREFS_FILE_NAME = "backed_up_preference";
    static final String PREFS_BACKUP_KEY = "backed_up_info";

    @Override
    public void onCreate()
    {
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper( this, PREFS_FILE_NAME );
        addHelper( PREFS_BACKUP_KEY, helper );
    }
}
