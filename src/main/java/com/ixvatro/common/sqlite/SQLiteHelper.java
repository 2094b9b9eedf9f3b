/*
 * Splits a SQL script on semicolons and runs each statement against the given database.
 */
package com.ixvatro.common.sqlite;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SQLiteHelper {

    /**
     * Runs each ';'-separated statement of the script.
     *
     * @return true if every statement ran.
     */
    public static boolean executeStatements(SQLiteDatabase database, String script) {
        boolean result = true;
        for (String statement : script.split(";")) {
            if (statement.trim().length() == 0)
                continue;
            try {
                database.execSQL(statement);
            } catch (SQLException e) {
                Log.e("SQLiteHelper", e.getMessage());
                // A failing statement is logged and the remaining ones still run; the result only
                // tells that at least one failed.
                result = false;
            }
        }
        return result;
    }
}
