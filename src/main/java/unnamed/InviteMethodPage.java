package unnamed;

public final class InviteMethodPage extends BaseScreen implements StringArrayListener {
    private Integer currentCount;
    private Integer maxCount;
    private Integer remainingCount;

    public InviteMethodPage(Integer lastInvites, Integer avail, Integer max) {
        this.currentCount = lastInvites;
        this.remainingCount = avail;
        this.maxCount = max;
        Ui.loadSkin(-11);
        Layout contentPane = Ui.createContainer();
        contentPane.setSpacing(16);
        contentPane.setSpacing(32);
        if (this.remainingCount != null) {
            String info = AppUtils.fillPlaceholders("_invfriendsinfo", new String[]{String.valueOf(this.remainingCount)});
            MultiLineLabel textLabel = new MultiLineLabel(info);
            textLabel.setAlign(2);
            contentPane.add(textLabel);
        }
        Group manualOption = Ui.createOption(Preferences.hasPimSupport() ? "_invfriendsmanualenterphone" : "_invfriendsenterphone", 0);
        Group phonebookOption = null;
        if (Preferences.hasPimSupport()) {
            phonebookOption = Ui.createOption("_pickfromphonebook", 1);
        }
        Group invitationsOption = Ui.createOption("_myinvitations", 2);
        if (phonebookOption != null) {
            contentPane.add(phonebookOption);
        }
        contentPane.add(manualOption);
        contentPane.withChild(invitationsOption);
        if (this.currentCount != null) {
            String info2 = AppUtils.fillPlaceholders("_invfriendswarn", new String[]{String.valueOf(this.currentCount), String.valueOf(this.maxCount)});
            MultiLineLabel infoLabel = new MultiLineLabel(info2);
            infoLabel.setAlign(2);
            contentPane.add(infoLabel);
        }
        initScreen(ViewHelper.buildLayout(contentPane), "_selinvmethodcaption", 231, -11, true);
    }

    @Override // unnamed.BaseScreen
    protected final void onItemSelected(int cmd) {
        if (cmd >= 0) {
            if (cmd == 0 || cmd == 1) {
                FriendInvitePage invPage = new FriendInvitePage(cmd == 1);
                Dialogs.registerWindow(invPage, null);
                Dialogs.showWindow(invPage, true, Dialogs.defaultAlign, true);
                return;
            }
            if (cmd == 2) {
                RoEventProxy proxy = RoEventProxy.getInstance();
                if (proxy.registerOperationWithProgress(StringArrayListener.class, this, true)) {
                    ((RoConnection) ((RoClient) RoEventProxy.getInstance()).connection).send(5, MessageBuilder.create().toByteArray());
                }
            }
        }
    }

    @Override // unnamed.ActionListener
    public final void onAction(int cmd, Widget container, Widget item) {
        if (cmd == 8) {
            goBack(0);
        } else if (cmd == 7) {
            onItemSelected(getSelectedIndex());
        }
    }

    @Override // unnamed.StringArrayListener
    public final void showMyInvitations(String[] emails) {
        MyInvitationsPage myInvPage = new MyInvitationsPage();
        myInvPage.setRootWidget(MyInvitationsPage.createInvitationsForm(emails));
        Dialogs.registerWindow(myInvPage, null);
        Dialogs.showWindow(myInvPage, true, Dialogs.defaultAlign, true);
    }

    @Override // unnamed.RoOperationController
    public final void onFinished(Class handler) {
    }

    @Override // unnamed.RoOperationController
    public final void onFailure(Class handler, boolean isServerFailure) {
        if (isServerFailure) {
            Dialogs.createErrorDialog("_invfriendserrtrylater", null);
        }
    }
}
