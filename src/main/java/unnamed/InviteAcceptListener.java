/*
 * Joins the invited room: on command 2 with result code 1 it sends presence with flag true to the
 * invite's room jid.
 */
package unnamed;

final class InviteAcceptListener implements ActionListener {
    private final RoomInviteListener invite;

    InviteAcceptListener(RoomInviteListener invite) {
        this.invite = invite;
    }

    public final void onAction(int command, Widget sender, Widget source) {
        if (command == 2 && ((ChoiceDialog) source).resultCode == 1) {
            ImService.sendRoomPresence(invite.roomJid, true);
        }
    }


}
