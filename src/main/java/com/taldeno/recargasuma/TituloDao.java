/*
 * Wraps the app's SQLite database for the tables datosgenerales, operadores, titulos and
 * operaciones. Create methods drop and rebuild a table, insert methods add one row from
 * ContentValues, and export methods dump a table as one pipe-separated line per row. Fetch methods
 * return cursors filtered by entorno, company code, perso and bits of permisoOperacion. open must
 * run first, because it builds the DbHelper and the writable database that every query uses, and
 * close releases them. Fetch methods hand back the cursor already moved to its first row and leave
 * closing it to the caller, while the export, lookup and count methods close their own cursors.
 */
package com.taldeno.recargasuma;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.recarga.callbacks.DebugLog;
import app.nfc.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;

public final class TituloDao {
    /**
     * Kept only so that open can build the DbHelper.
     */
    private final Context context;
    /**
     * Both stay null until open runs, so any query made before then throws NullPointerException.
     */
    private DbHelper dbHelper;
    private SQLiteDatabase database;

    public TituloDao(Context context) {
        this.context = context;
    }

    /**
     * Drops and recreates datosgenerales, discarding all its rows. The DROP has no IF EXISTS, so
     * the table must already exist or execSQL throws.
     */
    public final void createDatosGenerales() {
        database.execSQL("DROP TABLE datosgenerales");
        database.execSQL("create table datosgenerales (" +
                "_id integer primary key autoincrement, " +
                "nombre text not null, " +
                "valor text not null);"
        );
    }

    public final void createOperadores() {
        // Under UNIQUE(empresa,entorno) ON CONFLICT REPLACE, inserting an operator with an
        // existing empresa and entorno pair deletes the old row and stores the new one under a new
        // _id.
        database.execSQL("DROP TABLE operadores");
        database.execSQL("create table operadores (" +
                "_id integer primary key autoincrement, " +
                "empresa text not null, " +
                "entorno int not null, " +
                "codEmp int not null," +
                "url String not null," +
                "mostrar text not null, " +
                "permisoOperacion int not null," +
                "UNIQUE(empresa,entorno) ON CONFLICT REPLACE )"
        );
    }

    public final void createTitulos() {
        // Uses the same drop-and-recreate step as the other create methods. es_tuin is stored
        // here, but insertTitulo derives it from the name rather than taking it as a parameter.
        database.execSQL("DROP TABLE titulos");
        database.execSQL("create table titulos (" +
                "_id integer primary key autoincrement, " +
                "codT integer not null," +
                "nombre text not null," +
                "conTarifa integer not null," +
                "entorno int not null," +
                "empresa int not null," +
                "activo int not null," +
                "maxViajes int not null," +
                "usoZona int not null," +
                "usoPer int not null," +
                "permisoOperacion int not null," +
                "es_tuin int not null," +
                "perso int not null," +
                "monedero int not null," +
                "validezMonedero int not null," +
                "tvfiv int not null" +
                ");"
        );
    }

