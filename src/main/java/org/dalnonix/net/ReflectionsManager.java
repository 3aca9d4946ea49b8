package org.dalnonix.net;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class ReflectionsManager {

    // One message to "to": the texts joined by the separator, each with its hover text and its
    // command, in which %NAME% stands for "from"'s name.
    public static void sendHoverMessage(ProxiedPlayer to, ProxiedPlayer from, String separator, String[] texts, String[] hovers, String[] commands) {
        // Texts sit at even indices with separators between them, so 3 texts make 5 parts. hovers
        // and commands need as many entries as texts. An empty texts array throws on the size -1.
        BaseComponent[] parts = new BaseComponent[texts.length * 2 - 1];
        for (int i = 0; i < texts.length; i++) {
            TextComponent part = new TextComponent(texts[i]);
            part.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new Text(hovers[i])));
            part.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, commands[i].replace("%NAME%", from.getName())));
            parts[i * 2] = part;
            if (i > 0) {
                parts[i * 2 - 1] = new TextComponent(separator);
            }
        }
        to.sendMessage(parts);
    }
}
