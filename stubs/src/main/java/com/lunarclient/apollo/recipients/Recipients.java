// Small stand-in for the Apollo (Lunar Client) plugin's API (com.lunarclient.apollo.recipients.Recipients).
package com.lunarclient.apollo.recipients;

public interface Recipients {
    String getName();
}
