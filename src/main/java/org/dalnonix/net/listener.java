/*
 * Keeps parties in step with server switches: onServerChange looks up the switching player's party
 * through PlayerUtilitites and does nothing for players without one. A switch onto a server named
 * in Options.Servers_Disabled removes the player and dissolves the rest of the party, while a
 * leader switching to any other server pulls each member onto the leader's new server.
 */
package org.dalnonix.net;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class listener implements Listener {


    Party party;

    public listener(Party pl) {

    }

    @EventHandler
    public void onServerChange(ServerSwitchEvent e) {

        ProxiedPlayer p = e.getPlayer();

        PlayerUtilitites pu = new PlayerUtilitites(p);

        if (pu.getParty() == null) {
            return;
        }

        if (FileManager.ConfigCfg.getStringList("Options.Servers_Disabled").contains(p.getServer().getInfo().getName())) {
            PartyManager mgr = pu.getParty();
            pu.removeParty();
            mgr.removeMember(p);

            mgr.getLeader().sendMessage("§4" + p.getName() + " §cleft the party!");
            mgr.getLeader().sendMessage("§4In this server the party was disabled!");
            mgr.getLeader().sendMessage("§cYour party dissolved!");
            // The leader's own party reference is cleared separately, because the leader is
            // reached through getLeader rather than through the member list.
            new PlayerUtilitites(mgr.getLeader()).removeParty();


            for (ProxiedPlayer members : mgr.getMembers()) {
                members.sendMessage("§4In this server the party was disabled!");
                members.sendMessage("§cYour party dissolved!");
                mgr.removeMember(members);
                new PlayerUtilitites(members).removeParty();
            }

            return;
        }

        PartyManager mgr = pu.getParty();
        if (mgr.isLeader(p)) {
                mgr.getLeader().sendMessage("§9Your party trys to connect to server: §3" + e.getPlayer().getServer().getInfo().getName());
                for (ProxiedPlayer members : mgr.getMembers()) {
                    members.sendMessage("§9Your party trys to connect to server: §3" + e.getPlayer().getServer().getInfo().getName());
                    // Each member is connected to the leader's current server; a switch by a
                    // player who is not the leader takes no action.
                    members.connect(p.getServer().getInfo());
                }
                return;
        }
    }



}
