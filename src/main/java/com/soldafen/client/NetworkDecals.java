package com.soldafen.client;

import com.soldafen.decal.DecalTypes;
import com.soldafen.network.DecalArt;
import com.soldafen.network.ModNetwork;
import com.soldafen.network.RemoveServerDecalPacket;
import com.soldafen.network.RequestDecalPacket;
import com.soldafen.network.UploadDecalPacket;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;

import org.slf4j.Logger;

/**
 * Client side of the shared custom-decal library: uploads local decals, requests
 * missing ones from the server and tracks the server's library.
 */
public final class NetworkDecals {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Custom-decal ids this client has already offered to upload this session. */
    private static final Set<String> uploaded = new HashSet<>();
    /** Server decal ids (custom/&lt;hash&gt;) we currently hold, to unregister on disconnect. */
    private static final Set<String> received = new HashSet<>();
    /** When we last asked for each missing decal, to throttle re-requests. */
    private static final Map<String, Long> requested = new HashMap<>();
    /**
     * A missing decal is requested at most once every 10 seconds.
     */
    private static final long REQUEST_COOLDOWN_MS = 10_000L;

    /** The server's decal library, keyed by hash, as of the last manifest. */
    private static final LinkedHashMap<String, String> serverLibrary = new LinkedHashMap<>();
    /** The art received per hash, used to copy a decal to local files. */
    private static final Map<String, DecalArt> receivedArt = new HashMap<>();
    /** Whether this player may write to the server's library. */
    private static boolean canManageServer;

    private NetworkDecals() {}

    // ---- upload ----------------------------------------------------------------

    /**
     * Upload this library decal to the connected server, at most once per session.
     */
    public static void uploadIfNeeded(String id) {
        if (!CustomDecals.isLibraryDecal(id) || connection() == null) return;
        // add returns false for a repeat, so each id is sent once until onDisconnect clears the
        // set.
        if (!uploaded.add(id)) return; // already offered this session
        sendUpload(id);
    }

    /**
     * Upload this library decal to the connected server, even if it was sent before.
     */
    public static void uploadToServer(String id) {
        if (!CustomDecals.isLibraryDecal(id) || connection() == null) return;
        // Marking it here stops a later uploadIfNeeded from sending it again.
        uploaded.add(id);
        sendUpload(id);
    }

    private static void sendUpload(String id) {
        int[] pixels = CustomDecals.loadPixels(id);
        if (pixels == null) {
            uploaded.remove(id); // no pixels; let a later call retry
            return;
        }
        byte[] groups = CustomDecals.loadGroups(id);
        ModNetwork.CHANNEL.sendToServer(new UploadDecalPacket(
                new DecalArt(CustomDecals.displayName(id), pixels, groups)));
    }

    /** Ask the server to delete a hash entry from its library. */
    public static void removeFromServer(String id) {
        if (connection() == null) return;
        // This accepts "custom/<hash>" or a bare hash.
        String hash = isCustom(id) ? id.substring("custom/".length()) : id;
        ModNetwork.CHANNEL.sendToServer(new RemoveServerDecalPacket(hash));
    }

    /**
     * Save a received server decal as a local decal. Returns the local decal id, or
     * null if its art wasn't received yet.
     */
    public static String saveToLocal(String id) {
        String hash = isCustom(id) ? id.substring("custom/".length()) : id;
        DecalArt art = receivedArt.get(hash);
        // Art is kept only for the current connection, so after a disconnect this gives null until
        // the art is received again.
        if (art == null) return null;
        return CustomDecals.save(art.name, art.pixels, art.groups, null);
    }

    // ---- request ---------------------------------------------------------------

    /**
     * Ask the server for a decal the client doesn't have yet, throttled by cooldown.
     */
    public static void requestIfMissing(String id) {
        // Only custom ids are requested, only when no type is registered for them, and only while
        // connected.
        if (!isCustom(id) || DecalTypes.byId(id) != null || connection() == null) return;
        long now = System.currentTimeMillis();
        Long last = requested.get(id);
        // For example, after a request at t = 0, a call at 4000 ms is dropped and one at 10000 ms
        // is sent.
        if (last != null && now - last < REQUEST_COOLDOWN_MS) return;
        // The time is recorded before sending, so repeated calls within the cooldown never send
        // twice.
        requested.put(id, now);
        // The server is sent the bare hash, without the "custom/" prefix.
        ModNetwork.CHANNEL.sendToServer(new RequestDecalPacket(id.substring("custom/".length())));
    }

    // ---- receive ---------------------------------------------------------------

    /** Art arrived from the server: register it and remember the decal for this session. */
    public static void receive(String hash, DecalArt art) {
        String id = "custom/" + hash;
        // Clearing the timestamp lets a later request go out at once, without waiting for the
        // cooldown.
        requested.remove(id);
        receivedArt.put(hash, art);
        CustomDecals.registerReceived(hash, art.name, art.pixels, art.groups);
        // Library decals are the client's own files, so only the others are dropped on disconnect.
        if (!CustomDecals.isLibraryDecal(id)) received.add(id);
        LOGGER.info("[soldafen] received shared decal {} \"{}\" from the server", hash, art.name);
    }

    /** The server's announced library: request any decal this client doesn't hold yet. */
    public static void onManifest(boolean canManage, LinkedHashMap<String, String> decals) {
        canManageServer = canManage;
        serverLibrary.clear();
        serverLibrary.putAll(decals);
        // Decals already registered are skipped inside requestIfMissing. A repeated manifest is
        // still throttled by the cooldown.
        for (String hash : decals.keySet()) requestIfMissing("custom/" + hash);
    }

    // ---- queries ---------------------------------------------------------------

    public static LinkedHashMap<String, String> serverLibrary() {
        // This returns a copy, so callers cannot change the stored manifest. The manifest's order
        // is kept.
        return new LinkedHashMap<>(serverLibrary);
    }

    public static boolean canManageServer() {
        return canManageServer;
    }

    /** Whether this (custom) decal is in the server's library. */
    public static boolean isOnServer(String id) {
        String hash = isCustom(id) ? id.substring("custom/".length()) : id;
        return serverLibrary.containsKey(hash);
    }

    /** Whether a decal type is registered for this hash. */
    public static boolean hasArt(String hash) {
        return DecalTypes.byId("custom/" + hash) != null;
    }

    // ---- lifecycle / helpers ---------------------------------------------------

    /** On leaving a server: drop every non-library decal received from it and reset the state. */
    public static void onDisconnect() {
        // These are unregistered before the set is cleared, because the set is the only record of
        // them.
        for (String id : received) CustomDecals.unregisterReceived(id);
        received.clear();
        uploaded.clear();
        requested.clear();
        serverLibrary.clear();
        receivedArt.clear();
        canManageServer = false;
    }

    private static boolean isCustom(String id) {
        return id != null && id.startsWith("custom/");
    }

    private static ClientPacketListener connection() {
        return Minecraft.m_91087_().m_91403_();
    }
}
