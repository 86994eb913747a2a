/*
 * Shows the invite-method menu and routes the chosen option. The constructor lays out an optional
 * remaining-invites note, then the options with ids 0 (enter phone), 1 (phonebook, only with PIM
 * support) and 2 (my invitations), then an optional usage warning. onAction maps command 7 to
 * onSoftKey with the selected index, and command 8 to going back. Ids 0 and 1 open a
 * FriendInvitePage, while id 2 sends request 5; the returned strings come back through onStrings,
 * which opens a MyInvitationsPage.
 */
package unnamed;

public final class InviteMethodPage extends BaseScreen implements StringsListener {
    private Integer currentCount;
    private Integer maxCount;
    private Integer remainingCount;

    public InviteMethodPage(Integer lastInvites, Integer avail, Integer max) {
        this.currentCount = lastInvites;
        this.remainingCount = avail;
        this.maxCount = max;
        ScreenFactory.loadSkin(-11);
        Layout contentPane = ScreenFactory.createContainer();
        contentPane.setSpacing(16);
        contentPane.setSpacing(32);
        if (this.remainingCount != null) {
            // Shown only when a remaining count was given; the count fills the single placeholder.
            String info = AppUtils.fillPlaceholders("_invfriendsinfo", new String[]{String.valueOf(this.remainingCount)});
            MultiLineLabel textLabel = new MultiLineLabel(info);
            textLabel.setAlign(2);
            contentPane.add(textLabel);
        }
        SelectableGroup manualOption = ScreenFactory.createOption(Preferences.hasPimSupport() ? "_invfriendsmanualenterphone" : "_invfriendsenterphone", 0);
        SelectableGroup phonebookOption = null;
        if (Preferences.hasPimSupport()) {
            phonebookOption = ScreenFactory.createOption("_pickfromphonebook", 1);
        }
        SelectableGroup invitationsOption = ScreenFactory.createOption("_myinvitations", 2);
        // The phonebook option is added above the manual one, so the on-screen order differs from
        // the ids 0, 1, 2 passed to createOption.
        if (phonebookOption != null) {
            contentPane.add(phonebookOption);
        }
        contentPane.add(manualOption);
        contentPane.withChild(invitationsOption);
        if (this.currentCount != null) {
            // Fills two placeholders, current count then max; String.valueOf turns a null max into
            // the text "null".
            String info2 = AppUtils.fillPlaceholders("_invfriendswarn", new String[]{String.valueOf(this.currentCount), String.valueOf(this.maxCount)});
            MultiLineLabel infoLabel = new MultiLineLabel(info2);
            infoLabel.setAlign(2);
            contentPane.add(infoLabel);
        }
        initScreen(ViewHelper.buildLayout(contentPane), "_selinvmethodcaption", 231, -11, true);
    }

    @Override // unnamed.BaseScreen
    protected final void onSoftKey(int cmd) {
        if (cmd >= 0) {
            if (cmd == 0 || cmd == 1) {
                // Id 1, the phonebook option, passes true; id 0 passes false.
                FriendInvitePage invPage = new FriendInvitePage(cmd == 1);
                WindowManager.registerWindow(invPage, null);
                WindowManager.showWindow(invPage, true, WindowManager.defaultAlign, true);
                return;
            }
            if (cmd == 2) {
                InfoEventProxy proxy = InfoEventProxy.getInstance();
                // Registers this page as the StringsListener for the reply, and sends the request
                // only if that registration succeeds; the request body is empty.
                if (proxy.registerOperationWithProgress(StringsListener.class, this, true)) {
                    ((InfoChannel) ((ActivatableService) InfoEventProxy.getInstance()).connection).send(5, ProtoWriter.create().toByteArray());
                }
            }
        }
    }

    @Override // unnamed.ActionListener
    public final void onAction(int cmd, Widget container, Widget item) {
        if (cmd == 8) {
            goBack(0);
        } else if (cmd == 7) {
            onSoftKey(getSelectedIndex());
        }
    }

    @Override // unnamed.lr
    public final void onStrings(String[] emails) {
        MyInvitationsPage myInvPage = new MyInvitationsPage();
        myInvPage.setContent(MyInvitationsPage.createInvitationsForm(emails));
        WindowManager.registerWindow(myInvPage, null);
        WindowManager.showWindow(myInvPage, true, WindowManager.defaultAlign, true);
    }

    @Override // unnamed.RoOperationController
    public final void onOperationAccepted(Class handler) {
    }

    @Override // unnamed.RoOperationController
    public final void onOperationDropped(Class handler, boolean isServerFailure) {
        // Only server failures show the try-later error; other drops show nothing.
        if (isServerFailure) {
            WindowManager.createErrorDialog("_invfriendserrtrylater", null);
        }
    }
}
