/*
 * Gives a per-player view over two static maps shared by every instance: the party each player is
 * in, and the players who invited them. An instance only wraps one player, so several instances
 * made for the same player read and change the same entries.
 */
package org.dalnonix.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.connection.ProxiedPlayer;

public class PlayerUtilitites {

    private static final Map<ProxiedPlayer, PartyManager> parties = new HashMap<>();
    // each player's invites: the players who invited them
    private static final Map<ProxiedPlayer, List<ProxiedPlayer>> invites = new HashMap<>();

    private final ProxiedPlayer p;

    public PlayerUtilitites(ProxiedPlayer p) {
        this.p = p;
    }

    public boolean isInParty() {
        return parties.containsKey(p);
    }

    public PartyManager getParty() {
        return parties.get(p);
    }

    public void setParty(PartyManager mgr) {
        // Replaces any party already stored for this player.
        parties.put(p, mgr);
    }

    public void removeParty() {
        parties.remove(p);
    }

    public List<ProxiedPlayer> getInvites() {
        // Creates and stores an empty list on first access, so even a read leaves an entry in the
        // map.
        return invites.computeIfAbsent(p, k -> new ArrayList<>());
    }

    public void addInvite(ProxiedPlayer from) {
        // The same inviter can be added twice; removeInvite then drops only the first occurrence.
        getInvites().add(from);
    }

    public void removeInvite(ProxiedPlayer from) {
        getInvites().remove(from);
    }
}
