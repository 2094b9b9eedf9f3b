/*
 * Sidebar activity. Before the base creation runs, it installs the app configuration and sets the
 * I18n language from the client_language string resource. It builds a themed dialog for id 99 and
 * leaves every other dialog id to the base class.
 */
package com.ixvatro.FahrbusOstalbCompanion;

import android.app.Dialog;
import android.os.Bundle;

import com.ixvatro.MdvCompanion.Companion3SidebarActivity;
import com.ixvatro.common.i18n.I18n;
import com.ixvatro.common.util.AppConfig;

public class FahrbusOstalbSidebarActivity extends Companion3SidebarActivity{

    /**
     * A constant, so dialog 99 always gets this exact title.
     */
    private final String dialogMessage = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppConfig.init(new FahrbusOstalbAppConfig());

        String language = getResources().getString(R.string.client_language);
        I18n.setLanguage(language);

        super.onCreate(savedInstanceState);
    }


    @Override
    protected Dialog onCreateDialog(int id) {

        switch(id) {
            case 99:
                Dialog dialog = new Dialog(this, R.style.MdvDialogTheme);
                dialog.setTitle(dialogMessage);
                dialog.show();
                return dialog;
            default:
                return super.onCreateDialog(id);
        }
    }
}
