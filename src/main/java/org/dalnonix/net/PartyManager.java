/*
 * Holds one party: a leader plus a list of members, where setLeader keeps the new leader out of
 * that list.
 */
package org.dalnonix.net;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.connection.ProxiedPlayer;

public class PartyManager {

    private ProxiedPlayer leader;
    // the leader is never among the members; the list may change while it is iterated
    private final List<ProxiedPlayer> members = new CopyOnWriteArrayList<>();

    public PartyManager(ProxiedPlayer leader) {
        this.leader = leader;
    }

    public ProxiedPlayer getLeader() {
        return leader;
    }

    /**
     * Removes the new leader from the members first; the old leader is not added back, so a caller
     * that wants to keep them must add them.
     */
    public void setLeader(ProxiedPlayer leader) {
        members.remove(leader);
        this.leader = leader;
    }

    public boolean isLeader(ProxiedPlayer p) {
        // Throws NullPointerException if the leader was set to null.
        return leader.equals(p);
    }

    public List<ProxiedPlayer> getMembers() {
        // Returns the live list, not a copy, so a caller's changes alter the party itself.
        return members;
    }

    public void addMember(ProxiedPlayer p) {
        // Nothing here prevents duplicates or adding the leader.
        members.add(p);
    }

    public void removeMember(ProxiedPlayer p) {
        members.remove(p);
    }
}
