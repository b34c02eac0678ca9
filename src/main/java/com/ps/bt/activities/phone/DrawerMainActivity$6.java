/*
 * Drawer click handler for the e-paper. It broadcasts the PDF navigation tag and sends DMP data
 * with the e-paper label. It then sets up the shared PdfDisplayModuleSingleton with the PDF and
 * cover URLs, storage folder and credentials, and starts it with BTCoverPageActivity.class.
 */
package com.ps.bt.activities.phone;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;

import com.ps.bt.R;
import com.ps.bt.activities.pdf.BTCoverPageActivity;
import com.ps.bt.util.BTUtil;
import com.selsadex.controller.PdfDisplayModuleSingleton;

class DrawerMainActivity$6
        implements View.OnClickListener
{
    final DrawerMainActivity activity;

    DrawerMainActivity$6(DrawerMainActivity drawerMainActivity) {
        activity = drawerMainActivity;
    }

    public void onClick(View v)
    {
        //For G-Tag Manager
        Intent epaper = new Intent("SEND_NAVIGATION_TAG");
        epaper.putExtra("LEVEL2", BTUtil.AT_LEVEL2ID_PDF);
        epaper.putExtra("CLICKNAME", "navigation_pdf");
        epaper.putExtra("CLICKTYPE", "NAVIGATION");
        // The tag and DMP data are sent before the module is created, so they go out on every tap
        // whatever the module does next.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(epaper);
        activity.sendDMPData(activity.getString(R.string.e_paper));

        //For PDF
        PdfDisplayModuleSingleton pdfSingleton = PdfDisplayModuleSingleton.getInstance(activity.getApplicationContext(),
                BTUtil.PDF_URL,
                BTUtil.PDF_COVER_URL,
                BTUtil.PDF_FOLDER,
                activity,
                activity,
                BTUtil.PDF_USERNAME,
                BTUtil.PDF_PASSWORD
        );

        // The encryption key and JSON feed root are set after the module is created and before
        // start is called; the activity was passed to getInstance twice, in two separate parameter
        // roles.
        PdfDisplayModuleSingleton.getInstance().setEncryptionKey(BTUtil.PDF_ENCRYPTION_KEY);
        PdfDisplayModuleSingleton.getInstance().setJsonFeedRoot(BTUtil.PDF_JSON_ROOT_FEED);
        pdfSingleton.start(BTCoverPageActivity.class);
    }
}
