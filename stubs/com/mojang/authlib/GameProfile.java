// Stand-in for the host (Mojang authlib): a player's identity.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID getId, String getName) {
}
