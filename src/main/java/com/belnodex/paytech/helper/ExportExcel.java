/*
 * Builds file paths for exported reports under the shared Documents directory and creates the
 * folder chain file_image, subfolder, then EXCEL or PDF on the way. The two methods differ only in
 * the last folder and the extension. Neither creates the returned file; the caller writes it. For
 * example, file_image Sales and subfolder Daily give Documents/Sales/Daily/EXCEL/Sales.xls.
 */
package com.belnodex.paytech.helper;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.belnodex.paytech.R;

import java.io.File;
import java.io.IOException;

public class ExportExcel {

    private Context context;

    public ExportExcel(Context context) {
        this.context = context;
    }


    public File createExportFile(String file_image, String subfolder) throws IOException {
        context.getResources().getString(R.string.app_name);

        File path = null;

        // Below KITKAT the path stays null, and File(null, name) then treats file_image as a
        // relative path.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        }
        File f = new File(path, file_image);
        // The results of mkdirs are ignored, so a folder that can't be created only shows up as an
        // error when the caller writes the file.
        if (!f.exists()) {
            f.mkdirs();
        }

        File sub_folder = new File(f, subfolder);
        if (!sub_folder.exists()) {
            sub_folder.mkdirs();
        }

        File excel_folder = new File(sub_folder, "EXCEL");
        if (!excel_folder.exists()) {
            excel_folder.mkdirs();
        }

        // Both branches build the same path, so an existing file gives back the same name rather
        // than a new one.
        File f1 = new File(excel_folder, file_image + ".xls");
        if (!f1.exists()) {
            return f1;
        } else {
            File f1_new = new File(excel_folder, file_image + ".xls");
            return f1_new;
        }
    }

    /**
     * Uses the same folder chain as createExportFile, ending in a PDF folder with a .pdf file.
     */
    public File createPdfFile(String file_image, String subfolder) throws IOException {
        context.getResources().getString(R.string.app_name);

        File path = null;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        }
        File f = new File(path, file_image);
        if (!f.exists()) {
            f.mkdirs();
        }

        File sub_folder = new File(f, subfolder);
        if (!sub_folder.exists()) {
            sub_folder.mkdirs();
        }

        File pdf_folder = new File(sub_folder, "PDF");
        if (!pdf_folder.exists()) {
            pdf_folder.mkdirs();
        }

        File f1 = new File(pdf_folder, file_image + ".pdf");
        if (!f1.exists()) {
            return f1;
        } else {
            File f1_new = new File(pdf_folder, file_image + ".pdf");
            return f1_new;
        }
    }

}
