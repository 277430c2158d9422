// Stand-in for the Getui push SDK's GTCmdMessage (com.igexin.sdk.message), which no registry serves: the result of a push command, for this client id.
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final String clientId;

    public GTCmdMessage(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }
}
