// Stand-in for Getui's push SDK (com.igexin.sdk.message.GTCmdMessage): the result of a push command (the app only
// names the type).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
