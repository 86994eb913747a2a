/*
 * Tracks one contact's presence as a list of lowercased resource names, plus a subscription flag,
 * and reports changes to the service's roster listener. updateResource adds or removes a resource
 * and tells the caller whether the contact moved between having no resources and having some.
 * setSubscribed acts only on a real change: when the flag turns on it either accepts authorization
 * or prompts for friendship, and in both directions it then notifies the listener.
 */
package unnamed;

public final class ContactInfo {
    int status;
    final String jid;
    boolean subscribed;
    private ObjectList resources;

    public ContactInfo(String jid) {
        resources = new ObjectList();
        this.jid = jid;
    }

    /**
     * Skips notification while no roster listener is registered on the service instance.
     */
    final void notifyRosterChanged(boolean statusUpdated) {
        if (ImService.getRosterListener(ImService.getInstance()) != null) {
            ImService.getRosterListener(ImService.getInstance()).updateContact(this, statusUpdated);
        }
    }

    /**
     * Returns true only when this call flips hasResources(), e.g. the first resource becoming
     * available or the last one leaving; re-adding a present resource or removing an absent one
     * (which is logged) returns false.
     */
    final boolean updateResource(boolean available, String resource) {
        // Lowercasing makes resources that differ only in case count as one entry.
        String rez = ImService.getResourceLower(resource).toLowerCase();
        boolean hasResources = hasResources();

        if (available) {
            if (!resources.contains(rez)) resources.addElement(rez);
        } else if (!resources.removeElement(rez)) {
            ImService.logError(new StringBuffer().append("Resource ").append(GraphicsHelper.quote(rez)).append(" is stood unavailable, but it wasn't in available resources list").toString());
        }
        if (hasResources != hasResources()) {
            return true;
        }
        return false;
    }

    public final boolean hasResources() {
        if (!resources.isEmpty()) return true;
        return false;
    }

    final void setSubscribed(boolean subscribed) {
        // Comparing first means repeated calls with the same value neither re-prompt nor
        // re-notify.
        boolean changed = this.subscribed != subscribed;
        if (changed) {
            this.subscribed = subscribed;
            if (subscribed) {
                String bareJid = ImService.getBareJid(jid);
                ImService.createFakeRosterEntry(jid);
                RosterItem item;
                // A roster item for the bare JID with subscription type 2 leads to accepting
                // authorization with the nick taken from the JID; otherwise the user is prompted
                // about the friendship.
                if ((item = ImService.getRosterItemOf(ImService.getInstance(), bareJid)) != null && item.subscriptionType == 2) {
                    ImService.logInfo(new StringBuffer().append("Authorization for out friend granted jid=").append(ImService.getBareJid(jid)).append(" nick=").append(ImService.extractNick(jid)).toString());
                    ImService.acceptAuthorization(jid, ImService.extractNick(jid));
                } else ImService.promptFriendship(jid);

            }
            // Passes false because the subscription changed, not the presence status.
            notifyRosterChanged(false);
        }
    }


}
