/*
 * Turns a room invitation into a confirmation dialog once the room's info arrives; on error
 * nothing is shown. The text uses the nick of inviteeJid, the reason and the built room info, and
 * picks the with-reason template only when reason is non-null. The accept button's code 1 is the
 * one InviteAcceptListener acts on.
 */
package unnamed;

final class RoomInviteListener implements RoomInfoCallback {
    private final String reason;
    private final String inviteeJid;
    final String roomJid;

    RoomInviteListener(String reason, String inviteeJid, String roomJid) {
        this.reason = reason;
        this.inviteeJid = inviteeJid;
        this.roomJid = roomJid;
    }

    public final void onRoomInfoResult(String roomJid, String roomTitle, Integer occupantsCount, Header err) {
        if (err == null) {
            String roomInfo = RoomListScreen.buildRoomInfo(roomJid, roomTitle, occupantsCount);
            WindowManager.createDialog("_roominvite", AppUtils.fillPlaceholders(reason != null ? "_userinvitetoroomwithreason" : "_userinvitetoroom", new String[]{ImService.getNick(inviteeJid), reason, roomInfo}), new String[]{"_inviteaccept", "_invitecancel"}, new int[]{1, 2}, new InviteAcceptListener(this), -1, -1, -17, 0);
        }
    }


}
