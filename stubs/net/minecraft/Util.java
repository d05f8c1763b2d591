// Stand-in for the host (Minecraft): the platform hook. Opening a URI is recorded and printed; no file
// manager is launched.
package net.minecraft;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public final class Util {
    private static final OS PLATFORM = new OS();

    private Util() {}

    public static OS m_137581_() { return PLATFORM; }

    public static final class OS {
        /** Every URI asked to be opened, in order. */
        public final List<URI> opened = new ArrayList<>();

        public void m_137648_(URI uri) {
            opened.add(uri);
            System.out.println("[host] open " + uri);
        }
    }
}
