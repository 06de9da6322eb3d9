// Small stand-in for the Apollo (Lunar Client) plugin's API: the team and glow modules, both enabled.
package com.lunarclient.apollo.module;

import com.lunarclient.apollo.module.glow.GlowModule;
import com.lunarclient.apollo.module.team.TeamModule;

public final class ApolloModuleManager {
    private final TeamModule teamModule = new TeamModule();
    private final GlowModule glowModule = new GlowModule();

    public boolean isEnabled(Class<?> moduleClass) {
        return moduleClass == TeamModule.class || moduleClass == GlowModule.class;
    }

    public <T> T getModule(Class<T> moduleClass) {
        if (moduleClass == TeamModule.class) {
            return moduleClass.cast(teamModule);
        }
        if (moduleClass == GlowModule.class) {
            return moduleClass.cast(glowModule);
        }
        return null;
    }
}
