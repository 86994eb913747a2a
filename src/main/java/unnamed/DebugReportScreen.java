package unnamed;

// Screen for entering and sending a debug report
public final class DebugReportScreen extends BaseScreen
{
    private TextInput reportForm;

    public DebugReportScreen()
    {
        MultiLineLabel label = new MultiLineLabel("_dbgreportlabel");
        reportForm = new TextInput();
        reportForm.setMatchParentWidth(true);
        reportForm.setAlign(2);
        reportForm.label = label;

        Button sendButton = ScreenFactory.createButton("_send");
        sendButton.setAlign(3);

        ScreenFactory.getOrCreateSkin(-11);

        // Layout content column
        Container content = ScreenFactory.createColumn();
        content.add(label);
        SelectableGroup formGroup = new SelectableGroup(reportForm);
        content.add((Widget) formGroup);
        content.add((Widget) sendButton);

        // Build screen
        initScreen(content, "_dbgreportcaption", 21, -11, true);
    }

    // Empty - soft keys not used in this screen
    protected final void onSoftKey(int key) { 
           
    }

    // Sends the report on commands 7 and 1, goes back on command 8
    public final void onAction(int command, Widget childA, Widget childB)
    {
        switch (command)
        {
            case 7:
            case 1:
                reportForm.model.commit(); // Flush pending edit
                StringBuffer report = new StringBuffer();
                if (reportForm.hasValue()) {
                    report.append("Issue Description:\n");
					report.append('"');
                    report.append(reportForm.model.getText());
                    report.append('"');
                    report.append('\n');
                } 
				else 
				{
                    report.append("Blank Issue Description\n");
                }
                report.append(((LogEntry) AppShell.getLogger()).toString());

                // Return to previous screen and show result
                goBack(0);
                boolean result = ImService.sendDebugInfo(report.toString());
                WindowManager.createMessageDialog("_senddebug", result ? "_senddebugtextok" : "_senddebugtextfail", null);
                break;

            case 8:
                goBack(0);
                break;
        }
    }
}
