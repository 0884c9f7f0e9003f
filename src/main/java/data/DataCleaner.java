/*
 * Clears one local data set chosen by an int: 3 deletes every file in the app's private files
 * directory and returns before the database is opened, while 0, 1 and 2 call the matching
 * TituloDao create method. Any other value opens and closes the database with no change.
 */
package data;

import android.content.Context;

import com.taldeno.recargasuma.TituloDao;

// Wipes one local data set: 0 titles, 1 general data, 2 operators, 3 downloaded files.
public final class DataCleaner {
    public static void clear(Context ctx, int which) {
        if (which == 3) {
            for (String name : ctx.fileList()) ctx.deleteFile(name);
            return;
        }
        TituloDao dao = new TituloDao(ctx).open();
        if (which == 0) dao.createTitulos();
        else if (which == 1) dao.createDatosGenerales();
        else if (which == 2) dao.createOperadores();
        dao.close();
    }
}
