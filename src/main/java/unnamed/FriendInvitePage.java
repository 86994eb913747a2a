/*
 * Builds the invite-friends screen in one of two layouts, chosen by the constructor flag: a single
 * phone-number form, or a filterable, checkable list of phonebook contacts. In the list layout,
 * onFirstShow starts loading contacts, and deliver filters, wraps, sorts and adds them to
 * listModel, then refreshes. The invite button, or command 7, leads to sendInvites, which gathers
 * numbers and opens a confirmation dialog whose InviteConfirmListener receives this page and the
 * phone numbers. buildReport later maps each result back to a contact name through findContact.
 * The contacts array is shared by these methods: it is empty in the single-number layout and null
 * in the list layout until contacts are delivered.
 */
package unnamed;

/**
 * Invititation form screen implementation.
 */
public final class FriendInvitePage extends BaseScreen implements ContactsCallback 
{
    // widget ids
    private static final int ID_PHONE       = -10;

    /**
     * The flag is stored in manualMode. True builds the contact list layout and false builds the
     * single phone-number form, and sendInvites and onFirstShow branch on the same field.
     */
    public FriendInvitePage(boolean hasPhonebook) {

        super();
        this.manualMode = hasPhonebook;

        // apply skin
        ScreenFactory.loadSkin(-11);
        Widget scr = null;
        if (!this.manualMode) {
         // manual mode
            this.contacts = new ContactEntry2[0];           
            // In this layout contacts is an empty array, so findContact returns null for every
            // number and buildReport prints numbers without names.
            final Container cont = ScreenFactory.createContainer();
            final TextInput c = ConfirmDialog.buildMessageForm(cont, "_invfriendsinfotextmanualenter");
            c.setId(ID_PHONE);
            singlePhoneField = c;
            // The field starts empty, so the hasValue check in sendInvites fails until the user
            // types a number.
            singlePhoneField.setValue("");
            cont.add(createInviteButton());
            scr = ViewHelper.buildLayout(cont);
        } else {
         // contact list mode
            statusLabel = new MultiLineLabel(); 
            statusLabel.color = 0xFFFF00;
            statusLabel.setTheme(GameFont.getDefaultFont());
            // The count is set before any contacts exist; contacts is still null, so the label
            // reads 0.
            updateSelectedCount();

            final MultiLineLabel infoText = new MultiLineLabel("_invfriendsinfotext");
            infoText.setAlign(1);
            
            phoneFilterField = new TextInput();
            // The input constraint depends on the user locale: 3 for "ru" and 1 for any other
            // locale.
            phoneFilterField.setConstraints("ru".equalsIgnoreCase(UserProperties.getLocale()) ?
                                    3 : 1);
            phoneFilterField.setHint("_filtercaption");
            phoneFilterField.setMatchParentWidth(true);
            phoneFilterField.setAlign(2);
            // Registering the page means edits to the filter reach onAction as command 13 with
            // this field as the item.
            phoneFilterField.setActionListener(this);
            
            final SelectableGroup filterPanel = new SelectableGroup(phoneFilterField);
            filterPanel.setWeight(AppConfig.getListItemHeight());
            filterPanel.setMatchParentHeight(false);
            
            // The filter obtained from the list model is what command 13 refreshes with the typed
            // text; onAction skips the refresh if it is null.
            modelItem = listModel.getFilter();
            addFocusListener(phoneFilterField);
            
            final ListAdapterFrame listRenderer = new ListAdapterFrame(listModel);
            listRenderer.setSelectable();
            listRenderer.borderColor = 0xFF103958;
            listRenderer.setSpacing2(AppConfig.getListItemHeight());

            final ScrollPane scroll = new ScrollPane(listRenderer, -1, -1);

            // A single column with five rows, filled top to bottom by the row counter. The fifth
            // row, the invite button, is inserted only on devices with pointer events.
            final GridTable content = new GridTable(new int[] { -200 }, 
                                            new int[] 
                                                  { 
                                                      -201, 
                                                      -201,
                                                      -200, 
                                                      -201, 
                                                      -201 
                                                  });
            content.enabledFlag = false;
            int row = 0;            
            content.insertCell(infoText, 0, row++);
            content.insertCell(filterPanel, 0, row++);
            content.insertCell(scroll, 0, row++);
            content.insertCell(statusLabel, 0, row++);
            if (AppShell.hasPointerEvents()) {
                content.insertCell(createInviteButton(), 0, row++);
            }
            scr = content;
        }

        initScreen(scr, "_invfriendscapt", 230, -11, true);
    }

