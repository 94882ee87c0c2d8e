// Stand-in for GeTui's GTCmdMessage (push service, not served): the result of a tag or alias command; never made
// here, as nothing is sent to a push server.
package com.igexin.sdk.message;

/**
 * Empty here, whereas GeTui's GTCmdMessage carries the command's action.
 */
public class GTCmdMessage {
}
