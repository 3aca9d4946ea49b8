/*
 * End-to-end tests of the /party subcommands. Each run starts a fresh proxy process with the built
 * plugin, types player chat lines, and checks the messages the players receive, printed as
 * "[player] text". The has helper checks only that lines are present, not their order. A player
 * becomes known to the proxy only on their first typed line, which is why lines such as "bob
 * /party list" come before any invite aimed at that player.
 */
package org.dalnonix.net;

import static org.dalnonix.net.StandIn.has;
import static org.dalnonix.net.StandIn.party;
import static org.dalnonix.net.StandIn.run;
import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class PartyIT {

    @Test
    public void inviteSendsAClickableAcceptAndDeny() throws Exception {
        // The accept and deny buttons print their click commands in parentheses, each naming the
        // inviter.
        has(run("bob /party list", "alice /party invite bob"), "[bob] §bYou get a party invite from §3alice",
                "[bob] §a[accept] (/party accept alice) §c[deny] (/party deny alice)", "[alice] §bYou sent an invite to §3bob");
    }

    @Test
    public void acceptJoinsTheInvitersPartyAndUsesTheInviteUp() throws Exception {
        // The first three lines come from forming the party; carol then leaves and accepts again,
        // and the final error shows that her first accept used up the invite.
        has(run(party("alice", "bob", "carol"), "carol /party leave", "carol /party accept alice"),
                "[carol] §aYou accepted the invite from §2alice", "[alice] §2carol §aaccepted your invite!",
                "[bob] §2carol §ahas joined the party!", "[carol] §cYou dont have an invite from this player!");
    }

    @Test
    public void denyDropsTheInvite() throws Exception {
        // After a deny, a later accept finds no invite left.
        has(run("bob /party list", "alice /party invite bob", "bob /party deny alice", "bob /party accept alice"),
                "[alice] §4bob §cdenied your invite!", "[bob] §cYou dont have an invite from this player!");
    }

    @Test
    public void listNamesTheLeaderThenTheMembers() throws Exception {
        // Leader alice is listed first, and the line ends with a comma and a space after the last
        // name.
        has(run(party("alice", "bob", "carol"), "carol /party list"), "[carol] §7Player in your party: §calice, bob, carol, ");
    }

    @Test
    public void kickedMemberIsInNoPartyAndCanBeInvitedAgain() throws Exception {
        List<String> out = run(party("alice", "bob", "carol"), "alice /party kick bob", "bob /party list", "alice /party invite bob");
        has(out, "[carol] §3bob §7was kicked out of your party!", "[bob] §cYou have to be in a party to perform this command!");
        // Two sends: one from party() and one after the kick, which shows that the kick cleared
        // bob's party.
        assertEquals(2, Collections.frequency(out, "[alice] §bYou sent an invite to §3bob"));
    }

    @Test
    public void leaderLeavingMakesOneMemberLeaderTellingEachOnce() throws Exception {
        List<String> out = run(party("alice", "bob", "carol"), "alice /party leave", "alice /party list");
        has(out, "[carol] §4alice §cleft the party!", "[alice] §cYou have to be in a party to perform this command!");
        // Counts lines rather than names, so the test holds whichever of bob or carol becomes
        // leader; out.toString() puts the whole output in any failure message.
        assertEquals(out.toString(), 1, out.stream().filter(line -> line.startsWith("[bob] §7The new leader")).count());
        assertEquals(out.toString(), 1, out.stream().filter(line -> line.startsWith("[carol] §7The new leader")).count());
    }

    @Test
    public void inviteErrors() throws Exception {
        // Covers, in order: no name, a name never typed (zed, so offline), oneself, a player in
        // bob's party, dave invited twice, and finally carol, a member of bob's party, inviting
        // dave.
        has(run("alice /party invite", "alice /party invite zed", "alice /party invite alice", party("bob", "carol"), "dave /party list",
                "alice /party invite carol", "alice /party invite dave", "alice /party invite dave", "carol /party invite dave"),
                "[alice] §4Missing arguments", "[alice] §4This player is offline", "[alice] §4You can not send the invitation to yourself",
                "[alice] §4This player is already in a party", "[alice] §4This player is already invited to your party!",
                "[carol] §4This player is already in a party!");
    }

    @Test
    public void acceptErrors() throws Exception {
        // Bob keeps carol's invite while he joins alice's party, so accepting it hits the
        // already-in-a-party error; dave never had an invite from carol.
        has(run("bob /party list", "carol /party invite bob", party("alice", "bob"), "bob /party accept carol", "dave /party accept carol"),
                "[bob] §4This player is already in a party!", "[dave] §cYou dont have an invite from this player!");
    }

    @Test
    public void kickErrors() throws Exception {
        // Covers a kick with no party, a kick by a member who is not leader, and a kick of someone
        // outside the party; dave types first so that the proxy knows him.
        has(run("alice /party kick bob", party("alice", "bob", "carol"), "dave /party list", "bob /party kick carol", "alice /party kick dave"),
                "[alice] §cYou have to be in a party to peform this command!",
                "[bob] §cYou have to be the leader of your party to perform this command!", "[alice] §cThis player is not in your party!");
    }
}
