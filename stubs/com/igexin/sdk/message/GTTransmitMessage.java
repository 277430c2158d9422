// Stand-in for the Getui push SDK's GTTransmitMessage (com.igexin.sdk.message), which no registry serves: a pass-through message; the app reads nothing from it.
package com.igexin.sdk.message;

public class GTTransmitMessage {
}
