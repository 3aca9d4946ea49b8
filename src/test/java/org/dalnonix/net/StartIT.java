/*
 * Checks that /party with no subcommand prints only the help block between two empty lines, and
 * that enabling the plugin writes config.yml into a folder that starts without one.
 */
package org.dalnonix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class StartIT {

    @Test
    public void partyAloneShowsTheHelpAndTheConfigIsWritten() throws Exception {
        StandIn proxy = new StandIn();
        // assertEquals on the whole output checks the order and that nothing else is printed.
        assertEquals(Arrays.asList("[alice] ", "[alice]  §7» §b/party invite <Player>", "[alice]  §7» §b/party accept <Player>",
                "[alice]  §7» §b/party deny <Player>", "[alice]  §7» §b/party kick <Player>", "[alice]  §7» §b/party leave", "[alice] "),
                proxy.start().type("alice /party").stop());
        assertTrue(Files.exists(proxy.dir.resolve("plugins/DalnoNix/config.yml")));
    }
}
