/*
 * A single eagerly created instance whose getCdnNames builds a new list on each call from the
 * authority parts of the main and the fallback base URL, main first.
 */
package moe.telnefen.bulumanga.v2.util;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import moe.telnefen.bulumanga.v2.AppConfig;

/**
 * The hosts that serve page images: the main server's and the fallback's, as host:port.
 */
public class CdnManager {
    private static final CdnManager instance = new CdnManager();

    public static CdnManager getInstance() {
        return instance;
    }

    public List<String> getCdnNames() {
        List<String> names = new ArrayList<>();
        for (String url : new String[] {AppConfig.baseUrl, AppConfig.fallbackBaseUrl}) {
            String host = URI.create(url).getRawAuthority();
            // Equal authorities give a single entry; a port stays attached to its host.
            if (!names.contains(host)) {
                names.add(host);
            }
        }
        return names;
    }
}
