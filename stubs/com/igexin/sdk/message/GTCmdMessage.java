// Stand-in for the Getui push SDK (not served by any registry; there is no push server). See the class comment.
package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK's GTCmdMessage (outside code): the result of a command such as
 * binding an alias.
 */
public class GTCmdMessage {
}
