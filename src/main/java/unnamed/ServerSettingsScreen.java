/*
 * Edits the stored server and port in two text inputs and adds a button labelled by the "_default"
 * key. Every command first goes to the base class's onAction. Command 1 fills both inputs with
 * fixed values. Command 7 stores the inputs and drops the connection only if either one differs
 * from what was loaded, then finishes with 1. Command 8 finishes with 0.
 */
package unnamed;

import javax.microedition.lcdui.TextField;

/**
 * Screen for server address and port settings.
 */
public final class ServerSettingsScreen extends BaseScreen {

    private TextInput serverField;
    private TextInput portField;
    /**
     * Snapshots taken at construction; command 7 compares the inputs against these, not against
     * the current store.
     */
    private String defaultServer;
    private String defaultPort;

    public ServerSettingsScreen() {
        ColumnLabel serverLabel = ScreenFactory.createLabel("_server");
        defaultServer = SettingsStore.getServer();
        serverField = new TextInput(defaultServer);
        serverField.label = serverLabel;

        ColumnLabel portLabel = ScreenFactory.createLabel("_port");
        defaultPort = SettingsStore.getPort();
        portField = new TextInput(defaultPort);
        portField.setConstraints(TextField.NUMERIC);
        portField.label = portLabel;

        Widget resetButton = ScreenFactory.createWidget("_default", -2, -2);

        int controlWidth = 299;
        serverField.setWidth(controlWidth);
        portField.setWidth(controlWidth);

        serverLabel.setAlign(3);
        serverField.setAlign(3);
        portLabel.setAlign(3);
        portField.setAlign(3);
        resetButton.setAlign(3);

        Layout layout = ScreenFactory.createLayout();
        layout.add(new SelectableGroup(new Widget[]{serverLabel, serverField}, 0));
        layout.add(new SelectableGroup(new Widget[]{portLabel, portField}, 0));
        layout.add(resetButton);

        ScreenFactory.getOrCreateSkin(-21);
        setInsets(1, 10, 1, 10);

        addSection(layout, "_srvr", 330, -21, true);

        expandHeight();
    }

    protected final void onSelect(int rowIndex) {
    }

    public final void onAction(int commandCode, Widget actionView, Widget targetView) {
        super.onAction(commandCode, actionView, targetView);

        switch (commandCode) {
            case 1:
                serverField.setValue("gameserver.example");
                // These values only go into the inputs; they reach SettingsStore only through
                // command 7.
                portField.setValue("7760");
                return;

            case 7: {
                // The comparison trims and ignores case, so a stored "Host" and a typed " host "
                // count as unchanged and nothing is written. When something did change, the
                // untrimmed text is stored.
                boolean changed = ((defaultServer.trim().equalsIgnoreCase(serverField.model.getText().trim()))
                        && (defaultPort.trim().equalsIgnoreCase(portField.model.getText().trim()))) ? false : true;

                if (changed) {
                    SettingsStore.setServer(serverField.model.getText());
                    SettingsStore.setPort(portField.model.getText());
                    ClientConnectionManager.disconnectInternal(true);
                }

                finish(1);
                return;
            }

            case 8:
                finish(0);
        }
    }
}
