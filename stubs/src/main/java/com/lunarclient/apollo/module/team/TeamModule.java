// Small stand-in for the Apollo (Lunar Client) plugin's team module: records what it is told.
package com.lunarclient.apollo.module.team;

import com.lunarclient.apollo.Apollo;
import com.lunarclient.apollo.recipients.Recipients;

import java.util.List;
import java.util.stream.Collectors;

public final class TeamModule {

    public void updateTeamMembers(Recipients recipients, List<TeamMember> teamMembers) {
        String members = teamMembers.stream().map(TeamMember::toString).collect(Collectors.joining(", "));
        Apollo.teamMembers(recipients.getName(), members, "updateTeamMembers " + recipients.getName() + ": " + members);
    }

    public void resetTeamMembers(Recipients recipients) {
        Apollo.teamMembers(recipients.getName(), null, "resetTeamMembers " + recipients.getName());
    }
}
