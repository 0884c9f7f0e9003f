/*
 * Backs a list of OperadorItem rows, each showing the operator name with a region suffix, its
 * number, an icon and the titles it offers. getView picks the icon and suffix from the item's
 * entorno and codigo. For known pairs it calls buildTitles, which queries TituloDao with that pair
 * and the listType given at construction. Each such row opens and closes the database while it is
 * being drawn.
 */
package com.taldeno.recargasuma;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.recarga.callbacks.ErrorLogger;
import java.util.ArrayList;
import model.OperadorItem;

//ArrayAdapter, list adapter para títulos
public final class TicketListAdapter extends ArrayAdapter
{
    /**
     * Passed on to fetchTitulosDisp to filter the titles; fixed for the adapter's lifetime.
     */
    private final int listType;
    Context context;
    /**
     * getView indexes this list by position and casts each entry, so it must hold only
     * OperadorItem objects.
     */
    ArrayList items;

    public TicketListAdapter(Context context, ArrayList items, int listType)
    {
        super(context, R.layout.items_listview, items);
        this.context = context;
        this.items = items;
        this.listType = listType;
    }

    // Títulos del entorno y la empresa, uno por línea
    private String buildTitles(int entorno, int empresa)
    {
        StringBuilder builder = new StringBuilder();
        TituloDao dbAdapter = new TituloDao(this.context);
        try
        {
            dbAdapter.open();
            Cursor cursor = dbAdapter.fetchTitulosDisp(entorno, empresa, this.listType);
            // One line per row, each starting with a tab. Two titles A and B give "\tA\n\tB", and
            // an empty cursor gives "".
            int count = cursor.getCount();
            cursor.moveToFirst();
            for (int j = 0; j < count; j++)
            {
                String title = cursor.getString(2);
                if (j != 0)
                    builder.append("\n");
                builder.append("\t");
                builder.append(title);
                cursor.moveToNext();
            }
            cursor.close();
        }
        catch (Exception e)
        {
            // On failure, the text built so far is returned and the error is only logged.
            ErrorLogger.log("Excepción seleccionarTit: ", e);
        }
        // Outside the try, so it runs both after success and after a logged failure.
        dbAdapter.close();
        return builder.toString();
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused as is; only a null convertView is inflated.
        if (convertView == null)
            convertView = ((LayoutInflater)this.context.getSystemService("layout_inflater")).inflate(R.layout.items_listview, parent, false);
        TextView nameView = convertView.findViewById(R.id.textViewNombre);
        TextView numberView = convertView.findViewById(R.id.textViewNumero);
        TextView titlesView = convertView.findViewById(R.id.textViewTitulos);
        ImageView iconView = convertView.findViewById(R.id.imageViewIcono);
        OperadorItem item = (OperadorItem)this.items.get(position);
        // This default survives only for codigo 30 under entorno 2 or 3. For example, entorno 2
        // with codigo 30 shows "name - Ayto. castellón".
        String suffix = " - Ayto. castellón";
        String titles = "";
        // entorno: 0 Valencia, 1 Alicante, 2 Comunidad Valenciana, 3 Castellón
        switch (item.getEntorno())
        {
        case 0:
            switch (item.getCodigo())
            {
            case 1:
                iconView.setImageResource(R.drawable.list_ico_valencia_chica);
                titles = buildTitles(0, 1);
                break;
            case 2:
                iconView.setImageResource(R.drawable.list_ico_cam);
                titles = buildTitles(0, 2);
                break;
            case 3:
                iconView.setImageResource(R.drawable.list_ico_metrovalencia_chica);
                titles = buildTitles(0, 3);
                break;
            }
            // Set after the inner switch, so every entorno 0 item gets " - Valencia". This
            // includes an unlisted codigo, which then has no titles.
            suffix = " - Valencia";
            break;
        case 1:
            switch (item.getCodigo())
            {
            case 1:
                iconView.setImageResource(R.drawable.list_ico_alicante);
                titles = buildTitles(1, 1);
                break;
            case 3:
                iconView.setImageResource(R.drawable.list_ico_tram_chica);
                titles = buildTitles(1, 3);
                break;
            }
            suffix = " - Alicante";
            break;
        case 2:
            switch (item.getCodigo())
            {
            case 1:
                iconView.setImageResource(R.drawable.list_ico_valencia_chica);
                titles = buildTitles(2, 1);
                suffix = " - Comunidad Valenciana";
                break;
            case 30:
                iconView.setImageResource(R.drawable.list_ico_castellon);
                titles = buildTitles(2, 30);
                break;
            default:
                // Other codigo values under entorno 2 get neither titles nor a suffix.
                suffix = "";
            }
            break;
        case 3:
            switch (item.getCodigo())
            {
            case 1:
                iconView.setImageResource(R.drawable.list_ico_valencia_chica);
                titles = buildTitles(3, 1);
                suffix = " - Castellón";
                break;
            case 30:
                iconView.setImageResource(R.drawable.list_ico_castellon);
                titles = buildTitles(3, 30);
                break;
            default:
                suffix = "";
            }
            break;
        default:
            suffix = "";
        }
        // Example: entorno 3 with codigo 1 gives "name - Castellón" and the titles for (3, 1).
        nameView.setText(item.getNombre() + suffix);
        numberView.setText(item.getNumero());
        titlesView.setText(titles);
        return convertView;
    }
}
