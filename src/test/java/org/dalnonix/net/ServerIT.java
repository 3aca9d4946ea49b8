/*
 * Tests how the plugin reacts to server switches and to servers listed as disabled in config.yml.
 * StandIn.disable writes that list before a run starts, or during a run followed by an admin's
 * /party reload.
 */
package org.dalnonix.net;

import static org.dalnonix.net.StandIn.has;
import static org.dalnonix.net.StandIn.party;
import static org.junit.Assert.assertFalse;

import java.util.List;

import org.junit.Test;

public class ServerIT {

    private static final String DISABLED = "§4In this server the party was disabled!";
    private static final String NO_PARTY = "§cYou have to be in a party to perform this command!";

    @Test
    public void membersFollowTheLeadersMove() throws Exception {
        // The property gives alice the galaxyparty.admin permission, so her /party reload is
        // accepted.
        StandIn proxy = new StandIn().start("perms.alice=galaxyparty.admin");
        // read blocks until bob's move message arrives, so config.yml is rewritten only after the
        // switch to games has been handled.
        proxy.type("carol /party list", party("alice", "bob"), "alice /server games").read("[bob] §9Your party trys to connect to server: §3games");
        // once bob has left, his invite tells which server he is on
        has(proxy.disable("games").type("alice /party reload", "bob /party leave", "bob /party invite carol").stop(), "[bob] " + DISABLED);
    }

    @Test
    public void inviteAcceptAndDenyAreRefusedOnADisabledServer() throws Exception {
        // While alice is on games, her accept, deny and invite are refused; back on lobby, bob's
        // invite is still there to accept.
        List<String> out = new StandIn().disable("games").start().type("alice /party list", "bob /party invite alice", "alice /server games",
                "alice /party accept bob", "alice /party deny bob", "alice /party invite bob", "alice /server lobby", "alice /party accept bob").stop();
        has(out, "[alice] " + DISABLED, "[alice] §aYou accepted the invite from §2bob");
        // Alice's invite sent from games never reached bob.
        assertFalse(out.contains("[bob] §bYou get a party invite from §3alice"));
    }

    @Test
    public void aMoveOntoADisabledServerDissolvesTheWholeParty() throws Exception {
        // A member, bob, moving onto the disabled games server dissolves the party for all four
        // players; afterwards eve can invite dave, who is free again.
        List<String> out = new StandIn().disable("games").start().type(party("alice", "bob", "carol", "dave"), "bob /server games",
                "alice /party list", "bob /party list", "carol /party list", "dave /party list", "eve /party invite dave").stop();
        has(out, "[alice] §4bob §cleft the party!", "[alice] §cYour party dissolved!", "[dave] §cYour party dissolved!",
                "[alice] " + NO_PARTY, "[bob] " + NO_PARTY, "[carol] " + NO_PARTY, "[dave] " + NO_PARTY, "[eve] §bYou sent an invite to §3dave");
    }

    @Test
    public void reloadRereadsTheConfigOnlyForAnAdmin() throws Exception {
        // Only alice has the admin permission.
        StandIn proxy = new StandIn().start("perms.alice=galaxyparty.admin");
        // Waiting for carol's line makes sure the proxy is running and knows carol before
        // config.yml changes.
        proxy.type("carol /party list").read("[carol] " + NO_PARTY);
        // Bob's reload keeps the old config, so his invite still goes through; after alice's
        // reload, lobby, where every player starts, is disabled.
        proxy.disable("lobby").type("bob /party reload", "bob /party invite carol", "alice /party reload", "alice /party invite carol");
        has(proxy.stop(), "[bob] §bYou sent an invite to §3carol", "[alice] " + DISABLED);
    }
}
