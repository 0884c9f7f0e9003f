package ui;

import com.taldeno.recargasuma.R;

// Icons shared by dialogs.
public final class AppIcons {
    public static final int dialogIcon = R.drawable.logo_back;
}