    /**
     * Shows how many contacts are currently selected.
     */
    private void updateSelectedCount() 
    {
        // The single-number layout never creates statusLabel, so the method does nothing there.
        // Otherwise it counts checked boxes; for example, 3 checked out of 10 gives
        // "_selectedcontactscount: 3".
        if (statusLabel != null) {
            int selCnt = 0;
            if (contacts != null) {
                for (int i = 0; i < contacts.length; ++i) {
                    if (contacts[i].selectBox.isChecked()) {
                        ++selCnt;
                    }
                }
            }
            statusLabel.setText("_selectedcontactscount: " + selCnt);
        }
    }
 
    /**
     * Creates the 'invite' button.
     */
    private static Button createInviteButton()  
    {
        // The button id -2 is the value onAction checks for command 1 to start sendInvites.
        return ScreenFactory.createButton("_invite", -2, 3);
    }

    /**
     * Handles screen commands and widget events.
     */
    public final void onAction(final int cmd, final Widget container, final Widget item) {

        // back
        if (cmd == 8) {

            // Command 8 leaves the screen.
            goBack(0);
            return;

        // 'invite' key
        } else if (cmd == 7) {
         
            sendInvites();
            return;
            
        // 'refresh filter' action
        } else if (cmd == 13) {

            // The filter refresh happens only when the event comes from the filter field and a
            // filter exists; any other command 13 falls through and nothing happens.
            if (item == phoneFilterField && modelItem != null) {
                final String filter = phoneFilterField.model.getText();
                modelItem.refresh(filter);
                return;
            }
            
        // button pressed
        } else if (cmd == 1) {                                                        
                                     
            // 'invite' button
         if (item.getId() == -2) {
    
            // Only the invite button, id -2, acts on command 1; other buttons are ignored.
            sendInvites();
            return;
            
         }

        // select contact check box    
        } else if (cmd == 9 && item instanceof CheckBox ) {       
            // Each contact check box has this page as its listener (see deliver), so every toggle
            // recounts the selection.
            updateSelectedCount();
        }

    }
    /**
     * Searches contact entry matching the given phone number.
     * 
     * @param  phoneNo A phone number
     * @return         A <code>ContactEntry2</code> object or null.
     */
    private ContactEntry2 findContact(final String phoneNo) {
        // A linear scan that returns the first entry whose address equals the number exactly. It
        // returns null for a null number or when nothing matches.
        if (phoneNo != null) {
            for (int i = 0; i < contacts.length; ++i) {
                if (phoneNo.equals(contacts[i].contact.address)) {
                    return contacts[i];
                }
            }
        }
        return null;
    }