    /**
     * Walks the cursor count times from the first row and writes id|nombre|valor for each row,
     * each line ending in a newline. An empty table gives an empty string.
     */
    public final String exportDatosGenerales() {
        StringBuilder builder = new StringBuilder();
        String line = "";
        String[] columns = new String[] { "_id", "nombre", "valor" };
        Cursor cursor = database.query("datosgenerales", columns,
                null, null, null, null, null);
        int length = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0; i < length; i++) {
            int id = cursor.getInt(0);
            String nombre = cursor.getString(1);
            String valor = cursor.getString(2);
            line = id + "|" +nombre+"|"+valor+"\n";
            builder.append(line);
            cursor.moveToNext();
        }
        cursor.close();
        return builder.toString();
    }

    /**
     * Reads uid as a long and sak as an int before formatting, and writes the fields in the order
     * of the columns array.
     */
    public final String exportOperaciones() {
        StringBuilder builder = new StringBuilder();
        String line = "";
        String[] columns = new String[] { "_id", "uid", "tipoOperacion", "tipoInterfaz", "sak", "fecha", "resultado" };
        Cursor cursor = database.query("operaciones", columns,
                null, null, null, null, null);
        int length = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0; i < length; i++) {
            int id = cursor.getInt(0);
            long uid = cursor.getLong(1);
            int tipoOperacion = cursor.getInt(2);
            String tipoInterfaz = cursor.getString(3);
            // sak is written as two-digit lowercase hex, so 8 becomes "0x08" and 171 becomes
            // "0xab".
            String sak = String.format("0x%02x", cursor.getInt(4));
            String fecha = cursor.getString(5);
            int resultado = cursor.getInt(6);

            line = id + "|"
                    +uid+"|"
                    +tipoOperacion+"|"
                    +tipoInterfaz+"|"
                    +sak+"|"
                    +fecha+"|"
                    +resultado+"\n";
            builder.append(line);
            cursor.moveToNext();
        }
        cursor.close();
        return builder.toString();
    }
    /**
     * Follows the same layout as the other exports. empresa is read into nombre and codEmp into
     * codigoOp, in the order of the columns array.
     */
    public final String exportOperadores() {
        StringBuilder builder = new StringBuilder();
        String line = "";
        String[] columns = new String[] { "_id", "empresa", "entorno", "codEmp", "url", "mostrar", "permisoOperacion" };
        Cursor cursor = database.query("operadores", columns,
                null, null, null, null, null);
        int length = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0; i < length; i++) {
            int id = cursor.getInt(0);
            String nombre = cursor.getString(1);
            int entorno = cursor.getInt(2);
            int codigoOp = cursor.getInt(3);
            String url = cursor.getString(4);
            String mostrar = cursor.getString(5);
            int permOp = cursor.getInt(6);
            line = id + "|"
                    +nombre+"|"
                    +entorno+"|"
                    +codigoOp+"|"
                    +url+"|"
                    +mostrar+"|"
                    +permOp+"\n";
            builder.append(line);
            cursor.moveToNext();
        }
        cursor.close();
        return builder.toString();
    }

    public final String exportTitulos() {
        StringBuilder builder = new StringBuilder();
        String line = "";
        // maxviajes and TVFIV differ only in case from the names in createTitulos. SQLite matches
        // column names without regard to case, so they refer to the same columns.
        String[] columns = new String[] { "_id", "codT", "nombre", "conTarifa", "entorno", "empresa", "activo",
                "maxviajes", "usoZona", "usoPer", "permisoOperacion", "es_tuin", "perso", "monedero",
                "validezMonedero", "TVFIV" };
        Cursor cursor = database.query("titulos", columns,
                null, null, null, null, null);
        int length = cursor.getCount();
        cursor.moveToFirst();
        for (int i = 0; i < length; i++) {
            int id = cursor.getInt(0);
            int codigo = cursor.getInt(1);
            String nombre = cursor.getString(2);
            int tarifa = cursor.getInt(3);
            int entorno = cursor.getInt(4);
            int codEmp = cursor.getInt(5);
            int activo = cursor.getInt(6);
            int maxViajes = cursor.getInt(7);
            int usoZona = cursor.getInt(8);
            int usoPer = cursor.getInt(9);
            int permOp = cursor.getInt(10);
            int es_tuin = cursor.getInt(11);
            int perso = cursor.getInt(12);
            int mon = cursor.getInt(13);
            int valmon = cursor.getInt(14);
            int TVFIV = cursor.getInt(15);

            line = id + "|"
                    +codigo+"|"
                    +nombre+"|"
                    +tarifa+"|"
                    +entorno+"|"
                    +codEmp+"|"
                    +activo+"|"
                    +maxViajes+"|"
                    +usoZona+"|"
                    +usoPer+"|"
                    +permOp+"|"
                    +es_tuin+"|"
                    +perso+"|"
                    +mon+"|"
                    +valmon+"|"
                    +TVFIV+"\n";
            builder.append(line);
            cursor.moveToNext();
        }
        cursor.close();
        return builder.toString();
    }

    /**
     * Returns the codT of every title whose nombre contains "TUIN", matched case-sensitively, as
     * boxed Integers. It scans all rows and tests the name, not the stored es_tuin flag.
     */
    public final ArrayList getCodigosTuin() {
        String[] columns = new String[] { "codT", "nombre" };
        Cursor cursor = database.query("titulos", columns,
                null, null, null, null, null);
        int length = cursor.getCount();
        int codigo;
        ArrayList codigos = new ArrayList();
        cursor.moveToFirst();
        for (int i = 0; i < length; i++) {
            codigo = cursor.getInt(0);
            String name = cursor.getString(1);
            if (name.contains("TUIN")) {
                codigos.add(codigo);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return codigos;
    }

    final long insertDatoGeneral(final String nombre, final String valor) {
        final ContentValues values = new ContentValues();

        values.put("nombre", nombre);
        values.put("valor", valor);

        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails. The same holds
        // for the other insert methods.
        return database.insert("datosgenerales", null, values);
    }

    final long insertOperacion(final long uid, final String tipoOperacion, final int sak, final int resultado) {
        final ContentValues values = new ContentValues();

        values.put("uid", uid);
        values.put("tipoOperacion", tipoOperacion);
        values.put("tipoInterfaz", tipoOperacion);
        values.put("sak", sak);
        values.put("resultado", resultado);

        return database.insert("operaciones", null, values);
    }

    final long insertOperador(final String nombre, final int entorno, final int codigoOp, final String url,
                              final String mostrar, final int permOp) {
        final ContentValues values = new ContentValues();

        values.put("empresa", nombre);
        values.put("entorno", entorno);
        values.put("codEmp", codigoOp);
        values.put("url", url);
        values.put("mostrar", mostrar);
        values.put("permisoOperacion", permOp);

        // Because of the REPLACE conflict rule, a duplicate empresa and entorno pair still
        // succeeds and replaces the earlier row.
        return database.insert("operadores", null, values);
    }

    final long insertTitulo(final int codigo, final String nombre, final int tarifa, final int entorno, final int codemp,
                            final int activo, final int maxViajes, final int usoZona, final int usoPer, final int permOp,
                            final int perso, final int mon, final int valmon, final int tvfiv) {
        final ContentValues values = new ContentValues();

        values.put("codT", codigo);
        values.put("nombre", nombre);
        values.put("conTarifa", tarifa);
        values.put("entorno", entorno);
        values.put("empresa", codemp);
        values.put("activo", activo);
        values.put("maxviajes", maxViajes);
        values.put("usoZona", usoZona);
        values.put("usoPer", usoPer);
        values.put("permisoOperacion", permOp);

        // es_tuin is derived rather than passed in: 1 when nombre contains "TUIN", otherwise 0.
        values.put("es_tuin", nombre.contains("TUIN") ? 1 : 0);
        values.put("perso", perso);
        values.put("monedero", mon);
        values.put("validezMonedero", valmon);
        values.put("TVFIV", tvfiv);

        return database.insert("titulos", null, values);
    }

    /**
     * Closes through the helper, so open must be called again before any further query.
     */
    public final void close() {
        dbHelper.close();
    }

    /**
     * Returns es_tuin of the first row with this codT, or 0 when no row matches.
     */
    public final int esTuin(final int codigo) {
        AppUtils.log("mobilisDBAdapter::esTuin");
        final String[] columns = {"es_tuin"};
        String whereClause = "codT=" + codigo;
        int esTuin = 0;
        Cursor cursor = database.query(true, "titulos", columns,
                whereClause, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                esTuin = cursor.getInt(0);
            }
            cursor.close();
        }
        DebugLog.log("mobilisDBAdapter::esTuin:es_tuin: ", esTuin);
        return esTuin;
    }

    /**
     * Return a Cursor positioned at the first operator with the given company code and environment
     *
     * @param codemp company code of the operator
     * @param entorno environment of the operator
     *
     * @return Cursor positioned at the first matching operator, if found
     */
    public final Cursor fetchOperadorByCodEmp(final int codemp, final int entorno) {
        // The caller owns the returned cursor. When no row matches, moveToFirst returns false and
        // the empty cursor is still returned.
        final Cursor cursor = database.query(true, "operadores", new String[] {
                        "_id", "empresa", "codEmp", "entorno", "url", "mostrar"
                }, "codEmp=" + codemp + " AND entorno=" + entorno,
                null, null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    public final Cursor fetchOperadoresByEntorno(final int entorno) {
        Cursor cursor;
        // Environment 2 returns the operators of every environment
        if (entorno == 2) {
            cursor = database.query(true, "operadores", new String[] {
                            "_id", "empresa", "codEmp", "entorno", "url", "mostrar", "permisoOperacion"},
                    null, null, null, null, null, null);
        } else {
            // Any entorno other than 2 matches that value exactly. The caller must check for a row
            // and close the cursor.
            cursor = database.query(true, "operadores", new String[] {
                            "_id", "empresa", "codEmp", "entorno", "url", "mostrar", "permisoOperacion"},
                    "entorno=" + entorno, null, null, null, null, null);
        }
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }


    /**
     * Return a Cursor positioned at the titulo that matches the given code
     *
     * @param codigo code of titulo to retrieve
     *
     * @return Cursor positioned to matching titulo, if found
     */
    public final Cursor fetchTituloByCodT(final int codigo) {
        // Uses a distinct query on codT and returns every column that createTitulos defines. The
        // caller closes the cursor.
        final Cursor cursor = database.query(true, "titulos", new String[] {
                        "_id", "codT", "nombre", "conTarifa", "entorno", "empresa", "activo",
                        "maxviajes", "usoZona", "usoPer", "permisoOperacion", "es_tuin", "perso", "monedero",
                        "validezMonedero", "TVFIV"
                }, "codT=" + codigo, null, null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    public final Cursor fetchTitulosDisp(final int entorno, final int codemp, final int idPerso) {
        // Keeps active titles of the given entorno and company whose permisoOperacion has bit 2
        // set, so 4 or 5 passes and 2 or 3 does not. For entorno 1, codemp 5 and idPerso 2, the
        // final clause ends in "AND (perso=0 OR perso=2)".
        String whereClause = "activo=1 AND entorno=" + entorno + " AND "
                + "empresa=" + codemp + " AND ((permisoOperacion>>2) & 1)=1";
        // perso 0 admits only titles without perso; 1 and 2 also admit titles with that perso value
        switch (idPerso) {
            case 0:
                whereClause = whereClause + " AND (perso=0)";
                break;
            case 1:
            case 2:
                whereClause += " AND (perso=0 OR perso=" + idPerso + ")";
                break;
        }
        // Any idPerso other than 0, 1 or 2 adds no perso condition, so titles of every perso value
        // are returned.
        AppUtils.log("fetchTituloDisp - whereClause: "+ whereClause);
        Cursor cursor = database.query(true, "titulos", new String[] {
                        "_id", "codT", "nombre", "entorno", "activo", "empresa", "permisoOperacion"
                }, whereClause,
                null, null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    public final Cursor fetchTitulosDispExcluding(final int entorno, final int codemp, final int perso, final int iexcluidos,
                                                  final int invertido) {
        // Applies the same base filter as fetchTitulosDisp, then adds a codT condition chosen by
        // invertido.
        String whereClause = "activo=1 AND entorno=" + entorno + " AND "
                + "empresa=" + codemp + " AND ((permisoOperacion>>2) & 1)=1";
        switch (perso) {
            case 0:
                whereClause = whereClause + " AND (perso=0)";
                break;
            case 1:
            case 2:
                whereClause += " AND (perso=0 OR perso=" + perso + ")";
        }
        // With invertido 0, only the single code iexcluidos is left out. Otherwise the result
        // narrows to that one code only when it is 1568 or 1824, and any other value adds no codT
        // condition.
        if (invertido == 0) {
            whereClause += " AND (codT!=" + iexcluidos + ")";
        } else {
            if (iexcluidos == 1568 || iexcluidos == 1824){
                whereClause += " AND (codT=" + iexcluidos + ")";
            }
        }
        AppUtils.log("fetchTituloDisp - whereClause: "+ whereClause);
        Cursor cursor = database.query(true, "titulos", new String[] {
                        "_id", "codT", "nombre", "entorno", "activo", "empresa", "permisoOperacion"
                }, whereClause,
                null, null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    public final Cursor fetchTitulosDispByCodes(final int entorno, final int codemp, final int idPerso, int cod[]) {
        // Tests bit 1 of permisoOperacion instead of bit 2, so 2 or 3 passes and 4 does not.
        String whereClause = "activo=1 AND entorno=" + entorno + " AND "
                + "empresa=" + codemp + " AND ((permisoOperacion>>1) & 1)=1";
        switch (idPerso) {
            case 0:
                whereClause = whereClause + " AND (perso=0)";
                break;
            case 1:
            case 2:
                whereClause += " AND (perso=0 OR perso=" + idPerso + ")";
                break;
        }
        // Arrays.toString gives "[3, 7]" for {3, 7}, and the bracket swap turns it into "(3, 7)"
        // for the IN clause.
        whereClause = new StringBuilder(whereClause).append(" AND codT IN ")
                .append(Arrays.toString(cod)
                        .replace("[", "(").replace("]",")"))
                .toString();
        AppUtils.log("fetchTituloDisp - whereClause: "+ whereClause);
        Cursor cursor = database.query(true, "titulos", new String[] {
                        "_id", "codT", "nombre", "entorno", "activo", "empresa", "permisoOperacion"
                }, whereClause, null, null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    public final Cursor fetchTitulosDispExcludingByCodes(final int entorno, final int codemp, final int perso,
                                                         final int iexcluidos, final int invertido, final int excluidos[]) {
        // Combines the codT rule of fetchTitulosDispExcluding with an optional IN list.
        String whereClause = "activo=1 AND entorno=" + entorno + " AND "
                + "empresa=" + codemp + " AND ((permisoOperacion>>2) & 1)=1";
        switch (perso) {
            case 0:
                whereClause = whereClause + " AND (perso=0)";
                break;
            case 1:
            case 2:
                whereClause += " AND (perso=0 OR perso=" + perso + ")";
        }
        if (invertido == 0) {
            whereClause += " AND (codT!=" + iexcluidos + ")";
        } else {
            if (iexcluidos == 1568 || iexcluidos == 1824){
                whereClause += " AND (codT=" + iexcluidos + ")";
            }
        }
        // The IN clause keeps only titles whose codT appears in excluidos. A null array adds no
        // clause at all.
        if (excluidos != null) whereClause = new StringBuilder(whereClause).append(" AND codT IN ")
                .append(Arrays.toString(excluidos)
                        .replace("[", "(").replace("]",")"))
                .toString();
        AppUtils.log("fetchTituloDisp - whereClause: "+ whereClause);
        Cursor cursor = database.query(true, "titulos", new String[] {
                        "_id", "codT", "nombre", "entorno", "activo", "empresa", "permisoOperacion"
                }, whereClause,
                null, null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    public final String getDatoGeneral(String colname) {
        String dato = "";
        // The name is bound as a ? argument. The method returns valor from the first matching row,
        // or an empty string when there is none.
        final Cursor cursor = database.query(true, "datosgenerales", new String[] {
                        "_id", "nombre", "valor"
                }, "nombre=?", new String[] { colname }, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                dato = cursor.getString(2);
            }
            cursor.close();
        }
        return dato;
    }

    /**
     * Open the database for writing.
     *
     * @return this (self reference, allowing this to be chained in an
     *         initialization call)
     */
    public final TituloDao open() {
        // Must run before any other method. It creates the helper and opens the database for
        // writing.
        dbHelper = new DbHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public final int countRows(String tabla) {
        int numRegs = 0;
        // tabla is concatenated into the SQL text. count(*) always yields exactly one row, so an
        // empty table gives 0.
        final Cursor cursor = database.rawQuery("SELECT count(*) FROM " + tabla, null);
        if (cursor != null) {
            cursor.moveToFirst();
            numRegs = cursor.getInt(0);
            cursor.close();
        }

        return numRegs;
    }
}
