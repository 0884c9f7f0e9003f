package config;

import android.content.Context;
import android.database.Cursor;

import com.taldeno.recargasuma.TituloDao;

// Look-ups of title, operator and general data in the app's database.
public final class ConfigValues {

    // Column of the titulos row with code codT (see TituloDao.fetchTituloByCodT); "0" when there is none
    public static String getConfigValue(Context ctx, int codT, int column) {
        TituloDao dao = new TituloDao(ctx).open();
        Cursor c = dao.fetchTituloByCodT(codT);
        String value = c.getCount() > 0 ? c.getString(column) : "0";
        c.close();
        dao.close();
        return value;
    }

    // Name of operator codEmp in environment entorno
    public static String textoEnCompanhia(Context ctx, int codEmp, int entorno) {
        TituloDao dao = new TituloDao(ctx).open();
        Cursor c = dao.fetchOperadorByCodEmp(codEmp, entorno);
        String name = c.getCount() > 0 ? c.getString(1) : "";
        c.close();
        dao.close();
        return name;
    }

    // Card provision fee in cents
    public static String getCardProvisionFee(Context ctx) {
        TituloDao dao = new TituloDao(ctx).open();
        try {
            return dao.getDatoGeneral("provisionTarjeta");
        } catch (RuntimeException e) {
            return "0";
        } finally {
            dao.close();
        }
    }
}
