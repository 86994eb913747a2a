/*
 * Lists the language names, preselects the current language, and on the soft key or command 7
 * applies the code at the selected index and finishes with result 1. Command 8 finishes with 0.
 */
package unnamed;

/**
 * Language selection screen.
 */
public final class LanguageScreen extends BaseScreen {

    public LanguageScreen(boolean isDialog) {
        String[] codes = ResourceManager.getLangNames();
        Layout list = ScreenFactory.createChoice(codes, false);

        int defaultColor = -21;
        boolean backNav = true;

        // Matching ignores case; if several names match, the last one wins, and if none matches,
        // defaultItemId keeps its earlier value.
        for (int i = 0; i < codes.length; i++)
            if (Localizer.getLanguage().equalsIgnoreCase(codes[i])) {
                defaultItemId = i;
            }

        if (isDialog) {
            defaultColor = -17;
            backNav = false;
            list.setSpacing(50);
        }

        ScreenFactory.getOrCreateSkin(defaultColor);
        setInsets(1, 10, 1, 10);

        addSection(list, "_seleclang", 310, defaultColor, backNav);

        expandHeight();
    }

    public LanguageScreen() {
        this(false);
    }

    protected final void onSoftKey(int rowIndex) {
        applyLanguage();
    }

    private void applyLanguage() {
        // Indexes getLangCodes with a position chosen from getLangNames, so both arrays must list
        // languages in the same order.
        ResourceManager.applyLocale(ResourceManager.getLangCodes()[getSelectedIndex()]);
        SettingsStore.markLocaleSelected();
        finish(1);
    }

    public final void onAction(int commandCode, Widget actionView, Widget targetView) {
        switch (commandCode) {
            case 7:
                applyLanguage();
                return;
            case 8:
                finish(0);
                return;
        }
    }

}
