/*
 * Implements the party command of a BungeeCord proxy: execute reads the subcommand in args[0] and
 * dispatches to invite, accept, deny, list, kick, leave or reload, while a bare command prints the
 * usage lines. Party state is not held here. Each branch wraps a player in a new PlayerUtilitites
 * to read or change their party and pending invites, and uses a PartyManager for the leader and
 * the member list. Invite, accept and deny refuse to act when the sender's current server is named
 * in the Options.Servers_Disabled list of FileManager.ConfigCfg. An invite is only recorded
 * through sendInvite, and an inviter who has no party gets one when the invite is accepted.
 */
package org.dalnonix.net;

import java.io.File;
import java.util.Random;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class cmd extends Command {

    Party party;
    File config = new File("plugins/DalnoNix/config.yml");


    public cmd(String name, Party pl) {
        super(name);

    }

    /**
     * The invite, accept and deny branches form one else-if chain, while list, kick, leave and
     * reload are separate if blocks after it, so args[0] is compared against each of those in
     * turn.
     */
    @Override
    public void execute(CommandSender sender, String[] args) {


            // Only players are handled; any other sender, such as the console, gets no reply at
            // all.
            if (sender instanceof ProxiedPlayer) {
                ProxiedPlayer p = (ProxiedPlayer) sender;

                // With no arguments only the usage is shown; list and reload are accepted below
                // but are not listed here.
                if (args.length == 0) {
                    p.sendMessage("");
                    p.sendMessage(" §7» §b/party invite <Player>");
                    p.sendMessage(" §7» §b/party accept <Player>");
                    p.sendMessage(" §7» §b/party deny <Player>");
                    p.sendMessage(" §7» §b/party kick <Player>");
                    p.sendMessage(" §7» §b/party leave");
                    p.sendMessage("");

                } else if (args.length >= 1) {

                    if (args[0].equalsIgnoreCase("invite")) {
                        // A wrong count only reports missing arguments; the next block needs
                        // exactly two arguments, so nothing else runs.
                        if (args.length !=2 ) {
                                p.sendMessage("§4Missing arguments");
                            }
                        if (args.length == 2) {
                            if (BungeeCord.getInstance().getPlayer(args[1]) == null) {
                                p.sendMessage("§4This player is offline");
                                return;
                            }
                            PlayerUtilitites pu = new PlayerUtilitites(p);
                            PartyManager mgr = new PartyManager(p);
                            // A sender who is already in a party may invite only as its leader; a
                            // sender with no party may always invite.
                            if (pu.isInParty()) {
                                mgr = pu.getParty();
                                if (!mgr.isLeader(p)) {
                                    p.sendMessage("§4This player is already in a party!");
                                    return;
                                }

                            }
                                ProxiedPlayer b = BungeeCord.getInstance().getPlayer(args[1]);

                                // A player cannot invite themselves, which is checked by comparing
                                // the resolved target with the sender.
                                if (b.equals(p)) {
                                    p.sendMessage("§4You can not send the invitation to yourself");
                                    return;
                                }

                                PlayerUtilitites bu = new PlayerUtilitites(b);
                                // The target must not belong to any party, including the sender's
                                // own.
                                if (bu.isInParty()) {
                                    p.sendMessage("§4This player is already in a party");
                                    return;
                                }


                                // The check uses the sender's current server name; if the list
                                // held "lobby" and the sender stood on lobby, the invite would be
                                // refused with the disabled message.
                                if (!FileManager.ConfigCfg.getStringList("Options.Servers_Disabled").contains(p.getServer().getInfo().getName())) {

                                    sendInvite(bu, b, p, 2);

                                    return;

                                } else {
                                        p.sendMessage("§4In this server the party was disabled!");
                                }

                        }

                    } else if (args[0].equalsIgnoreCase("accept")) {
                        if (args.length != 2) {
                            p.sendMessage("§4Missing arguments");
                            return;
                        }
                        PlayerUtilitites pu = new PlayerUtilitites(p);

                        // A player already in a party cannot accept a second invite.
                        if (pu.isInParty()) {
                            p.sendMessage("§4This player is already in a party!");
                            return;
                        }


                        if (BungeeCord.getInstance().getPlayer(args[1]) == null) {
                            p.sendMessage("§4This player is offline");
                            return;


                        } else {
                            ProxiedPlayer b = BungeeCord.getInstance().getPlayer(args[1]);
                            PlayerUtilitites bu = new PlayerUtilitites(b);

                            // Invites are stored on the invited player and keyed by the inviter,
                            // so accept names the player who sent the invite.
                            if (!pu.getInvites().contains(b)) {
                                p.sendMessage("§cYou dont have an invite from this player!");
                                return;
                            }

                            if (!FileManager.ConfigCfg.getStringList("Options.Servers_Disabled").contains(p.getServer().getInfo().getName())) {

                                // If the inviter has no party yet, a PartyManager built from the
                                // inviter becomes their party; otherwise the inviter's existing
                                // party is joined.
                                PartyManager mgr = new PartyManager(b);
                                if (bu.isInParty()) {
                                    mgr = bu.getParty();
                                } else {
                                    bu.setParty(mgr);
                                }

                                // The player is added to the member list and pointed at the party,
                                // then the used invite is dropped so the contains check above
                                // fails on a repeat accept.
                                mgr.addMember(p);
                                pu.setParty(mgr);
                                pu.removeInvite(b);

                                p.sendMessage("§aYou accepted the invite from §2" + b.getName());
                                b.sendMessage("§2" + p.getName() + " §aaccepted your invite!");
                                // The leader is messaged directly, and each entry of the member
                                // list gets the same line.
                                mgr.getLeader().sendMessage("§2" + p.getName() + " §ahas joined the party!");
                                for (ProxiedPlayer members : mgr.getMembers()) {
                                    members.sendMessage("§2" + p.getName() + " §ahas joined the party!");
                                }

                                return;

                            } else {
                                p.sendMessage("§4In this server the party was disabled!");
                                return;
                            }

                        }
                    } else if (args[0].equalsIgnoreCase("deny")) {
                        if (args.length != 2) {
                            p.sendMessage("§4Missing arguments");
                            return;
                        }
                        if (BungeeCord.getInstance().getPlayer(args[1]) == null) {
                            p.sendMessage("§4This player is offline");
                            return;
                        } else {
                            PlayerUtilitites pu = new PlayerUtilitites(p);
                            ProxiedPlayer b = BungeeCord.getInstance().getPlayer(args[1]);
                            // Deny also requires a pending invite from the named player.
                            if (!pu.getInvites().contains(b)) {
                                p.sendMessage("§4You dont have an invite by this player!");
                                return;
                            }
                            if (!FileManager.ConfigCfg.getStringList("Options.Servers_Disabled").contains(p.getServer().getInfo().getName())) {
                                // Denying only removes the invite and notifies both sides; no
                                // party is created or changed.
                                pu.removeInvite(b);
                                b.sendMessage("§4" + p.getName() + " §cdenied your invite!");
                                p.sendMessage("§7You denied the invite by §c" + b.getName());
                                return;
                            } else {
                                p.sendMessage("§4In this server the party was disabled!");
                            }
                        }
                    }

                    if (args[0].equalsIgnoreCase("list")) {
                        if (args.length != 1) {
                            p.sendMessage("§4Missing arguments");
                        }
                        PlayerUtilitites pu = new PlayerUtilitites(p);

                        if (pu.isInParty()) {
                            PartyManager mgr = pu.getParty();
                            // The leader comes first and every name is followed by ", ", so a
                            // leader A with members B and C gives "A, B, C, ".
                            String pList = mgr.getLeader().getName() + ", ";
                            for (ProxiedPlayer pp : mgr.getMembers()) {
                                pList += pp.getName() + ", ";
                            }
                            p.sendMessage("§7Player in your party: §c" + pList);
                            return;
                        } else {
                            p.sendMessage("§cYou have to be in a party to perform this command!");
                            return;
                        }
                    }


                    if (args[0].equalsIgnoreCase("kick")) {
                        if (args.length != 2) {
                            p.sendMessage("§4Missing arguments");
                            return;
                        }
                        PlayerUtilitites pu = new PlayerUtilitites(p);

                        // Kick needs the sender to have a party, tested here by getParty returning
                        // null.
                        if (pu.getParty() == null) {
                            p.sendMessage("§cYou have to be in a party to peform this command!");
                            return;
                        }

                        PartyManager mgr = pu.getParty();

                        // Only the party leader may kick.
                        if (mgr.getLeader().equals(p)) {
                            // The name is resolved to an online player and looked up in the member
                            // list; a name that is not in that list gets the not-in-party reply.
                            if (mgr.getMembers().contains(BungeeCord.getInstance().getPlayer(args[1]))) {
                                ProxiedPlayer b = BungeeCord.getInstance().getPlayer(args[1]);
                                // The player is taken out of the member list and their own party
                                // reference is cleared before the broadcast, so the loop reaches
                                // only the remaining members.
                                mgr.removeMember(b);
                                PlayerUtilitites pB = new PlayerUtilitites(b);
                                pB.removeParty();

                                for (ProxiedPlayer members : mgr.getMembers()) {
                                    members.sendMessage("§3" + b.getName() + " §7was kicked out of your party!");
                                }

                                p.sendMessage("§7You kicked §3" + b.getName() + " §7out of your party!");
                                b.sendMessage("§cYou were kicked out of the party!");

                            } else {
                                p.sendMessage("§cThis player is not in your party!");
                                return;
                            }

                        } else {
                            p.sendMessage("§cYou have to be the leader of your party to perform this command!");
                            return;
                        }
                    }


                    if (args[0].equalsIgnoreCase("leave")) {
                        if (args.length != 1) {
                            p.sendMessage("§4Missing arguments");
                        }
                        PlayerUtilitites pu = new PlayerUtilitites(p);

                        if (pu.getParty() == null) {
                            p.sendMessage("§cYou have to be in a party to perform this command!");
                            return;
                        }

                        PartyManager mgr = pu.getParty();

                        p.sendMessage("§cYou left the party!");
                        // Both the player's party reference and their member entry are cleared
                        // before the announcements, so the loop below does not message the player
                        // who left.
                        pu.removeParty();
                        mgr.removeMember(p);
                        mgr.getLeader().sendMessage("§4" + p.getName() + " §cleft the party!");
                        for (ProxiedPlayer members : mgr.getMembers()) {
                            members.sendMessage("§4" + p.getName() + " §cleft the party!");
                        }

                        // Hand leadership to a random remaining member
                        if (mgr.getLeader().equals(p) && !mgr.getMembers().isEmpty()) {
                            // nextInt(size) picks an index from 0 to size - 1, so with three
                            // remaining members the new leader is entry 0, 1 or 2.
                            ProxiedPlayer newLeader = mgr.getMembers().get(new Random().nextInt(mgr.getMembers().size()));

                            mgr.setLeader(newLeader);
                            newLeader.sendMessage("§7The new leader of your party is §3" + newLeader.getName());
                            for (ProxiedPlayer members : mgr.getMembers()) {
                                members.sendMessage("§7The new leader of your party is §3" + newLeader.getName());
                            }

                            return;
                        } else {
                            return;
                        }
                    }

                    if (args[0].equalsIgnoreCase("reload")) {
                        // Reload needs the galaxyparty.admin permission and gives no reply either
                        // way.
                        if (p.hasPermission("galaxyparty.admin")) {
                            FileManager.loadConfig();
                        }
                    }

                }
            }


    }

    /**
     * Invites are stored on the target b and keyed by the inviter p, so the same inviter cannot
     * hold two pending invites to one player.
     */
    public static void sendInvite(PlayerUtilitites bu, ProxiedPlayer b, ProxiedPlayer p, Integer i) {
        if (bu.getInvites().contains(p)) {
            p.sendMessage("§4This player is already invited to your party!");
            return;
        }


        b.sendMessage("");
        b.sendMessage("§bYou get a party invite from §3" + p.getName());


        // The three arrays are parallel by index: entry 0 is the accept button with its hover text
        // and command, entry 1 the deny button.
        String[] msgs = new String[]{"§a[accept]", "§c[deny]"};
        String[] hover = new String[]{"§2Click here to accept the invite!", "§4Click here to deny the invite!"};
        // The command templates carry a %NAME% token and are passed to
        // ReflectionsManager.sendHoverMessage together with the inviter p.
        String[] command = new String[]{"/party accept %NAME%", "/party deny %NAME%"};


        ReflectionsManager.sendHoverMessage(b, p, " ", msgs, hover, command);

        // The invite is recorded only after the clickable message has been sent to the target.
        bu.addInvite(p);

        b.sendMessage("");
        p.sendMessage("§bYou sent an invite to §3" + b.getName());

    }


}