    /**
     * Send invitations to the selected contacts.
     */
    private void sendInvites()
    {
        // manualMode false means the single-number form is active, so only singlePhoneField is
        // read.
        if (!manualMode) // single contact invite
        {
            final TextInput phoneField = singlePhoneField;
            if (phoneField.hasValue()) {
                final StringBuffer log = new StringBuffer("sending request " +
                "to the server for the given contact:");
                log.append('\n').append( phoneField.model.getText());
                AppShell.getLogger().info(log.toString());
                // The message shows the number with a "+" prefix, while the phones array carries
                // the raw text as typed.
                confirmInvite(AppUtils.fillPlaceholders("_invfriendsconfirmsingle",
                        new String[] { "+" + phoneField.model.getText() }), new String[] { phoneField.model.getText() });
            } else {
                // Focus moves back to the empty field before the error dialog opens.
                FrameManager.requestFocus(singlePhoneField);
                WindowManager.createMessageDialog("_err", "_invfriendsphonenumempty", null);
            }
        } else { // contact list invite
            // prepare the phone numbers to be sent
            final ObjectList selectedNums = new ObjectList();
            // Entries are gathered in array order, which is the name order set in deliver, so the
            // message lines and the phones array follow the same order.
            for (int i = 0; i < contacts.length; ++i) {
                if (contacts[i].selectBox.isChecked()) {
                    selectedNums.addElement(contacts[i]);
                }
            }
            // With nothing checked, no confirmation opens and no numbers are sent.
            if (selectedNums.isEmpty()) {
                WindowManager.createMessageDialog("_info", "_invfriendsneedselectcntcts", null);
                return;
            }            

            // The message is the confirm key followed by one line per contact; for example, two
            // checked contacts produce three lines.
            final StringBuffer buf = new StringBuffer("_invfriendsconfirm");
            for (int i = 0; i < selectedNums.size(); ++i) {
                buf.append('\n');
                buf.append(((ContactEntry2)selectedNums.elementAt(i)).getDisplayText());
            }

            final String phones[] = new String[selectedNums.size()];
            final StringBuffer log = new StringBuffer("sending request to " +
                    "the server for the given contacts:");
            for (int i = 0; i < selectedNums.size(); ++i) {
                final ContactEntry2 entry = (ContactEntry2)selectedNums.elementAt(i);
                log.append('\n').append(entry.getDisplayText());
                // Only the address of each entry is sent, at the same index as its line in the
                // message.
                phones[i] = entry.contact.address;
            }
            AppShell.getLogger().info(log.toString());

            confirmInvite(buf.toString(), phones);
        }
    }
    
    /**
     * Open dialog for invitation confirmation.
     * 
     * @param message
     * @param phones
     */
    private void confirmInvite(final String message,                            
                               final String[] phones) 
    {
        // The two button labels are paired with command values 1 and 2, and the
        // InviteConfirmListener gets this page and the numbers to act on the user's choice.
        WindowManager.createDialog("_info", 
                message, 
                new String[] {"_invfriendssendinvite", "_cancel"}, 
                new int[] {1, 2}, 
                new InviteConfirmListener(this, phones), 
                1, 
                        2, 
                        -14,
                        0);
    }

    /**
     * Toggles the selection of the chosen contact.
     */
    protected final void onSoftKey(final int cmd) 
    {
        // A non-negative cmd is used directly as an index into contacts; row ids are set to those
        // same indexes in deliver. Negative values are ignored.
        if (cmd >= 0) {
            final ContactEntry2 entry = contacts[cmd];
            System.out.println("selected contact: " + entry.contact.address);

            entry.selectBox.toggle();
        }
    }

    /**
     * Sorted by name after delivery; each entry's index equals the id of its row.
     */
    ContactEntry2[] contacts;
    private TextInput phoneFilterField;
    private TextInput singlePhoneField;
    private StoreBase modelItem;
    
    private ColumnLabel statusLabel;

    /**
     * Created with the page and filled only in deliver; the list renderer and the filter both come
     * from it.
     */
    private final ItemModel listModel = new ContactListModel();

    /**
     * Holds the constructor flag: true is the contact list layout and false is the single-number
     * form.
     */
    boolean manualMode = false;
    
