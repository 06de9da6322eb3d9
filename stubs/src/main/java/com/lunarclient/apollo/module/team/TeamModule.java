// Small stand-in for the Apollo (Lunar Client) plugin's team module: records what it is told.
package com.lunarclient.apollo.module.team;

import com.lunarclient.apollo.Apollo;
import com.lunarclient.apollo.recipients.Recipients;

import java.util.List;
import java.util.stream.Collectors;

public final class TeamModule {

    public void updateTeamMembers(Recipients recipients, List<TeamMember> teamMembers) {
        Apollo.tell("updateTeamMembers " + recipients.getName() + ": "
                + teamMembers.stream().map(TeamMember::toString).collect(Collectors.joining(", ")));
    }

    public void resetTeamMembers(Recipients recipients) {
        Apollo.tell("resetTeamMembers " + recipients.getName());
    }
}
