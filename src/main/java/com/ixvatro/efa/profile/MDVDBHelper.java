package com.ixvatro.efa.profile;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.ixvatro.common.sqlite.SQLiteHelper;
import com.ixvatro.common.util.MDVLogger;
import com.ixvatro.common.util.TextHelper;

public class MDVDBHelper 
{
    protected SQLiteDatabase database;   
    protected Context context;
    protected final String databaseName;
    protected final int currentVersion;
    
    /**
     * Constructor.
     * The name of this database helper instance is set according to the handed name.
     * 
     * @param context The context in which this database helper is used.
     * @param databaseName The name of this database helper == the name of the DB. 
     * For an update script, it is assumed that it is called update_<NAME>_<fromVersion>_<toVersion>, e.g. update_connections_1_2.
     * For the creation script, it is assumed that it is called create_<NAME>, e.g. create_connections.
     * All scripts are located in the /res/raw folder.
     * @param currentVersion The current version of the database.
     *
     * For each (even initial) database creation, we need a SQL script that creates all necessary tables.
     * For each new database version, we need an (additional) update script.
     * E.g., if the current version of the database is 3, and your installed version is 1, you will need 2 update scripts: update_name_1_2 and update_name_2_3.
     */
    public MDVDBHelper(Context context, String databaseName, int currentVersion)
    {
        super();
        this.context=context;
        this.databaseName=databaseName;
        this.currentVersion=currentVersion;
    }
    
    /**
     * Checks the version of the installed database and runs the needed update scripts, if necessary.
     */
    protected void checkForUpdates() 
    {
        // The stored version starts at 0, so a newly opened file goes to createDatabase in prepare
        // instead.
        int installedVersion = database.getVersion();
        
        if (installedVersion < currentVersion)
        {
            try
            {
                // Scripts run one step at a time, e.g. from 1 to 3 running update_name_1_2 then
                // update_name_2_3. Each step that runs through is stored as the database version.
                for (int current=installedVersion; current < currentVersion; current++)
                {
                    int nextVersion = current + 1;
                    int resID = context.getResources().getIdentifier("update_" + databaseName +"_" + current + "_" + nextVersion, "raw", context.getPackageName());
                    String updateTables = TextHelper.loadResToString(resID, context);
                    // A missing script for a step is skipped, and later steps still run; a failing
                    // one ends the update before its version is stored, so the next prepare retries it.
                    if (updateTables != null && !SQLiteHelper.executeStatements(database, updateTables))
                    	break;
                    database.setVersion(nextVersion);
                }
            } 
            catch(Exception ex)
            {
                Log.e("ProfileManager", "Update of database failed!");
            }
        }
    }
    
    /**
     * Creates the database for a fresh install.
     */
    protected void createDatabase() 
    {
        boolean result = false;
        try
        {
            int resID = context.getResources().getIdentifier("create_" + databaseName, "raw", context.getPackageName());
            String createTables = TextHelper.loadResToString(resID, context);
            // The version is set only after the create script succeeds, so a failed create leaves
            // version 0.
            if (SQLiteHelper.executeStatements(database, createTables))
            {
            	database.setVersion(currentVersion); 
            	result = true;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        if (!result)
        {
        	Log.e("ProfileManager", "Could not create profile database!");
            // A failed create deletes the database so the next prepare starts over.
            context.deleteDatabase(databaseName+".db");
        }
    }
    
    /**
     * Returns the database the database helper works on.
     * 
     * @return The database the database helper works on.
     */
    public SQLiteDatabase getDatabase()
    {
        return database;
    }
    
    /**
     * Returns the name of the database the database helper works on.
     * 
     * @return The name of the database the database helper works on.
     */
    public String getDatabaseName()
    {
        return databaseName;
    }
    
    /**
     * Prepares the database for usage, i.e., if the database does not exist, it is created.
     * Eventually, an update of the database is performed if the installed version is lower than the current version.
     */
    public void prepare()
    {
        database=null;
        try
        {
            // The file name gets ".db" added, as in deleteDatabase in createDatabase.
            database = context.openOrCreateDatabase(databaseName+".db", Context.MODE_PRIVATE, null);
        } 
        catch (SQLiteException ex) 
        {
        	MDVLogger.e("ProfileManager", ex.getMessage(), ex);
            Log.i("ProfileManager", "Could not access or create profile database!");
            // On failure database stays null, and callers of getDatabase receive null.
            return;
        }

    	// Create the database or check for updates
        if (database.getVersion() == 0)
            createDatabase();
        else
            checkForUpdates();
    }
}