    /**
     * Called when the phone book contacts have been loaded.
     */
    public final void deliver(ObjectList list) 
    {        
        // All work runs under the FrameManager lock so the list and model change as one step
        // relative to other code holding that lock.
        synchronized (FrameManager.getLock()) {
            int i = 0;        
            // Removes, in place, any entry whose address is null or at most 8 characters long. The
            // index advances only when an entry is kept, so removal does not skip the next one.
            // For example, addresses of length 12, 5 and null leave one entry. The caller's list
            // is modified.
            while (i < list.size()) {
                final ContactEntry entry = (ContactEntry)list.elementAt(i);
                if (entry.address != null && entry.address.length() > 8) {
                    ++i;
                } else {
                    list.removeElementAt(i); // remove invalid contact
                }
            }
            final ContactEntry2 contactPtrs[] = new ContactEntry2[list.size()];
            for (i = 0; i < contactPtrs.length; ++i) {
                contactPtrs[i] = new ContactEntry2((ContactEntry)list.elementAt(i));
                // The page listens to every check box, so toggles reach onAction as command 9.
                contactPtrs[i].selectBox.setActionListener(this);
            }
            // order by name
            MiscUtil.sort(contactPtrs, new ContactNameComparator());
            contacts = contactPtrs;
            for (i = 0; i < contacts.length; ++i) {
             ((SelectableGroup)contacts[i].row).setId(i);
            // The id is assigned after sorting, so an id passed to onSoftKey is the index into the
            // sorted contacts array.
            listModel.add(contacts[i]);
        }                    
        // notify the other code on list load complete
        refresh();
        }
    }
       
    protected final void onFirstShow(boolean flag) 
    {
        super.onFirstShow(flag);
        // Loading happens only on the first show and only in the list layout.
        if (flag) {

            if (manualMode) {
                final ContactsCallback listener = this;
                if (listener != null) {
                    final Listener logger = AppShell.getLogger();
                    final ObjectList list = new ObjectList();
                    // With PIM support, a wait dialog opens and a ContactListRetriever is started
                    // with the logger, an empty list and this page. Without it, an empty list is
                    // delivered at once, so deliver still runs and the screen refreshes.
                    if (Preferences.hasPimSupport()) {
                        WindowManager.showWaitDialog("", null);
                        new ContactListRetriever(logger, list, listener).start();
                        return;
                    }
                    logger.info("PIM service not available!");
                    listener.deliver(list);
                }
            }
        }    
    }    
    
    /**
     * Builds the report text for the invitation results.
     */
    static String buildReport(FriendInvitePage page, final RoEvent[] events) 
    {
        // Each event becomes one line: the phone number, then " (name)" when a contact with a
        // non-empty name matches, then " - " and a status key. Lines are joined by newlines with
        // no trailing newline. For example, phone 123 matching Ann with status 4 gives "123 (Ann)
        // - _invfriendsalreadyexist".
        final StringBuffer buf = new StringBuffer();
        for (int i = 0; i < events.length; ++i) {
            if (i != 0) {
                buf.append('\n');
            }
            final RoEvent ro = events[i];
            final ContactEntry2 contact = page.findContact(ro.phone);
            String name;
            buf.append(ro.phone);
            if (contact != null && (name = contact.contact.name) != null && name.length() > 0) {
                buf.append(' ');
                buf.append('(').append(name).append(')');
            }
            final int status = ro.status;
            buf.append(' ').append('-').append(' ');
            // Status 1 counts as invited. Statuses 2, 3, 4, 5 and 7 have their own failure keys,
            // and any other value falls to "_friendisnotinvited".
            if (status == 1) {
                buf.append("_friendisinvited");
            } else {
                final String key;
                if (status == 3) {
                    key = "_invfriendsinvalidphonenumber";
                } else if (status == 2) {
                    key = "_invfriendsinvitationfailed";
                } else if (status == 5) {
                    key = "_invfriendslimitreached";
                } else if (status == 4) {                    
                    key = "_invfriendsalreadyexist";
                } else if (status == 7) { 
                    key = "_invfriendsalreadyinvited";
                } else { 
                    key = "_friendisnotinvited";
                }
                buf.append(key);
            }
        }
        return buf.toString();
    }    
}
