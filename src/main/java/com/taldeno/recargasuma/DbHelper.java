/*
 * Creates and seeds the "mobilis" SQLite database and reads extra data from the raw resource
 * titulos.csv. onCreate builds five tables, then seed fills them from the CSV. onUpgrade drops
 * every table and calls onCreate again, so any version change wipes stored data. loadCompatibles
 * is static and separate from database creation, so it must be called on its own: it rereads the
 * same CSV and fills the shared AppConstants.compatibleTitles map.
 */
package com.taldeno.recargasuma;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

final class DbHelper extends SQLiteOpenHelper {
    /**
     * Kept for seed, which runs later inside onCreate and needs it to open the raw resource.
     */
    private final Context context;

    DbHelper(Context context) {
        // Version 2: raising this number makes SQLiteOpenHelper call onUpgrade on existing
        // installs, and onUpgrade drops all tables.
        super(context, "mobilis", null, 2);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("create table titulos (_id integer primary key autoincrement, codT integer not null,"
		+ "nombre text not null,conTarifa integer not null,entorno int not null,"
		+ "empresa int not null,activo int not null,maxViajes int not null,"
		+ "usoZona int not null,usoPer int not null,permisoOperacion int not null,"
		+ "es_tuin int not null,perso int not null,monedero int not null,"
		+ "validezMonedero int not null,tvfiv int not null);");

db.execSQL("create table datosgenerales (_id integer primary key autoincrement, "
		+ "nombre text not null, "
		+ "valor text not null"
		+ ");");

db.execSQL("create table ofertaTitulos (_id integer primary key autoincrement, "
		+ "ofertaID integer not null,"
		+ "tituloID integer not null,"
		+ "opcion text not null,"
		+ "codTarifa int not null,"
		+ "precio text not null,"
		+ "nViajes int not null,"
		+ "zona int not null,"
		+ "precioN text not null);");

// With UNIQUE(empresa,entorno) ON CONFLICT REPLACE, a second row with the same pair replaces the
// earlier one instead of failing, so duplicate seed lines keep the last one.
db.execSQL("create table operadores (_id integer primary key autoincrement, "
		+ "empresa text not null, "
		+ "entorno int not null, "
		+ "codEmp int not null," + "url String not null,"
		+ "mostrar text not null, "
		+ "permisoOperacion int not null,"
		+ "UNIQUE(empresa,entorno) ON CONFLICT REPLACE )");

// fecha defaults to current_timestamp, so inserts may leave it out.
db.execSQL("create table operaciones (_id integer primary key autoincrement, "
		+ "uid long not null,"
		+ "tipoOperacion int not null,"
		+ "tipoInterfaz int not null,"
		+ "sak int not null,"
		+ "fecha Date default current_timestamp,"
		+ "resultado int not null )");

	// Seeding comes last because its inserts need the tables above to exist.
	seed(db);
    }

    // Loads res/raw/titulos.csv: a line "@table;col;..." names the table and columns, each next line is one row.
    private void seed(SQLiteDatabase db) {
        String sql = null;
        for (String line : csvLines(context)) {
            // The -1 limit keeps trailing empty fields, so a row ending in ";;" still yields one
            // value per column.
            String[] v = line.split(";", -1);
            if (line.startsWith("@compatibles;")) {
                sql = null; // no table: loadCompatibles reads it
            } else if (line.startsWith("@")) {
                // One placeholder per column: for "@titulos;codT;nombre", v has 3 items, the loop
                // adds one ",?", and the result is "?,?".
                StringBuilder q = new StringBuilder("?");
                for (int i = 2; i < v.length; i++) {
                    q.append(",?");
                }
                // The column list is the header without its "@table;" prefix, with ';' turned into
                // ','. For example: "insert into titulos (codT,nombre) values (?,?)".
                sql = "insert into " + v[0].substring(1) + " (" + line.substring(v[0].length() + 1).replace(';', ',')
                        + ") values (" + q + ")";
            } else if (!line.isEmpty() && sql != null) {
                // Three kinds of line are skipped here: lines before the first header, lines under
                // @compatibles (sql is null for both), and blank lines. The fields of each kept
                // row are bound as strings.
                db.execSQL(sql, v);
            }
        }
    }

    // Compatible titles of each title: the "@compatibles;codT;titulos" lines of res/raw/titulos.csv (codes split by
    // spaces) fill AppConstants.compatibleTitles.
    static void loadCompatibles(Context context) {
        boolean compatibles = false;
        for (String line : csvLines(context)) {
            if (line.startsWith("@")) {
                // Each header line switches the flag, so only the lines between "@compatibles;"
                // and the next header are parsed.
                compatibles = line.startsWith("@compatibles;");
            } else if (compatibles && !line.isEmpty()) {
                String[] v = line.split(";");
                // For "12;3 7", key 12 maps to {3, 7}. A repeated code overwrites the earlier
                // entry. A non-numeric or empty code, such as one from two spaces, throws
                // NumberFormatException.
                AppConstants.compatibleTitles.put(Integer.parseInt(v[0]),
                        java.util.Arrays.stream(v[1].split(" ")).mapToInt(Integer::parseInt).toArray());
            }
        }
    }

    // The lines of res/raw/titulos.csv.
    private static java.util.List<String> csvLines(Context context) {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.titulos), StandardCharsets.UTF_8))) {
            // The whole file is read into memory on every call. An IOException surfaces unchecked
            // as a RuntimeException.
            return r.lines().collect(java.util.stream.Collectors.toList());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("MobilisDbAdapter", "Upgrading database from version " + oldVersion
                + " to "
                + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS notes");
        // The tables are created again by onCreate, so the old ones must go first
        db.execSQL("DROP TABLE IF EXISTS titulos");
        db.execSQL("DROP TABLE IF EXISTS datosgenerales");
        db.execSQL("DROP TABLE IF EXISTS ofertaTitulos");
        db.execSQL("DROP TABLE IF EXISTS operadores");
        db.execSQL("DROP TABLE IF EXISTS operaciones");
        // Recreates and reseeds the tables, so rows written into operaciones before the upgrade
        // are lost.
        onCreate(db);
    }
}
